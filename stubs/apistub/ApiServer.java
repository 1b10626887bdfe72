// Stand-in for the project's API and the video site: an HTTP server on 127.0.0.1, made the JVM's HTTP proxy. It finds
// videos in catalogue.tsv (category, id, title, formats; "-": no page) by the query's words and serves their pages.
package apistub;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiServer {

    static final String SITE = "http://api.example";

    public static volatile String lastQuery;

    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body;
            try {
                String path = exchange.getRequestURI().getPath();
                body = path.startsWith("/thumb/") ? Files.readAllBytes(Path.of("stubs/thumb.png"))
                        : path.startsWith("/stream/") ? Files.readAllBytes(Path.of("stubs/clip.wav"))
                        : path.equals("/watch") ? page(exchange.getRequestURI().getQuery())
                        : search(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            } catch (Exception e) {
                body = null;
            }
            exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
            exchange.getResponseBody().write(body != null ? body : new byte[0]);
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    static byte[] search(String form) throws Exception {
        lastQuery = URLDecoder.decode(form.replaceAll(".*search_query=([^&]*).*", "$1"), UTF_8);
        List<String> words = Arrays.asList(lastQuery.toLowerCase().split(" "));
        JSONArray result = new JSONArray();
        for (String line : Files.readAllLines(Path.of("stubs/catalogue.tsv"))) {
            String[] row = line.split("\t");
            if (form.contains("action=SearchYoutubevideo") && words.contains(row[0].toLowerCase())) {
                result.put(new JSONObject().put("title", row[2]).put("url", SITE + "/watch?v=" + row[1])
                        .put("video_thumb_url", SITE + "/thumb/" + row[1] + ".png").put("video_id", row[1]));
            }
        }
        String status = result.length() > 0 ? "success" : "fail";
        return new JSONObject().put("status", status).put("result", result).toString().getBytes(UTF_8);
    }

    static byte[] page(String query) throws IOException {
        for (String line : Files.readAllLines(Path.of("stubs/catalogue.tsv"))) {
            String[] row = line.split("\t");
            if (query.equals("v=" + row[1]) && !row[3].equals("-")) {
                String page = row[1] + "\n" + row[2] + "\n";
                for (String format : row[3].split(",")) {
                    page += format.replaceAll("\\D.*", "") + " " + SITE + "/stream/" + row[1] + "/" + format + "\n";
                }
                return page.getBytes(UTF_8);
            }
        }
        return null;
    }
}

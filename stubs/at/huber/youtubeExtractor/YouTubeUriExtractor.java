// Stand-in for at.huber.youtubeExtractor, which no registry here serves: it reads a video's formats from its page, as
// ApiServer serves it, and hands them by itag to onUrisAvailable, or null when that fails.
package at.huber.youtubeExtractor;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

public abstract class YouTubeUriExtractor extends AsyncTask<String, Void, SparseArray<YtFile>> {

    private String videoId;
    private String videoTitle;

    public YouTubeUriExtractor(Context context) {
    }

    @Override
    protected SparseArray<YtFile> doInBackground(String... links) {
        try (BufferedReader page = new BufferedReader(new InputStreamReader(new URL(links[0]).openStream(), "UTF-8"))) {
            videoId = page.readLine();
            videoTitle = page.readLine();
            SparseArray<YtFile> ytFiles = new SparseArray<>();
            for (String line; (line = page.readLine()) != null; ) {
                String[] format = line.split(" ");
                ytFiles.put(Integer.parseInt(format[0]), new YtFile(format[1]));
            }
            return ytFiles;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(SparseArray<YtFile> ytFiles) {
        onUrisAvailable(videoId, videoTitle, ytFiles);
    }

    public abstract void onUrisAvailable(String videoId, String videoTitle, SparseArray<YtFile> ytFiles);
}

/*
 * Robolectric tests of the screens against the local ApiServer, which is set as the JVM's HTTP
 * proxy. The helpers are static so that AppStart can reuse them: open goes through Categories to a
 * built ExoActivity, listOf waits for rows, and tapRow clicks a row and checks the loading state.
 * waitFor advances the main looper while real time passes for background network work. Each test
 * starts a fresh server and clears ExoPlayerManager's singleton, so each test builds its own
 * player.
 */
package com.AltaVel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apistub.ApiServer;
import com.AltaVel.Utils.ExoPlayerManager;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Replaced by answer when a test needs fixed error statuses.
     */
    HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        // The app's one player outlives a test, but the clock that it runs on starts again.
        var shared = ExoPlayerManager.class.getDeclaredField("sharedInstance");
        shared.setAccessible(true);
        // The field is static, so the target is null; the next getSharedInstance call builds a new
        // player.
        shared.set(null, null);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds, each idling the main looper 20 ms of simulated time and sleeping 20 ms
        // of real time for worker threads, so about six seconds of real time at most.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // A timeout becomes an AssertionError, which AppStart relies on to detect that nothing
        // more happens.
        assertTrue(done.getAsBoolean());
    }

    static ExoActivity open(int category) {
        Categories categories = Robolectric.setupActivity(Categories.class);
        ((ListView) categories.findViewById(R.id.category_list)).performItemClick(null, category, category);
        return Robolectric.buildActivity(ExoActivity.class, shadowOf(categories).getNextStartedActivity()).setup().get();
    }

    static RecyclerView listOf(ExoActivity exo) throws InterruptedException {
        RecyclerView list = exo.findViewById(R.id.sec_recy_view);
        // Rows appear only after the search answer has arrived and been bound.
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    static void tapRow(ExoActivity exo, int row) throws InterruptedException {
        RecyclerView list = listOf(exo);
        // Scrolling first makes sure the row is laid out; a row off screen has no view holder to
        // click.
        list.scrollToPosition(row);
        waitFor(() -> list.findViewHolderForAdapterPosition(row) != null);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Right after the click the media frame and the progress bar must both be showing, before
        // any answer.
        assertTrue(ExoActivity.main_media_frame.isShown() && ExoActivity.progressBar.isShown());
    }

    /**
     * Replaces the server with one that answers every request with the given status and a one-byte
     * body, and points the proxy port at it. It binds the server but doesn't start it, so requests
     * wait until start is called.
     */
    void answer(int code) throws Exception {
        server.stop(0);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The declared length of 1 matches the single byte written next.
            exchange.sendResponseHeaders(code, 1);
            exchange.getResponseBody().write(1);
            exchange.close();
        });
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @Test
    public void launcherShowsSplashThenGetStartedOnFirstRunAndCategoriesLater() throws Exception {
        var app = RuntimeEnvironment.getApplication();
        var launch = app.getPackageManager().getLaunchIntentForPackage("com.AltaVel");
        // The launcher entry must be the splash screen.
        assertEquals(Splash_Screen.class.getName(), launch.getComponent().getClassName());
        // A splash that is left before its fourth tick opens nothing.
        Robolectric.buildActivity(Splash_Screen.class, launch).setup().destroy();
        // Waits 4.5 s of real time; the destroyed splash must not have started anything in that
        // time.
        Thread.sleep(4500);
        assertNull(shadowOf(app).getNextStartedActivity());
        // The first run leads to GetStarted and the second to Categories, because the first run
        // stores isFirstRun as false.
        for (Class<?> next : new Class<?>[] {GetStarted.class, Categories.class}) {
            Splash_Screen splash = Robolectric.buildActivity(Splash_Screen.class, launch).setup().get();
            assertEquals(app.getString(R.string.app_name), ((TextView) shadowOf(splash).getContentView()).getText());
            waitFor(splash::isFinishing);
            assertEquals(next.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            // After each run the stored flag reads false; the default of true would show that it
            // was never written.
            assertFalse(app.getSharedPreferences("PREFERENCE", 0).getBoolean("isFirstRun", true));
        }
    }

    @Test
    public void getStartedButtonOpensCategories() {
        GetStarted getStarted = Robolectric.setupActivity(GetStarted.class);
        getStarted.findViewById(R.id.get_started_btn).performClick();
        assertEquals(Categories.class.getName(), shadowOf(getStarted).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickedCategoryHeadsExoActivityAndListsItsVideosOnSuccess() throws Exception {
        ExoActivity exo = open(0);
        // Its list's view is made again, as on coming back from the back stack.
        var fragments = exo.getSupportFragmentManager();
        var fragment = fragments.getFragments().get(0);
        // Detaching and reattaching rebuilds the fragment's view, so a second "trending_Data" log
        // entry is expected below.
        fragments.beginTransaction().detach(fragment).commitNow();
        fragments.beginTransaction().attach(fragment).commitNow();
        waitFor(() -> ShadowLog.getLogsForTag("trending_Data").size() == 2);
        RecyclerView list = listOf(exo);
        assertEquals("Morning", ExoActivity.header_txt.getText().toString());
        // The search query is the heading plus " yoga video", so "Morning" becomes "Morning yoga
        // video".
        assertEquals("Morning yoga video", ApiServer.lastQuery);
        String[] titles = {"Sun Salutation", "Wake Up Stretch", "Locked Stream", "Removed Video"};
        // The stub catalogue lists these four videos for Morning, in this order.
        assertEquals(titles.length, list.getAdapter().getItemCount());
        for (int i = 0; i < titles.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.txt_yoga)).getText().toString());
            // Thumbnails load after the rows are bound, so each image is awaited.
            waitFor(() -> ((ImageView) row.findViewById(R.id.img_tonner)).getDrawable() != null);
        }
        // The API has no Power videos and answers with a status other than success: no list.
        exo = open(2);
        waitFor(() -> ShadowLog.getLogsForTag("trending_Data").size() == 3);
        // When the answer's status isn't success, no adapter is set at all.
        assertNull(((RecyclerView) exo.findViewById(R.id.sec_recy_view)).getAdapter());
    }

    @Test
    public void requestErrorsShowTheirToasts() throws Exception {
        server.stop(0);
        // Each pair gives an HTTP status and the expected message; 0 means no server is running,
        // which should give the timeout message.
        int[][] cases = {{0, R.string.time_out_error}, {401, R.string.auth_error}, {500, R.string.server_error}};
        for (int[] error : cases) {
            if (error[0] > 0) {
                answer(error[0]);
            }
            var exo = open(0);
            if (error[0] > 0) {
                // The screen is left before the answer comes.
                var fragments = exo.getSupportFragmentManager();
                fragments.beginTransaction().remove(fragments.getFragments().get(0)).commitNow();
                // Started only now, so the answer arrives after the fragment has been removed, yet
                // the toast must still show.
                server.start();
            }
            // The latest toast must match the string resource for this case.
            waitFor(() -> RuntimeEnvironment.getApplication().getString(error[1]).equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void tappedRowPlaysItsPreferredStreamToItsEndOrSaysWhyNot() throws Exception {
        ExoActivity exo = open(0);
        tapRow(exo, 0);
        waitFor(() -> !ExoActivity.progressBar.isShown());
        var player = ExoPlayerManager.getSharedInstance(exo).getPlayerView().getPlayer();
        assertSame(player, ExoActivity.youtubePlayerView.getPlayer());
        // Of video m1's formats, the stream with itag 22 is the one expected to play.
        assertEquals("http://api.example/stream/m1/22", player.getCurrentMediaItem().localConfiguration.uri.toString());
        waitFor(() -> !ShadowLog.getLogsForTag("playing End").isEmpty());
        // Rows 2 and 3 can't be played, and each must show its own toast instead.
        tapRow(exo, 2);
        waitFor(() -> "Can't play this video".equals(ShadowToast.getTextOfLatestToast()));
        tapRow(exo, 3);
        waitFor(() -> "Error".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void fullscreenIconMovesThePlayerIntoTheDialogAndBack() throws Exception {
        ExoActivity exo = open(0);
        ExoActivity.mFullScreenIcon.performClick();
        assertTrue(ExoActivity.mExoPlayerFullscreen);
        View dialog = ExoActivity.mFullScreenDialog.getWindow().getDecorView();
        // The player view's root is now the dialog's decor view, so it really moved into the
        // dialog.
        assertSame(dialog, ExoActivity.youtubePlayerView.getRootView());
        tapRow(exo, 1);
        waitFor(() -> !ExoActivity.progressBar.isShown());
        // Starting a video while in fullscreen leaves the player in the dialog.
        assertSame(dialog, ExoActivity.youtubePlayerView.getRootView());
        ExoActivity.mFullScreenIcon.performClick();
        assertFalse(ExoActivity.mExoPlayerFullscreen || ExoActivity.mFullScreenDialog.isShowing());
        // Leaving fullscreen puts the view back in the inline frame and dismisses the dialog.
        assertSame(ExoActivity.main_media_frame, ExoActivity.youtubePlayerView.getParent());
    }
}

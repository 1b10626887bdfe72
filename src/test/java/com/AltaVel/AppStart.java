/*
 * Drives the app as a scripted session from its launcher intent. Each started activity is built in
 * Robolectric and acted on using the comma-separated "taps" system property; the intent it starts
 * becomes the next screen, until none opens. GetStarted's button is pressed, and Categories picks
 * the category named by the first tap, but only while taps remain. On ExoActivity each remaining
 * tap is "fullscreen" or a row number, and for each one the run prints either a toast's text or
 * the fullscreen state.
 */
package com.AltaVel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apistub.ApiServer;

import java.util.ArrayDeque;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

// The start (see README), not a test.
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void run() throws Exception {
        ApiServer.start();
        ShadowLog.stream = System.out;
        // Splitting "" gives [""], and removing one empty entry leaves no taps;
        // "Morning,0,fullscreen" gives three taps.
        ArrayDeque<String> taps = new ArrayDeque<>(Arrays.asList(System.getProperty("taps", "").split(",")));
        taps.remove("");
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.AltaVel");
        while (intent != null) {
            Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            System.out.println("showing " + screen.getClass().getSimpleName());
            // With no taps the button isn't pressed, so nothing opens and the loop ends once
            // waitFor gives up, after about six seconds.
            if (screen instanceof GetStarted && !taps.isEmpty()) {
                screen.findViewById(R.id.get_started_btn).performClick();
            }
            if (screen instanceof Categories && !taps.isEmpty()) {
                // The first tap is consumed here and looked up by name in the categories array.
                int position = Arrays.asList(screen.getResources().getStringArray(R.array.categories)).indexOf(taps.pop());
                ((ListView) screen.findViewById(R.id.category_list)).performItemClick(null, position, position);
            }
            if (screen instanceof ExoActivity) {
                RecyclerView list = AppTest.listOf((ExoActivity) screen);
                for (int i = 0; i < list.getChildCount(); i++) {
                    System.out.println("video " + i + ": " + ((TextView) list.getChildAt(i).findViewById(R.id.txt_yoga)).getText());
                }
                // The taps are read without being removed; each applies to this one ExoActivity.
                for (String tap : taps) {
                    // The toast count is reset first, so a count above zero below means this tap
                    // produced the toast.
                    ShadowToast.reset();
                    if (tap.equals("fullscreen")) {
                        ExoActivity.mFullScreenIcon.performClick();
                    } else {
                        AppTest.tapRow((ExoActivity) screen, Integer.parseInt(tap));
                        // A row tap counts as settled once loading hides the progress bar or a
                        // toast reports a problem.
                        AppTest.waitFor(() -> !ExoActivity.progressBar.isShown() || ShadowToast.shownToastCount() > 0);
                    }
                    System.out.println(ShadowToast.shownToastCount() > 0 ? "message " + ShadowToast.getTextOfLatestToast() : "fullscreen " + ExoActivity.mExoPlayerFullscreen);
                }
            }
            try {
                // waitFor ends in an AssertionError when no activity is started in time, and that
                // error ends the session.
                AppTest.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
                intent = shadowOf(screen).getNextStartedActivity();
            } catch (AssertionError nothingOpened) {
                intent = null;
            }
        }
    }
}

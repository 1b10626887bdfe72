/*
 * Shows the picked category's heading, a media frame holding a PlayerView, a progress bar and a
 * fullscreen icon, then adds a SecondActivity fragment to fragment_container. The views and the
 * fullscreen flag live in static fields, so the fragment and the tests reach them without holding
 * the activity. The icon moves the single PlayerView between the inline frame and a full-screen
 * Dialog. The dialog's back press clicks the icon, so leaving fullscreen by back also moves the
 * view home.
 */
package com.AltaVel;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.ui.PlayerView;

public class ExoActivity extends AppCompatActivity {

    // SecondActivity reads these, so they are set before it is added.
    public static TextView header_txt;
    public static ProgressBar progressBar;
    public static FrameLayout main_media_frame;
    public static PlayerView youtubePlayerView;
    public static ImageView mFullScreenIcon;
    public static Dialog mFullScreenDialog;
    /**
     * True while the player view sits in the dialog; reset on each onCreate, because statics
     * outlive the activity and a new screen must start inline.
     */
    public static boolean mExoPlayerFullscreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exo);

        header_txt=findViewById(R.id.header_txt);
        header_txt.setText(getIntent().getStringExtra("header"));
        progressBar=findViewById(R.id.progressBar);
        main_media_frame=findViewById(R.id.main_media_frame);
        youtubePlayerView=findViewById(R.id.youtubePlayerView);
        mFullScreenIcon=findViewById(R.id.fullscreen_icon);
        mExoPlayerFullscreen=false;

        mFullScreenDialog=new Dialog(this,android.R.style.Theme_Black_NoTitleBar_Fullscreen){
            @Override
            public void onBackPressed() {
                mFullScreenIcon.performClick();
            }
        };

        mFullScreenIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ViewGroup) youtubePlayerView.getParent()).removeView(youtubePlayerView);
                // The view was just detached from its current parent, since Android throws when a
                // view that still has a parent is added elsewhere.
                if (mExoPlayerFullscreen){
                    main_media_frame.addView(youtubePlayerView);
                    mFullScreenDialog.dismiss();
                }
                else{
                    // MATCH_PARENT on both axes makes the player fill the whole full-screen
                    // dialog.
                    mFullScreenDialog.addContentView(youtubePlayerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    mFullScreenDialog.show();
                }
                // The flag flips only after the view has moved; the icon then shows shrink while
                // fullscreen and expand while inline.
                mExoPlayerFullscreen=!mExoPlayerFullscreen;
                mFullScreenIcon.setImageResource(mExoPlayerFullscreen ? R.drawable.ic_fullscreen_skrink : R.drawable.ic_fullscreen_expand);
            }
        });

        // commit is not immediate, so the fragment's views are built after onCreate returns.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,new SecondActivity()).commit();
    }
}

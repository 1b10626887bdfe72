/*
 * Holds the player callback interface: playback end, item click, resume and pause.
 */
package com.AltaVel.Utils;

public class CallBacks {

    public interface playerCallBack {

        void onPlayingEnd();

        void onItemClickOnItem(Integer any_number);

        void Player_Resume();

        void Player_pause();
    }
}

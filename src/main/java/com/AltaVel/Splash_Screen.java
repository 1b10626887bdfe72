/*
 * Shows a splash layout for about 3.7 seconds, then opens GetStarted on the first launch and
 * Categories on later launches, and closes itself. A Timer advances the counter i, and the fourth
 * tick cancels the timer and calls checkFirstOpen, which reads the isFirstRun preference and then
 * sets it to false.
 */
package com.AltaVel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Timer;
import java.util.TimerTask;

public class Splash_Screen extends AppCompatActivity {

    Timer timer;
    int i=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash__screen);

            timer=new Timer();
            // The first tick comes after 700 ms and then one every 1000 ms, at 700, 1700, 2700 and
            // 3700 ms; the last of these makes i equal 4.
            timer.scheduleAtFixedRate(new MYTimerClass(),700,1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a pending tick from navigating after the screen is destroyed.
        timer.cancel();
    }

    private void checkFirstOpen(){

        SharedPreferences sharedPreferences = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        // Defaults to true when the key has never been written, which is the case on the first
        // launch.
        Boolean isFirstOpen = sharedPreferences.getBoolean("isFirstRun", true);

        if (!isFirstOpen){

            Intent intent=new Intent(Splash_Screen.this,Categories.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);

        }

        else{
            Intent intent=new Intent(Splash_Screen.this,GetStarted.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        }

        // Written after the target is chosen, so only the first run ever reads true.
        sharedPreferences.edit().putBoolean("isFirstRun", false).apply();
        finish();

    }

    class MYTimerClass extends TimerTask{

        @Override
        public void run() {
            i=i+1;
            Log.d("timer","count "+i);
            if (i==4){
                timer.cancel();

                try {
                    // Runs on the timer's thread, and any exception is swallowed; if one occurs
                    // before finish, the splash stays open.
                    checkFirstOpen();
                }catch (Exception e){
                }


            }
        }
    }
}

package com.talratro.dlalteralarm.praatp_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.talratro.dlalteralarm.R;
import com.talratro.dlalteralarm.praatp_utils.AppPreferences;

/**
 * Shows the splash layout for four seconds, then opens the main screen.
 */
public class PRAATP_SplashActivity extends AppCompatActivity {
    Handler splashHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.praatp_activity_splash);

        // Creates preferences with the application context early; the object itself is not kept.
        new AppPreferences(getApplicationContext());

        splashHandler = new Handler();
        // The delay is 4000 ms, and finishing here keeps the splash out of the back stack. The
        // delayed task is removed in onDestroy, so leaving early opens nothing.
        splashHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent startMain = new Intent(PRAATP_SplashActivity.this, PRAATP_MainActivity.class);
                startActivity(startMain);
                finish();
            }
        }, 4000);
    }

    @Override
    protected void onDestroy() {
        splashHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

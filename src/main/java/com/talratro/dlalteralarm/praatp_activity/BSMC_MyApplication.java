/*
 * Application start-up for the app: it starts the mobile ads SDK once per process, then builds a
 * BSMC_AppOpenManager bound to this application.
 */
package com.talratro.dlalteralarm.praatp_activity;

import android.app.Application;

import com.talratro.dlalteralarm.praatp_utils.BSMC_AppOpenManager;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class BSMC_MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialization runs asynchronously, and the empty listener means nothing here waits for
        // or reacts to its completion.
        MobileAds.initialize(
                this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus
                                          initializationStatus) {
                    }
                });

        // The new instance is kept in no field, so anything it does later must be set up by its
        // own constructor.
        new BSMC_AppOpenManager(this);
    }

}

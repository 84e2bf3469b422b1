/*
 * Listens to every activity of the application and shows a cached app-open ad each time one of
 * them starts. When no ad is cached, that start asks for one, and a later start shows it. The ad
 * is used once and then cleared.
 */
package com.talratro.dlalteralarm.praatp_utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.talratro.dlalteralarm.R;

/**
 * When one of the app's activities comes to the front, shows the app-open ad it has, or asks for
 * one for the next time.
 */
public class BSMC_AppOpenManager implements Application.ActivityLifecycleCallbacks {
    private final Application application;
    private AppOpenAd appOpenAd;

    public BSMC_AppOpenManager(Application application) {
        this.application = application;
        // Registering here means creating one instance is enough to hook it into all activities.
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // A cached ad is shown once and dropped, so the next start loads a fresh one instead of
        // showing it again.
        if (appOpenAd != null) {
            appOpenAd.show(activity);
            appOpenAd = null;
            return;
        }
        AppOpenAd.load(application, application.getString(R.string.app_open_id), new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // Only cached here; it is shown at the next onActivityStarted, not now.
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i("BSMC_AppOpenManager", loadAdError.getMessage());
                    }
                });
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

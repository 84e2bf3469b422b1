/*
 * Counts each showing of the rate dialog, then shows it and records which button was tapped. The
 * dialog owns the three buttons' listeners; each one dismisses it.
 */
package com.talratro.dlalteralarm.praatp_utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

/**
 * Shows the rate prompt and keeps the "app_rater" counters that PRAATP_MainActivity reads, with
 * the same defaults: launches, "never" taps and "rate now" taps start at 1, the dates at 0.
 */
public class RateUsHelper {

    public static void show(final Activity activity, int layout, int neverId, int remindId, int rateId) {
        final SharedPreferences prefs = activity.getSharedPreferences("app_rater", Activity.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = prefs.edit();
        // With the default of 1, the first call stores 2, then 3, and so on.
        editor.putInt("total_launch_count", prefs.getInt("total_launch_count", 1) + 1);
        // The first launch time is written only while still 0, so later calls keep the earliest
        // time.
        if (prefs.getLong("first_launch_date_time", 0) == 0) {
            editor.putLong("first_launch_date_time", now);
        }
        // Updated on every show; it holds the time of the latest prompt.
        editor.putLong("launch_date_time", now);
        editor.apply();

        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(layout);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        dialog.findViewById(neverId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counted like the launches: the first tap stores 2.
                prefs.edit().putInt("never_count", prefs.getInt("never_count", 1) + 1).apply();
                dialog.dismiss();
            }
        });
        dialog.findViewById(remindId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(rateId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.edit().putInt("rate_count", prefs.getInt("rate_count", 1) + 1).apply();
                // Without an app for market: links the tap still counts and the dialog still
                // closes.
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + activity.getPackageName())));
                } catch (ActivityNotFoundException e) {
                }
                dialog.dismiss();
            }
        });
    }
}

/*
 * Runs on the UI thread for each timer tick: it raises the chart by one step while it is below the
 * task's target, and once the chart reaches or passes the target it cancels the activity's current
 * progressTimer.
 */
package com.talratro.dlalteralarm.praatp_activity;

import android.util.Log;

class ProgressUpdater implements Runnable {

    final ProgressTask task;

    ProgressUpdater(ProgressTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            if (task.mainActivity.chartView.getProgress() >= task.targetProgress) {
                task.mainActivity.progressTimer.cancel();
            } else {
                task.mainActivity.chartView.setProgress(task.mainActivity.chartView.getProgress() + 1, false);
            }
        } catch (Exception e) {
            Log.i("Exception123", " Exception " + e.getMessage());

        }
    }
}

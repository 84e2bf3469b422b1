/*
 * Timer task holding the activity and the chart target; each tick posts a ProgressUpdater to the
 * UI thread, since views belong there.
 */
package com.talratro.dlalteralarm.praatp_activity;

import java.util.TimerTask;

class ProgressTask extends TimerTask {
    final PRAATP_MainActivity mainActivity;
    final int targetProgress;

    ProgressTask(PRAATP_MainActivity mainActivity, int targetProgress) {
        this.mainActivity = mainActivity;
        this.targetProgress = targetProgress;
    }

    @Override
    public void run() {
        mainActivity.runOnUiThread(new ProgressUpdater(this));
    }
}

package common.base.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talratro.dlalteralarm.praatp_service.PRAATP_Service;

/**
 * Registered by PRAATP_Service for the charger's plug and unplug broadcasts. Each one is handed to
 * the running service as "stringdata", which onStartCommand reads to arm and ring the alarm.
 */
public class PowerConnectionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action;
        // Other actions are ignored; the strings put in the extra are the values onStartCommand
        // compares against.
        if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
            action = "ACTION_POWER_CONNECTED";
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
            action = "ACTION_POWER_DISCONNECTED";
        } else {
            return;
        }
        Intent serviceIntent = new Intent(context, PRAATP_Service.class);
        serviceIntent.putExtra("stringdata", action);
        // The service that registered this receiver is already running, so this delivers a new
        // command to it.
        context.startService(serviceIntent);
    }
}

/*
 * Runs as a service that sounds an alarm when the charger is pulled. onCreate posts the ongoing
 * notification and registers a PowerConnectionReceiver for power connected and disconnected
 * broadcasts. onStartCommand reads a "stringdata" extra naming a power event, updates the static
 * chargerConnected and alarmPending flags, and calls startAlarm on a disconnect. startAlarm builds
 * a looping MediaPlayer through playAlarmSound, may start the vibrate and flash threads, and opens
 * the PIN or pattern screen either directly or through a notification the user taps. stopAlarm,
 * which onDestroy also runs, raises the static stop flags that both threads poll and releases the
 * player.
 */
package com.talratro.dlalteralarm.praatp_service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import common.base.app.receiver.PowerConnectionReceiver;

import com.talratro.dlalteralarm.R;
import com.talratro.dlalteralarm.praatp_activity.PRAATP_MainActivity;
import com.talratro.dlalteralarm.praatp_patternlock.PRAATP_PatternActivity;
import com.talratro.dlalteralarm.praatp_pinlock.PRAATP_EnterPin;
import com.talratro.dlalteralarm.praatp_utils.AppPreferences;

import java.util.Map;
import java.util.Objects;

/**
 * The static fields below belong to the class rather than to one instance, so the worker threads
 * and other code read and write them as shared flags.
 */
public class PRAATP_Service extends Service {

    /**
     * Set to 1 by a power-connected start command and to 0 by a disconnected one; the int default
     * of 0 also counts as disconnected before any command arrives.
     */
    public static int chargerConnected;
    public static int alarmPending = 0;//1 for pending
    /**
     * Used only by the pre-Marshmallow branch of flashThread, which opens it and releases it when
     * the torch loop ends.
     */
    static Camera camera;
    /**
     * Each worker checks its flag once per cycle, so setting it true ends vibration within about
     * two seconds and flashing within about one; onCreate resets both to false.
     */
    public static boolean vibrationStopped;
    public static boolean torchStopped;
    AppPreferences settings;
    MediaPlayer player;
    PowerConnectionReceiver powerReceiver;
    IntentFilter filter;
    /**
     * Set to this service in onCreate; flashThread and the alarm methods use it, so none of them
     * may run before onCreate.
     */
    public Context context;

    //flash variables
    CameraManager cameraManager;
    String cameraId;
    /**
     * Created with the service instance; Thread.start throws IllegalThreadStateException if called
     * again on the same object, and startAlarm's catch absorbs it.
     */
    Thread flashThread = new Thread(new Runnable() {
        public void run() {
            // 1 means the next pass turns the torch on and 0 turns it off, so the states
            // alternate: on at about 0.2 s, off at 1.2 s, on again at 2.2 s.
            int nextTorchState = 1;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                try {
                    // Torch control uses the first camera id that the manager lists.
                    cameraId = cameraManager.getCameraIdList()[0];
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                }
                SystemClock.sleep(200);
                while (!torchStopped) {
                    System.out.println("flashing...");
                    try {
                        if (nextTorchState == 1) {
                            cameraManager.setTorchMode(cameraId, true);
                            nextTorchState = 0;
                        } else {
                            cameraManager.setTorchMode(cameraId, false);
                            nextTorchState = 1;
                        }
                    } catch (Exception exception) {
                    }
                    try {
                        SystemClock.sleep(1000);
                    } catch (IllegalThreadStateException illegalThreadStateException) {
                    }
                }
                // Once the stop flag is seen, the torch is switched off whatever state the last
                // toggle left it in.
                try {
                    cameraManager.setTorchMode(cameraId, false);
                } catch (Exception exception) {
                }
            } else {
                // CameraManager.setTorchMode exists only from API 23, so older devices open the
                // legacy Camera and switch its flash mode through fresh parameters on each pass.
                camera = Camera.open();
                Camera.Parameters p = camera.getParameters();
                SystemClock.sleep(200);
                while (!torchStopped) {
                    try {
                        if (nextTorchState == 1) {
                            p = camera.getParameters();
                            p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            camera.setParameters(p);
                            camera.startPreview();
                            nextTorchState = 0;
                        } else {
                            p = camera.getParameters();
                            p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            camera.setParameters(p);
                            camera.stopPreview();
                            nextTorchState = 1;
                        }
                    } catch (Exception exception) {
                    }
                    try {
                        SystemClock.sleep(1000);
                    } catch (IllegalThreadStateException illegalThreadStateException) {
                    }
                }
                // Turns the flash off, stops preview and releases the camera so it can be opened
                // again; failures here are ignored.
                try {
                    p = camera.getParameters();
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(p);
                    camera.stopPreview();
                    camera.release();
                } catch (Exception exception) {
                }
            }
        }
    });
    /**
     * vibrate returns without waiting, so each two-second cycle is a one-second buzz followed by a
     * one-second pause.
     */
    Thread vibrateThread = new Thread(new Runnable() {
        Vibrator v;

        public void run() {
            try {
                v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            } catch (Exception exception) {
            }
            // The labelled outer loop and the inner do-while form one endless loop whose only exit
            // is the vibrationStopped check; the continue just restarts that same check.
            label0:
            while (true) {
                do {
                    if (vibrationStopped) {
                        return;
                    }
                    v.vibrate(1000L);
                    try {
                        SystemClock.sleep(2000L);
                    } catch (IllegalThreadStateException illegalThreadStateException) {
                        continue label0;
                    }
                }
                while (true);
            }
        }
    });

    /**
     * Returning null makes the service start-only, so clients cannot bind to it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        context = this;
        Log.d("DetectChargerPlugIn", " PRAATP_Service onCreate() ");
        settings = new AppPreferences(getApplicationContext());
        // Shows the persistent notification first; on API 26 and later this also puts the service
        // in the foreground.
        showNotification(R.mipmap.ic_launcher, "Charging Removal Alarm is Running");
        Map<String, String> map = settings.getSwitchKeyMap();
        String SwitchKeyMotion = map.get("SwitchKeyMotion");

        // Cleared here so that threads started later in this instance keep running until stopAlarm
        // sets them again.
        vibrationStopped = false;
        torchStopped = false;

        Log.d("kakalkalka", "onCreate");
        // The receiver registered here is unregistered in onDestroy, so the two calls must stay
        // paired.
        powerReceiver = new PowerConnectionReceiver();
        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        registerReceiver(powerReceiver, filter);

    }

    @Override
    public void onDestroy() {
        Log.d("DetectChargerPlugIn", " PRAATP_Service onDestroy ");
        // Stops sound, vibration and flash before the receiver is removed.
        stopAlarm();
        unregisterReceiver(powerReceiver);
        stopForeground(true);
        super.onDestroy();
    }

    /**
     * Needs onCreate to have run, because it uses settings and context. It fires only when the
     * charger is reported gone and an alarm is pending: a disconnect command sets alarmPending to
     * 1 and chargerConnected to 0, this block runs, and the reset of alarmPending to 0 at its end
     * makes a later call without a new disconnect do nothing.
     */
    public void startAlarm() {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (chargerConnected == 0 && alarmPending == 1) {
            // Has to come first, because it replaces player, which the next lines start and set to
            // loop.
            playAlarmSound();
            String type = settings.getTypeLock();
            if (!player.isPlaying()) {
                player.start();
            }
            player.setLooping(true);
            if (settings.isVibrateMode()) {

                try {
                    vibrateThread.start();
                } catch (Exception exception) {
                }
            }

            if (settings.isFlashMode()) {

                try {
                    flashThread.start();
                } catch (Exception exception) {
                }
            }
            // Lock types are compared ignoring case; a type that is neither PIN nor PATTERN still
            // sounds the alarm but opens no unlock screen.
            if (type.equalsIgnoreCase("PIN")) {

                Log.d("kakalkalka", "PRAATP_EnterPin");
                try {
                    // SDK above 28 means Android 10 or later, where an app in the background
                    // generally cannot start an activity, so a notification the user taps opens
                    // the PIN screen; both paths record EnterPIN as the notification intent.
                    if (sdkVersion > 28) {
                        // show notification to open activity
                        settings.setNotificationIntent("EnterPIN");
                        showActivityNotification(context, 111111, context.getResources().getString(R.string.app_name), "Click here", type);
                    } else {
                        settings.setNotificationIntent("EnterPIN");
                        Intent intentPin = new Intent(context, PRAATP_EnterPin.class);
                        intentPin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentPin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intentPin);
                    }
                } catch (Exception e) {
                    Log.d("Receiver", "" + e.getMessage());
                }

            } else if (type.equalsIgnoreCase("PATTERN")) {

                Log.d("kakalkalka", "PRAATP_PatternActivity");

                try {
                    // Same version split as the PIN branch, recording EnterPattern and opening the
                    // pattern screen.
                    if (sdkVersion > 28) {
                        // show notification to open activity
                        settings.setNotificationIntent("EnterPattern");
                        showActivityNotification(context, 111111, context.getResources().getString(R.string.app_name), "Click here", type);
                    } else {
                        settings.setNotificationIntent("EnterPattern");
                        Intent intentPattern = new Intent(context, PRAATP_PatternActivity.class);
                        intentPattern.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentPattern.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intentPattern);
                    }
                } catch (Exception e) {
                    Log.d("Receiver", "" + e.getMessage());
                }
            }
            alarmPending = 0;
        }
    }

    /**
     * Leaves player holding a new MediaPlayer for the chosen tone that has not been started yet;
     * startAlarm starts it and sets it to loop.
     */
    public void playAlarmSound() {
        String filePath = settings.getTone();
        MediaPlayer mp = null;
        if (!filePath.equalsIgnoreCase("Alert")) {
            Log.d("Sound1234", "custom play: ");
            mp = MediaPlayer.create(context, Uri.parse(filePath));
        }
        // A custom tone that cannot be opened falls back to the bundled sound too.
        if (mp == null) {
            Log.d("Sound1234", "default play: ");
            mp = MediaPlayer.create(context, R.raw.alert);
        }
        // The player of an earlier alarm is released, which also silences it.
        if (player != null) {
            player.release();
        }
        player = mp;
        try {
            // The stored volume is treated as a percentage and scaled to MediaPlayer's 0.0 to 1.0
            // range, so a stored 75 gives 0.75 on both channels; flags of 0 set the music stream
            // index without showing volume UI.
            int volume = settings.getVolume();
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
             audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 20, 0);
            player.setVolume(volume / 100f, volume / 100f);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no player was ever created, and the stop flags then stay unchanged too;
     * the notification intent is reset to the string "null" only if the sound was still playing.
     */
    public void stopAlarm() {
        Log.i("PRAATP_ConfirmPassword", "mPlayer.isPlaying() " + player);
        if (player != null) {
            Log.i("PRAATP_ConfirmPassword", "mPlayer.isPlaying() " + player.isPlaying());
            if (player.isPlaying()) {
                settings.setNotificationIntent("null");
                player.stop();
            }
            vibrationStopped = true;
            torchStopped = true;
            player.release();
            // Clears the main activity's static alarmActive flag together with the pending flag.
            PRAATP_MainActivity.alarmActive = 0;
            alarmPending = 0;
        }
    }

    /**
     * icon is decoded only as the large image, while the small icon is the launcher icon. On API
     * 26 and later the channel is created and the notification starts the foreground; earlier
     * versions only post it, with the channel id string as tag and id 1.
     */
    private void showNotification(int icon, String text) {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.bigText(text);
        String CHANNEL_ID = "com.dlmotionalter.dlalteralarm.notification.CHANNEL_ID_FOREGROUND";
        NotificationChannel notificationChannel = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = new NotificationChannel(CHANNEL_ID, "Notification", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableVibration(true);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.enableLights(true);
            notificationChannel.setShowBadge(true);
            nm.createNotificationChannel(notificationChannel);
        }

        Intent resultIntent = new Intent(this, PRAATP_MainActivity.class);
        // Tapping the notification opens the main activity, with request code 0 and no flags.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID);
        builder.setVibrate(new long[]{0, 100}).setPriority(NotificationCompat.PRIORITY_MAX).setLights(Color.BLUE, 3000, 3000).setAutoCancel(true).setContentTitle(getResources().getString(R.string.app_name)).setSmallIcon(R.mipmap.ic_launcher).setStyle(bigText).setContentIntent(pendingIntent).//Set the image of the notification
                setLargeIcon(BitmapFactory.decodeResource(getResources(), icon)).setContentText(text);
        Notification notification = builder.build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(CHANNEL_ID);
            // startForeground needs a non-zero id, which 1 provides.
            startForeground(1, notification);
        } else {
            nm.notify(CHANNEL_ID, 1, notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            String playerStop = intent.getStringExtra("player_stop");
            if (playerStop.equalsIgnoreCase("stop")) {
            }
        } catch (Exception exception) {
        }
        try {
            String action = intent.getStringExtra("stringdata");
            // Only the two power action names are acted on; any other string leaves the flags as
            // they are.
            if (action.equalsIgnoreCase("ACTION_POWER_CONNECTED")) {
                chargerConnected = 1;
                Log.d("kakalkalka", "ACTION_POWER_CONNECTED");
            } else if (action.equalsIgnoreCase("ACTION_POWER_DISCONNECTED")) {
                alarmPending = 1;
                chargerConnected = 0;
                Log.d("kakalkalka", "ACTION_POWER_DISCONNECTED");
                startAlarm();
            }
        } catch (Exception exception) {
        }
        return START_STICKY;
    }

    /**
     * type must be PIN or PATTERN in any case, or playIntent stays null and setFlags throws;
     * startAlarm calls this only from those two branches. Posting with the fixed tag
     * NOTIFICATION_MESSAGE and the same id replaces an earlier notification instead of adding a
     * second one.
     */
    public static void showActivityNotification(Context context, int id, String contentTitle, String contentText, String type) {

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        Intent playIntent = null;
        if (type.equalsIgnoreCase("PIN")) {
            playIntent = new Intent(context, PRAATP_EnterPin.class);
        } else if (type.equalsIgnoreCase("PATTERN")) {
            playIntent = new Intent(context, PRAATP_PatternActivity.class);
        }
        playIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single pending intent and updates its
        // target on each call.
        PendingIntent playPendingIntent = PendingIntent.getActivity(context, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The single-argument builder has no channel; on API 26 and later the channel is set below
        // before building.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setContentTitle(contentTitle);
        mBuilder.setContentText(contentText);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(playPendingIntent);
        mBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
        mBuilder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
        mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        String channelId = null;

        // Creating a channel whose id already exists does not add a second one, so calling this
        // for every alarm keeps a single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = "channel_1111";
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "Activity Opening Notification", NotificationManager.IMPORTANCE_HIGH);
            // Configure the notification channel.
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setDescription("Activity opening notification");
            mBuilder.setChannelId(channelId);
            Objects.requireNonNull(notificationManager).createNotificationChannel(notificationChannel);
        }
        Objects.requireNonNull(notificationManager).notify("NOTIFICATION_MESSAGE", id, mBuilder.build());
    }
}

package com.talratro.dlalteralarm.praatp_service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;

import com.talratro.dlalteralarm.AppTest;
import com.talratro.dlalteralarm.praatp_activity.PRAATP_MainActivity;
import com.talratro.dlalteralarm.praatp_patternlock.PRAATP_PatternActivity;
import com.talratro.dlalteralarm.praatp_pinlock.PRAATP_EnterPin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

/**
 * Lets the service's vibrate and flash loops, which run off the main thread, wait in real time
 * while the tests poll them.
 */
@Config(shadows = ThreadSleepClock.class)
public class AlarmTest extends AppTest {
    private ServiceController<PRAATP_Service> controller;
    private PRAATP_Service service;

    @Before
    public void armed() {
        // Every tone opens as a 1000 ms clip with no preparation delay. Without a media info, the
        // shadow player throws on an unknown data source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        loggedInWithPin("1234");
        controller = Robolectric.buildService(PRAATP_Service.class).create();
        service = controller.get();
    }

    @After
    public void disarm() {
        // This is null when a test has already destroyed the service itself, so the service is not
        // destroyed twice.
        if (controller != null) {
            controller.destroy();
        }
    }

    /** The charger's broadcast, handed on by the service's receiver as the service's next command. */
    private void charger(String action) {
        app.sendBroadcast(new Intent(action));
        idle(0);
        // Robolectric only records the receiver's startService, so the recorded intent is fetched
        // and delivered by hand, with flags 0 and start id 1.
        Intent command = shadowOf(app).getNextStartedService();
        controller.withIntent(command).startCommand(0, 1);
        idle(0);
    }

    /**
     * Returns the alarm's "Click here" notification, or null when none was posted.
     */
    private Notification clickHere() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if ("Click here".equals(notification.extras.getString(Notification.EXTRA_TEXT))) {
                return notification;
            }
        }
        return null;
    }

    @Test
    public void unplugRingsVibratesAndOffersThePinScreen() throws Exception {
        prefs.setVolume(75);
        charger(Intent.ACTION_POWER_DISCONNECTED);
        assertTrue(service.player.isPlaying());
        // A stored volume of 75 becomes player volume 0.75.
        assertEquals(0.75f, shadowOf(service.player).getLeftVolume(), 0.001f);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // Waits up to 100 x 10 ms, about one second, for the vibrate loop to ask for its 1000 ms.
        for (int i = 0; i < 100 && shadowOf(vibrator).getMilliseconds() != 1000; i++) {
            Thread.sleep(10);
        }
        assertEquals(1000, shadowOf(vibrator).getMilliseconds());
        assertEquals(PRAATP_EnterPin.class.getName(),
                shadowOf(clickHere().contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("EnterPIN", prefs.getNotificationIntent());

        // Main sends the owner on to the PIN screen while the alarm waits.
        start(PRAATP_MainActivity.class);
        next(PRAATP_EnterPin.class);
    }

    @Test
    public void aPatternLockFlashesAndOffersThePatternScreenWithTheChosenTone() throws Exception {
        prefs.setTypeLock("PATTERN");
        prefs.setFlashMode(true);
        prefs.setToneAndName("content://media/internal/audio/media/7", "Bell");
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // Camera "0" gives the flash loop a torch to switch.
        shadowOf(cameras).addCamera("0", shadowOfCharacteristics());
        charger(Intent.ACTION_POWER_DISCONNECTED);
        assertEquals(DataSource.toDataSource(app, Uri.parse("content://media/internal/audio/media/7")),
                shadowOf(service.player).getDataSource());
        boolean lit = false;
        // Polls for about 3000 ms until the flash loop first turns the torch on.
        for (int i = 0; i < 3000 && !lit; i++) {
            lit = lit(cameras);
            Thread.sleep(1);
        }
        assertTrue(lit);
        assertEquals(PRAATP_PatternActivity.class.getName(),
                shadowOf(clickHere().contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aToneThatCannotBeOpenedRingsTheAlertAndEveryPlayerIsReleased() {
        Uri gone = Uri.parse("content://media/external/audio/media/9");
        prefs.setToneAndName(gone.toString(), "Gone");
        // Opening this tone throws IOException. The service must still ring the alert and offer
        // the PIN screen.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, gone), new IOException("gone"));
        charger(Intent.ACTION_POWER_DISCONNECTED);
        MediaPlayer first = service.player;
        assertTrue(first.isPlaying());
        assertEquals("EnterPIN", prefs.getNotificationIntent());

        // Reconnecting and unplugging again must release the first player once a new alarm
        // replaces it.
        charger(Intent.ACTION_POWER_CONNECTED);
        charger(Intent.ACTION_POWER_DISCONNECTED);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        MediaPlayer second = service.player;
        // Destroying the service releases the current player. The controller is cleared so that
        // disarm does not destroy it again.
        controller.destroy();
        controller = null;
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
    }

    @Test
    public void pluggingInDoesNotRing() {
        charger(Intent.ACTION_POWER_CONNECTED);
        assertNull(service.player);
        assertNull(clickHere());
        // With no alarm, the pending notification stays the string "null".
        assertEquals("null", prefs.getNotificationIntent());
    }

    private static CameraCharacteristics shadowOfCharacteristics() {
        return org.robolectric.shadows.ShadowCameraCharacteristics.newCameraCharacteristics();
    }

    /** Whether the torch is on; it has no state until the flash loop first sets it. */
    private static boolean lit(CameraManager cameras) {
        try {
            return shadowOf(cameras).getTorchMode("0");
        } catch (NullPointerException notSetYet) {
            return false;
        }
    }
}

package com.talratro.dlalteralarm.praatp_service;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * The phone's clock for the alarm's vibrate and flash loops: a sleep off the main thread waits, as
 * on a phone, instead of moving the test's shared clock on in a tight loop.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class ThreadSleepClock extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        // On the main thread the paused clock keeps its usual behaviour and moves fake time on
        // without blocking.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ShadowPausedSystemClock.sleep(millis);
            return;
        }
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so that the calling loop can still see it.
            Thread.currentThread().interrupt();
        }
    }
}

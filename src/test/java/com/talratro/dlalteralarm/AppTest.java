package com.talratro.dlalteralarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.PatternLockView;
import com.talratro.dlalteralarm.praatp_utils.AppPreferences;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;

/** What the app's tests share: starting screens as the app starts them, keys and drawn patterns. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;
    protected AppPreferences prefs;

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        prefs = new AppPreferences(app);
    }

    protected static void idle(long millis) {
        // Runs the main-looper tasks due within the given time and advances the clock; 0 runs only
        // what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, as a normal launch
        // would.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Runs work the screen posted while starting.
        idle(0);
        return activity;
    }

    protected <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(app, screen));
    }

    /** The next screen the app started, checked to be of the given class. */
    protected Intent next(Class<?> screen) {
        // Each call consumes one intent, so calls check started screens in order; none left fails
        // with the expected name against null.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    protected <T extends Activity> T follow(Class<T> screen) {
        return start(screen, next(screen));
    }

    protected void loggedInWithPin(String pin) {
        prefs.saveLoginPassword(pin);
        prefs.setTypeLock("PIN");
    }

    /** Taps each digit of the PIN, then Done, a second apart (the screens ignore faster taps). */
    protected static void typePin(Activity screen, String pin) {
        int[] keys = {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six,
                R.id.seven, R.id.eight, R.id.nine};
        for (char digit : pin.toCharArray()) {
            // digit - '0' maps '0' to '9' onto indexes 0 to 9; a non-digit would throw.
            screen.findViewById(keys[digit - '0']).performClick();
        }
        idle(1000);
        screen.findViewById(R.id.done).performClick();
        idle(0);
    }

    /** Draws the dots (0 to 8, row by row) on the screen's pattern grid in one stroke. */
    protected static void draw(Activity screen, int... dots) {
        PatternLockView grid = screen.findViewById(R.id.patter_lock_view);
        // The grid is three equal columns; dot 5 is column 2, row 1, touched at (2.5, 1.5) cells.
        float cell = grid.getWidth() / 3f;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            float x = cell * (dots[i] % 3 + 0.5f);
            float y = cell * (dots[i] / 3 + 0.5f);
            // All events share one timestamp, and the view sees a single stroke from DOWN to UP.
            grid.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
            if (i == dots.length - 1) {
                grid.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        idle(0);
    }

    /** The stored form of a pattern: the SHA-1 of its dots' indices. */
    protected static String sha1(String dots) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(dots.getBytes("UTF-8"));
        // %040x pads to 40 hex digits, since SHA-1 gives 20 bytes and BigInteger drops leading
        // zeros.
        return String.format("%040x", new BigInteger(1, digest));
    }

    /** One photo, Intruder_<time>.png, in the intruder folder. */
    protected void assertOneIntruderPhoto() {
        File[] photos = new File(prefs.getIntruderSelfiesPath()).listFiles();
        // A missing folder makes listFiles return null, and the test then fails here.
        assertEquals(1, photos.length);
        assertTrue(photos[0].getName().matches("Intruder_\\d+\\.png"));
    }

    protected static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }
}

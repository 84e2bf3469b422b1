/*
 * Robolectric tests of pattern setup, pattern unlock, forgotten pattern or PIN, and pattern
 * change. Patterns are drawn on the 3 by 3 grid through AppTest.draw. Each stored pattern is
 * checked against sha1 of its dot indices under the Hawk keys below. patternLock writes a ready
 * lock straight into Hawk and AppPreferences, so unlock tests skip the setup screens.
 */
package com.talratro.dlalteralarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.talratro.dlalteralarm.praatp_activity.PRAATP_Forgot_Security;
import com.talratro.dlalteralarm.praatp_activity.PRAATP_MainActivity;
import com.talratro.dlalteralarm.praatp_activity.PRAATP_MotionSetting;
import com.talratro.dlalteralarm.praatp_activity.PRAATP_ResetPatternActivity;
import com.talratro.dlalteralarm.praatp_activity.PRAATP_SecurityQuestion;
import com.talratro.dlalteralarm.praatp_activity.PRAATP_SelectLockActivity;
import com.talratro.dlalteralarm.praatp_patternlock.PRAATP_PatternActivity;
import com.talratro.dlalteralarm.praatp_pinlock.PRAATP_EnterPin;
import com.talratro.dlalteralarm.praatp_service.PRAATP_Service;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;


public class PatternTest extends AppTest {
    /** The store keys the app uses for the pattern, the question and the answer. */
    private static final String PATTERN = "mypattern", QUESTION = "What is your father's name?", ANSWER = "";

    /**
     * setClass keeps the extras of the intent passed in, so an intent from an earlier screen, such
     * as one carrying State, reaches lock selection unchanged.
     */
    private PRAATP_SelectLockActivity patternTab(Intent extras) {
        return start(PRAATP_SelectLockActivity.class, extras.setClass(app, PRAATP_SelectLockActivity.class)
                .putExtra("BackFrom", "pattern_activity").putExtra("from", "main"));
    }

    /** A pattern lock set up as the setup flow leaves it, with the camera allowed. */
    private void patternLock(String dots) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Hawk must be built before put or get, since these tests write to it directly.
        Hawk.init(app).build();
        Hawk.put(PATTERN, sha1(dots));
        Hawk.put(QUESTION, "What is your pet's name?");
        Hawk.put(ANSWER, "rex");
        prefs.setTypeLock("PATTERN");
        // Marks the user as having a lock, as finishing the setup flow does.
        prefs.saveLoginPassword("user_pattern");
    }

    /**
     * The idle after the spinner selection lets its listener run before the answer is typed and
     * the button is tapped.
     */
    private static void answer(android.app.Activity screen, int question, String answer, int button) {
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(question);
        idle(0);
        ((EditText) screen.findViewById(R.id.et_ans)).setText(answer);
        screen.findViewById(button).performClick();
        idle(0);
    }

    @Test
    public void settingAPatternDrawsItTwiceAsksAQuestionAndStoresIt() throws Exception {
        PRAATP_SelectLockActivity selection = patternTab(new Intent());
        // Dots 0, 1, 2 and 5 are the top row and then middle right. The first draw asks for a
        // redraw, and the 500 ms wait lets the grid clear before the second draw.
        draw(selection, 0, 1, 2, 5);
        assertEquals("Redraw pattern", ((TextView) selection.findViewById(R.id.profile_name)).getText().toString());
        idle(500);
        draw(selection, 0, 1, 2, 5);
        Intent questionIntent = next(PRAATP_SecurityQuestion.class);
        assertEquals(sha1("0125"), questionIntent.getStringExtra("pattern"));
        // Picks the fourth question, index 3, answers "7" and taps Done; only then is the pattern
        // stored and main opened.
        answer(start(PRAATP_SecurityQuestion.class, questionIntent), 3, "7", R.id.ll_done);
        next(PRAATP_MainActivity.class);
        assertEquals(sha1("0125"), Hawk.get(PATTERN, ""));
        assertEquals("7", Hawk.get(ANSWER, ""));
        assertEquals("PATTERN", prefs.getTypeLock());
        assertTrue(prefs.isLoggedIn());
    }

    @Test
    public void fewerThanFourDotsShowTheSnackbarAndASecondDrawMustMatch() throws Exception {
        PRAATP_SelectLockActivity selection = patternTab(new Intent());
        // Three dots are too few, so a snackbar shows; the 2000 ms wait lets it go before the next
        // draw.
        draw(selection, 0, 1, 2);
        assertEquals("Please select atleast 4 dots!", ((TextView) selection.findViewById(R.id.snackbar_text)).getText().toString());
        idle(2000);
        draw(selection, 0, 1, 2, 5);
        idle(500);
        // 0367 does not match the first draw 0125, so nothing starts and no pattern is stored.
        draw(selection, 0, 3, 6, 7);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("", Hawk.get(PATTERN, ""));
    }

    @Test
    public void leavingTheQuestionScreenDropsItsPlaceholderSoTheNextSetupAsksAgain() {
        patternTab(new Intent());
        PRAATP_SecurityQuestion question = start(PRAATP_SecurityQuestion.class);
        question.onBackPressed();
        next(PRAATP_SelectLockActivity.class);
        assertEquals("", Hawk.get(QUESTION, ""));
    }

    @Test
    public void theRightPatternStopsTheAlarmAndOpensMain() throws Exception {
        patternLock("0125");
        // The notification intent set here is reset to the text "null" once the unlock succeeds.
        prefs.setNotificationIntent("EnterPattern");
        draw(start(PRAATP_PatternActivity.class), 0, 1, 2, 5);
        assertEquals(PRAATP_Service.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        next(PRAATP_MainActivity.class);
        assertEquals("null", prefs.getNotificationIntent());
        // A correct unlock turns the rate prompt on for the next main screen.
        assertEquals(1, PRAATP_MainActivity.rateDialogEnabled);
    }

    @Test
    public void aWrongPatternKeepsTheLockAndTakesAnIntruderPhoto() throws Exception {
        patternLock("0125");
        PRAATP_PatternActivity lock = start(PRAATP_PatternActivity.class);
        draw(lock, 0, 3, 6, 7);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStoppedService());
        assertEquals(sha1("0125"), Hawk.get(PATTERN, ""));
        assertOneIntruderPhoto();
        lock.onBackPressed();
        // Back on the lock screen leaves it open while the pattern is wrong.
        assertTrue(!lock.isFinishing());
    }

    @Test
    public void withTheCameraDeniedAWrongPatternOnlyKeepsTheLock() throws Exception {
        patternLock("0125");
        // Only the camera is denied, so the wrong draw stores no photo, but the lock and the
        // service stay as they are.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        draw(start(PRAATP_PatternActivity.class), 0, 3, 6, 7);
        assertNull(shadowOf(app).getNextStoppedService());
        assertEquals(sha1("0125"), Hawk.get(PATTERN, ""));
    }

    @Test
    public void theUnlockScreenWithNoPatternRunsTheSetupUntilTheQuestionIsAnswered() throws Exception {
        // Hawk is built with no pattern in it, so the unlock screen runs setup instead.
        Hawk.init(app).build();
        PRAATP_PatternActivity lock = start(PRAATP_PatternActivity.class);
        draw(lock, 2, 4, 6, 7);
        idle(500);
        draw(lock, 2, 4, 6, 7);
        assertTrue(shown(lock, R.id.ll_qa));
        ((Spinner) lock.findViewById(R.id.spinner)).setSelection(2);
        idle(0);

        // Left before Done and opened again, paused once: each draw counts once, and the
        // question is asked again.
        lock = Robolectric.buildActivity(PRAATP_PatternActivity.class).setup().pause().resume().get();
        idle(0);
        draw(lock, 2, 4, 6, 7);
        assertEquals("Redraw pattern", ((TextView) lock.findViewById(R.id.profile_name)).getText().toString());
        assertFalse(shown(lock, R.id.ll_qa));
        idle(500);
        draw(lock, 2, 4, 6, 7);
        assertTrue(shown(lock, R.id.ll_qa));
        // The pattern is still unsaved while the question is open; only Done stores it.
        assertEquals("", Hawk.get(PATTERN, ""));
        // Index 1 selects the father's-name question, which is stored along with the answer "Sam".
        answer(lock, 1, "Sam", R.id.ll_done);
        assertEquals(sha1("2467"), Hawk.get(PATTERN, ""));
        assertEquals("Sam", Hawk.get(ANSWER, ""));
        assertEquals("What is your father's name?", Hawk.get(QUESTION, ""));
    }

    @Test
    public void forgotThePatternAsksTheQuestionAndClearsThePatternOnTheRightAnswer() throws Exception {
        patternLock("0125");
        start(PRAATP_PatternActivity.class).findViewById(R.id.ll_forgot).performClick();
        PRAATP_Forgot_Security forgot = follow(PRAATP_Forgot_Security.class);
        assertEquals("What is your pet's name?", ((TextView) forgot.findViewById(R.id.tv_que)).getText().toString());
        EditText answer = forgot.findViewById(R.id.et_ans);
        forgot.findViewById(R.id.ll_reset).performClick();
        // An empty answer and a wrong one each give a toast and open nothing; only "rex" clears
        // the pattern and opens the pattern tab of lock selection.
        assertEquals("Please add your answer", ShadowToast.getTextOfLatestToast());
        answer.setText("tom");
        forgot.findViewById(R.id.ll_reset).performClick();
        assertEquals("Wrong answer !", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        answer.setText("rex");
        forgot.findViewById(R.id.ll_reset).performClick();
        assertEquals("pattern_activity", next(PRAATP_SelectLockActivity.class).getStringExtra("BackFrom"));
        assertEquals("", Hawk.get(PATTERN, ""));
    }

    @Test
    public void forgotThePinAsksTheStoredQuestion() {
        loggedInWithPin("1234");
        // The PIN flow keeps its question in AppPreferences, not in Hawk.
        prefs.saveSecurityQA("What is your age?", "40");
        start(PRAATP_EnterPin.class).findViewById(R.id.ll_forgot).performClick();
        PRAATP_Forgot_Security forgot = follow(PRAATP_Forgot_Security.class);
        assertEquals("What is your age?", ((TextView) forgot.findViewById(R.id.tv_que)).getText().toString());
        ((EditText) forgot.findViewById(R.id.et_ans)).setText("40");
        forgot.findViewById(R.id.ll_reset).performClick();
        Intent selection = next(PRAATP_SelectLockActivity.class);
        assertEquals("pin_activity", selection.getStringExtra("BackFrom"));
        // The PIN flow marks lock selection with both BackFrom and OnBackpress.
        assertEquals("Forgot_pin", selection.getStringExtra("OnBackpress"));
    }

    @Test
    public void changingThePatternStoresTheNewOneAndReturnsToSettings() throws Exception {
        patternLock("0125");
        PRAATP_ResetPatternActivity reset = start(PRAATP_ResetPatternActivity.class);
        // A draw that is not the current pattern opens nothing; the current 0125 then opens lock
        // selection marked Change_pattern and clears the stored pattern.
        draw(reset, 0, 3, 6, 7);
        assertNull(shadowOf(app).getNextStartedActivity());
        draw(reset, 0, 1, 2, 5);
        // No log message may contain the old pattern's stored hash.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg.contains(sha1("0125")));
        }
        Intent selection = next(PRAATP_SelectLockActivity.class);
        assertEquals("Change_pattern", selection.getStringExtra("State"));
        assertEquals("", Hawk.get(PATTERN, ""));

        // The intent carrying State is passed through, so after drawing 0367 twice the flow
        // returns to settings instead of main.
        PRAATP_SelectLockActivity patternTab = patternTab(selection);
        draw(patternTab, 0, 3, 6, 7);
        idle(500);
        draw(patternTab, 0, 3, 6, 7);
        next(PRAATP_MotionSetting.class);
        assertEquals(sha1("0367"), Hawk.get(PATTERN, ""));
    }
}

package com.talratro.dlalteralarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Spinner;

import com.talratro.dlalteralarm.praatp_activity.PRAATP_MainActivity;
import com.talratro.dlalteralarm.praatp_activity.PRAATP_MotionSetting;
import com.talratro.dlalteralarm.praatp_activity.PRAATP_SecurityQuestion;
import com.talratro.dlalteralarm.praatp_activity.PRAATP_SelectLockActivity;
import com.talratro.dlalteralarm.praatp_pinlock.PRAATP_ConfirmPassword;
import com.talratro.dlalteralarm.praatp_pinlock.PRAATP_EnterPin;
import com.talratro.dlalteralarm.praatp_pinlock.PRAATP_Resetpassword;
import com.talratro.dlalteralarm.praatp_pinlock.PRAATP_SetPassword;
import com.talratro.dlalteralarm.praatp_service.PRAATP_Service;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class PinTest extends AppTest {

    /** Lock selection as main opens it when no lock is set. */
    private PRAATP_SelectLockActivity lockSelection() {
        return start(PRAATP_SelectLockActivity.class, new Intent(app, PRAATP_SelectLockActivity.class)
                .putExtra("BackFrom", "pin").putExtra("from", "main"));
    }

    /**
     * Sets the spinner position, types the answer and presses done. The idle(0) after the
     * selection lets the screen take the chosen question before done reads it.
     */
    private static void answer(PRAATP_SecurityQuestion screen, int question, String answer) {
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(question);
        idle(0);
        ((EditText) screen.findViewById(R.id.et_ans)).setText(answer);
        screen.findViewById(R.id.ll_done).performClick();
        idle(0);
    }

    @Test
    public void settingAPinConfirmsItAsksAQuestionAndStoresIt() {
        typePin(lockSelection(), "1234");
        typePin(follow(PRAATP_ConfirmPassword.class), "1234");
        PRAATP_SecurityQuestion question = follow(PRAATP_SecurityQuestion.class);
        // Spinner position 2 is the question asserted below, "What is your bike number?".
        answer(question, 2, "KA01");
        next(PRAATP_MainActivity.class);
        assertTrue(prefs.isLoggedIn());
        // The PIN is kept under the key "PasswordKeyMotion" of the password map.
        assertEquals("1234", prefs.getPasswordKeyMap().get("PasswordKeyMotion"));
        assertEquals("PIN", prefs.getTypeLock());
        assertEquals("What is your bike number?", prefs.getSecurityQuestion());
        assertEquals("KA01", prefs.getSecurityAnswer());
    }

    @Test
    public void aShortPinIsRefusedAndAMismatchedConfirmationShowsWrong() {
        PRAATP_SelectLockActivity selection = lockSelection();
        // Two digits and a submit are refused with a toast and start nothing.
        typePin(selection, "12");
        assertEquals("Please enter 4 digit pin.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The refused digits are not cleared, so adding "34" gives 1234 and reaches the
        // confirmation, where 4321 does not match.
        typePin(selection, "34");
        PRAATP_ConfirmPassword confirm = follow(PRAATP_ConfirmPassword.class);
        typePin(confirm, "4321");
        assertTrue(shown(confirm, R.id.textwrong));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(prefs.isLoggedIn());
    }

    @Test
    public void theQuestionNeedsAnAnswerAndAChosenQuestion() {
        lockSelection();
        PRAATP_SecurityQuestion question = start(PRAATP_SecurityQuestion.class,
                new Intent(app, PRAATP_SecurityQuestion.class).putExtra("from_activity", "pin_fragment").putExtra("Pin_code", "1234"));
        // The answer is checked before the question. Position 0 counts as no question chosen, so
        // only a filled answer brings the second toast.
        answer(question, 0, "");
        assertEquals("Please add your answer", ShadowToast.getTextOfLatestToast());
        answer(question, 0, "KA01");
        assertEquals("Please select security question!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(prefs.isLoggedIn());
    }

    @Test
    public void theRightPinStopsTheAlarmAndOpensMain() {
        loggedInWithPin("1234");
        // Marks the PIN notification as pending. A right PIN sets it back to the string "null",
        // not to a null value.
        prefs.setNotificationIntent("EnterPIN");
        typePin(start(PRAATP_EnterPin.class), "1234");
        assertEquals(PRAATP_Service.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("reset", next(PRAATP_MainActivity.class).getStringExtra("from"));
        assertEquals("null", prefs.getNotificationIntent());
        // A right PIN also sets these two static fields to 1.
        assertEquals(1, PRAATP_MainActivity.rateDialogEnabled);
        assertEquals(1, PRAATP_MotionSetting.initialValue);
    }

    @Test
    public void aWrongPinShowsWrongAndTakesAnIntruderPhoto() {
        // The camera and storage grants let a wrong PIN take its intruder photo.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        loggedInWithPin("1234");
        PRAATP_EnterPin lock = start(PRAATP_EnterPin.class);
        typePin(lock, "9999");
        assertTrue(shown(lock, R.id.textwrong));
        assertNull(shadowOf(app).getNextStoppedService());
        assertOneIntruderPhoto();
    }

    @Test
    public void noIntruderPhotoWhenTheSettingIsOff() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        loggedInWithPin("1234");
        prefs.setIntruderSelfies(false);
        typePin(start(PRAATP_EnterPin.class), "9999");
        // listFiles() gives null when the folder does not exist, so this expects the folder to
        // exist with no photo in it.
        assertEquals(0, new File(prefs.getIntruderSelfiesPath()).listFiles().length);
    }

    @Test
    public void theLockScreenSwallowsBackAndVolumeKeys() {
        loggedInWithPin("1234");
        PRAATP_EnterPin lock = start(PRAATP_EnterPin.class);
        // Back and the volume keys are consumed: the screen stays open and onKeyDown returns true.
        lock.onBackPressed();
        assertFalse(lock.isFinishing());
        assertTrue(lock.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertTrue(lock.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void changingThePinStoresTheNewOneAndReturnsToSettings() {
        loggedInWithPin("1234");
        // The current PIN must be entered first. The selection then opens in the "Change_password"
        // state, and its confirmation leads to settings rather than main.
        typePin(start(PRAATP_Resetpassword.class), "1234");
        Intent selection = next(PRAATP_SelectLockActivity.class);
        assertEquals("Change_password", selection.getStringExtra("State"));
        typePin(start(PRAATP_SelectLockActivity.class, selection), "5678");
        typePin(follow(PRAATP_ConfirmPassword.class), "5678");
        next(PRAATP_MotionSetting.class);
        assertEquals("5678", prefs.getPasswordKeyMap().get("PasswordKeyMotion"));
    }

    @Test
    public void aWrongCurrentPinDoesNotOpenTheChange() {
        loggedInWithPin("1234");
        PRAATP_Resetpassword reset = start(PRAATP_Resetpassword.class);
        typePin(reset, "4321");
        assertTrue(shown(reset, R.id.textwrong));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theStandalonePinScreenConfirmsANewPinOrChecksTheStoredOne() {
        // From "reset" the typed PIN is passed on unchecked as "password_set". From "login" it is
        // checked against the stored PIN.
        typePin(start(PRAATP_SetPassword.class, new Intent(app, PRAATP_SetPassword.class).putExtra("from", "reset")), "2468");
        assertEquals("2468", next(PRAATP_ConfirmPassword.class).getStringExtra("password_set"));

        loggedInWithPin("1234");
        PRAATP_SetPassword login = start(PRAATP_SetPassword.class, new Intent(app, PRAATP_SetPassword.class).putExtra("from", "login"));
        typePin(login, "9999");
        assertTrue(shown(login, R.id.textwrong));
        assertNull(shadowOf(app).getNextStartedActivity());
        typePin(login, "1234");
        next(PRAATP_MainActivity.class);
    }
}

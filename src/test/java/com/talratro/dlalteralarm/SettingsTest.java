package com.talratro.dlalteralarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.talratro.dlalteralarm.praatp_activity.PRAATP_MainActivity;
import com.talratro.dlalteralarm.praatp_activity.PRAATP_MotionSetting;
import com.talratro.dlalteralarm.praatp_activity.PRAATP_ResetPatternActivity;
import com.talratro.dlalteralarm.praatp_pinlock.PRAATP_Resetpassword;

import org.junit.Test;

public class SettingsTest extends AppTest {

    @Test
    public void switchesVolumeAndToneAreStoredForTheAlarm() {
        // Each click flips its switch, so the assertions below expect vibrate and intruder photos
        // on and flash off at the start.
        PRAATP_MotionSetting settings = start(PRAATP_MotionSetting.class);
        ((Switch) settings.findViewById(R.id.switch_vibrate)).performClick();
        ((Switch) settings.findViewById(R.id.switch_flash)).performClick();
        ((Switch) settings.findViewById(R.id.switch_intruder)).performClick();
        ((SeekBar) settings.findViewById(R.id.seek_volume)).setProgress(75);
        assertFalse(prefs.isVibrateMode());
        assertTrue(prefs.isFlashMode());
        assertFalse(prefs.isIntruderSelfies());
        assertEquals(75, prefs.getVolume());

        settings.findViewById(R.id.ll_tone).performClick();
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        // Returns a picked tone as the system picker would. The URI is stored as a string, and its
        // name is shown in tv_tone.
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        assertEquals(tone.toString(), prefs.getTone());
        assertEquals(prefs.getToneName(), ((TextView) settings.findViewById(R.id.tv_tone)).getText().toString());
    }

    @Test
    public void changeLockOpensTheChangeScreenOfTheLockInUseAndBackReturnsToMain() {
        prefs.setTypeLock("PIN");
        // The stored lock type picks the change screen: PIN opens PRAATP_Resetpassword, PATTERN
        // opens PRAATP_ResetPatternActivity.
        start(PRAATP_MotionSetting.class).findViewById(R.id.ll_change_lock).performClick();
        next(PRAATP_Resetpassword.class);
        prefs.setTypeLock("PATTERN");
        PRAATP_MotionSetting settings = start(PRAATP_MotionSetting.class);
        settings.findViewById(R.id.ll_change_lock).performClick();
        next(PRAATP_ResetPatternActivity.class);
        // Back from settings starts main.
        settings.onBackPressed();
        next(PRAATP_MainActivity.class);
    }
}

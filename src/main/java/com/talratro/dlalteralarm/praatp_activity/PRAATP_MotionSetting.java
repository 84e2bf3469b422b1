/*
 * Settings screen whose switches, volume bar and tone picker write straight into AppPreferences as
 * the user changes them, so nothing needs saving on exit. Stored values are put on the views first
 * and only then are listeners attached. The tone comes back through onActivityResult under
 * PICK_TONE. The change-lock row and back both start another screen and finish this one, so this
 * screen does not stay on the back stack.
 */
package com.talratro.dlalteralarm.praatp_activity;

import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talratro.dlalteralarm.R;
import com.talratro.dlalteralarm.praatp_pinlock.PRAATP_Resetpassword;
import com.talratro.dlalteralarm.praatp_utils.AppPreferences;

/**
 * Settings that the alarm service reads: vibration, flash, intruder photos, volume and tone. It
 * also leads to the change screen of the lock in use.
 */
public class PRAATP_MotionSetting extends AppCompatActivity {
    /** Set to 1 by the unlock screens once the alarm has been stopped. */
    public static int initialValue;
    /**
     * Request code for the ringtone picker, checked in onActivityResult so other results are
     * ignored.
     */
    static final int PICK_TONE = 1;
    AppPreferences preferences;
    /**
     * Kept as a field so onActivityResult can show the newly picked tone's title.
     */
    TextView toneName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.praatp_activity_motion_setting);
        preferences = new AppPreferences(getApplicationContext());

        // One listener serves all three switches, telling them apart by view id; switches with
        // other ids would store nothing.
        CompoundButton.OnCheckedChangeListener store = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                switch (button.getId()) {
                    case R.id.switch_vibrate:
                        preferences.setVibrateMode(checked);
                        break;
                    case R.id.switch_flash:
                        preferences.setFlashMode(checked);
                        break;
                    case R.id.switch_intruder:
                        preferences.setIntruderSelfies(checked);
                        break;
                }
            }
        };
        showSwitch(R.id.switch_vibrate, preferences.isVibrateMode(), store);
        showSwitch(R.id.switch_flash, preferences.isFlashMode(), store);
        showSwitch(R.id.switch_intruder, preferences.isIntruderSelfies(), store);

        // The stored volume is set before the listener is attached, so loading it does not write
        // it back.
        SeekBar volume = findViewById(R.id.seek_volume);
        volume.setProgress(preferences.getVolume());
        volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every step of the bar is saved at once, so dragging from 3 to 7 writes 4, 5, 6
                // and 7 in turn.
                preferences.setVolume(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        toneName = findViewById(R.id.tv_tone);
        toneName.setText(preferences.getToneName());
        findViewById(R.id.ll_tone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent picker = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                // Asks the system picker for alarm tones only; its answer arrives in
                // onActivityResult with PICK_TONE.
                picker.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
                startActivityForResult(picker, PICK_TONE);
            }
        });

        findViewById(R.id.ll_change_lock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only "PIN" and "PATTERN", in any letter case, lead anywhere; any other value
                // leaves this screen as it is.
                String lock = preferences.getTypeLock();
                if (lock.equalsIgnoreCase("PIN")) {
                    startActivity(new Intent(PRAATP_MotionSetting.this, PRAATP_Resetpassword.class));
                    finish();
                } else if (lock.equalsIgnoreCase("PATTERN")) {
                    startActivity(new Intent(PRAATP_MotionSetting.this, PRAATP_ResetPatternActivity.class));
                    finish();
                }
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Shows the stored state before attaching the listener, so setChecked here does not call store
     * and rewrite the preference.
     */
    private void showSwitch(int id, boolean checked, CompoundButton.OnCheckedChangeListener store) {
        Switch setting = findViewById(id);
        setting.setChecked(checked);
        setting.setOnCheckedChangeListener(store);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a missing intent or another request code leaves the stored tone
        // unchanged.
        if (requestCode != PICK_TONE || resultCode != RESULT_OK || data == null) {
            return;
        }
        Uri tone = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
        // A null URI, as for a silent choice, keeps the old tone and label.
        if (tone != null) {
            Ringtone ringtone = RingtoneManager.getRingtone(this, tone);
            // Falls back to the URI's last path segment when no Ringtone can be made for it.
            String title = ringtone != null ? ringtone.getTitle(this) : tone.getLastPathSegment();
            preferences.setToneAndName(tone.toString(), title);
            toneName.setText(title);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens the main screen anew instead of returning to whatever screen came
        // before.
        startActivity(new Intent(this, PRAATP_MainActivity.class));
        finish();
    }
}

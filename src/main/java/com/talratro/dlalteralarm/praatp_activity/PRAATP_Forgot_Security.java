/*
 * Screen where the user answers a stored security question before going on to reset a pattern or
 * PIN lock. onCreate reads the caller tag from the "from_activity" extra, loads the saved question
 * and answer from the store that matches that tag, and shows the reset button. Tapping the button
 * compares the typed text with the saved answer. On a match it opens PRAATP_SelectLockActivity
 * with extras naming the lock to reset; on a mismatch it shows a toast. The button's listener is
 * attached before the answer is loaded, but it reads savedAnswer only when tapped.
 */
package com.talratro.dlalteralarm.praatp_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.orhanobut.hawk.Hawk;

import com.talratro.dlalteralarm.R;
import com.talratro.dlalteralarm.praatp_utils.AppPreferences;

public class PRAATP_Forgot_Security extends AppCompatActivity {

    private EditText answerInput;
    private LinearLayout resetLayout, doneLayout;
    private TextView questionView;
    private String savedQuestion;
    private String savedAnswer;
    /**
     * Hawk key for the stored pattern; the pattern branch overwrites it with an empty string on a
     * correct answer.
     */
    private String patternKey = "mypattern";
    Context activityContext;
    /**
     * Passed to Hawk.get as the key, with the same text as the fallback, so this question is shown
     * when nothing is stored under that key.
     */
    private String defaultQuestion = "What is your father's name?";
    /**
     * Also serves as the Hawk key when the pattern-flow answer is loaded.
     */
    private String defaultAnswer = "";
    AppPreferences securityPrefs;
    /**
     * The caller tag decides both which store the answer comes from and which extras go to the
     * reset screen.
     */
    private String fromActivity = "";
    ImageView backButton;

    /**
     * ORs the bits into the window's layout flags when on is true, and masks them out otherwise.
     * For example, FLAG_TRANSLUCENT_STATUS with on=false clears only that bit and leaves all other
     * flags as they were.
     */
    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();

        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }

        // Flag changes take effect only once the attributes are set back on the window.
        win.setAttributes(winParams);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.praatp_activity_forgot__security);
        activityContext = this;
        // On KitKat alone the status bar is made translucent. From Lollipop on, the flag is
        // cleared again and a solid colour is set in its place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Lets the layout extend under the status bar while keeping stable insets.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(getResources().getColor(R.color.transfer_white1));
        }
        try {
            Intent startIntent = getIntent();
            if (startIntent != null) {
                fromActivity = startIntent.getStringExtra("from_activity");
            }
        } catch (Exception e) {
        }
        securityPrefs = new AppPreferences(activityContext);
        TextView txtDone = findViewById(R.id.tv_done);
        answerInput = findViewById(R.id.et_ans);
        TextView txtReset = findViewById(R.id.tv_reset);
        questionView = findViewById(R.id.tv_que);
        doneLayout = findViewById(R.id.ll_done);
        resetLayout = findViewById(R.id.ll_reset);

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        resetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is rejected before any comparison. The match is exact and
                // case-sensitive, so "john" does not match a saved "John".
                String enteredAnswer = answerInput.getText().toString();
                if (enteredAnswer.equals("")) {
                    Toast.makeText(activityContext, "Please add your answer", Toast.LENGTH_LONG).show();
                } else {
                    if (savedAnswer.equals(enteredAnswer)) {
                        if (fromActivity.equalsIgnoreCase("pattern_activity")) {
                            // Stores an empty string under the pattern key before the user is sent
                            // to choose a new lock.
                            Hawk.put(patternKey, "");
                            // These extras tell the lock chooser that it was opened from the
                            // forgot-pattern flow to reset the pattern.
                            Intent intent = new Intent(PRAATP_Forgot_Security.this, PRAATP_SelectLockActivity.class);
                            intent.putExtra("from","main");
                            intent.putExtra("BackFrom", "pattern_activity");
                            intent.putExtra("State", "reset_pattern");
                            intent.putExtra("OnBackpress", "Forgot_pattern");
                            startActivity(intent);
                        } else if (fromActivity.equalsIgnoreCase("pin_activity")) {
                            Intent intent = new Intent(PRAATP_Forgot_Security.this, PRAATP_SelectLockActivity.class);
                            intent.putExtra("from", "main");
                            intent.putExtra("from", "reset");
                            intent.putExtra("BackFrom", "pin_activity");
                            intent.putExtra("OnBackpress", "Forgot_pin");
                            startActivity(intent);
                        }
                        // Clearing the field after a match means the entered answer is not left in
                        // the field if the user returns to this screen.
                        answerInput.setText("");
                    } else {
                        Toast.makeText(activityContext, "Wrong answer !", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // The question and answer source depends on the caller: "pattern_activity" reads through
        // Hawk, "pin_activity" reads the security preferences. For any other value nothing is loaded
        // and savedAnswer stays null. Exceptions here are swallowed, so a missing extra leaves the
        // screen without a question.
        try {
            if (fromActivity.equalsIgnoreCase("pattern_activity")) {
                // In both known flows the done layout is hidden and only the reset button is
                // offered.
                doneLayout.setVisibility(View.GONE);
                resetLayout.setVisibility(View.VISIBLE);
                savedQuestion = Hawk.get(defaultQuestion, "What is your father's name?");
                savedAnswer = Hawk.get(defaultAnswer, "");
                questionView.setVisibility(View.VISIBLE);
                questionView.setText(savedQuestion);
            } else if (fromActivity.equalsIgnoreCase("pin_activity")) {
                doneLayout.setVisibility(View.GONE);
                resetLayout.setVisibility(View.VISIBLE);
                // The PIN flow reads the question and answer from AppPreferences rather than from
                // Hawk.
                savedQuestion = securityPrefs.getSecurityQuestion();
                savedAnswer = securityPrefs.getSecurityAnswer();
                questionView.setVisibility(View.VISIBLE);
                questionView.setText(savedQuestion);
            }
        } catch (Exception e) {
        }
    }
}

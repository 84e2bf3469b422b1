/*
 * Lets a user prove a stored lock pattern before picking a new lock, or set up a pattern when none
 * is stored. Setup means drawing the pattern twice and, if none is saved yet, choosing a security
 * question and answer. The stored pattern, question and answer live in Hawk under patternKey,
 * questionKey and answerKey. Each completed draw re-reads patternKey, and whether it is empty
 * decides between the verify path and the setup path. onCreate loads the ad, sets the status bar,
 * records context and calls Hawk.init. onResume then runs initViews, which looks up views, resets
 * setup state and registers every listener, so Hawk is ready before any read. A correct verify
 * clears the stored pattern and opens PRAATP_SelectLockActivity.
 */
package com.talratro.dlalteralarm.praatp_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.orhanobut.hawk.Hawk;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.andrognito.patternlockview.utils.ResourceUtils;
import com.andrognito.rxpatternlockview.RxPatternLockView;
import com.andrognito.rxpatternlockview.events.PatternLockCompleteEvent;
import com.andrognito.rxpatternlockview.events.PatternLockCompoundEvent;
import com.talratro.dlalteralarm.R;
import com.talratro.dlalteralarm.praatp_utils.AppPreferences;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;

import app.password.listener.UnlockListener;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PRAATP_ResetPatternActivity extends AppCompatActivity {
    Context context;
    ImageView backButton;
    private FrameLayout mainLayout;
    private PatternLockView patternLockView;
    private LinearLayout buttonsLayout, redrawLayout, forgotLayout, doneLayout, patternLayout, questionLayout, resetLayout;
    private TextView redrawText, titleText;
    private Spinner questionSpinner;
    private AdView adView;
    private EditText answerEdit;
    /**
     * Set only by the reset button's handler, from Hawk; onComplete declares its own local of the
     * same name.
     */
    private String savedAnswer;
    /**
     * Index 0 is a hint that the spinner disables and the done button refuses; indexes 1 to 6 are
     * the real questions, and element 1 also serves as questionKey.
     */
    String[] securityQuestions = {"Select security question!", "What is your father's name?",
            "What is your mother's name?",
            "What is your pet's name?",
            "What is your favourite book's name?",
            "What is your favourite movie name?",
            "What is your nick name?"};
    /**
     * An empty string means "none" for every pattern value here. Hawk.get(patternKey, "") returning ""
     * is read as no stored pattern.
     */
    private String savedPattern = "", correctPattern = "", userPattern = "", enteredAnswer = "";
    /**
     * Keys into Hawk storage: the pattern string, the chosen question and the answer.
     */
    private String patternKey = "mypattern", questionKey = securityQuestions[1], answerKey = "";

    private UnlockListener resultCallback;

    /**
     * Holds the first draw during setup until the second draw is compared with it; "" means no
     * first draw yet.
     */
    private String firstPattern = "";

    // Sets or clears the given window flags.
    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Only onComplete does work; the progress, start and clear callbacks are left empty.
     */
    private PatternLockViewListener patternListener = new PatternLockViewListener() {
        @Override
        public void onComplete(List<PatternLockView.Dot> progressPattern) {
            Log.e(getClass().getName(), "Pattern complete");
            Log.e("CHECKPATHSS", "Size   " + progressPattern.size());
            Log.e(getClass().getName(), "Pattern complete SHAA");

            // savedPattern is re-read on every draw, so a pattern saved by the done button, or
            // cleared by reset or a successful verify, changes the path at once.
            userPattern = PatternLockUtils.patternToSha1(patternLockView, progressPattern);
            savedPattern = Hawk.get(patternKey, "");

            // Setup path, taken when nothing is stored.
            if (savedPattern.equals("")) {
                // Needs at least 4 dots on the 3×3 grid; for example a 3-dot draw turns red, shows
                // the snackbar and is cleared after 2000 ms without touching firstPattern.
                if (progressPattern.size() >= 4) {
                    // A non-empty firstPattern means this draw is the confirming second one.
                    if (!firstPattern.equals("")) {
                        if (firstPattern.equals(userPattern)) {
                            patternLockView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
                            String savedQuestion = Hawk.get(questionKey, "");
                            String savedAnswer = Hawk.get(answerKey, "");

                            // With no question or no answer stored, the Q&A screen is shown and
                            // the pattern is only saved later by the done button. Otherwise the
                            // pattern is saved at once.
                            if (savedQuestion.equals("") || savedAnswer.equals("")) {
                                questionLayout.setVisibility(View.VISIBLE);
                                patternLayout.setVisibility(View.GONE);
                            } else {
                                titleText.setText("Draw pattern to unlock");
                                buttonsLayout.setVisibility(View.VISIBLE);
                                redrawLayout.setVisibility(View.GONE);
                                Hawk.put(patternKey, firstPattern);
                            }
                        } else {
                            // On a mismatch firstPattern is kept, so the user can try the second
                            // draw again, or press redraw to start over.
                            patternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                        }
                        // Both outcomes clear the grid after 1000 ms, leaving the green or red
                        // state visible until then.
                        delayPatternReset(1000);
                    } else {
                        // First draw: it is stored and the redraw button is shown so the user can
                        // discard it.
                        firstPattern = PatternLockUtils.patternToSha1(patternLockView, progressPattern);
                        delayPatternReset(500);
                        titleText.setText("Redraw pattern");
                        buttonsLayout.setVisibility(View.VISIBLE);
                        redrawLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    patternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                    Snackbar sb = Snackbar.make(mainLayout, "Please select atleast 4 dots!", 5000);
                    // The empty listener exists only to show an OK action, and tapping a Snackbar
                    // action dismisses the bar.
                    sb.setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    sb.setActionTextColor(Color.WHITE);
                    // snackbar_text is the Material library's message view, so this recolors the
                    // message, not the action.
                    TextView tv = (TextView) sb.getView().findViewById(R.id.snackbar_text);
                    tv.setTextColor(Color.YELLOW);
                    sb.show();
                    delayPatternReset(2000);
                }
            } else {
                Log.e("HELLOPATER", "ELSE   ");
                // Verify path: the drawn pattern string must equal the stored one exactly.
                correctPattern = Hawk.get(patternKey, "");
                Log.e("HELLOPATER", "Correct   ");
                Log.e("HELLOPATER", "user_pattern   ");

                if (userPattern.equals(correctPattern)) {
                    // Sets static fields on two other activities before leaving this screen.
                    PRAATP_MotionSetting.initialValue = 1;
                    PRAATP_MainActivity.rateDialogEnabled = 1;
                    // The stored pattern is cleared here, so TempPattern carries the old value on
                    // to the next screen. A later return here, through onResume, lands on the
                    // setup path.
                    Hawk.put(patternKey, "");
                    Intent intent = new Intent(PRAATP_ResetPatternActivity.this, PRAATP_SelectLockActivity.class);
                    intent.putExtra("from", "main");
                    intent.putExtra("BackFrom", "pattern_activity");
                    intent.putExtra("State", "Change_pattern");
                    intent.putExtra("OnBackpress", "Change_pattern");
                    intent.putExtra("TempPattern", correctPattern);
                    startActivity(intent);
                    patternLockView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
                    delayPatternReset(1000);
                    if (resultCallback != null) {
                        resultCallback.onUnlock(true);
                    }
                } else {
                    // There is no attempt limit; a wrong draw just turns red and is cleared after
                    // 1000 ms.
                    patternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                    delayPatternReset(1000);
                }

            }

        }

        @Override
        public void onProgress(List<PatternLockView.Dot> progressPattern) {
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onCleared() {
        }
    };

    /**
     * Posts clearPattern on a Handler bound to the calling thread's looper, which is the main
     * thread because only UI callbacks call this; delay is in milliseconds.
     */
    private void delayPatternReset(int delay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                patternLockView.clearPattern();
            }
        }, delay);
    }



    /**
     * Called from onResume, so it runs on every return to this screen. It resets firstPattern,
     * which drops a half-finished setup, and registers all listeners again (the pattern listener
     * replaces its earlier registration, so one draw is handled once).
     */
    private void initViews() {
        savedPattern = Hawk.get(patternKey, "");
        firstPattern = "";
        mainLayout = (FrameLayout) findViewById(R.id.ll_main);
        patternLockView = (PatternLockView) findViewById(R.id.patter_lock_view);
        buttonsLayout = (LinearLayout) findViewById(R.id.ll_buttons);
        redrawLayout = (LinearLayout) findViewById(R.id.ll_redraw);
        forgotLayout = (LinearLayout) findViewById(R.id.ll_forgot);
        doneLayout = (LinearLayout) findViewById(R.id.ll_done);
        patternLayout = (LinearLayout) findViewById(R.id.ll_pattern);
        questionLayout = (LinearLayout) findViewById(R.id.ll_qa);
        resetLayout = (LinearLayout) findViewById(R.id.ll_reset);
        redrawText = (TextView) findViewById(R.id.tv_redraw);
        TextView forgotText = (TextView) findViewById(R.id.tv_forgot);
        TextView doneText = (TextView) findViewById(R.id.tv_done);
        answerEdit = (EditText) findViewById(R.id.et_ans);
        TextView resetText = (TextView) findViewById(R.id.tv_reset);
        TextView questionText = (TextView) findViewById(R.id.tv_que);

        buttonsLayout.setVisibility(View.GONE);
        questionSpinner = (Spinner) findViewById(R.id.spinner);

        // With a stored pattern the buttons row is shown but redraw is hidden, since there is no
        // first draw to discard.
        if (!savedPattern.equals("")) {
            buttonsLayout.setVisibility(View.VISIBLE);
            redrawLayout.setVisibility(View.GONE);
        }

        redrawLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the first draw, so the next completed draw is treated as a new first draw.
                firstPattern = "";
                buttonsLayout.setVisibility(View.GONE);
                titleText.setText("Draw pattern");
            }
        });
        forgotLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // from_activity tells the forgot screen which screen opened it.
                Intent intent = new Intent(PRAATP_ResetPatternActivity.this, PRAATP_Forgot_Security.class);
                intent.putExtra("from_activity", "pattern_activity");
                startActivity(intent);
            }
        });

        resetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed answer must equal the stored one exactly, including case and spaces.
                String enteredText = answerEdit.getText().toString();

                savedAnswer = Hawk.get(answerKey, "");

                if (savedAnswer.equals(enteredText)) {

                    // Clearing the stored pattern and firstPattern makes the next draw a fresh
                    // first draw on the setup path; the Q&A screen is swapped back for the grid.
                    Hawk.put(patternKey, "");
                    patternLayout.setVisibility(View.VISIBLE);
                    questionLayout.setVisibility(View.GONE);
                    redrawLayout.setVisibility(View.GONE);
                    forgotLayout.setVisibility(View.GONE);
                    answerEdit.setText("");
                    firstPattern = "";
                    redrawText.setText("Redraw");

                } else {
                    Toast.makeText(context, "Wrong answer !", Toast.LENGTH_LONG).show();
                }
            }
        });

        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enteredAnswer = answerEdit.getText().toString();

                // An empty answer is refused before the question is checked.
                if (enteredAnswer.equals("")) {
                    Toast.makeText(context, "Please add your answer", Toast.LENGTH_LONG).show();
                } else {
                    String savedQue = Hawk.get(questionKey, "");

                    // An absent question, or the hint entry at index 0, is refused.
                    if (savedQue.equals("") || savedQue.equals(securityQuestions[0])) {
                        Toast.makeText(context, "Please select security question!", Toast.LENGTH_SHORT).show();
                    } else {

                        // getCurrentFocus can return null when nothing has focus. The exception
                        // that follows is swallowed so that hiding the keyboard never stops the
                        // save.
                        try {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        } catch (Exception e) {

                        }

                        // This is where a new pattern is saved when the Q&A step was needed. The
                        // question was already stored by the spinner, so only the pattern and
                        // answer are written.
                        Hawk.put(patternKey, firstPattern);
                        Hawk.put(answerKey, enteredAnswer);
                        questionLayout.setVisibility(View.GONE);
                        patternLayout.setVisibility(View.VISIBLE);
                        titleText.setText("Draw pattern");
                        redrawLayout.setVisibility(View.GONE);
                        answerEdit.setText("");
                    }
                }

            }
        });
        // Looked up after the click listeners are made, which is fine because they read titleText
        // only when tapped. The title is reset on every resume.
        titleText = (TextView) findViewById(R.id.profile_name);
        titleText.setText("Draw old pattern");

        // The ArrayList copy gives the adapter a resizable list; the list from Arrays.asList alone
        // is fixed-size.
        List<String> securityQuestionsList = new ArrayList<String>(Arrays.asList(securityQuestions));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, R.layout.praatp_spinner_item, securityQuestionsList) {
            @Override
            public boolean isEnabled(int position) {
                // Returning false makes the hint row unselectable in the dropdown.
                if (position == 0) {
                    // Disable the first item from Spinner to avoid loading hint.
                    return false;
                } else {
                    return true;
                }
            }


            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // The default dropdown view is a TextView here, so the cast holds; the hint is
                // grayed and real questions are white.
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position == 0) {
                    // Set the hint text color gray
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.WHITE);
                }
                return view;
            }
        };

        questionSpinner.setAdapter(dataAdapter);
        questionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // On selecting a spinner item
                String item = parent.getItemAtPosition(position).toString();

                // Showing selected spinner item

                if (position > 0) {
                    Hawk.put(questionKey, item);
                    Toast.makeText(context, "Selected : " + item, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // A 3×3 grid with sizes from dimension resources; stealth mode off keeps the drawn path
        // visible.
        patternLockView.setDotCount(3);
        patternLockView.setDotNormalSize((int) ResourceUtils.getDimensionInPx(context, R.dimen.pattern_lock_dot_size));
        patternLockView.setDotSelectedSize((int) ResourceUtils.getDimensionInPx(context, R.dimen.pattern_lock_dot_selected_size));
        patternLockView.setPathWidth((int) ResourceUtils.getDimensionInPx(context, R.dimen.pattern_lock_path_width));
        patternLockView.setAspectRatioEnabled(true);
        patternLockView.setAspectRatio(PatternLockView.AspectRatio.ASPECT_RATIO_HEIGHT_BIAS);
        patternLockView.setDotAnimationDuration(150);
        patternLockView.setPathEndAnimationDuration(100);
        patternLockView.setInStealthMode(false);
        patternLockView.setTactileFeedbackEnabled(true);
        patternLockView.setInputEnabled(true);
        patternLockView.removePatternLockListener(patternListener);
        patternLockView.addPatternLockListener(patternListener);

        // Both Rx subscriptions only log, and they run beside patternListener without changing its
        // result.
        RxPatternLockView
                .patternComplete(patternLockView)
                .subscribe(new Consumer<PatternLockCompleteEvent>() {
                    @Override
                    public void accept(PatternLockCompleteEvent patternLockCompoundEvent) {
                        Log.e(getClass().getName(), "Complete");
                    }
                });

        RxPatternLockView
                .patternChanges(patternLockView)
                .subscribe(new Consumer<PatternLockCompoundEvent>() {
                    @Override
                    public void accept(PatternLockCompoundEvent patternLockViewEvent) {
                        // The event type only changes what is logged.
                        if (patternLockViewEvent.getEventType() == PatternLockCompoundEvent.EventType.PATTERN_STARTED) {
                            Log.e(getClass().getName(), "Pattern drawing started");
                        } else if (patternLockViewEvent.getEventType() == PatternLockCompoundEvent.EventType.PATTERN_PROGRESS) {
                            Log.e(getClass().getName(), "Pattern progress");
                        } else if (patternLockViewEvent.getEventType() == PatternLockCompoundEvent.EventType.PATTERN_COMPLETE) {
                            Log.e(getClass().getName(), "Pattern complete");
                        } else if (patternLockViewEvent.getEventType() == PatternLockCompoundEvent.EventType.PATTERN_CLEARED) {
                            Log.e(getClass().getName(), "Pattern has been cleared");
                        }
                    }
                });

    }



    @Override
    public void onBackPressed() {
        // Back always opens PRAATP_MotionSetting and finishes this screen, so it is not left on
        // the back stack; the toolbar back button routes here too.
        Intent intent = new Intent(this, PRAATP_MotionSetting.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.praatp_pattern_main2);

        // Must follow setContentView, because initAdView finds the ad view in the layout.
        initAdView();
        int currentApiVersion = Build.VERSION.SDK_INT;

        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && currentApiVersion < Build.VERSION_CODES.LOLLIPOP) {

            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        if (currentApiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(getResources().getColor(R.color.transfer_white));
        }

        AppPreferences appPreferences = new AppPreferences(getApplicationContext());
        Log.e("PRAATP_Service", " PRAATP_PatternActivity ");
        // context is set here, before onResume runs initViews, because the adapter, toasts and
        // ResourceUtils calls there use it.
        context = this;

        backButton = (ImageView) findViewById(R.id.backiv);
        TextureView textureView = (TextureView) findViewById(R.id.view_finder);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Hawk is initialized in onCreate, so it is ready before the first Hawk read in initViews
        // during onResume.
        Hawk.init(this).build();

    }


    @Override
    protected void onDestroy() {
        // adView is null only if onCreate stopped before initAdView ran.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Views and listeners are rebuilt on each resume, so a return from the forgot or select
        // screens shows the current stored state.
        initViews();
    }


    void initAdView() {
        // Uses the ad view declared in the layout and loads it with a default request that has no
        // targeting.
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
    }
}

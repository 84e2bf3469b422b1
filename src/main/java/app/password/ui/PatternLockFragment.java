/*
 * Runs a pattern-lock screen that either sets up a new 3x3 pattern or checks a drawn one against
 * the SHA-1 hash kept in Hawk. An empty stored hash puts the screen in setup mode: the first
 * drawing's hash is held in firstPattern and the second must match it. A non-empty stored hash
 * puts it in check mode: a match stops the service and opens the main activity. The forgot and
 * reset buttons show the stored security question and, on a correct answer, empty the stored
 * pattern so the next drawing runs setup again. The click handlers and patternListener share the
 * fragment's string fields, while lasting state lives in Hawk under the three key fields.
 */
package app.password.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import androidx.fragment.app.Fragment;

import app.password.listener.UnlockListener;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.andrognito.patternlockview.utils.ResourceUtils;
import com.andrognito.rxpatternlockview.RxPatternLockView;
import com.andrognito.rxpatternlockview.events.PatternLockCompleteEvent;
import com.andrognito.rxpatternlockview.events.PatternLockCompoundEvent;
import com.talratro.dlalteralarm.R;
import com.talratro.dlalteralarm.praatp_activity.PRAATP_MainActivity;
import com.talratro.dlalteralarm.praatp_activity.PRAATP_MotionSetting;
import com.talratro.dlalteralarm.praatp_activity.PRAATP_SecurityQuestion;
import com.talratro.dlalteralarm.praatp_patternlock.PRAATP_PatternActivity;
import com.talratro.dlalteralarm.praatp_service.PRAATP_Service;
import com.talratro.dlalteralarm.praatp_utils.AppPreferences;
import com.google.android.material.snackbar.Snackbar;
import com.orhanobut.hawk.Hawk;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fields are shared by the click handlers and patternListener, so changing one path can change how
 * the others behave. Anything that must outlive the fragment is written to Hawk instead.
 */
public class PatternLockFragment extends Fragment {
    private FrameLayout mainLayout;
    private LinearLayout buttonsLayout, redrawLayout, forgotLayout, doneLayout, patternLayout, questionLayout, resetLayout;
    private TextView redrawText, questionText;
    private PatternLockView patternLock;
    private EditText answerEdit;
    private Spinner questionSpinner;
    /**
     * Told about a successful unlock only, and only when it is non-null at that moment.
     */
    private UnlockListener unlockListener;
    Context context;

    /**
     * Entry 0 is a hint: the adapter disables and greys it, and the spinner listener ignores
     * position 0. Other entries are stored word for word under questionKey, and the forgot handler
     * maps stored text back to an index here, so editing these texts changes which stored values
     * match.
     */
    String[] securityQuestions = {
            "Select security question!",
            "What is your father's name?",
            "What is your mother's name?",
            "What is your pet's name?",
            "What is your favourite book's name?",
            "What is your favourite movie name?",
            "What is your nick name?"
    };

    /**
     * userPattern is the hash of the latest drawing. savedPattern and correctPattern are copies of
     * the stored hash, re-read from Hawk on each completed drawing.
     */
    private String savedPattern = "", correctPattern = "", userPattern = "", answerInput = "";
    ImageView backButton;
    private TextView statusText;

    /**
     * These three strings are Hawk keys, not stored values; the question chosen in the spinner is
     * saved under questionKey.
     */
    private String patternKey = "mypattern";
    private String questionKey = "What is your father's name?";
    private String answerKey = "";
    /**
     * firstPattern is the hash of the first setup drawing, and empty means no first drawing yet.
     * The redraw and reset handlers both empty it to start a new pair.
     */
    private String firstPattern = "", question, answer;
    public PatternLockFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.praatp_fragment_pattern_main_temp, container, false);
        Log.d("nanananan", "PRAATP_SetPassword: ");
        // Kept for toasts and the spinner adapter, which run after this point.
        context=getActivity();
        new AppPreferences(getActivity());

        backButton=view.findViewById(R.id.backiv);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Must run before initViews, whose first line reads from Hawk.
        Hawk.init(getActivity()).build();
        this.initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binds views, wires every click handler, the spinner and the pattern view. The handlers may
     * read statusText, which is only assigned near the end, but they cannot fire before this
     * method returns.
     */
    private void initViews(View view) {

        // Read once here only to pick the starting button layout; onComplete reads storage again
        // itself.
        savedPattern = Hawk.get(patternKey, "");
        firstPattern = "";

        this.mainLayout = (FrameLayout) view.findViewById(R.id.ll_main);
        this.patternLock = (PatternLockView) view.findViewById(R.id.patter_lock_view);
        this.buttonsLayout = (LinearLayout) view.findViewById(R.id.ll_buttons);
        this.redrawLayout = (LinearLayout) view.findViewById(R.id.ll_redraw);
        this.forgotLayout = (LinearLayout) view.findViewById(R.id.ll_forgot);
        this.doneLayout = (LinearLayout) view.findViewById(R.id.ll_done);
        this.patternLayout = (LinearLayout) view.findViewById(R.id.ll_pattern);
        this.questionLayout = (LinearLayout) view.findViewById(R.id.ll_qa);
        this.resetLayout = (LinearLayout) view.findViewById(R.id.ll_reset);
        this.redrawText = (TextView) view.findViewById(R.id.tv_redraw);
        TextView  tv_forgot= (TextView) view.findViewById(R.id.tv_forgot);
        TextView tv_done = (TextView) view.findViewById(R.id.tv_done);
        this.answerEdit = (EditText) view.findViewById(R.id.et_ans);
        TextView tv_reset = (TextView) view.findViewById(R.id.tv_reset);
        this.questionText = (TextView) view.findViewById(R.id.tv_que);
        buttonsLayout.setVisibility(View.GONE);
        questionSpinner = (Spinner) view.findViewById(R.id.spinner);

        // With a pattern already stored, the button row shows with redraw hidden, so only forgot
        // and done stay reachable.
        if (!savedPattern.equals("")) {
            buttonsLayout.setVisibility(View.VISIBLE);
            redrawLayout.setVisibility(View.GONE);
        }

        // Dropping firstPattern makes the next drawing count as the first of a new pair.
        redrawLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                firstPattern = "";
                buttonsLayout.setVisibility(View.GONE);
                statusText.setText("Draw pattern");
            }
        });

        // Replaces the pattern area with the question area and loads the stored question and
        // answer from Hawk.
        forgotLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                questionLayout.setVisibility(View.VISIBLE);
                patternLayout.setVisibility(View.GONE);
                doneLayout.setVisibility(View.GONE);
                resetLayout.setVisibility(View.VISIBLE);
                question = Hawk.get(questionKey, "What is your father's name?");
                // The reset handler compares against this field, and it is set here, the step that
                // makes the reset button visible.
                answer = Hawk.get(answerKey, "");

                questionSpinner.setVisibility(View.GONE);
                questionText.setVisibility(View.VISIBLE);

                questionText.setText(question);

                // Finds the stored question's index, e.g. a stored "What is your pet's name?"
                // selects index 3. The spinner stays hidden, and a selection change can fire
                // onItemSelected, which writes the same text back.
                for (int i = 0; i < securityQuestions.length; i++) {
                    if (securityQuestions[i].equals(Hawk.get(questionKey, "What is your father's name?"))) {
                        questionSpinner.setSelection(i);
                    }
                }

            }
        });
        resetLayout.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // String.equals makes the check exact and case-sensitive, with no trimming
                        // of spaces.
                        String ansInput = answerEdit.getText().toString();

                        if (answer.equals(ansInput)) {
                            // Emptying the stored hash means the next onComplete sees no saved
                            // pattern and runs the two-drawing setup.
                            Hawk.put(patternKey, "");
                            patternLayout.setVisibility(View.VISIBLE);
                            questionLayout.setVisibility(View.GONE);
                            redrawLayout.setVisibility(View.GONE);
                            forgotLayout.setVisibility(View.GONE);
                            answerEdit.setText("");
                            firstPattern = "";
                            redrawText.setText("Redraw");
                        } else {
                            // wrong ans
                            Toast.makeText(context,"Wrong answer !" , Toast.LENGTH_LONG).show();
                        }
                    }
                });

        doneLayout.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Saving needs both a non-empty answer and a stored question that is not
                        // the hint text.
                        answerInput = answerEdit.getText().toString();
                        if (answerInput.equals("")) {
                            Toast.makeText(context,"Please add your answer", Toast.LENGTH_LONG).show();
                        } else {
                            if (Hawk.get(questionKey, "").equals("Select security question!")) {
                                Toast.makeText(context,"Please select security question!", Toast.LENGTH_SHORT).show();

                            } else {
                                try {
                                    // getCurrentFocus can return null when no view has focus, so
                                    // the keyboard hiding is wrapped and any exception is dropped.
                                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                                    inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                                }catch(Exception e){
                                }
                                // The pattern kept is firstPattern, the first setup drawing's
                                // hash, not whatever was drawn last.
                                Hawk.put(patternKey, firstPattern);
                                Hawk.put(answerKey, answerInput);
                                statusText.setText("Draw pattern");
                                answerEdit.setText("");
                            }

                            // Reached for any non-empty answer, including when the question check
                            // failed and nothing was saved.
                            Intent intent=new Intent(context, PRAATP_MainActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    }
                });


        this.statusText = (TextView) view.findViewById(R.id.profile_name);
        statusText.setText("Draw a pattern");

        try {
            // With no "State" extra, getStringExtra returns null and equalsIgnoreCase throws. The
            // catch then leaves the text as "Draw a pattern".
            if (getActivity().getIntent().getStringExtra("State").equalsIgnoreCase("Change_pattern") || getActivity().getIntent().getStringExtra("State").equalsIgnoreCase("reset_pattern")) {
                statusText.setText("Draw new pattern");
            } else {
                statusText.setText("Draw a pattern");
            }
        }catch(Exception e){
                }

        ArrayList<String> securityQuestionsList = new ArrayList<String>(Arrays.asList(securityQuestions));
        // Initializing an ArrayAdapter
        final ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(
                context, R.layout.praatp_spinner_item, securityQuestionsList) {
            @Override
            public boolean isEnabled(int position) {
                // Position 0 cannot be picked from the drop-down, so only real questions can be
                // chosen by the user.
                if (position == 0) {
                    // Disable the first item from Spinner
                    // First item will be used for hint
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                // ArrayAdapter returns the inflated item layout, and the cast needs its root to be
                // a TextView.
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position == 0) {
                    // Set the hint text color gray
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };
        questionSpinner.setAdapter(spinnerAdapter);


        questionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Setting the adapter fires an initial selection at position 0, which the position
            // check ignores. Each later pick overwrites the stored question.
            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {
                // On selecting a spinner item
                String selectedItemText = (String) parent.getItemAtPosition(position);
                // If user change the default selection
                // First item is disable and it is used for hint
                if (position > 0) {
                    // Store the selected question and notify it
                    Hawk.put(questionKey, selectedItemText);
                    Toast.makeText
                            (context, "Selected : " + selectedItemText, Toast.LENGTH_SHORT)
                            .show();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Three dots per side gives a 3x3 grid of nine dots; sizes come from dimension resources
        // so they scale with screen density.
        this.patternLock.setDotCount(3);
        this.patternLock.setDotNormalSize((int) ResourceUtils.getDimensionInPx(context, R.dimen.pattern_lock_dot_size));
        this.patternLock.setDotSelectedSize((int) ResourceUtils.getDimensionInPx(context, R.dimen.pattern_lock_dot_selected_size));
        this.patternLock.setPathWidth((int) ResourceUtils.getDimensionInPx(context, R.dimen.pattern_lock_path_width));
        this.patternLock.setAspectRatioEnabled(true);
        this.patternLock.setAspectRatio(PatternLockView.AspectRatio.ASPECT_RATIO_HEIGHT_BIAS);
        this.patternLock.setDotAnimationDuration(150);
        this.patternLock.setPathEndAnimationDuration(100);
        this.patternLock.setInStealthMode(false);
        this.patternLock.setTactileFeedbackEnabled(true);
        this.patternLock.setInputEnabled(true);
        // Only this listener drives the lock logic; the two Rx subscriptions below only log
        // events.
        this.patternLock.addPatternLockListener(this.patternListener);
        RxPatternLockView.patternComplete(this.patternLock).subscribe(new Consumer<PatternLockCompleteEvent>() {
            @Override
            public void accept(PatternLockCompleteEvent completeEvent) {
                Log.e(getClass().getName(), "Complete");
            }
        });
        RxPatternLockView.patternChanges(this.patternLock).subscribe(new Consumer<PatternLockCompoundEvent>() {
            @Override
            public void accept(PatternLockCompoundEvent changeEvent) {
                // Each of the four event types is logged. Any other value is ignored.
                if (changeEvent.getEventType() != PatternLockCompoundEvent.EventType.PATTERN_STARTED) {
                    if (changeEvent.getEventType() == PatternLockCompoundEvent.EventType.PATTERN_PROGRESS) {
                        Log.e(getClass().getName(), "Pattern progress");
                    } else if (changeEvent.getEventType() == PatternLockCompoundEvent.EventType.PATTERN_COMPLETE) {
                        Log.e(getClass().getName(), "Pattern complete");
                    } else if (changeEvent.getEventType() != PatternLockCompoundEvent.EventType.PATTERN_CLEARED) {
                    } else {
                        Log.e(getClass().getName(), "Pattern has been cleared");
                    }
                } else {
                    Log.e(getClass().getName(), "Pattern drawing started");
                }
            }
        });
    }

    /**
     * As a field initializer this object exists before onCreateView runs, so initViews can
     * register it. The check and setup logic all sit in onComplete.
     */
    private PatternLockViewListener patternListener = new PatternLockViewListener() {
        @Override
        public void onComplete(List<PatternLockView.Dot> pattern) {
            Log.e(getClass().getName(), "Pattern complete");
            Log.e("CHECKPATHSS", "Size   " + pattern.size());
            Log.e(getClass().getName(), "Pattern complete SHAA");
            // Hashes of dot sequences are compared as strings, so equal drawings always give equal
            // hashes.
            userPattern = PatternLockUtils.patternToSha1(patternLock, pattern);
            // Re-read because the reset and done handlers may have changed the stored value since
            // the last drawing.
            savedPattern = Hawk.get(patternKey, "");
            if (savedPattern.equals("")) {
                // Setup only accepts patterns of at least 4 dots. Shorter ones get the WRONG mode, a
                // snackbar, and are cleared after 2 seconds.
                if (pattern.size() >= 4) {
                    // A non-empty firstPattern means this is the confirming second drawing.
                    if (!firstPattern.equals("")) {
                        if (firstPattern.equals(userPattern)) {
                            patternLock.setViewMode(PatternLockView.PatternViewMode.CORRECT);
                            String q = Hawk.get(questionKey, "");
                            String a = Hawk.get(answerKey, "");

                            // With no question and no answer stored, setup goes on in the security
                            // question screen, which gets the pattern hash as an extra; the hash
                            // is not saved to Hawk here.
                            if (q.equals("") && a.equals("")) {
                                // set question ans

                                Intent intent = new Intent(getActivity(), PRAATP_SecurityQuestion.class);
                                intent.putExtra("pattern", firstPattern);
                                intent.putExtra("from_activity", "pattern_fragment");
                                startActivity(intent);
                                patternLayout.setVisibility(View.GONE);

                            } else {

                                try {
                                    // "Change_pattern" opens motion settings and any other State
                                    // opens the pattern screen. A missing extra throws, and the
                                    // catch opens the main activity.
                                    if (getActivity().getIntent().getStringExtra("State").equalsIgnoreCase("Change_pattern")) {
                                        Intent intent = new Intent(getActivity(), PRAATP_MotionSetting.class);
                                        getActivity().startActivity(intent);
                                        getActivity().finish();
                                        Toast.makeText(getActivity(), "Change pattern successfully!", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Intent intent = new Intent(getActivity(), PRAATP_PatternActivity.class);
                                        getActivity().startActivity(intent);
                                        getActivity().finish();
                                    }
                                } catch (Exception e) {
                                    Intent intent = new Intent(getActivity(), PRAATP_MainActivity.class);
                                    getActivity().startActivity(intent);
                                    getActivity().finish();
                                }
                                // finish() does not stop this method, so these UI updates and the
                                // Hawk write still run after the activity switch has been
                                // requested.
                                statusText.setText("Draw pattern");
                                buttonsLayout.setVisibility(View.VISIBLE);

                                redrawLayout.setVisibility(View.GONE);
                                Hawk.put(patternKey, firstPattern);
                            }
                        } else {
                            // firstPattern is kept on a mismatch, so the next drawing is checked
                            // against the same first one.
                            patternLock.setViewMode(PatternLockView.PatternViewMode.WRONG);
                        }
                        clearPatternDelayed(1000);
                    } else {
                        //save pattern
                        firstPattern = PatternLockUtils.patternToSha1(patternLock, pattern);
                        // Delays are in milliseconds: 500 after a first drawing, 1000 after a
                        // confirm or check, and 2000 after a too-short drawing.
                        clearPatternDelayed(500);
                        statusText.setText("Redraw pattern");
                        buttonsLayout.setVisibility(View.VISIBLE);
                        redrawLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    patternLock.setViewMode(PatternLockView.PatternViewMode.WRONG);

                    // 5000 is passed as a custom Snackbar duration in milliseconds.
                    Snackbar snackbar = Snackbar
                            .make(mainLayout, "Please select atleast 4 dots!", 5000);
                    // The action has no body; clicking a Snackbar action dismisses it anyway, so
                    // the button only closes the message.
                    snackbar.setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                    snackbar.setActionTextColor(Color.WHITE);
                    View sbView = snackbar.getView();
                    TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.YELLOW);
                    snackbar.show();

                    clearPatternDelayed(2000);
                }

            } else {
                // Check mode: a pattern is already stored.
                Log.e("HELLOPATER", "ELSE   ");
                correctPattern = Hawk.get(patternKey, "");
                Log.e("HELLOPATER", "Correct   ");
                Log.e("HELLOPATER", "user_pattern   ");
                // A match stops the service before opening the main activity with "from" set to
                // "reset".
                if (userPattern.equals(correctPattern)) {
                    getActivity().stopService(new Intent(getActivity(), PRAATP_Service.class));

                    Intent intent = new Intent(getActivity(), PRAATP_MainActivity.class);
                    intent.putExtra("from", "reset");
                    startActivity(intent);
                    getActivity().finish();
                    // The fragment still exists until the activity is destroyed, so the view mode
                    // change and the delayed clear still run.
                    patternLock.setViewMode(PatternLockView.PatternViewMode.CORRECT);
                    clearPatternDelayed(1000);
                    // The listener is told after the new activity has been requested.
                    if (unlockListener != null) {
                        unlockListener.onUnlock(true);
                    }
                } else {
                    // A mismatch leaves the stored pattern unchanged. It only shows the WRONG mode
                    // and clears the drawing after 1 second.
                    patternLock.setViewMode(PatternLockView.PatternViewMode.WRONG);
                    clearPatternDelayed(1000);
                }
            }
        }

        @Override
        public void onProgress(List<PatternLockView.Dot> pattern) {
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onCleared() {
        }
    };

    /**
     * The no-argument Handler binds to the calling thread's Looper, the main thread here since
     * this is called from touch callbacks. Each call queues its own clear, and none are cancelled.
     */
    private void clearPatternDelayed(int delay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                patternLock.clearPattern();
            }
        }, delay);
    }

    /**
     * Only logs and delegates; nothing is refreshed on resume.
     */
    @Override
    public void onResume() {
        Log.d("LockFragment", "PRAATP_PatternLockFragment onResume(): ");
        super.onResume();
    }


}

/*
 * Collects a security question and answer after a PIN or pattern has been chosen, then records the
 * lock and moves to the main screen. onCreate reads the pattern, PIN and source screen from the
 * launching intent, builds the question spinner and wires the done button. The spinner listener
 * writes the chosen question into Hawk, and the done handler reads it back from Hawk under the
 * same key. Which of two save paths runs depends on the from_activity extra. A banner and an
 * interstitial ad are loaded at start; once the interstitial is ready, the move to the main screen
 * waits for its callbacks.
 */
package com.talratro.dlalteralarm.praatp_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.orhanobut.hawk.Hawk;

import com.talratro.dlalteralarm.R;
import com.talratro.dlalteralarm.praatp_utils.AppPreferences;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PRAATP_SecurityQuestion extends AppCompatActivity {
    Context context;
    AppPreferences prefs;

    // Spinner entries; the first one is a hint
    String[] questions = {
            "Select Your Question!",
            "What is your age?",
            "What is your bike number?",
            "What is your lucky number?",
            "What is your favourite fruit name?",
            "What is your pet name?",
            "What is your favourite game name?",
            "What is your favourite actor name?",
            "What is your nick name?",
    };

    private AdView adView;
    String tag = "PRAATP_SecurityQuestion";
    /**
     * Holds the text last read from the answer field by the done handler; it is empty until the
     * first tap.
     */
    private String answer = "";
    private Spinner questionSpinner;
    private EditText answerField;
    private LinearLayout doneLayout;
    private String patternKey = "mypattern";
    private String pattern = "";
    /**
     * Hawk key for the chosen question: onCreate stores a sentinel under it, the spinner
     * overwrites it with a real question, and the done handler compares the stored value against
     * the sentinel.
     */
    private String questionKey = "What is your father's name?";
    private String answerKey = "";
    private String pinCode = "";
    /**
     * Source screen taken from the intent extra; the done handler acts only on pattern_fragment or
     * pin_fragment, compared without regard to case.
     */
    private String fromActivity = "";
    /**
     * Null until an ad loads, and set back to null after it fails to load, is dismissed or fails
     * to show, so the done handler then opens the main screen directly.
     */
    private InterstitialAd interstitialAd;
    Typeface typeface;
    ImageView backButton;

    /**
     * Sets or clears the given bits in the window flags and leaves the others alone: with flags
     * 0b0110 and mask 0b0010, on keeps 0b0110 and off gives 0b0100. The attributes are written
     * back with setAttributes so the change takes effect.
     */
    public static void setWindowFlag(Activity activity, final int flags, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= flags;
        } else {
            winParams.flags &= ~flags;
        }
        win.setAttributes(winParams);
    }

    /**
     * Loads the interstitial asynchronously and reports the result only through the callback, so
     * interstitialAd may still be null when the done button is tapped.
     */
    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(
                this,
                getResources().getString(R.string.interstitial_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i(tag, loadAdError.getMessage());
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        Log.i(tag, "onAdLoaded");
                        // Both the dismissed and the failed-to-show callbacks open the main screen
                        // and finish, because the done handler leaves navigation to the ad once it
                        // calls show.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Code to be invoked when the ad dismissed full screen content.
                                startActivity(new Intent(context, PRAATP_MainActivity.class));
                                finish();
                                interstitialAd = null;
                                Log.d("TAG", "The ad was dismissed.");
                            }


                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Code to be invoked when the ad failed to show full screen content.
                                startActivity(new Intent(context, PRAATP_MainActivity.class));
                                finish();
                                interstitialAd = null;
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }
                });
    }

    void loadBannerAd() {
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Wraps the question array in a list for the adapter. The overrides make position 0 a gray
     * hint that can't be picked and give every row the typeface loaded in onCreate, which is
     * assigned before this method runs.
     */
    public void setupQuestionSpinner() {
        // Initializing an ArrayAdapter
        final List<String> questionsList = new ArrayList<>(Arrays.asList(questions));

        final ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                context, R.layout.praatp_spinner_item, questionsList) {
            @Override
            public boolean isEnabled(int position) {
                // Returning false keeps the hint row from being picked in the drop-down, though
                // the spinner still shows it as its first selection.
                if (position == 0) {
                    // Disable the first item from Spinner
                    // First item will be use for hint
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                // The cast assumes the root of the praatp_spinner_item row layout is a TextView.
                TextView tv = (TextView) view;
                if (position == 0) {
                    // Set the hint text color gray
                    tv.setTextColor(Color.GRAY);
                    tv.setTypeface(typeface);
                } else {
                    tv.setTypeface(typeface);
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };

        questionSpinner.setAdapter(spinnerArrayAdapter);
        questionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                String selectedItem = (String) adapterView.getItemAtPosition(position);
                // Position 0 is the hint and is never stored, so the sentinel set in onCreate
                // stays in Hawk until a real question is chosen.
                if (position > 0) {
                    // Store the chosen question
                    Hawk.put(questionKey, selectedItem);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Hawk.deleteAll clears every Hawk entry, including the stored question and any pattern. The
     * screen then returns to lock selection with the from extra set to main.
     */
    @Override
    public void onBackPressed() {
        // Errors from Hawk.deleteAll() are ignored so that back navigation still goes ahead.
        try {
            Hawk.deleteAll();
        } catch (Exception e) {
        }
        Intent intent = new Intent(PRAATP_SecurityQuestion.this, PRAATP_SelectLockActivity.class);
        intent.putExtra("from", "main");
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.praatp_activity_security_quetion);
        context = PRAATP_SecurityQuestion.this;

        // Ads load before the rest of setup; the interstitial callbacks start activities with
        // context, which is assigned just above.
        loadBannerAd();
        loadInterstitialAd();

        typeface = Typeface.createFromAsset(getAssets(), "fonts/opensons_regular.ttf");
        // Any of the extras may be absent; a missing one leaves its field null rather than empty.
        try {
            Intent intent = getIntent();
            if (intent != null) {
                pattern = intent.getStringExtra("pattern");
                pinCode = intent.getStringExtra("Pin_code");
                fromActivity = intent.getStringExtra("from_activity");
            }
        } catch (Exception e) {
        }

        // On KitKat the status bar is made translucent. From Lollipop the flag is cleared and a
        // solid color is set instead, since setStatusBarColor exists only from that level. The
        // layout flags in between let content draw under the status bar on both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(PRAATP_SecurityQuestion.this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(PRAATP_SecurityQuestion.this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(getResources().getColor(R.color.transfer_white));
        }
        prefs = new AppPreferences(context);
        questionSpinner = findViewById(R.id.spinner);
        TextView doneText = findViewById(R.id.tv_done);
        answerField = findViewById(R.id.et_ans);
        TextView restoreText = findViewById(R.id.tv_reset);
        TextView question = findViewById(R.id.tv_que);
        doneLayout = findViewById(R.id.ll_done);
        LinearLayout restoreLayout = findViewById(R.id.ll_reset);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The spinner is wired before the sentinel is stored; this order works because the
        // listener ignores position 0, and later real selections overwrite the sentinel.
        setupQuestionSpinner();
        try {
            // Resetting the key to the sentinel means a question stored on an earlier visit can't
            // pass the done check until a new question is chosen.
            Hawk.put(questionKey, "Select security question!");
        } catch (Exception e) {
        }

        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order, first for an empty answer and then for an unchosen
                // question, and each stops with a toast before anything is saved.
                answer = answerField.getText().toString();
                if (answer.equals("")) {
                    Toast.makeText(context, "Please add your answer", Toast.LENGTH_LONG).show();
                } else {
                    String questionSaved = Hawk.get(questionKey, "Select security question!");

                    if (questionSaved.equals("Select security question!")) {
                        Toast.makeText(context, "Please select security question!", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            // The keyboard is hidden inside try because getCurrentFocus returns
                            // null when no view has focus.
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        } catch (Exception e) {
                        }
                        // Pattern path: the pattern from the intent and the answer go into Hawk,
                        // which still holds the question. PIN path: the question and answer go to
                        // AppPreferences, and the Hawk entries are blanked.
                        if (fromActivity.equalsIgnoreCase("pattern_fragment")) {
                            Hawk.put(patternKey, pattern);
                            Hawk.put(answerKey, answer);
                        } else {
                            if (fromActivity.equalsIgnoreCase("pin_fragment")) {
                                prefs.saveSecurityQA(questionSaved, answer);
                                Hawk.put(questionKey, "");
                                Hawk.put(patternKey, "");
                                Hawk.put(answerKey, "");
                            }
                        }
                        answerField.setText("");
                        // Lock type and login value are set for each path. For a pattern the login
                        // value is the literal user_pattern, while the pattern itself is held in
                        // Hawk under patternKey.
                        if (fromActivity.equalsIgnoreCase("pattern_fragment")) {
                            prefs.setTypeLock("PATTERN");
                            prefs.saveLoginPassword("user_pattern");
                        } else if (fromActivity.equalsIgnoreCase("pin_fragment")) {
                            prefs.saveLoginPassword(pinCode);
                            prefs.setTypeLock("PIN");
                        }
                        // With a loaded ad, moving to the main screen waits for the ad to be
                        // dismissed or to fail to show; otherwise it happens at once.
                        if (interstitialAd != null) {
                            interstitialAd.show(PRAATP_SecurityQuestion.this);
                        } else {
                            startActivity(new Intent(context, PRAATP_MainActivity.class));
                            finish();
                        }

                    }
                }
            }
        });
    }

    /**
     * The banner is destroyed before super.onDestroy so its resources are released with the
     * activity.
     */
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}

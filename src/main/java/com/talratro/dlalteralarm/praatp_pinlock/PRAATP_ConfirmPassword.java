/*
 * This activity is the second step of a four-digit PIN setup: the user types the PIN again, and it
 * is compared with the one passed in the "password_set" extra. Digit keys append to pinInput and
 * light one of four dot images, the back key removes the last digit and dims its dot, and the done
 * key checks the result. Each dot image is made by decoding a PNG asset, copying it to a mutable
 * bitmap and tinting it with tintBitmap: white for a filled dot, tintColor for an empty one. On a
 * match, the "reset_process" and "Change_key" extras pick the next screen. A reset or a password
 * change saves the PIN and lock type through AppPreferences, and any other case hands the PIN to
 * the security question screen unsaved. A mismatch clears the input and dims all dots.
 */
package com.talratro.dlalteralarm.praatp_pinlock;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talratro.dlalteralarm.R;
import com.talratro.dlalteralarm.praatp_activity.PRAATP_MotionSetting;
import com.talratro.dlalteralarm.praatp_activity.PRAATP_SecurityQuestion;
import com.talratro.dlalteralarm.praatp_activity.PRAATP_SelectLockActivity;
import com.talratro.dlalteralarm.praatp_utils.AppPreferences;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;

public class PRAATP_ConfirmPassword extends AppCompatActivity {
    Toolbar toolbar;
    ImageView closeImage, backButton;
    TextView buttonOne, buttonTwo, buttonThree, buttonFour, buttonFive, buttonSix, buttonSeven, buttonEight, buttonNine, buttonZero;
    ImageView pinDot1, pinDot2, pinDot3, pinDot4;
    TextView doneButton, wrongPinText;
    /**
     * Set from pinInput at the start of each key handler and read for the length and match checks.
     * After the back key it still holds the digits from before the removal, one more than
     * pinInput.
     */
    public String confirmedPin = "";
    /**
     * Holds the digits typed so far, at most four, because digit keys only append while it has
     * three or fewer.
     */
    String pinInput = "";
    /**
     * Value of the "Change_key" extra. Together with resetProcess it picks the screen shown after
     * a successful match.
     */
    String changeKey;
    AppPreferences securityStore;
    /**
     * Expected PIN from the "password_set" extra. If the extra is absent this stays null,
     * equalsIgnoreCase(null) returns false, and the done key then always takes the mismatch
     * branch.
     */
    public String savedPassword;
    public String resetProcess;
    /**
     * Time of the last accepted done click, from SystemClock.elapsedRealtime, which wall clock
     * changes do not affect. It is used to ignore taps less than a second apart.
     */
    private long lastClickTime = 0;
    /**
     * Holds the last decoded copy of the dot asset. Each handler overwrites it before copying it
     * into a mutable bitmap, so it is never tinted itself.
     */
    private Bitmap sourceBitmap;

    /**
     * Sets or clears the given flag bits on the activity's window. With on true the bits are ORed
     * into winParams.flags; with on false, flags is ANDed with ~bits, so only those bits drop and
     * the others stay. The attributes must be written back with setAttributes for the change to
     * apply.
     */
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
     * Filled-dot tint; tintColor below is the empty-dot tint. Both are passed to tintBitmap as the
     * additive color.
     */
    public static int whiteColor = Color.parseColor("#ffffff");
    public static int tintColor = Color.parseColor("#404D6D");

    /**
     * Tints the bitmap in place and returns the same object. The top-left pixel becomes the
     * multiply factor and color becomes the add term of a LightingColorFilter, so each channel
     * becomes src*mul/255 + add, clamped to 255; with whiteColor every channel saturates. Drawing
     * onto a Canvas over the bitmap itself needs a mutable bitmap, which is why callers pass a
     * copy made with isMutable true.
     */
    public static Bitmap tintBitmap(Bitmap bitmap, int color) {
        Paint paint = new Paint();
        Canvas canvas = new Canvas(bitmap);
        int bcol = bitmap.getPixel(0, 0);
        paint.setColorFilter(new LightingColorFilter(bcol, color));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return bitmap;
    }

    /**
     * Appends the digit to pinInput and returns the new value. Callers keep the length at four or
     * less by checking it before the call.
     */
    public String appendDigit(String digit) {
        pinInput = pinInput + digit;
        return pinInput;
    }


    /**
     * Lights the dot for a PIN of the given length by tinting a fresh copy of the asset white.
     * Counts 1 to 3 map to pinDot1 to pinDot3, and any other count falls to pinDot4; digit keys
     * only call it with 1 to 4. Example: pinInput "73" gives count 2, so pinDot2 is lit. If the
     * asset cannot be opened, the stack trace is printed and no dot changes.
     */
    void updatePinDots(int count) {
        try {
            InputStream ins;

            AssetManager assetManager = getAssets();

            String fileName = "1_color-for-change.png";

            // The asset is reopened and decoded on every key press, and the stream is closed once
            // decoded.
            ins = assetManager.open(fileName);

            sourceBitmap = BitmapFactory.decodeStream(ins);
            ins.close();


            if (count == 1) {
                // copy with isMutable true gives tintBitmap a bitmap it can draw on, while
                // sourceBitmap stays untinted.
                Bitmap newBm = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                tintBitmap(newBm, whiteColor);
                pinDot1.setImageBitmap(newBm);

            } else if (count == 2) {
                Bitmap newBm = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                tintBitmap(newBm, whiteColor);
                pinDot2.setImageBitmap(newBm);

            } else if (count == 3) {
                Bitmap newBm = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                tintBitmap(newBm, whiteColor);
                pinDot3.setImageBitmap(newBm);

            } else {
                Bitmap newBm = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                tintBitmap(newBm, whiteColor);
                pinDot4.setImageBitmap(newBm);

            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }







    //    #region GoogleAds
    private AdView adView;

    /**
     * Runs from onCreate after setContentView, because findViewById returns null before the layout
     * is set.
     */
    void loadAd() {
        adView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
    }
    //    #endregion


    @Override
    protected void onDestroy() {

        // Releases the banner's resources before the activity goes away. The null check covers the
        // case where adView was never assigned.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first and finishes this screen. Then, when
        // securityStore.isLoggedIn() is false, the lock selection screen is opened with extras
        // marking that it came back from the PIN flow.
        super.onBackPressed();
        if (!securityStore.isLoggedIn()) {
            Intent check = new Intent(this, PRAATP_SelectLockActivity.class);
            check.putExtra("BackFrom", "pin");
            check.putExtra("from", "main");
            startActivity(check);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.praatp_activity_confirm_password);

        loadAd();

        // The translucent status flag is set only on API 19 and 20; from API 21 it is cleared
        // again and the status bar gets a color instead. The layout flags, applied from API 19 up,
        // let content draw behind the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            // Set statusbar color
            getWindow().setStatusBarColor(getResources().getColor(R.color.transfer_white));
        }
        toolbar = findViewById(R.id.toolbar);
        // Elevation is set only from API 21, so on older versions the toolbar stays flat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(25.0f);
        }
        closeImage = findViewById(R.id.close_iv);

        buttonOne = findViewById(R.id.one);
        buttonTwo = findViewById(R.id.two);
        buttonThree = findViewById(R.id.three);
        buttonFour = findViewById(R.id.four);
        buttonFive = findViewById(R.id.five);
        buttonSix = findViewById(R.id.six);
        buttonSeven = findViewById(R.id.seven);
        buttonEight = findViewById(R.id.eight);
        buttonNine = findViewById(R.id.nine);
        buttonZero = findViewById(R.id.zero);
        backButton = findViewById(R.id.back);
        pinDot1 = findViewById(R.id.img1);
        pinDot2 = findViewById(R.id.img2);
        pinDot3 = findViewById(R.id.img3);
        pinDot4 = findViewById(R.id.img4);
        doneButton = findViewById(R.id.done);
        wrongPinText = findViewById(R.id.textwrong);

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through onBackPressed so the close icon gets the same lock selection
                // redirect as the system back key.
                onBackPressed();
            }
        });
        securityStore = new AppPreferences(getApplicationContext());


        // getStringExtra returns null for any missing extra, so each of the three fields may be
        // null.
        Intent startIntent = getIntent();
        savedPassword = startIntent.getStringExtra("password_set");
        resetProcess = startIntent.getStringExtra("reset_process");
        changeKey = startIntent.getStringExtra("Change_key");


        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce: a tap within 1000 ms of the last accepted one is dropped. Example:
                // with taps at 5000 and 5600 ms elapsed, the second sees 600 < 1000 and returns,
                // and lastClickTime stays 5000.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                confirmedPin = pinInput;
                // A match needs exactly four digits and case-insensitive equality with
                // savedPassword. Digits have no case, so for digit input this is an exact match.
                if (confirmedPin.length() == 4 && confirmedPin.equalsIgnoreCase(savedPassword)) {
                    Log.i("PRAATP_ConfirmPassword", " reset_process " + resetProcess);
                    // In the reset flow the PIN is saved as the login password, the lock type
                    // becomes PIN, and the PIN entry screen is opened. This screen is not finished
                    // here.
                    if (resetProcess.equalsIgnoreCase("reset")) {
                        securityStore.saveLoginPassword(confirmedPin);
                        securityStore.setTypeLock("PIN");

                        Intent intent = new Intent(PRAATP_ConfirmPassword.this, PRAATP_EnterPin.class);
                        intent.putExtra("forgot_done", false);
                        startActivity(intent);

                    } else {
                        try {
                            // The change flow saves the PIN the same way, shows a toast, opens the
                            // motion settings and finishes this screen. Any other key value sends
                            // the PIN to the security question screen without saving it here.
                            if (changeKey.equalsIgnoreCase("Change_password")) {
                                Intent intent = new Intent(PRAATP_ConfirmPassword.this, PRAATP_MotionSetting.class);
                                securityStore.saveLoginPassword(confirmedPin);
                                securityStore.setTypeLock("PIN");
                                Toast.makeText(PRAATP_ConfirmPassword.this, "Change password successfully!", Toast.LENGTH_SHORT).show();
                                startActivity(intent);
                                finish();
                            } else {
                                Intent saveAnswerIntent = new Intent(PRAATP_ConfirmPassword.this, PRAATP_SecurityQuestion.class);
                                saveAnswerIntent.putExtra("from_activity", "pin_fragment");
                                saveAnswerIntent.putExtra("Pin_code", confirmedPin);
                                startActivity(saveAnswerIntent);
                            }
                        } catch (Exception e) {
                            // A missing change key falls back to the security question setup
                            Intent saveAnswerIntent = new Intent(PRAATP_ConfirmPassword.this, PRAATP_SecurityQuestion.class);
                            saveAnswerIntent.putExtra("from_activity", "pin_fragment");
                            saveAnswerIntent.putExtra("Pin_code", confirmedPin);
                            startActivity(saveAnswerIntent);
                        }
                    }


                } else {
                    // On a mismatch or short input, both strings are cleared so the next key
                    // starts a new PIN. All four dots are then repainted with the empty tint.
                    wrongPinText.setVisibility(View.VISIBLE);
                    confirmedPin = "";
                    pinInput = "";
                    try {
                        InputStream ins;

                        AssetManager assetManager = getAssets();

                        String fileName = "1_color-for-change.png";

                        ins = assetManager.open(fileName);


                        sourceBitmap = BitmapFactory.decodeStream(ins);
                        ins.close();


                        Bitmap newBm = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        tintBitmap(newBm, tintColor);
                        pinDot1.setImageBitmap(newBm);
                        newBm = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        tintBitmap(newBm, tintColor);
                        pinDot2.setImageBitmap(newBm);
                        newBm = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        tintBitmap(newBm, tintColor);
                        pinDot3.setImageBitmap(newBm);
                        newBm = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        tintBitmap(newBm, tintColor);
                        pinDot4.setImageBitmap(newBm);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                }


            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputStream ins;
                try {
                    AssetManager assetManager = getAssets();

                    String fileName = "1_color-for-change.png";

                    ins = assetManager.open(fileName);

                    sourceBitmap = BitmapFactory.decodeStream(ins);
                    ins.close();

                    // Removes the last digit and dims the dot at the old length. Example: pinInput
                    // "4821" has length 4, becomes "482", and pinDot4 is repainted with tintColor.
                    // With an empty pinInput no branch matches and nothing changes, though the
                    // asset is still decoded.
                    confirmedPin = pinInput;
                    if (confirmedPin.length() == 4) {
                        pinInput = pinInput.substring(0, pinInput.length() - 1);
                        Bitmap newBm = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        tintBitmap(newBm, tintColor);
                        pinDot4.setImageBitmap(newBm);

                    } else if (confirmedPin.length() == 3) {
                        pinInput = pinInput.substring(0, pinInput.length() - 1);
                        Bitmap newBm = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        tintBitmap(newBm, tintColor);
                        pinDot3.setImageBitmap(newBm);

                    } else if (confirmedPin.length() == 2) {
                        pinInput = pinInput.substring(0, pinInput.length() - 1);
                        Bitmap newBm = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        tintBitmap(newBm, tintColor);
                        pinDot2.setImageBitmap(newBm);

                    } else if (confirmedPin.length() == 1) {
                        pinInput = pinInput.substring(0, pinInput.length() - 1);
                        Bitmap newBm = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        tintBitmap(newBm, tintColor);
                        pinDot1.setImageBitmap(newBm);

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        buttonOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the wrong-PIN message, then appends only while fewer than four digits are
                // held, so a fifth press is ignored. Example: "123" becomes "1231", and
                // updatePinDots(4) lights pinDot4.
                wrongPinText.setVisibility(View.GONE);
                confirmedPin = pinInput;
                if (confirmedPin.length() <= 3) {
                    pinInput = appendDigit("1");
                    confirmedPin = pinInput;
                    updatePinDots(confirmedPin.length());
                }
            }
        });
        buttonTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wrongPinText.setVisibility(View.GONE);
                confirmedPin = pinInput;
                if (confirmedPin.length() <= 3) {
                    pinInput = appendDigit("2");
                    confirmedPin = pinInput;
                    updatePinDots(confirmedPin.length());
                }
            }
        });
        buttonThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wrongPinText.setVisibility(View.GONE);
                confirmedPin = pinInput;
                if (confirmedPin.length() <= 3) {
                    pinInput = appendDigit("3");
                    confirmedPin = pinInput;
                    updatePinDots(confirmedPin.length());
                }
            }
        });
        buttonFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wrongPinText.setVisibility(View.GONE);
                confirmedPin = pinInput;
                if (confirmedPin.length() <= 3) {
                    pinInput = appendDigit("4");
                    confirmedPin = pinInput;
                    updatePinDots(confirmedPin.length());
                }
            }
        });
        buttonFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wrongPinText.setVisibility(View.GONE);
                confirmedPin = pinInput;
                if (confirmedPin.length() <= 3) {
                    pinInput = appendDigit("5");
                    confirmedPin = pinInput;
                    updatePinDots(confirmedPin.length());
                }
            }
        });
        buttonSix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wrongPinText.setVisibility(View.GONE);
                confirmedPin = pinInput;
                if (confirmedPin.length() <= 3) {
                    pinInput = appendDigit("6");
                    confirmedPin = pinInput;
                    updatePinDots(confirmedPin.length());
                }
            }
        });
        buttonSeven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wrongPinText.setVisibility(View.GONE);
                confirmedPin = pinInput;
                if (confirmedPin.length() <= 3) {
                    pinInput = appendDigit("7");
                    confirmedPin = pinInput;
                    updatePinDots(confirmedPin.length());
                }
            }
        });
        buttonEight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wrongPinText.setVisibility(View.GONE);
                confirmedPin = pinInput;
                if (confirmedPin.length() <= 3) {
                    pinInput = appendDigit("8");
                    confirmedPin = pinInput;
                    updatePinDots(confirmedPin.length());
                }
            }
        });
        buttonNine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wrongPinText.setVisibility(View.GONE);
                confirmedPin = pinInput;
                if (confirmedPin.length() <= 3) {
                    pinInput = appendDigit("9");
                    confirmedPin = pinInput;
                    updatePinDots(confirmedPin.length());
                }
            }
        });
        // The zero key follows the same steps. Because appendDigit builds a string, a PIN may
        // start with 0 and is kept as text rather than as a number.
        buttonZero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wrongPinText.setVisibility(View.GONE);
                confirmedPin = pinInput;
                if (confirmedPin.length() <= 3) {
                    pinInput = appendDigit("0");
                    confirmedPin = pinInput;
                    updatePinDots(confirmedPin.length());
                }
            }
        });
    }
}

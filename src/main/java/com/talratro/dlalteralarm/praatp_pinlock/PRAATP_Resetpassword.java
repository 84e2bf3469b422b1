/*
 * Shows a four-digit keypad that checks the stored motion PIN before letting the user go on to set
 * a new one. Each digit key calls appendDigit to add to currentPin, then calls updatePinDots to
 * paint the matching dot white. The back key trims the last digit and repaints that dot dark. The
 * done key compares the buffer with the value read from AppPreferences under "PasswordKeyMotion".
 * Every dot image comes from one asset, copied mutable and recoloured by tintBitmap with
 * whiteColor or darkColor. A match opens PRAATP_SelectLockActivity; a mismatch clears the buffer,
 * darkens all dots and shows wrongText until the next digit press.
 */
package com.talratro.dlalteralarm.praatp_pinlock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talratro.dlalteralarm.R;
import com.talratro.dlalteralarm.praatp_activity.PRAATP_MotionSetting;
import com.talratro.dlalteralarm.praatp_activity.PRAATP_SelectLockActivity;
import com.talratro.dlalteralarm.praatp_utils.AppPreferences;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;

public class PRAATP_Resetpassword extends AppCompatActivity {


    @Override
    public void onBackPressed() {
        // Back never pops to the previous screen: it always opens PRAATP_MotionSetting and
        // finishes this activity. The toolbar back icon reuses this method too.
        startActivity(new Intent(PRAATP_Resetpassword.this, PRAATP_MotionSetting.class));

        finish();
    }


    /**
     * ORs the bits into the window flags when on is true and clears them with AND NOT otherwise,
     * leaving other flags untouched. For example, flags 0 with FLAG_TRANSLUCENT_STATUS on become
     * exactly that bit.
     */
    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // The edited params are written back with setAttributes so the window applies the change.
        win.setAttributes(winParams);
    }

    /**
     * Dot n is painted white when the nth digit is typed and dark when it is removed or the PIN is
     * rejected.
     */
    ImageView pinDot1, pinDot2, pinDot3, pinDot4;
    /**
     * Holds the most recently decoded asset; each repaint decodes it again and tints only copies
     * of it.
     */
    private Bitmap baseBitmap;
    /**
     * whiteColor marks a filled dot and darkColor an empty one; both go to tintBitmap as the
     * colour added by the lighting filter.
     */
    public static int whiteColor = Color.parseColor("#ffffff");
    public static int darkColor = Color.parseColor("#404D6D");

    // Draws the bitmap onto itself through a lighting filter built from its top-left pixel and the given colour
    public static Bitmap tintBitmap(Bitmap bitmap, int color) {
        Paint paint = new Paint();
        // Canvas needs a mutable bitmap, so callers pass ARGB_8888 mutable copies; the argument is
        // drawn over in place and the same object is returned.
        Canvas canvas = new Canvas(bitmap);
        int colorBefore = bitmap.getPixel(0, 0);
        // LightingColorFilter computes each RGB channel as channel*mul/255 + add, clamped to 255,
        // and leaves alpha alone. With whiteColor every add channel is 255, so a channel of 0x20
        // becomes 0xFF and the dot renders solid white in its own alpha shape.
        paint.setColorFilter(new LightingColorFilter(colorBefore, color));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return bitmap;
    }

    TextView keyOne, doneButton, wrongText;
    TextView keyTwo;
    TextView keyThree;
    TextView keyFour;
    TextView keyFive;
    TextView keySix;
    TextView keySeven;
    TextView keyEight;
    TextView keyNine;
    TextView keyZero;
    ImageView backButton;
    ImageView backIcon;
    /**
     * enteredPin is reset from currentPin at the start of every handler; currentPin is the buffer
     * that actually grows and shrinks.
     */
    public String enteredPin = "";
    String currentPin = "";
    private AdView adView;
    Toolbar toolbar;
    AppPreferences preferences;

    /**
     * Changes currentPin itself and also returns it; callers assign the result back, so the field
     * ends the same either way. It also makes the back key clickable once a digit exists.
     */
    public String appendDigit(String digit) {
        backButton.setClickable(true);

        return currentPin = currentPin + digit;
    }

    /**
     * size is the buffer length just after a digit was appended, so 1 to 4, with 4 falling to the
     * default branch. For example, buffer "58" gives size 2 and pinDot2 turns white.
     */
    void updatePinDots(int size) {
        try {
            // The asset is decoded on every call. On IOException the trace is printed and no dot
            // changes, but the digit stays in the buffer.
            InputStream ims = getAssets().open("1_color-for-change.png");
            baseBitmap = BitmapFactory.decodeStream(ims);
            ims.close();
            switch (size) {
                case 1:
                    // The copy keeps baseBitmap unchanged, because tintBitmap draws into its
                    // argument.
                    Bitmap firstImageTasro = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Bitmap changedImageTasro = tintBitmap(firstImageTasro, whiteColor);
                    pinDot1.setImageBitmap(changedImageTasro);
                    break;
                case 2:
                    Bitmap secondImageTasro = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Bitmap changedImageTasro2 = tintBitmap(secondImageTasro, whiteColor);
                    pinDot2.setImageBitmap(changedImageTasro2);

                    break;
                case 3:
                    Bitmap thirdImageTasro = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Bitmap changedImageTasro3 = tintBitmap(thirdImageTasro, whiteColor);
                    pinDot3.setImageBitmap(changedImageTasro3);
                    break;
                default:
                    Bitmap fourthImageTasro = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Bitmap changedImageTasro4 = tintBitmap(fourthImageTasro, whiteColor);
                    pinDot4.setImageBitmap(changedImageTasro4);
                    break;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    void initAds() {
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.praatp_activity_resetpassword);
        // Must come after setContentView, since initAds looks up R.id.adView in the inflated
        // layout.
        initAds();
        // Only on API 19–20 is the translucent status flag turned on. Lollipop and later clear it
        // again below and colour the status bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Lets the layout extend under the status bar while keeping insets stable.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(getResources().getColor(R.color.transfer_white));


        }
        toolbar = findViewById(R.id.toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setElevation exists only from API 21, hence the version check.
            toolbar.setElevation(25);
        }


        preferences = new AppPreferences(getApplicationContext());
        // Read once at creation and captured by the done listener, so it must be final. A PIN
        // changed elsewhere while this screen is open is not seen.
        final String motionPassword = preferences.getPasswordKeyMap().get("PasswordKeyMotion");

        backIcon = findViewById(R.id.Back_Iv);

        keyOne = (TextView) findViewById(R.id.one);
        keyTwo = (TextView) findViewById(R.id.two);
        keyThree = (TextView) findViewById(R.id.three);
        keyFour = (TextView) findViewById(R.id.four);
        keyFive = (TextView) findViewById(R.id.five);
        keySix = (TextView) findViewById(R.id.six);
        keySeven = (TextView) findViewById(R.id.seven);
        keyEight = (TextView) findViewById(R.id.eight);
        keyNine = (TextView) findViewById(R.id.nine);
        keyZero = (TextView) findViewById(R.id.zero);
        backButton = (ImageView) findViewById(R.id.back);
        pinDot1 = (ImageView) findViewById(R.id.img1);
        pinDot2 = (ImageView) findViewById(R.id.img2);
        pinDot3 = (ImageView) findViewById(R.id.img3);
        pinDot4 = (ImageView) findViewById(R.id.img4);
        doneButton = (TextView) findViewById(R.id.done);
        wrongText = findViewById(R.id.textwrong);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requires exactly four characters and a match ignoring case, which for digits is
                // the same as an exact match. Stored "1234" against buffer "123" fails and resets.
                enteredPin = currentPin;
                if (enteredPin.length() == 4 && motionPassword.equalsIgnoreCase(enteredPin)) {
                    // Passes three string extras to the lock selection screen. finish then drops
                    // this screen, so returning from there does not land back here.
                    Intent intent_ = new Intent(PRAATP_Resetpassword.this, PRAATP_SelectLockActivity.class);
                    intent_.putExtra("from", "reset1");
                    intent_.putExtra("State", "Change_password");
                    intent_.putExtra("OnBackpress", "Change_pin");
                    startActivity(intent_);
                    finish();
                } else {
                    // Clearing both strings makes the next digit start again at dot 1; all four
                    // dots are then repainted dark.
                    currentPin = "";
                    enteredPin = "";
                    wrongText.setVisibility(View.VISIBLE);
                    try {
                        InputStream ims = getAssets().open("1_color-for-change.png");
                        baseBitmap = BitmapFactory.decodeStream(ims);
                        ims.close();
                        Bitmap firstImageTasro = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        Bitmap changedImageTasro = tintBitmap(firstImageTasro, darkColor);
                        pinDot1.setImageBitmap(changedImageTasro);
                        Bitmap secondImageTasro = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        Bitmap changedImageTasro2 = tintBitmap(secondImageTasro, darkColor);
                        pinDot2.setImageBitmap(changedImageTasro2);
                        Bitmap thirdImageTasro = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        Bitmap changedImageTasro3 = tintBitmap(thirdImageTasro, darkColor);
                        pinDot3.setImageBitmap(changedImageTasro3);
                        Bitmap fourthImageTasro = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        Bitmap changedImageTasro4 = tintBitmap(fourthImageTasro, darkColor);
                        pinDot4.setImageBitmap(changedImageTasro4);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    InputStream ims = getAssets().open("1_color-for-change.png");
                    baseBitmap = BitmapFactory.decodeStream(ims);
                    ims.close();
                    // The assignment inside the condition syncs enteredPin before the chain. A
                    // length of n drops the last character and darkens dot n. For example, "907"
                    // has length 3, becomes "90", and pinDot3 goes dark. With an empty buffer no
                    // branch runs and nothing changes.
                    if ((enteredPin = currentPin).length() == 4) {
                        currentPin = currentPin.substring(0, currentPin.length() - 1);
                        Bitmap secondImageTasro = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        Bitmap changedImageTasro2 = tintBitmap(secondImageTasro, darkColor);
                        pinDot4.setImageBitmap(changedImageTasro2);

                    } else if (enteredPin.length() == 3) {
                        currentPin = currentPin.substring(0, currentPin.length() - 1);
                        Bitmap thirdImageTasro = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        Bitmap changedImageTasro3 = tintBitmap(thirdImageTasro, darkColor);
                        pinDot3.setImageBitmap(changedImageTasro3);
                    } else if (enteredPin.length() == 2) {
                        currentPin = currentPin.substring(0, currentPin.length() - 1);
                        Bitmap fourthImageTasro = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        Bitmap changedImageTasro4 = tintBitmap(fourthImageTasro, darkColor);
                        pinDot2.setImageBitmap(changedImageTasro4);
                    } else if (enteredPin.length() == 1) {
                        currentPin = currentPin.substring(0, currentPin.length() - 1);
                        Bitmap fifthImageTasro = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        Bitmap changedImageTasro5 = tintBitmap(fifthImageTasro, darkColor);
                        pinDot1.setImageBitmap(changedImageTasro5);
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        keyOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any digit press hides the wrong-PIN message left by a failed done press.
                wrongText.setVisibility(View.GONE);
                enteredPin = currentPin;
                // Appending only when three or fewer digits exist caps the PIN at four; a fifth
                // press is ignored.
                if (enteredPin.length() <= 3) {
                    currentPin = appendDigit("1");
                    // The chained assignment leaves both fields equal to the new buffer, whose
                    // length then picks the dot to light.
                    currentPin = enteredPin = currentPin;
                    updatePinDots(enteredPin.length());
                }
            }
        });
        keyTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wrongText.setVisibility(View.GONE);
                enteredPin = currentPin;
                if (enteredPin.length() <= 3) {
                    currentPin = appendDigit("2");
                    currentPin = enteredPin = currentPin;
                    updatePinDots(enteredPin.length());
                }
            }
        });
        keyThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wrongText.setVisibility(View.GONE);
                enteredPin = currentPin;
                if (enteredPin.length() <= 3) {
                    currentPin = appendDigit("3");
                    currentPin = enteredPin = currentPin;
                    updatePinDots(enteredPin.length());
                }
            }
        });
        keyFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wrongText.setVisibility(View.GONE);
                enteredPin = currentPin;
                if (enteredPin.length() <= 3) {
                    currentPin = appendDigit("4");
                    currentPin = enteredPin = currentPin;
                    updatePinDots(enteredPin.length());
                }
            }
        });
        keyFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wrongText.setVisibility(View.GONE);
                enteredPin = currentPin;
                if (enteredPin.length() <= 3) {
                    currentPin = appendDigit("5");
                    currentPin = enteredPin = currentPin;
                    updatePinDots(enteredPin.length());
                }
            }
        });
        keySix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wrongText.setVisibility(View.GONE);
                enteredPin = currentPin;
                if (enteredPin.length() <= 3) {
                    currentPin = appendDigit("6");
                    currentPin = enteredPin = currentPin;
                    updatePinDots(enteredPin.length());
                }
            }
        });
        keySeven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wrongText.setVisibility(View.GONE);
                enteredPin = currentPin;
                if (enteredPin.length() <= 3) {
                    currentPin = appendDigit("7");
                    currentPin = enteredPin = currentPin;
                    updatePinDots(enteredPin.length());
                }
            }
        });
        keyEight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wrongText.setVisibility(View.GONE);
                enteredPin = currentPin;
                if (enteredPin.length() <= 3) {
                    currentPin = appendDigit("8");
                    currentPin = enteredPin = currentPin;
                    updatePinDots(enteredPin.length());
                }
            }
        });
        keyNine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wrongText.setVisibility(View.GONE);
                enteredPin = currentPin;
                if (enteredPin.length() <= 3) {
                    currentPin = appendDigit("9");
                    currentPin = enteredPin = currentPin;
                    updatePinDots(enteredPin.length());
                }
            }
        });
        keyZero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wrongText.setVisibility(View.GONE);
                enteredPin = currentPin;
                if (enteredPin.length() <= 3) {
                    // Only the zero key writes this debug log entry before appending.
                    Log.d("ashaaaaa", "onClick: ");
                    currentPin = appendDigit("0");
                    currentPin = enteredPin = currentPin;
                    updatePinDots(enteredPin.length());
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Releases the banner ad before the activity is torn down; the null check skips it when no
        // ad view was assigned.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}

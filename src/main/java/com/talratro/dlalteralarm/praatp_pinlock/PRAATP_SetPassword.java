/*
 * A four-digit PIN pad screen that either checks a PIN at login or takes a new PIN and passes it
 * on for confirmation. Each digit tap appends to pinInput and tints the matching dot image white;
 * back removes the last digit and tints its dot dark blue. Done either compares the PIN with the
 * one saved in AppPreferences under "PasswordKeyMotion" or sends it to PRAATP_ConfirmPassword,
 * depending on the "from" extra. onCreate must run before any click, since it binds the views and
 * sets store and fromScreen, which onClick and onBackPressed read.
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talratro.dlalteralarm.R;
import com.talratro.dlalteralarm.praatp_activity.PRAATP_MainActivity;
import com.talratro.dlalteralarm.praatp_utils.AppPreferences;

import java.io.IOException;
import java.io.InputStream;

public class PRAATP_SetPassword extends AppCompatActivity implements View.OnClickListener {

    /**
     * Digits entered so far, from 0 to 4 characters. This is the authoritative value, and
     * currentPin is recopied from it at the start of each click.
     */
    String pinInput = "";
    Toolbar toolbar;
    public String currentPin = "";
    TextView wrongText;
    TextView titleText;
    TextView buttonOne;
    TextView buttonTwo;
    TextView buttonThree;
    TextView buttonFour;
    TextView buttonFive;
    TextView buttonSix;
    TextView buttonSeven;
    TextView buttonEight;
    TextView buttonNine;
    TextView buttonZero;
    ImageView backButton;
    ImageView dot1;
    ImageView dot2;
    ImageView dot3;
    ImageView dot4;
    TextView doneButton;
    AppPreferences store;
    /**
     * Copied from the "from" intent extra. The code checks for "main", "reset" and "login".
     */
    String fromScreen;
    /**
     * Decoded again from the asset each time a dot is repainted. Each dot gets its own mutable
     * copy, so tinting never changes this bitmap.
     */
    private Bitmap baseBitmap;

    /**
     * Sets the given bits in the window flags with OR, or clears them with AND-NOT, then writes
     * the params back with setAttributes so the window applies the change.
     */
    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        window.setAttributes(winParams);
    }

    /**
     * Appends without checking length. Every caller lets this run only while pinInput has at most
     * 3 digits, so the result is at most 4 digits long.
     */
    public String appendDigit(String digit) {
        backButton.setClickable(true);
        pinInput += digit;
        return pinInput;
    }

    /**
     * len is the PIN length after the new digit, and the dot at that position is lit white. Any
     * value other than 1, 2 or 3 falls through to dot4. The asset is reopened on every call.
     */
    void updateDots(int len) {
        Bitmap mb = null;
        try {
            InputStream is = null;
            is = getAssets().open("1_color-for-change.png");
            baseBitmap = BitmapFactory.decodeStream(is);
            is.close();
            if (len == 1) {
                // Copied as mutable ARGB_8888 because tintBitmap draws into the bitmap through a
                // Canvas, and a Canvas cannot wrap an immutable bitmap.
                mb = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
                dot1.setImageBitmap(tintBitmap(mb, whiteColor));
            } else if (len == 2) {
                mb = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
                dot2.setImageBitmap(tintBitmap(mb, whiteColor));
            } else if (len == 3) {
                mb = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
                dot3.setImageBitmap(tintBitmap(mb, whiteColor));
            } else {
                mb = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
                dot4.setImageBitmap(tintBitmap(mb, whiteColor));
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * White marks a filled dot. darkBlueColor below marks an empty one.
     */
    public static int whiteColor = Color.parseColor("#ffffff");

    public static int darkBlueColor = Color.parseColor("#404D6D");

    /**
     * Recolors the bitmap in place with a lighting filter built from its first pixel and the given color.
     */
    public static Bitmap tintBitmap(final Bitmap inputBitmap, final int tintColor) {

        final Paint paint = new Paint();
        final Canvas mCanvas = new Canvas(inputBitmap);
        final int oldpixel = inputBitmap.getPixel(0, 0);
        // LightingColorFilter scales each RGB channel by the first pixel's channel out of 255,
        // then adds the tint's channel, capping at 255. Alpha is left alone. Adding white pushes
        // every channel to 255, so the dot shape turns solid white.
        final LightingColorFilter lccf = new LightingColorFilter(oldpixel, tintColor);
        paint.setColorFilter(lccf);
        // The canvas is backed by inputBitmap itself, so the filtered drawing overwrites its
        // pixels. The same object is then returned.
        mCanvas.drawBitmap(inputBitmap, 0, 0, paint);
        return inputBitmap;
    }


    @Override
    public void onBackPressed() {

        // super runs first in both paths. When the user is not logged in, the main activity is
        // started with alarmActive set to 1. When logged in and arriving from "login",
        // finishAffinity closes every activity in this task. Any other case only does the default
        // back handling.
        super.onBackPressed();

        if (store.isLoggedIn() == false) {
            Intent intent = new Intent(this, PRAATP_MainActivity.class);
            PRAATP_MainActivity.alarmActive = 1;
            this.startActivity(intent);
        } else if (fromScreen.equalsIgnoreCase("login")) {
            finishAffinity();
        }
    }

        @Override
    public void onClick(View v) {
        // Each digit case follows the same pattern. It hides the wrong-PIN text and accepts the
        // digit only while fewer than 4 are entered. Example: "12" becomes "123", then
        // updateDots(3) lights dot3. At "1234" the tap is ignored.
        switch (v.getId()) {
            case R.id.one:
                wrongText.setVisibility(View.GONE);
                currentPin = pinInput;
                if (currentPin.length() <= 3) {
                    currentPin = appendDigit("1");
                    pinInput = currentPin;
                    updateDots(currentPin.length());
                }
                break;
            case R.id.two:
                wrongText.setVisibility(View.GONE);
                currentPin = pinInput;
                if (currentPin.length() <= 3) {
                    currentPin = appendDigit("2");
                    pinInput = currentPin;
                    updateDots(currentPin.length());
                }
                break;
            case R.id.three:
                wrongText.setVisibility(View.GONE);
                currentPin = pinInput;
                if (currentPin.length() <= 3) {
                    currentPin = appendDigit("3");
                    pinInput = currentPin;
                    updateDots(currentPin.length());
                }
                break;
            case R.id.four:
                wrongText.setVisibility(View.GONE);
                currentPin = pinInput;
                if (currentPin.length() <= 3) {
                    currentPin = appendDigit("4");
                    pinInput = currentPin;
                    updateDots(currentPin.length());
                }
                break;
            case R.id.five:
                wrongText.setVisibility(View.GONE);
                currentPin = pinInput;
                if (currentPin.length() <= 3) {
                    currentPin = appendDigit("5");
                    pinInput = currentPin;
                    updateDots(currentPin.length());
                }
                break;
            case R.id.six:
                wrongText.setVisibility(View.GONE);
                currentPin = pinInput;
                if (currentPin.length() <= 3) {
                    currentPin = appendDigit("6");
                    pinInput = currentPin;
                    updateDots(currentPin.length());
                }
                break;
            case R.id.seven:
                wrongText.setVisibility(View.GONE);
                currentPin = pinInput;
                if (currentPin.length() <= 3) {
                    currentPin = appendDigit("7");
                    pinInput = currentPin;
                    updateDots(currentPin.length());
                }
                break;
            case R.id.eight:
                wrongText.setVisibility(View.GONE);
                currentPin = pinInput;
                if (currentPin.length() <= 3) {
                    currentPin = appendDigit("8");
                    pinInput = currentPin;
                    updateDots(currentPin.length());
                }
                break;
            case R.id.nine:
                wrongText.setVisibility(View.GONE);
                currentPin = pinInput;
                if (currentPin.length() <= 3) {
                    currentPin = appendDigit("9");
                    pinInput = currentPin;
                    updateDots(currentPin.length());
                }
                break;
            // Zero is handled exactly like the other digits.
            case R.id.zero:
                wrongText.setVisibility(View.GONE);
                currentPin = pinInput;
                if (currentPin.length() <= 3) {
                    currentPin = appendDigit("0");
                    pinInput = currentPin;
                    updateDots(currentPin.length());
                }
                break;
            // Fewer than 4 digits shows a toast. Exactly 4 goes on. More than 4 cannot happen,
            // because the digit cases stop at 4.
            case R.id.done:
                currentPin = pinInput;
                if (currentPin.length() <= 3) {
                    Toast.makeText(this, "Please enter 4 digit pin.", Toast.LENGTH_LONG).show();
                } else if (currentPin.length() == 4) {
                    // Preferences are re-created here so the stored PIN is read fresh at the
                    // moment of checking.
                    store = new AppPreferences(getApplicationContext());

                    // The match is case-insensitive, which for strings of digits gives the same
                    // result as equals.
                    String storedPin = store.getPasswordKeyMap().get("PasswordKeyMotion");
                    if (fromScreen.equalsIgnoreCase("login")) {
                        if (currentPin.equalsIgnoreCase(storedPin)) {
                            // On a match, the main activity is started without calling finish, so
                            // this screen stays below it in the back stack.
                            startActivity(new Intent(PRAATP_SetPassword.this, PRAATP_MainActivity.class));
                        } else {
                            // On a mismatch, both PIN strings are cleared, the error text is
                            // shown, and all four dots are repainted dark blue. The next digit tap
                            // hides the error text again.
                            pinInput = "";
                            currentPin = "";
                            wrongText.setVisibility(View.VISIBLE);
                            try {
                                InputStream is = null;
                                is = getAssets().open("1_color-for-change.png");
                                baseBitmap = BitmapFactory.decodeStream(is);
                                is.close();
                                dot1.setImageBitmap(tintBitmap(baseBitmap.copy(Bitmap.Config.ARGB_8888, true), darkBlueColor));
                                dot2.setImageBitmap(tintBitmap(baseBitmap.copy(Bitmap.Config.ARGB_8888, true), darkBlueColor));
                                dot3.setImageBitmap(tintBitmap(baseBitmap.copy(Bitmap.Config.ARGB_8888, true), darkBlueColor));
                                dot4.setImageBitmap(tintBitmap(baseBitmap.copy(Bitmap.Config.ARGB_8888, true), darkBlueColor));
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                    } else {
                        // In any mode other than "login", the four digits are passed as
                        // "password_set" to the confirm screen. This activity then finishes, so
                        // back from there does not return here.
                        Intent confirmPinIntent = new Intent(PRAATP_SetPassword.this, PRAATP_ConfirmPassword.class);
                        confirmPinIntent.putExtra("password_set", currentPin);
                        startActivity(confirmPinIntent);
                        finish();
                    }

                }
                break;

            // Removes the last digit and repaints the dot at the old length dark blue. Example:
            // "123" becomes "12" and dot3 is darkened. With no digits entered, no branch matches
            // and nothing changes.
            case R.id.back:
                try {
                    InputStream is = null;
                    is = getAssets().open("1_color-for-change.png");
                    baseBitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    // Debug logging of the decoded asset's size. It has no effect on the PIN
                    // state.
                    Log.d("kakakakak", "onClick: " + baseBitmap.getHeight());
                    Log.d("kakakakak", "onClick: " + baseBitmap.getWidth());
                    currentPin = pinInput;
                    if (currentPin.length() == 4) {
                        pinInput = pinInput.substring(0, pinInput.length() - 1);
                        dot4.setImageBitmap(tintBitmap(baseBitmap.copy(Bitmap.Config.ARGB_8888, true), darkBlueColor));
                    } else if (currentPin.length() == 3) {
                        pinInput = pinInput.substring(0, pinInput.length() - 1);
                        dot3.setImageBitmap(tintBitmap(baseBitmap.copy(Bitmap.Config.ARGB_8888, true), darkBlueColor));
                    } else if (currentPin.length() == 2) {
                        pinInput = pinInput.substring(0, pinInput.length() - 1);
                        dot2.setImageBitmap(tintBitmap(baseBitmap.copy(Bitmap.Config.ARGB_8888, true), darkBlueColor));
                    } else if (currentPin.length() == 1) {
                        pinInput = pinInput.substring(0, pinInput.length() - 1);
                        dot1.setImageBitmap(tintBitmap(baseBitmap.copy(Bitmap.Config.ARGB_8888, true), darkBlueColor));
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.praatp_activity_set_password2);
        // KitKat alone gets a translucent status bar. From KitKat on, the layout extends under the
        // status bar. From Lollipop on, the translucent flag is cleared and the status bar is
        // given the transfer_white color instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(getResources().getColor(R.color.transfer_white));
        }


        Log.d("nanananan", "PRAATP_SetPassword: ");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setElevation takes pixels, so this is 25 pixels of shadow, not 25 dp.
            toolbar.setElevation(25);
        }
        wrongText = (TextView) findViewById(R.id.textwrong);
        titleText = (TextView) findViewById(R.id.txtfirst);
        buttonOne = (TextView) findViewById(R.id.one);
        buttonTwo = (TextView) findViewById(R.id.two);
        buttonThree = (TextView) findViewById(R.id.three);
        buttonFour = (TextView) findViewById(R.id.four);
        buttonFive = (TextView) findViewById(R.id.five);
        buttonSix = (TextView) findViewById(R.id.six);
        buttonSeven = (TextView) findViewById(R.id.seven);
        buttonEight = (TextView) findViewById(R.id.eight);
        buttonNine = (TextView) findViewById(R.id.nine);
        buttonZero = (TextView) findViewById(R.id.zero);
        backButton = (ImageView) findViewById(R.id.back);
        dot1 = (ImageView) findViewById(R.id.img1);
        dot2 = (ImageView) findViewById(R.id.img2);
        dot3 = (ImageView) findViewById(R.id.img3);
        dot4 = (ImageView) findViewById(R.id.img4);
        doneButton = (TextView) findViewById(R.id.done);

        // All twelve keys share this activity as their listener, and onClick tells them apart by
        // view id.
        buttonOne.setOnClickListener(this);
        buttonTwo.setOnClickListener(this);
        buttonThree.setOnClickListener(this);
        buttonFour.setOnClickListener(this);
        buttonFive.setOnClickListener(this);
        buttonSix.setOnClickListener(this);
        buttonSeven.setOnClickListener(this);
        buttonEight.setOnClickListener(this);
        buttonNine.setOnClickListener(this);
        buttonZero.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        store = new AppPreferences(getApplicationContext());
        // Later code calls methods on this value in onClick and onBackPressed, so callers must
        // always supply the "from" extra.
        fromScreen = getIntent().getStringExtra("from");
        // "main" and "reset" each get their own title string. "login" keeps the title set in the
        // layout.
        if (fromScreen.equalsIgnoreCase("main")) {
            titleText.setText(R.string.f_login_txt1);
        } else if (fromScreen.equalsIgnoreCase("reset")) {
            titleText.setText(R.string.s_login_txt1);
        } else if (fromScreen.equalsIgnoreCase("login")) {
        }
    }




}

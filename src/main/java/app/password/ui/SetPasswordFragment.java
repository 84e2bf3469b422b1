/*
 * Runs a four-digit PIN keypad that either checks the entry against a stored key or passes a new
 * PIN on for confirmation. Each digit key adds to a string buffer, and each such press redraws one
 * of four dot images. A dot is drawn by loading an asset bitmap, making a mutable copy and tinting
 * it filled or empty. The back key removes the last digit and empties its dot. On done, the "from"
 * extra read in onCreateView decides the outcome: with "login", a match opens the main screen and
 * a mismatch clears everything; any other value starts the confirm screen with the PIN.
 */
package app.password.ui;

import static android.graphics.Bitmap.Config.ARGB_8888;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.talratro.dlalteralarm.R;
import com.talratro.dlalteralarm.praatp_activity.PRAATP_MainActivity;
import com.talratro.dlalteralarm.praatp_pinlock.PRAATP_ConfirmPassword;
import com.talratro.dlalteralarm.praatp_utils.AppPreferences;

import java.io.IOException;
import java.io.InputStream;

public class SetPasswordFragment extends Fragment implements View.OnClickListener {

    /**
     * Mirrors pinBuffer. It is resynced before each check, and on the non-login done path it still
     * holds the four digits after pinBuffer has been cleared.
     */
    public String currentPin = "";
    /**
     * Shared and static, so any change here affects every instance. tintBitmap uses these as the
     * additive term.
     */
    public static int filledColor = Color.parseColor("#ffffff");
    public static int emptyColor = Color.parseColor("#404D6D");
    /**
     * Holds the digits entered so far, from zero to four characters. It is the real source of
     * truth that currentPin is copied from.
     */
    String pinBuffer = "";
    TextView wrongText, titleText, keyOne, keyTwo, keyThree, keyFour,
            keyFive, keySix, keySeven, keyEight, keyNine, keyZero, doneButton;
    ImageView backButton, firstDot, secondDot, thirdDot, fourthDot;
    Toolbar toolbar;
    AppPreferences prefs;
    /**
     * stateExtra starts as the literal text "null" but is replaced by the "State" intent extra in
     * onCreateView. It is later forwarded as "Change_key" when the source is not "reset".
     */
    String source,  stateExtra = "null";
    /**
     * Decoded again from assets on every redraw rather than cached. Each use then works on a fresh
     * mutable copy, so the decoded original is never drawn on.
     */
    private Bitmap dotBitmap;



    // Tints the bitmap in place, using its top-left pixel as the multiplier.
    public static Bitmap tintBitmap(Bitmap bitmap, int color) {
        // LightingColorFilter computes each RGB channel as source times multiplier over 255 plus
        // the add color, clamped to 255, and leaves alpha unchanged. Transparent corners therefore
        // stay transparent and only the dot's colour shifts. With white filledColor every channel
        // clamps to 255.
        Paint paint = new Paint();
        // A Canvas needs a mutable bitmap, which is why every caller passes in a copy made with
        // mutable set to true. Drawing the bitmap onto its own canvas writes the filtered pixels
        // back into the same object that is returned.
        Canvas canvas = new Canvas(bitmap);
        int pixelColor = bitmap.getPixel(0,0);
        paint.setColorFilter(new LightingColorFilter(pixelColor, color));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return bitmap;
    }

    @Override
    public void onResume() {
        // Only logs the lifecycle event before delegating to the superclass.
        Log.d("LockFragment", "PRAATP_PasswordFragment onResume(): ");
         super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.praatp_activity_set_password, container, false);
        Log.d("nanananan", "PRAATP_SetPassword: ");
        toolbar = view.findViewById(R.id.toolbar);
        // setElevation exists only from API 21, so older devices keep the toolbar's default
        // shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            float elevation = 25;
            toolbar.setElevation(elevation);
        }
        wrongText = view.findViewById(R.id.textwrong);
        titleText = view.findViewById(R.id.txtfirst);
        keyOne = view.findViewById(R.id.one);
        keyTwo = view.findViewById(R.id.two);
        keyThree = view.findViewById(R.id.three);
        keyFour = view.findViewById(R.id.four);
        keyFive = view.findViewById(R.id.five);
        keySix = view.findViewById(R.id.six);
        keySeven = view.findViewById(R.id.seven);
        keyEight = view.findViewById(R.id.eight);
        keyNine = view.findViewById(R.id.nine);
        keyZero = view.findViewById(R.id.zero);
        backButton = view.findViewById(R.id.back);
        firstDot = view.findViewById(R.id.img1);
        secondDot = view.findViewById(R.id.img2);
        thirdDot = view.findViewById(R.id.img3);
        fourthDot = view.findViewById(R.id.img4);
        doneButton = view.findViewById(R.id.done);
        // Every key and the back and done views share this fragment as their listener, and onClick
        // tells them apart by view id.
        keyOne.setOnClickListener(this);
        keyTwo.setOnClickListener(this);
        keyThree.setOnClickListener(this);
        keyFour.setOnClickListener(this);
        keyFive.setOnClickListener(this);
        keySix.setOnClickListener(this);
        keySeven.setOnClickListener(this);
        keyEight.setOnClickListener(this);
        keyNine.setOnClickListener(this);
        keyZero.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Preferences are created here and created again on done, right before the stored key is
        // read.
        prefs = new AppPreferences(getActivity());
        try {
            // A missing or null "from" extra makes the equalsIgnoreCase calls throw. The catch
            // then leaves the title at its layout default.
            Intent intent = getActivity().getIntent();
            stateExtra = intent.getStringExtra("State");
            source = intent.getStringExtra("from");
            // "main" and "reset1"/"reset" pick different title strings. "login" keeps the layout
            // title.
            if (source.equalsIgnoreCase("main")) {
                titleText.setText(R.string.f_login_txt1);
            } else if (source.equalsIgnoreCase("reset1") || source.equalsIgnoreCase("reset")) {
                titleText.setText(R.string.s_login_txt1);
            } else if (source.equalsIgnoreCase("login")) {
            }
        } catch (Exception e) {
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.one:
                // Any digit press hides the wrong-PIN message left by a failed login attempt.
                wrongText.setVisibility(View.GONE);

                currentPin = pinBuffer;
                // This caps the entry at four digits. For example, with "123" the length 3 passes,
                // appendDigit gives "1234" and updateDots(4) fills the fourth dot. A fifth press
                // sees length 4 and does nothing.
                if (currentPin.length() <= 3) {
                    pinBuffer = appendDigit("1");
                    currentPin = pinBuffer;
                    updateDots(currentPin.length());
                }
                break;

            case R.id.two:
                wrongText.setVisibility(View.GONE);

                currentPin = pinBuffer;
                if (currentPin.length() <= 3) {
                    pinBuffer = appendDigit("2");
                    currentPin = pinBuffer;
                    updateDots(currentPin.length());
                }
                break;
            case R.id.three:
                wrongText.setVisibility(View.GONE);

                currentPin = pinBuffer;
                if (currentPin.length() <= 3) {
                    pinBuffer = appendDigit("3");
                    currentPin = pinBuffer;
                    updateDots(currentPin.length());
                }
                break;
            case R.id.four:
                wrongText.setVisibility(View.GONE);

                currentPin = pinBuffer;
                if (currentPin.length() <= 3) {
                    pinBuffer = appendDigit("4");
                    currentPin = pinBuffer;
                    updateDots(currentPin.length());
                }
                break;
            case R.id.five:
                wrongText.setVisibility(View.GONE);

                currentPin = pinBuffer;
                if (currentPin.length() <= 3) {
                    pinBuffer = appendDigit("5");
                    currentPin = pinBuffer;
                    updateDots(currentPin.length());
                }
                break;
            case R.id.six:
                wrongText.setVisibility(View.GONE);

                currentPin = pinBuffer;
                if (currentPin.length() <= 3) {
                    pinBuffer = appendDigit("6");
                    currentPin = pinBuffer;
                    updateDots(currentPin.length());
                }
                break;
            case R.id.seven:
                wrongText.setVisibility(View.GONE);

                currentPin = pinBuffer;
                if (currentPin.length() <= 3) {
                    pinBuffer = appendDigit("7");
                    currentPin = pinBuffer;
                    updateDots(currentPin.length());
                }
                break;
            case R.id.eight:
                wrongText.setVisibility(View.GONE);

                currentPin = pinBuffer;
                if (currentPin.length() <= 3) {
                    pinBuffer = appendDigit("8");
                    currentPin = pinBuffer;
                    updateDots(currentPin.length());
                }
                break;
            case R.id.nine:
                wrongText.setVisibility(View.GONE);

                currentPin = pinBuffer;
                if (currentPin.length() <= 3) {
                    pinBuffer = appendDigit("9");
                    currentPin = pinBuffer;
                    updateDots(currentPin.length());
                }
                break;
            case R.id.zero:
                wrongText.setVisibility(View.GONE);

                currentPin = pinBuffer;
                if (currentPin.length() <= 3) {
                    pinBuffer = appendDigit("0");
                    currentPin = pinBuffer;
                    updateDots(currentPin.length());
                }
                break;
            case R.id.back:
                try {
                    // The asset is loaded before the length check, so a back press on an empty
                    // buffer still decodes it but matches no branch and changes nothing.
                    InputStream inputStream = getActivity().getAssets().open("1_color-for-change.png");
                    dotBitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    Log.d("kakakakak", "onClick: "+dotBitmap.getHeight());
                    Log.d("kakakakak", "onClick: "+dotBitmap.getWidth());
                    currentPin = pinBuffer;
                    // The dot to empty is the one at the old length. For example, "12" becomes "1"
                    // and the second dot is re-tinted with emptyColor.
                    if( currentPin.length() == 4){
                        pinBuffer = pinBuffer.substring(0,pinBuffer.length()-1);
                        // The decoded bitmap is copied as mutable ARGB_8888 because tintBitmap
                        // draws onto it through a Canvas.
                        Bitmap newBitmap = dotBitmap.copy(ARGB_8888, true);
                        newBitmap = tintBitmap(newBitmap, emptyColor);
                        fourthDot.setImageBitmap(newBitmap);
                    }
                   else if( currentPin.length() == 3){
                        pinBuffer = pinBuffer.substring(0,pinBuffer.length()-1);
                         Bitmap newBitmap = dotBitmap.copy(ARGB_8888, true);
                        newBitmap = tintBitmap(newBitmap, emptyColor);
                        thirdDot.setImageBitmap(newBitmap);
                    }
                   else if( currentPin.length() == 2){
                        pinBuffer = pinBuffer.substring(0,pinBuffer.length()-1);
                         Bitmap newBitmap = dotBitmap.copy(ARGB_8888, true);
                        newBitmap = tintBitmap(newBitmap, emptyColor);
                        secondDot.setImageBitmap(newBitmap);
                    }
                   else if( currentPin.length() == 1){
                        pinBuffer = pinBuffer.substring(0,pinBuffer.length()-1);
                         Bitmap newBitmap = dotBitmap.copy(ARGB_8888, true);
                        newBitmap = tintBitmap(newBitmap, emptyColor);
                        firstDot.setImageBitmap(newBitmap);
                   }

                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.done:
                currentPin = pinBuffer;
                // The digit cap means a length above 3 can only be 4. Anything shorter shows the
                // toast instead.
                if (currentPin.length() > 3) {
                    if (currentPin.length() == 4) {
                        prefs = new AppPreferences(getActivity());
                        // The stored PIN is read from the preferences map under the
                        // "PasswordKeyMotion" key and compared as text. For digits, ignoring case
                        // makes no difference.
                        String passKey = prefs.getPasswordKeyMap().get("PasswordKeyMotion");
                        Intent changeIntent = null;
                        if (source.equalsIgnoreCase("login")) {
                            if (currentPin.equalsIgnoreCase(passKey)) {
                                // The intent is only built here. It is started by the shared
                                // startActivity call at the end of this branch.
                                changeIntent = new Intent(getActivity(), PRAATP_MainActivity.class);
                            } else {
                                // On a mismatch, both buffers are cleared and every dot is reset
                                // to empty. The return skips the shared startActivity call,
                                // because changeIntent is still null on this path.
                                pinBuffer = "";
                                currentPin = "";
                                wrongText.setVisibility(View.VISIBLE);
                                try {
                                    InputStream inputStream = getActivity().getAssets().open("1_color-for-change.png");
                                    dotBitmap = BitmapFactory.decodeStream(inputStream);
                                    inputStream.close();
                                    Bitmap newBitmap = dotBitmap.copy(ARGB_8888, true);
                                    newBitmap = tintBitmap(newBitmap, emptyColor);
                                    firstDot.setImageBitmap(newBitmap);
                                    newBitmap = dotBitmap.copy(ARGB_8888, true);
                                    newBitmap = tintBitmap(newBitmap, emptyColor);
                                    secondDot.setImageBitmap(newBitmap);
                                    newBitmap = dotBitmap.copy(ARGB_8888, true);
                                    newBitmap = tintBitmap(newBitmap, emptyColor);
                                    thirdDot.setImageBitmap(newBitmap);
                                    newBitmap = dotBitmap.copy(ARGB_8888, true);
                                    newBitmap = tintBitmap(newBitmap, emptyColor);
                                    fourthDot.setImageBitmap(newBitmap);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                return;
                            }
                        } else {
                            // Only pinBuffer is cleared here. currentPin keeps the four digits so
                            // they can be sent as "password_set".
                            pinBuffer = "";
                            try {
                                InputStream inputStream = getActivity().getAssets().open("1_color-for-change.png");
                                dotBitmap = BitmapFactory.decodeStream(inputStream);
                                inputStream.close();
                                Bitmap newBitmap = dotBitmap.copy(ARGB_8888, true);
                                newBitmap = tintBitmap(newBitmap, emptyColor);
                                firstDot.setImageBitmap(newBitmap);
                                newBitmap = dotBitmap.copy(ARGB_8888, true);
                                newBitmap = tintBitmap(newBitmap, emptyColor);
                                secondDot.setImageBitmap(newBitmap);
                                newBitmap = dotBitmap.copy(ARGB_8888, true);
                                newBitmap = tintBitmap(newBitmap, emptyColor);
                                thirdDot.setImageBitmap(newBitmap);
                                newBitmap = dotBitmap.copy(ARGB_8888, true);
                                newBitmap = tintBitmap(newBitmap, emptyColor);
                                fourthDot.setImageBitmap(newBitmap);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                // With "reset", the source itself goes out as "reset_process" and
                                // "Change_key" is the text "null". Any other source sends "null"
                                // as "reset_process" and the stored "State" value as the change
                                // key.
                                if (source.equalsIgnoreCase("reset")) {
                                    //when reset happens.
                                    changeIntent = new Intent(getActivity(), PRAATP_ConfirmPassword.class);
                                    changeIntent.putExtra("password_set", currentPin);
                                    changeIntent.putExtra("reset_process", source);
                                    changeIntent.putExtra("Change_key", "null");
                                } else {
                                    // any other source passes the state extra as the change key.
                                    changeIntent = new Intent(getActivity(), PRAATP_ConfirmPassword.class);
                                    changeIntent.putExtra("password_set", currentPin);
                                    changeIntent.putExtra("reset_process", "null");
                                    changeIntent.putExtra("Change_key", stateExtra);
                                }
                                // The return stops the shared startActivity call below from
                                // running a second time on success.
                                startActivity(changeIntent);
                                return;
                            } catch (Exception e) {
                                // on failure, fall back to a plain confirm intent.
                                changeIntent = new Intent(getActivity(), PRAATP_ConfirmPassword.class);
                                changeIntent.putExtra("password_set", currentPin);
                                changeIntent.putExtra("reset_process", "null");
                                changeIntent.putExtra("Change_key", "null");
                            }
                        }
                        // Reached only from a matching login PIN or from the catch fallback above.
                        // Both leave changeIntent non-null.
                        startActivity(changeIntent);
                    }
                } else {
                    // Shown for a done press with fewer than four digits. The entry is left
                    // untouched so the user can continue typing.
                    Toast.makeText(getActivity(), "Please enter 4 digit pin.", Toast.LENGTH_LONG).show();
                }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public String appendDigit(String digit) {
        // Any appended digit makes the back key clickable. Nothing in the shown code turns it off
        // again.
        backButton.setClickable(true);
            // This mutates the field directly and returns the same string. The callers' assignment
            // back to pinBuffer therefore stores an identical value.
            pinBuffer += digit;
        return pinBuffer;
    }

    /**
     * Takes the new buffer length and fills only the dot at that position, leaving earlier dots as
     * they were already drawn. Callers pass values from 1 to 4.
     */
    void updateDots(int mCurrentValueSize) {
        try {
            InputStream inputStream = getActivity().getAssets().open("1_color-for-change.png");
            dotBitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();

            Bitmap newBitmap;
            switch (mCurrentValueSize) {
                case 1:
                    newBitmap = dotBitmap.copy(ARGB_8888, true);
                    newBitmap = tintBitmap(newBitmap, filledColor);
                    firstDot.setImageBitmap(newBitmap);
                    break;
                case 2:
                    newBitmap = dotBitmap.copy(ARGB_8888, true);
                    newBitmap = tintBitmap(newBitmap, filledColor);
                    secondDot.setImageBitmap(newBitmap);
                    break;
                case 3:
                    newBitmap = dotBitmap.copy(ARGB_8888, true);
                    newBitmap = tintBitmap(newBitmap, filledColor);
                    thirdDot.setImageBitmap(newBitmap);
                    break;
                // Any value other than 1 to 3, including 4, falls through to the fourth dot.
                default:
                    newBitmap = dotBitmap.copy(ARGB_8888, true);
                    newBitmap = tintBitmap(newBitmap, filledColor);
                    fourthDot.setImageBitmap(newBitmap);
                    break;
            }
        } catch (IOException e) {
            // If the asset cannot be opened, no dot is redrawn, but the digit has already been
            // added to the buffer.
            e.printStackTrace();
        }
    }

}

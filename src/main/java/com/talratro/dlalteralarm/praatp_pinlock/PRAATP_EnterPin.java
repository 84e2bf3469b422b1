/*
 * Shows a four-digit PIN pad over the lock screen, turns the screen on and keeps it on, and is
 * dismissed by typing the password stored under "PasswordKeyMotion". Each digit press grows
 * typedPin by one character, up to four, and re-tints the matching dot image; back trims the last
 * digit and empties its dot. Done compares a four-character entry with the password read in
 * onCreate: a match stops PRAATP_Service and opens PRAATP_MainActivity, while a miss shows the
 * wrong-PIN label, empties every dot and, when intruder selfies are on and the camera is bound,
 * saves a front-camera photo. The CameraX preview and capture use cases are bound only after the
 * permission library reports the camera and storage permissions granted and the view finder has
 * been laid out. Back presses and volume keys are swallowed, and pausing asks the system to bring
 * this task to the front again.
 */
package com.talratro.dlalteralarm.praatp_pinlock;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.util.Rational;
import android.util.Size;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraX;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureConfig;
import androidx.camera.core.Preview;
import androidx.camera.core.PreviewConfig;

import com.talratro.dlalteralarm.R;
import com.talratro.dlalteralarm.praatp_activity.PRAATP_Forgot_Security;
import com.talratro.dlalteralarm.praatp_activity.PRAATP_MainActivity;
import com.talratro.dlalteralarm.praatp_activity.PRAATP_MotionSetting;
import com.talratro.dlalteralarm.praatp_service.PRAATP_Service;
import com.talratro.dlalteralarm.praatp_utils.AppPreferences;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Implements View.OnClickListener so that one onClick method handles every keypad view that
 * initViews registers, telling them apart by view id.
 */
public class PRAATP_EnterPin extends AppCompatActivity implements View.OnClickListener {
    /**
     * Decoded again from the asset before each dot change, and always copied as a mutable
     * ARGB_8888 bitmap before tinting, because applyTint draws into the bitmap it is given.
     */
    private Bitmap baseBitmap;
    /**
     * Stays null until startCamera runs, which happens only after the permissions are granted, so
     * the done branch checks it before taking a photo.
     */
    ImageCapture imageCapture;
    ImageView backButton, pinDotOne, pinDotTwo, pinDotThree, pinDotFour;
    /**
     * Each click handler first sets this to typedPin, so between clicks the two strings hold the
     * same digits.
     */
    public String currentPin="";
    TextureView viewFinder;
    Permissions.Options permissionOptions;
    String permissionMessage;
    String[] requiredPermissions;
    /**
     * Passed to applyTint as the colour added to a dot when it is filled; emptyTint below is added
     * when a dot is emptied.
     */
    public static int filledTint = Color.parseColor("#ffffff");
    public static int emptyTint = Color.parseColor("#404D6D");
    TextView keyOne,keyTwo,keyThree, keyFour,keyFive,keySix, keySeven,keyEight,keyNine,keyZero,keyDone;
    /**
     * The digits entered so far, from zero to four characters: appendDigit lengthens it, back
     * removes its last character and a wrong done resets it to empty.
     */
    String typedPin = "";
    TextView wrongPinLabel;
    LinearLayout forgotLayout;
    Context context;
    CameraManager cameraManager;
    String cameraId;
    public static boolean stopFlashing, stopVibration;
    AppPreferences settings;
    /**
     * Read once in onCreate from the preference map and compared with the typed digits when done
     * is pressed.
     */
    String password;

    /**
     * ORs the bits into the window's layout flags when on is true and clears them with AND-NOT
     * otherwise, then applies the attributes again; for example flags 0b0110 with bits 0b0100 and
     * on false gives 0b0010.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // These four flags let the window appear above the keyguard and switch the screen on, and
        // then keep it on while the PIN is being entered.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.praatp_activity_enter_pin);

        // Only KitKat makes the status bar translucent; Lollipop and later clear that flag again
        // below, because setStatusBarColor has no effect while the translucent status flag is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Lets the layout extend behind the status bar, with stable insets that do not shift
            // when system bars show or hide.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(getResources().getColor(R.color.transfer_white));
        }
        context=PRAATP_EnterPin.this;
        stopVibration = false;
        stopFlashing = false;

        settings = new AppPreferences(getApplicationContext());
        viewFinder = (TextureView)findViewById(R.id.view_finder);
        // Message the permission library shows to explain why it is asking; the options below set
        // the titles of its rationale and settings dialogs.
        permissionMessage = "Please provide storage permission so that you can ...";

        Permissions.Options options = new Permissions.Options();
        options.setRationaleDialogTitle("Permissions");
        options.setSettingsDialogTitle("Warning");
        permissionOptions=options;
        // The camera permission is needed for the front-camera photo and the storage permission
        // for the file it is written to.
        requiredPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // With intruder selfies off, no permission is requested and startCamera never runs, so
        // imageCapture stays null and a wrong PIN takes no photo.
        if (settings.isIntruderSelfies()){
            Permissions.check(this, requiredPermissions, permissionMessage, permissionOptions, new PermissionHandler() {
                @Override
                public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                    super.onDenied(context, deniedPermissions);
                }

                @Override
                public void onGranted() {
                    // Waits for the layout, so the view finder has its size.
                    viewFinder.post(new Runnable() {
                        @Override
                        public void run() {
                            startCamera();
                        }
                    });
                }
            });
        }

        // Runs after setContentView so every findViewById in initViews can find its view in the
        // inflated layout.
        initViews();

        // The stored value is looked up by the key "PasswordKeyMotion"; only an entry of exactly
        // four characters is ever compared with it.
        password = settings.getPasswordKeyMap().get("PasswordKeyMotion");
    }

    /**
     * Removes any earlier bindings, builds a front-lens preview sized to the view finder and a
     * front-lens capture use case, and binds both to this activity's lifecycle, so CameraX opens
     * and closes the camera as the activity starts and stops.
     */
    private void startCamera() {
        // Clears any use cases bound before, so a repeated call starts again from nothing.
        CameraX.unbindAll();
        // Ratio and size come from the view's current width and height, so this runs after the
        // TextureView has been laid out.
        Rational aspectRatio = new Rational (viewFinder.getWidth(), viewFinder.getHeight());
        // For example a view finder 1080 by 1920 pixels gives the ratio 1080/1920 and asks for a
        // 1080 by 1920 preview.
        Size screenRes = new Size(viewFinder.getWidth(), viewFinder.getHeight());

        PreviewConfig.Builder previewConfig = new PreviewConfig.Builder();
        previewConfig.setTargetAspectRatio(aspectRatio);
        previewConfig.setTargetResolution(screenRes);
        previewConfig.setLensFacing(CameraX.LensFacing.FRONT);

        Preview preview = new Preview(previewConfig.build());

        // Every new preview output is routed into the TextureView, and then updatePreviewTransform
        // sets the rotation again for the current display.
        preview.setOnPreviewOutputUpdateListener(
                new Preview.OnPreviewOutputUpdateListener() {
                    @Override
                    public void onUpdated(Preview.PreviewOutput output) {
                        //to update the surface texture we  have to destroy it first then re-add it
                        ViewGroup parent = (ViewGroup) viewFinder.getParent();
                        parent.removeView(viewFinder);
                        // Adding the view back at index 0 makes its parent draw it first, beneath
                        // the keypad and the other children.
                        parent.addView(viewFinder, 0);
                        viewFinder.setSurfaceTexture(output.getSurfaceTexture());
                        updatePreviewTransform();
                    }
                });

        ImageCaptureConfig.Builder imageCaptureConfig = new ImageCaptureConfig.Builder();
        imageCaptureConfig.setLensFacing(CameraX.LensFacing.FRONT);
        // Minimum latency favours a fast capture over image quality, so the photo is taken close
        // to the moment done is pressed.
        imageCaptureConfig.setCaptureMode(ImageCapture.CaptureMode.MIN_LATENCY);
        // The display rotation at bind time sets the orientation that saved photos get.
        imageCaptureConfig.setTargetRotation(getWindowManager().getDefaultDisplay().getRotation());

        imageCapture = new ImageCapture(imageCaptureConfig.build());
        // Binding both use cases to this activity opens the front camera; a later takePicture call
        // uses the same binding.
        CameraX.bindToLifecycle(this, preview, imageCapture);
    }
    /**
     * Changes the bitmap it is given and returns that same object, so callers pass a mutable copy;
     * a Canvas cannot be created on an immutable bitmap.
     */
    public static Bitmap applyTint(Bitmap bitmap, int color) {
        Paint paint = new Paint();
        Canvas canvas = new Canvas(bitmap);
        // The colour of the top-left pixel is used as the multiply factor and color is added, so
        // with a white multiply the result tends toward white whatever color is.
        paint.setColorFilter(new LightingColorFilter(bitmap.getPixel(0,0), color));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        return bitmap;
    }


    /**
     * Rotates the preview image about the view's centre by the angle of the display rotation; for
     * example a view measured at 1080 by 1920 with ROTATION_90 turns 90 degrees about (540, 960).
     * An unknown rotation value returns early and leaves the current transform in place.
     */
    private void updatePreviewTransform() {
        Matrix matrix = new Matrix();
        float centreX = viewFinder.getMeasuredWidth() / 2f;
        float centreY = viewFinder.getMeasuredHeight() / 2f;

        int rotationDgr;
        // The display's rotation, one of the Surface.ROTATION_* constants, maps to an
        // angle here.
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        switch(rotation) {
            case Surface.ROTATION_270:
                rotationDgr = 270;
                break;
            case Surface.ROTATION_180:
                rotationDgr = 180;
                break;
            case Surface.ROTATION_90:
                rotationDgr = 90;
                break;
            case Surface.ROTATION_0:
                rotationDgr = 0;
                break;
            default:
                return;
        }
        matrix.postRotate(rotationDgr, centreX, centreY);
        viewFinder.setTransform(matrix);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        //This will not call super because we don't want to back press
    }


    static Camera flashCamera;


    {
        Thread t= new Thread(new Runnable() {
            public void run() {
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){

                    cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

                    try {
                        cameraId = cameraManager.getCameraIdList()[0];
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                    SystemClock.sleep(200);
                    boolean on = true;
                    while (!stopFlashing) {
                        System.out.println("flashing...");
                        try {
                            if (on) {
                                cameraManager.setTorchMode(cameraId, true);
                                on = false;
                            } else {
                                cameraManager.setTorchMode(cameraId, false);
                                on = true;
                            }
                        }catch ( Exception e){

                        }
                        try {

                            SystemClock.sleep(1000);
                        }catch(IllegalThreadStateException i){

                        }

                    }
                    // set camera parameter to OFF



                    try{
                        cameraManager.setTorchMode(cameraId, false);
                    }catch(Exception e){

                    }
                }else{

                    flashCamera = Camera.open();
                    Camera.Parameters p = flashCamera.getParameters();
                    SystemClock.sleep(200);
                    boolean on = true;
                    while (!stopFlashing) {
                        try {
                            if (on) {
                                Camera.Parameters parameters = flashCamera.getParameters();
                                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                                flashCamera.setParameters(parameters);
                                flashCamera.startPreview();
                                on = false;
                            } else {
                                Camera.Parameters parameters = flashCamera.getParameters();
                                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                                flashCamera.setParameters(parameters);
                                flashCamera.stopPreview();
                                on = true;
                            }
                        }catch ( Exception e){

                        }
                        try {

                            SystemClock.sleep(1000);
                        }catch(IllegalThreadStateException i){

                        }

                    }
                    // set camera parameter to OFF



                    try{
                        Camera.Parameters parameters = flashCamera.getParameters();
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        flashCamera.setParameters(parameters);
                        flashCamera.stopPreview();
                        flashCamera.release();

                    }catch(Exception e){

                    }


                }


            }
        });

    }
    {
        new Thread(new Runnable() {
            Vibrator v;
            public void run() {

                try {
                    v=(Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
                }catch(Exception e){
                }

                while (!stopVibration) {
                    v.vibrate(1000);
                    try {
                        SystemClock.sleep(2000);
                    }catch(IllegalThreadStateException i){

                    }
                }
            }
        });
    }
    @Override
    protected void onPause() {
        super.onPause();

        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        am.moveTaskToFront(getTaskId(), 0);
    }

    /**
     * Binds the keypad, dots, label and forgot link from the layout and registers this activity as
     * the click listener for the ten digits, done, back and forgot; a view left out here never
     * reaches onClick.
     */
    void initViews() {
        forgotLayout = (LinearLayout) findViewById(R.id.ll_forgot);
        wrongPinLabel = (TextView) findViewById(R.id.textwrong);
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
        pinDotOne = (ImageView) findViewById(R.id.img1);
        pinDotTwo = (ImageView) findViewById(R.id.img2);
        pinDotThree = (ImageView) findViewById(R.id.img3);
        pinDotFour = (ImageView) findViewById(R.id.img4);
        keyDone = (TextView) findViewById(R.id.done);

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
        keyDone.setOnClickListener(this);
        backButton.setOnClickListener(this);
        forgotLayout.setOnClickListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {

        // The digit cases all follow one pattern: hide the wrong-PIN label, append only while
        // fewer than four digits are typed, then fill the dot whose number equals the new length.
        // For example "12" plus a press on seven gives "127" and fills dot three, while a fifth
        // press leaves "1274" unchanged.
        switch (v.getId()) {
            case R.id.ll_forgot:

                // Opens the security screen with "from_activity" set to "pin_activity"; this
                // activity is not finished, so it is still underneath when that screen closes.
                Intent intent = new Intent(PRAATP_EnterPin.this, PRAATP_Forgot_Security.class);
                intent.putExtra("from_activity", "pin_activity");
                startActivity(intent);

                break;

            case R.id.one:

                wrongPinLabel.setVisibility(View.GONE);
                currentPin = typedPin;
                if (currentPin.length() <=3) {
                    Log.d("xyz", "onClick_1: ");
                    typedPin = appendDigit("1");
                    currentPin = typedPin;

                    highlightDot(currentPin.length());
                }
                break;
            case R.id.two:
                wrongPinLabel.setVisibility(View.GONE);
                currentPin = typedPin;
                if (currentPin.length() <=3) {
                    typedPin = appendDigit("2");
                    currentPin = typedPin;
                    highlightDot(currentPin.length());
                }

                break;
            case R.id.three:
                wrongPinLabel.setVisibility(View.GONE);
                currentPin = typedPin;
                if (currentPin.length() <=3) {
                    typedPin = appendDigit("3");
                    currentPin = typedPin;
                    highlightDot(currentPin.length());
                }
                break;

            case R.id.four:
                wrongPinLabel.setVisibility(View.GONE);
                currentPin = typedPin;
                if (currentPin.length() <=3) {
                    typedPin = appendDigit("4");
                    currentPin = typedPin;
                    highlightDot(currentPin.length());
                }
                break;

            case R.id.five:
                wrongPinLabel.setVisibility(View.GONE);
                currentPin = typedPin;
                if (currentPin.length() <=3) {
                    typedPin = appendDigit("5");
                    currentPin = typedPin;
                    highlightDot(currentPin.length());
                }
                break;

            case R.id.six:
                wrongPinLabel.setVisibility(View.GONE);
                currentPin = typedPin;
                if (currentPin.length() <=3) {
                    typedPin = appendDigit("6");
                    currentPin = typedPin;
                    highlightDot(currentPin.length());
                }
                break;

            case R.id.seven:
                wrongPinLabel.setVisibility(View.GONE);
                currentPin = typedPin;
                if (currentPin.length() <=3) {
                    typedPin = appendDigit("7");
                    currentPin = typedPin;
                    highlightDot(currentPin.length());
                }
                break;

            case R.id.eight:
                wrongPinLabel.setVisibility(View.GONE);
                currentPin = typedPin;
                if (currentPin.length() <=3) {
                    typedPin = appendDigit("8");
                    currentPin = typedPin;
                    highlightDot(currentPin.length());
                }
                break;

            case R.id.nine:

                wrongPinLabel.setVisibility(View.GONE);
                currentPin = typedPin;
                if (currentPin.length() <=3) {
                    typedPin = appendDigit("9");
                    currentPin = typedPin;
                    highlightDot(currentPin.length());
                }
                break;

            case R.id.zero:

                wrongPinLabel.setVisibility(View.GONE);
                currentPin = typedPin;
                if (currentPin.length() <=3) {
                    typedPin = appendDigit("0");
                    currentPin = typedPin;
                    highlightDot(currentPin.length());
                }

                break;

            case R.id.back:

                // Removes the last digit and empties the dot at the old length, so "127" becomes
                // "12" and dot three turns back to the empty tint. On an empty entry it returns at
                // once and nothing changes. The asset is decoded before the length is checked.
                try {
                    InputStream stream = getAssets().open("1_color-for-change.png");
                    baseBitmap = BitmapFactory.decodeStream(stream);
                    stream.close();

                    currentPin = typedPin;
                    if (currentPin.length() == 4) {
                        typedPin = typedPin.substring(0, typedPin.length() - 1);
                        pinDotFour.setImageBitmap(applyTint(baseBitmap.copy(Bitmap.Config.ARGB_8888, true), emptyTint));
                    } else if (currentPin.length() == 3) {
                        typedPin = typedPin.substring(0, typedPin.length() - 1);
                        pinDotThree.setImageBitmap(applyTint(baseBitmap.copy(Bitmap.Config.ARGB_8888, true), emptyTint));
                    } else if (currentPin.length() == 2) {
                        typedPin = typedPin.substring(0, typedPin.length() - 1);
                        pinDotTwo.setImageBitmap(applyTint(baseBitmap.copy(Bitmap.Config.ARGB_8888, true), emptyTint));
                    } else if (currentPin.length() == 1) {
                        typedPin = typedPin.substring(0, typedPin.length() - 1);
                        pinDotOne.setImageBitmap(applyTint(baseBitmap.copy(Bitmap.Config.ARGB_8888, true), emptyTint));
                    } else {
                        // Returning here instead of breaking leaves onClick in the same way,
                        // because nothing follows the switch.
                        return;
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }

                break;

            case R.id.done:

                currentPin = typedPin;
                // A match needs exactly four characters and equalsIgnoreCase agreement with the
                // stored password; a shorter entry such as "12" goes to the wrong-PIN branch, with
                // its photo and reset.
                if (currentPin.length() == 4 && password.equalsIgnoreCase(currentPin)) {
                    // Stopping the alarm service, setting both unlock flags and clearing the
                    // pending notification intent all happen before returning to the main screen,
                    // which is opened with "from"="reset".
                    stopService(new Intent(PRAATP_EnterPin.this, PRAATP_Service.class));
                    PRAATP_MotionSetting.initialValue = 1;
                    PRAATP_MainActivity.rateDialogEnabled = 1;
                    settings.setNotificationIntent("null");
                    Intent mainIntent = new Intent(PRAATP_EnterPin.this, PRAATP_MainActivity.class);
                    mainIntent.putExtra("from", "reset");
                    startActivity(mainIntent);
                    // Finishing removes this screen from the back stack, so going back from the
                    // main screen does not return here.
                    finish();
                } else {
                    // the camera is only bound when the permissions were granted
                    if (settings.isIntruderSelfies() && imageCapture != null) {
                        /////---------------capture picture---------------- ////
                        String filename = settings.getIntruderSelfiesPath()+"/Intruder_" + System.currentTimeMillis() + ".png";
                        // The name joins the configured folder with the current time in
                        // milliseconds, for example folder "/x" and 1700000000000 give
                        // "/x/Intruder_1700000000000.png", so each wrong attempt gets its own
                        // file.
                        File file = new File(filename);

                        // The capture runs asynchronously; the reset below runs at once and does
                        // not wait for the photo to be saved or to fail.
                        imageCapture.takePicture(file, new ImageCapture.OnImageSavedListener() {
                            @Override
                            public void onImageSaved(File file) {
                                String msg = "Pic captured at " + file.getAbsolutePath();
                            }

                            @Override
                            public void onError(ImageCapture.UseCaseError imageCaptureError, String message, Throwable cause) {
                                String msg = "Pic capture failed : " + message;
                                if (cause != null) {
                                    cause.printStackTrace();
                                }
                            }
                        });
                    }
                    // Shows the wrong-PIN label, clears both strings and sets every dot back to
                    // the empty tint, so the next attempt starts from no digits; the next digit
                    // press hides the label again.
                    wrongPinLabel.setVisibility(View.VISIBLE);
                    typedPin = "";
                    currentPin = "";
                    try {
                        InputStream stream = getAssets().open("1_color-for-change.png");
                        baseBitmap = BitmapFactory.decodeStream(stream);
                        stream.close();

                        pinDotOne.setImageBitmap(applyTint(baseBitmap.copy(Bitmap.Config.ARGB_8888, true), emptyTint));
                        pinDotTwo.setImageBitmap(applyTint(baseBitmap.copy(Bitmap.Config.ARGB_8888, true), emptyTint));
                        pinDotThree.setImageBitmap(applyTint(baseBitmap.copy(Bitmap.Config.ARGB_8888, true), emptyTint));
                        pinDotFour.setImageBitmap(applyTint(baseBitmap.copy(Bitmap.Config.ARGB_8888, true), emptyTint));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }

    }

    /**
     * Makes the back button clickable, stores the longer string in typedPin and also returns it;
     * callers assign the return value to typedPin, which leaves it the same.
     */
    public String appendDigit(String typedDigit) {
        backButton.setClickable(true);
        return typedPin = typedPin + typedDigit;
    }

    /**
     * A length of 1, 2 or 3 fills dots one to three; any other value, including 4, fills dot four.
     * Callers pass only 1 to 4, because a digit is appended only when the entry has at most three
     * characters.
     */
    void highlightDot(int length) {

        try {
            InputStream stream = getAssets().open("1_color-for-change.png");

            baseBitmap = BitmapFactory.decodeStream(stream);
            stream.close();

            if (length == 1) {
                pinDotOne.setImageBitmap(applyTint(baseBitmap.copy(Bitmap.Config.ARGB_8888, true), filledTint));
            } else if (length == 2) {
                pinDotTwo.setImageBitmap(applyTint(baseBitmap.copy(Bitmap.Config.ARGB_8888, true), filledTint));
            } else if (length == 3) {
                pinDotThree.setImageBitmap(applyTint(baseBitmap.copy(Bitmap.Config.ARGB_8888, true), filledTint));
            } else {
                pinDotFour.setImageBitmap(applyTint(baseBitmap.copy(Bitmap.Config.ARGB_8888, true), filledTint));
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}

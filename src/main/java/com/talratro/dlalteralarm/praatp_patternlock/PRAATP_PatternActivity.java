/*
 * Runs a pattern-lock screen that opens over the device lock screen, turns the screen on and keeps
 * itself in front. On first use it takes a pattern of at least four dots twice, along with a
 * security question and answer, and stores the pattern's SHA-1 string in Hawk. After that, each
 * completed draw is hashed and compared with the stored value. A match stops PRAATP_Service and
 * opens PRAATP_MainActivity. A mismatch, when intruder selfies are enabled and the camera was
 * bound, saves a front-camera photo through CameraX. Hawk must be initialised in onCreate before
 * initViews reads it in onResume, and startCamera runs only after layout so the view finder has a
 * size.
 */
package com.talratro.dlalteralarm.praatp_patternlock;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraX;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureConfig;
import androidx.camera.core.Preview;
import androidx.camera.core.PreviewConfig;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.andrognito.patternlockview.utils.ResourceUtils;
import com.andrognito.rxpatternlockview.RxPatternLockView;
import com.andrognito.rxpatternlockview.events.PatternLockCompleteEvent;
import com.andrognito.rxpatternlockview.events.PatternLockCompoundEvent;
import com.talratro.dlalteralarm.R;
import com.talratro.dlalteralarm.praatp_activity.PRAATP_Forgot_Security;
import com.talratro.dlalteralarm.praatp_activity.PRAATP_MainActivity;
import com.talratro.dlalteralarm.praatp_activity.PRAATP_MotionSetting;
import com.talratro.dlalteralarm.praatp_service.PRAATP_Service;
import com.talratro.dlalteralarm.praatp_utils.AppPreferences;
import com.google.android.material.snackbar.Snackbar;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.orhanobut.hawk.Hawk;

import io.reactivex.functions.Consumer;

import app.password.listener.UnlockListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PRAATP_PatternActivity extends AppCompatActivity {
    AppPreferences storageHelper;
    static Camera torchCamera =null;
    CameraManager cameraManager;
    String cameraId;
    Context context;
    PatternLockView patternLockView;
    ImageView backImage;
    TextureView viewFinder;
    /**
     * Being static, these flags are shared by every instance of the activity; onCreate sets both
     * back to false each time it runs.
     */
    public static boolean stopFlashing = false;
    public static boolean stopVibrating = false;

    private FrameLayout mainLayout;
    private LinearLayout patternLayout;
    private LinearLayout questionLayout;
    private LinearLayout buttonsLayout;
    private LinearLayout redrawLayout;
    private LinearLayout forgotLayout;
    private LinearLayout doneLayout;
    private LinearLayout resetLayout;
    private TextView titleText;

    private TextView redrawText;
    private EditText answerEdit;
    private Spinner questionSpinner;
    private UnlockListener unlockListener;

    /**
     * Index 0 is the hint text. The spinner adapter disables that row, and the done handler
     * refuses a stored question equal to it.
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
     * Holds the SHA-1 string read from Hawk under patternKey; an empty string means no lock is set
     * yet, so a draw is treated as setup.
     */
    private String storedPattern = "";
    /**
     * Filled from Hawk just before the comparison in unlock mode.
     */
    private String correctPattern = "";
    private String userPattern = "";
    private String savedAnswer;
    private String newAnswer = "";
    /**
     * Hawk key for the stored pattern hash; the reset and done handlers overwrite it, and a reset
     * writes an empty string rather than removing the key.
     */
    private String patternKey = "mypattern";
    private String questionKey = "What is your father's name?";
    private String answerKey = "";

    /**
     * Hash of the first setup draw, kept until a second draw confirms it; the redraw button, a
     * reset and every initViews call empty it.
     */
    private String setupPattern = "";

    /**
     * Stays null until startCamera runs after permissions are granted; the wrong-pattern branch
     * checks for null before taking a photo.
     */
    ImageCapture imageCapture;

    public PRAATP_PatternActivity() {
        // Torch blinking thread; created but never started
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                    try {
                        cameraId = cameraManager.getCameraIdList()[0];
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                    SystemClock.sleep(200);

                    boolean flashing = true;
                    while (!stopFlashing) {
                        System.out.println("flashing...");
                        try {
                            if (flashing) {
                                cameraManager.setTorchMode(cameraId, true);
                                flashing = false;
                            } else {
                                cameraManager.setTorchMode(cameraId, false);
                                flashing = true;
                            }
                        } catch (Exception e) {
                        }
                        try {
                            SystemClock.sleep(1000);
                        } catch (IllegalThreadStateException e) {
                        }
                    }
                    try {
                        cameraManager.setTorchMode(cameraId, false);
                    } catch (Exception e) {
                    }
                } else {
                    torchCamera = Camera.open();
                    torchCamera.getParameters();
                    SystemClock.sleep(200);
                    boolean flashing = true;
                    while (!stopFlashing) {
                        try {
                            if (flashing) {
                                Camera.Parameters p = torchCamera.getParameters();
                                p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                                torchCamera.setParameters(p);
                                torchCamera.startPreview();
                                flashing = false;
                            } else {
                                Camera.Parameters p = torchCamera.getParameters();
                                p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                                torchCamera.setParameters(p);
                                torchCamera.stopPreview();
                                flashing = true;
                            }
                        } catch (Exception e) {
                        }
                        try {
                            SystemClock.sleep(1000);
                        } catch (IllegalThreadStateException e) {
                        }
                    }
                    try {
                        Camera.Parameters p = torchCamera.getParameters();
                        p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        torchCamera.setParameters(p);
                        torchCamera.stopPreview();
                        torchCamera.release();
                    } catch (Exception e) {
                    }
                }
            }
        });

        // Vibration thread; created but never started
        new Thread(new Runnable() {
            Vibrator vibrator;

            @Override
            public void run() {
                try {
                    vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    while (!stopVibrating) {
                        vibrator.vibrate(1000);
                        try {
                            SystemClock.sleep(2000);
                        } catch (IllegalThreadStateException e) {
                        }
                    }
                    while (!stopVibrating) {
                        vibrator.vibrate(1000);
                        try {
                            SystemClock.sleep(2000);
                        } catch (IllegalThreadStateException e) {
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * The body is empty, so the back key, and the back arrow that routes here, leave the screen
     * open.
     */
    @Override

    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = this.getWindow();
        // These flags let the window show above the keyguard and ask it to dismiss, turn the
        // screen on when the activity starts and keep it on while it is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        setContentView(R.layout.praatp_pattern_main);
        // On API 19 and 20 the status bar is made translucent. From API 21 that flag is cleared
        // and a solid colour is set instead, while the decor view is laid out full-screen behind
        // the bar.
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {
            if (currentapiVersion < Build.VERSION_CODES.LOLLIPOP) {
                setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            window.setStatusBarColor(getResources().getColor(R.color.transfer_white));
        }
        // Supplies the intruder-selfie setting and its folder, and stores the notification intent
        // string cleared on unlock.
        storageHelper=new AppPreferences(getApplicationContext());
        Log.e("PRAATP_Service", " PRAATP_PatternActivity ");
        context = this;
        backImage=findViewById(R.id.backiv);
        viewFinder = findViewById(R.id.view_finder);
        // Both flags are cleared here so that any loop polling them runs again after a new launch.
        stopVibrating = false;
        stopFlashing = false;

        permissionMessage = "Please provide storage permission so that you can ...";
        // The rationale and settings dialog titles are passed to the Permissions library together
        // with the message and the two permission names below.
        permissionDialog = new Permissions.Options()
                .setRationaleDialogTitle("Permissions").setSettingsDialogTitle("Warning");
        permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The camera is prepared only when intruder selfies are enabled, and only after both
        // permissions are granted. onDenied leaves imageCapture null, and a wrong draw then takes
        // no photo.
        if(storageHelper.isIntruderSelfies()) {
            Permissions.check(this, permissions, permissionMessage, permissionDialog, new PermissionHandler() {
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
        // Tapping the back arrow goes through onBackPressed, so it behaves exactly like the
        // hardware back key.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Hawk must be built before any Hawk.get; onResume, which calls initViews, always follows
        // onCreate, so the reads there see an initialised store.
        Hawk.init(PRAATP_PatternActivity.this).build();
    }

    /**
     * Sets or clears bits in the window's flag word and reapplies the attributes. For example,
     * flags 0b0110 with bits 0b0100 and on false gives 0b0010; with on true, 0b0010 becomes
     * 0b0110.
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
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes both volume keys, so pressing them has no effect while this
        // screen is shown.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP)
                || (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each time the activity pauses, it asks the ActivityManager to bring this task back to
        // the front with no extra move flags.
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.moveTaskToFront(getTaskId(), 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        initViews();
    }

    /**
     * Posts the clear to the handler of the thread that calls this, here the UI thread, so the
     * drawn pattern and its CORRECT or WRONG colouring stay visible for the given number of
     * milliseconds. Callers use 500, 1000 and 2000.
     */
    private void resetPatternDelayed(int time) {
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        patternLockView.clearPattern();
                    }
                },
                time);
    }

    /**
     * Runs on every resume, so any half-done setup draw is discarded and the layout is rebuilt
     * from whatever pattern is stored now. The pattern listener replaces its earlier
     * registration, so one draw is handled once.
     */
    private void initViews() {

        // Reread on every resume, so a pattern reset from the forgot screen shows up as setup mode
        // when the user returns.
        storedPattern = Hawk.get(patternKey, "");
        setupPattern = "";

        mainLayout = findViewById(R.id.ll_main);
        patternLockView = findViewById(R.id.patter_lock_view);
        buttonsLayout = findViewById(R.id.ll_buttons);
        redrawLayout = findViewById(R.id.ll_redraw);
        forgotLayout = findViewById(R.id.ll_forgot);
        doneLayout = findViewById(R.id.ll_done);
        patternLayout = findViewById(R.id.ll_pattern);
        questionLayout = findViewById(R.id.ll_qa);
        resetLayout = findViewById(R.id.ll_reset);

        redrawText = findViewById(R.id.tv_redraw);
        TextView forgotText = findViewById(R.id.tv_forgot);
        TextView doneText = findViewById(R.id.tv_done);
        answerEdit = findViewById(R.id.et_ans);
        TextView resetText = findViewById(R.id.tv_reset);
        TextView questionText = findViewById(R.id.tv_que);
        // By default the button row is hidden, which matches setup mode. The check below shows it,
        // with only "forgot", once a pattern exists.
        buttonsLayout.setVisibility(View.GONE);
        questionSpinner = findViewById(R.id.spinner);

        if (!storedPattern.equals("")) {
            buttonsLayout.setVisibility(View.VISIBLE);
            redrawLayout.setVisibility(View.GONE);
            forgotLayout.setVisibility(View.VISIBLE);
        }

        // Drops the first setup draw, so the next completed draw starts setup over as a first
        // draw.
        redrawLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupPattern = "";
                buttonsLayout.setVisibility(View.GONE);
                titleText.setText("Draw pattern");
            }
        });

        // Opens the forgot-security screen and tags the intent so that screen knows it was started
        // from the pattern lock.
        forgotLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                {
                    Intent intent = new Intent(PRAATP_PatternActivity.this, PRAATP_Forgot_Security.class);
                    intent.putExtra("from_activity", "pattern_activity");
                    startActivity(intent);
                }
            }
        });

        // Compares the typed answer with the stored one using exact, case-sensitive String.equals.
        resetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String answer = answerEdit.getText().toString();
                savedAnswer = Hawk.get(answerKey, "");

                if(savedAnswer.equals(answer)){
                    // Clearing the stored hash puts the lock back into setup mode, because
                    // onComplete rereads patternKey on each draw.
                    Hawk.put(patternKey, "");
                    patternLayout.setVisibility(View.VISIBLE);
                    questionLayout.setVisibility(View.GONE);

                    redrawLayout.setVisibility(View.GONE);
                    forgotLayout.setVisibility(View.GONE);
                    answerEdit.setText("");
                    setupPattern = "";
                    redrawText.setText("Redraw");
                } else {
                    Toast.makeText(context, "Wrong answer !", Toast.LENGTH_LONG).show();

                }

            }
        });

        // Saves the pending setupPattern together with the answer. An empty answer, or a stored
        // question that is absent or still equal to the hint text, blocks saving.
        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answer is taken as typed, without trimming, so a single space counts as an
                // answer.
                newAnswer = answerEdit.getText().toString();
                if (newAnswer.equals("")) {
                    Toast.makeText(context,"Please add your answer",Toast.LENGTH_LONG).show();
                } else {
                    String userSelectedQuestion = Hawk.get(questionKey, "");
                    if (!userSelectedQuestion.equals("") && !userSelectedQuestion.equals("Select security question!")) {
                        try{
                            InputMethodManager inputManager = (InputMethodManager)
                                    getSystemService(Context.INPUT_METHOD_SERVICE);

                            // With no focused view, a null token is passed. Any exception from
                            // hiding the keyboard is swallowed so saving still goes ahead.
                            inputManager.hideSoftInputFromWindow((null == getCurrentFocus()) ? null :
                                            getCurrentFocus().getWindowToken(),
                                    0);
                        }catch (Exception e){}
                        // The storedPattern field is not refreshed here; onComplete reads Hawk
                        // again, so the next draw is checked against this newly saved value.
                        Hawk.put(patternKey, setupPattern);
                        Hawk.put(answerKey, newAnswer);
                        questionLayout.setVisibility(View.GONE);
                        patternLayout.setVisibility(View.VISIBLE);

                        titleText.setText("Draw pattern");
                        redrawLayout.setVisibility(View.GONE);
                        forgotLayout.setVisibility(View.VISIBLE);
                        answerEdit.setText("");

                    } else {
                        Toast.makeText(context,"Please select security question!",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        titleText = findViewById(R.id.profile_name);
        // Reset on every resume, so a "Redraw pattern" prompt left from a half-done setup is
        // replaced.
        titleText.setText("Draw a pattern");

        // populate spinner with questions
        List<String> spinnerArray = new ArrayList<String>(Arrays.asList(securityQuestions));

        ArrayAdapter<String> spinnerArrayAdapter =
                new ArrayAdapter<String>(context, R.layout.praatp_spinner_item, spinnerArray) {
                    @Override
                    public boolean isEnabled(int position) {
                        // Position 0 cannot be picked from the drop-down, so only a real question
                        // can become the selection through user touch.
                        if (position == 0) {
                            // Disable the first item from Spinner
                            // First item will be use for hint
                            return false;
                        } else {
                            return true;
                        }
                    }

                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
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

        questionSpinner.setAdapter(spinnerArrayAdapter);
        questionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped below, so the hint row is never written under questionKey.
                // The selection is stored at once, before the done button is pressed.
                String selectedItemText = (String) parent.getItemAtPosition(position);
                // If user change the default selection
                // First item is disable and it is used for hint
                if (position > 0) {
                    // Notify the selected item text

                    // store user selected question
                    Hawk.put(questionKey, selectedItemText);

                    // Confirms the chosen question text to the user each time a new row is picked.
                    Toast.makeText
                            (context, "Selected : " + selectedItemText, Toast.LENGTH_SHORT)
                            .show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Gives a 3×3 grid. Dot sizes and path width come from dimension resources converted to
        // pixels.
        patternLockView.setDotCount(3);
        patternLockView.setDotNormalSize((int) ResourceUtils.getDimensionInPx(context,
                R.dimen.pattern_lock_dot_size));
        patternLockView.setDotSelectedSize((int) ResourceUtils.getDimensionInPx(context,
                R.dimen.pattern_lock_dot_selected_size));
        patternLockView.setPathWidth((int) ResourceUtils.getDimensionInPx(context,
                R.dimen.pattern_lock_path_width));
        patternLockView.setAspectRatioEnabled(true);
        patternLockView.setAspectRatio(PatternLockView.AspectRatio.ASPECT_RATIO_HEIGHT_BIAS);
        // Dots animate over 150 ms and the path end over 100 ms. Stealth mode is off, so the drawn
        // path stays visible, and haptic feedback is on.
        patternLockView.setDotAnimationDuration(150);
        patternLockView.setPathEndAnimationDuration(100);
        patternLockView.setInStealthMode(false);
        patternLockView.setTactileFeedbackEnabled(true);
        patternLockView.setInputEnabled(true);
        patternLockView.removePatternLockListener(patternListener);
        patternLockView.addPatternLockListener(patternListener);
        // Both Rx streams only write to the log. The pattern logic itself lives in
        // patternListener.
        RxPatternLockView.patternComplete(patternLockView).subscribe(new Consumer<PatternLockCompleteEvent>() {
            @Override
            public void accept(PatternLockCompleteEvent progress) {
                Log.e(getClass().getName(), "Complete");
            }
        });
        RxPatternLockView.patternChanges(patternLockView).subscribe(new Consumer<PatternLockCompoundEvent>() {
            @Override
            public void accept(PatternLockCompoundEvent progress) {
                if (progress.getEventType() == PatternLockCompoundEvent.EventType.PATTERN_CLEARED) {
                    Log.e(getClass().getName(), "Pattern has been cleared");
                } else if (progress.getEventType() == PatternLockCompoundEvent.EventType.PATTERN_STARTED) {
                    Log.e(getClass().getName(), "Pattern drawing started");
                } else if (progress.getEventType() == PatternLockCompoundEvent.EventType.PATTERN_PROGRESS) {
                    Log.e(getClass().getName(), "Pattern progress");
                } else if (progress.getEventType() == PatternLockCompoundEvent.EventType.PATTERN_COMPLETE) {
                    Log.e(getClass().getName(), "Pattern complete");
                }
            }
        });
    }

    String[] permissions;
    String permissionMessage;
    Permissions.Options permissionDialog;

    private void startCamera() {
        // Removes any earlier bindings first, so a second call does not leave a stale preview or
        // capture use case bound.
        CameraX.unbindAll();

        // Reads the view finder's current size, once it has been laid out.
        Rational aspectRatio = new Rational(viewFinder.getWidth(), viewFinder.getHeight());
        // For a view finder laid out at 1080 by 1920, the target aspect ratio is 1080/1920 and the
        // target resolution is 1080×1920. Before layout both would be zero, which is why onGranted
        // posts this call.
        Size screen = new Size(viewFinder.getWidth(), viewFinder.getHeight());

        PreviewConfig.Builder pConfig = new PreviewConfig.Builder();
        pConfig.setTargetAspectRatio(aspectRatio);
        pConfig.setTargetResolution(screen);
        // The same front lens is used for both preview and capture, so the photo shows whoever is
        // facing the screen.
        CameraX.LensFacing lensFacing = CameraX.LensFacing.FRONT;
        pConfig.setLensFacing(lensFacing);
        PreviewConfig pConfigObj = pConfig.build();

        Preview preview = new Preview(pConfigObj);

        // Runs whenever CameraX supplies a new preview output, swapping the view finder over to
        // the new surface texture.
        preview.setOnPreviewOutputUpdateListener(new Preview.OnPreviewOutputUpdateListener() {
            @Override
            public void onUpdated(Preview.PreviewOutput output) {
                //to update the surface texture we  have to destroy it first then re-add it
                ViewGroup parent = (ViewGroup) viewFinder.getParent();
                // Putting the view back at index 0 keeps it as the first, bottom-most child, so
                // the pattern views drawn after it stay on top.
                parent.removeView(viewFinder);
                parent.addView(viewFinder, 0);
                viewFinder.setSurfaceTexture(output.getSurfaceTexture());
                applyTextureRotation();
            }
        });

        ImageCaptureConfig.Builder imageCaptureConfigBuilder = new ImageCaptureConfig.Builder();
        imageCaptureConfigBuilder.setLensFacing(lensFacing);
        imageCaptureConfigBuilder.setCaptureMode(ImageCapture.CaptureMode.MIN_LATENCY);
        // The capture is tagged with the current display rotation, so saved photos follow how the
        // device is held at bind time.
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        imageCaptureConfigBuilder.setTargetRotation(rotation);
        ImageCaptureConfig imageCaptureConfig = imageCaptureConfigBuilder.build();

        imageCapture = new ImageCapture(imageCaptureConfig);
        // Binding to this activity's lifecycle lets CameraX start and stop the camera along with
        // the activity.
        CameraX.bindToLifecycle(this, preview, imageCapture);
    }

    private void applyTextureRotation() {
        Matrix mx = new Matrix();
        // Measured sizes are used because the rotation pivot is the view's centre, for example
        // (540, 960) for a 1080×1920 view.
        float w = viewFinder.getMeasuredWidth();
        float h = viewFinder.getMeasuredHeight();
        float cX = w / 2f;
        float cY = h / 2f;

        // The display's rotation, one of the Surface.ROTATION_* constants, maps to degrees.
        int displayRotation = getWindowManager().getDefaultDisplay().getRotation();
        // ROTATION_90 gives 90 degrees, ROTATION_180 gives 180 and so on. Any other value returns
        // early and leaves the current transform in place.
        int rotation = 0;


        switch (displayRotation) {
            case Surface.ROTATION_0:
                rotation = 0;
                break;
            case Surface.ROTATION_90:
                rotation = 90;
                break;
            case Surface.ROTATION_180:
                rotation = 180;
                break;
            case Surface.ROTATION_270:
                rotation = 270;
                break;
            default:
                return;
        }
        // Rotating about the centre keeps the preview in place instead of swinging it around the
        // top-left corner.
        mx.postRotate(rotation, cX, cY);
        viewFinder.setTransform(mx);
    }
    /**
     * Only onComplete does any work; it decides between setup and unlock by whether a hash is
     * stored under patternKey.
     */
    private PatternLockViewListener patternListener = new PatternLockViewListener() {
        @Override
        public void onStarted() {

        }

        @Override
        public void onComplete(List<PatternLockView.Dot> pattern) {
            Log.e(getClass().getName(), "Pattern complete");

            Log.e("CHECKPATHSS","Size   "+pattern.size());
            Log.e(getClass().getName(), "Pattern complete SHAA");


            // Hashes the dot sequence into a SHA-1 string, so the same path drawn twice always
            // gives the same value to compare.
            userPattern = PatternLockUtils.patternToSha1(patternLockView, pattern);
            // Read fresh on every draw instead of relying on the field set in initViews, so saves
            // and resets made since then take effect.
            storedPattern = Hawk.get(patternKey, "");

            if (storedPattern.equals("")) {

                // Patterns with three or fewer dots are rejected in setup, both on the first draw
                // and on the confirming draw.
                if (pattern.size() >= 4) {
                    // An empty setupPattern marks the first of the two setup draws.
                    if (setupPattern.equals("")) {
                        setupPattern = PatternLockUtils.patternToSha1(patternLockView, pattern);
                        // Shows the first draw for 500 ms before clearing it, then offers the
                        // redraw button so the user can start over.
                        resetPatternDelayed(500);
                        titleText.setText("Redraw pattern");
                        buttonsLayout.setVisibility(View.VISIBLE);
                        redrawLayout.setVisibility(View.VISIBLE);
                    } else {
                        // On a mismatch, setupPattern is kept, so the user can try the confirming
                        // draw again or press Redraw to restart.
                        if (setupPattern.equals(userPattern)) {
                            patternLockView.setViewMode(PatternLockView.PatternViewMode.CORRECT);

                            String userSelectedQuestion = Hawk.get(questionKey, "");
                            String userSavedAnswer = Hawk.get(answerKey, "");

                            // The question and answer are asked for when either is empty. In
                            // that branch the pattern is not saved yet; the done button saves
                            // setupPattern together with the answer.
                            if (userSelectedQuestion.equals("") || userSavedAnswer.equals("")) {
                                // Swaps the pattern grid for the question panel. Nothing is
                                // written to Hawk until the done button succeeds.
                                questionLayout.setVisibility(View.VISIBLE);
                                patternLayout.setVisibility(View.GONE);
                            } else {
                                titleText.setText("Draw pattern to unlock");
                                buttonsLayout.setVisibility(View.VISIBLE);
                                redrawLayout.setVisibility(View.GONE);
                                forgotLayout.setVisibility(View.VISIBLE);
                                // With a question and answer already stored, the confirmed hash is
                                // saved at once, and the next draw is checked in unlock mode.
                                Hawk.put(patternKey, setupPattern);
                            }

                        } else {
                            patternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                        }
                        // Both the match and the mismatch keep their colouring for one second
                        // before the grid clears.
                        resetPatternDelayed(1000);
                    }
                } else {
                    // Marks the short draw as wrong, then explains the four-dot minimum in a
                    // Snackbar that stays for 5000 ms, with the message recoloured yellow.
                    patternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                    Snackbar snackbar = Snackbar
                            .make(mainLayout, "Please select atleast 4 dots!", 5000);
                    snackbar.setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                        }
                    });

                    snackbar.setActionTextColor(Color.WHITE);

                    // Changing message text color
                    View sbView = snackbar.getView();
                    TextView textView = sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.YELLOW);
                    snackbar.show();
                    // The rejected pattern stays visible for two seconds, matching part of the
                    // Snackbar's display time.
                    resetPatternDelayed(2000);
                }

            } else {
                Log.e("HELLOPATER","ELSE   ");
                // Both sides of the comparison are SHA-1 strings from patternToSha1, so equal
                // paths give equal strings.
                correctPattern = Hawk.get(patternKey, "");
                Log.e("HELLOPATER","Correct   ");
                Log.e("HELLOPATER","user_pattern   ");
                if (userPattern.equals(correctPattern)) {
                    // A correct draw stops PRAATP_Service, sets static values on the
                    // motion-setting and main screens, and stores the literal string "null" as the
                    // notification intent before opening the main screen.
                    stopService(new Intent(PRAATP_PatternActivity.this, PRAATP_Service.class));
                    PRAATP_MotionSetting.initialValue = 1;
                    PRAATP_MainActivity.rateDialogEnabled = 1;
                    storageHelper.setNotificationIntent("null");
                    Intent startMain = new Intent(PRAATP_PatternActivity.this, PRAATP_MainActivity.class);
                    startActivity(startMain);
                    // finish() only schedules the close, so the lines after it still run on this
                    // listener call.
                    finish();

                    patternLockView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
                    resetPatternDelayed(1000);
                    if (null != unlockListener) {
                        unlockListener.onUnlock(true);
                    }
                } else {
                    // A photo is taken only when the setting is on and startCamera has created the
                    // capture use case. Otherwise a wrong draw just shows the wrong state.
                    if(storageHelper.isIntruderSelfies() && imageCapture != null) {
                        // Each file name carries the current time in milliseconds, so repeated
                        // failures write separate files inside the configured folder.
                        String intruderPath = storageHelper.getIntruderSelfiesPath()+ "/Intruder_" + System.currentTimeMillis() + ".png";
                        File file = new File(intruderPath);
                        // The capture completes asynchronously. Errors only print the cause's
                        // stack trace, and the lock screen reacts the same whether or not the
                        // photo was saved.
                        imageCapture.takePicture(file, new ImageCapture.OnImageSavedListener() {
                            @Override
                            public void onImageSaved(@NonNull File file) {
                                String msg = "Pic captured at " + file.getAbsolutePath();
                            }

                            @Override
                            public void onError(@NonNull ImageCapture.UseCaseError useCaseError, @NonNull String message, @Nullable Throwable cause) {
                                String msg = "Pic capture failed : " + message;
                                if (cause != null) {
                                    cause.printStackTrace();
                                }
                            }
                        });
                    }
                    // The wrong path stays red for one second and then clears for the next try;
                    // there is no limit on attempts.
                    patternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                    resetPatternDelayed(1000);
                }
            }
        }

        @Override
        public void onProgress(List<PatternLockView.Dot> pattern) {

        }

        @Override
        public void onCleared() {

        }
    };
}

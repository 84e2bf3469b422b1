/*
 * Main screen that shows the live battery level and lets the user switch the app's background
 * service on or off. A battery-change receiver is registered in onResume and removed in onPause.
 * It drives a text label, an arc, a battery drawing and an animated chart, whose steps run on a
 * Timer through ProgressTask and ProgressUpdater. Tapping the main switch first checks camera and
 * storage permissions. It then starts or stops PRAATP_Service, or hands off to the lock selection
 * screen when preferences report no login. AppPreferences holds the switch and login state; the
 * menu buttons open privacy, rating, sharing and motion settings, the last one behind an optional
 * interstitial ad.
 */
package com.talratro.dlalteralarm.praatp_activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.talratro.dlalteralarm.R;
import com.talratro.dlalteralarm.praatp_patternlock.PRAATP_PatternActivity;
import com.talratro.dlalteralarm.praatp_pinlock.PRAATP_EnterPin;
import com.talratro.dlalteralarm.praatp_pinlock.PRAATP_Resetpassword;
import com.talratro.dlalteralarm.praatp_service.PRAATP_Service;
import com.talratro.dlalteralarm.praatp_utils.AppPreferences;
import com.talratro.dlalteralarm.praatp_utils.BatteryView;
import com.talratro.dlalteralarm.praatp_utils.RateUsHelper;
import com.facebook.ads.AudienceNetworkAds;
import com.github.lzyzsd.circleprogress.ArcProgress;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.ramijemli.percentagechartview.PercentageChartView;

import java.util.ArrayList;
import java.util.Timer;

public class PRAATP_MainActivity extends AppCompatActivity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    ImageView menuShareButton, chargingIcon;
    ImageView menuOptionButton;
    ImageView menuPrivacyButton;
    ImageView menuRateButton;
    ImageView backButton;
    TextView percentageText;
    Switch chargerSwitch;
    LinearLayout switchOffLayout, switchOnLayout;
    FrameLayout mainSwitch;
    Context context;
    BatteryView batteryView;
    AppPreferences preferences;
    private int progressColor1, progressColor2, progressColor3;
    TextView chargingPercent;
    ArcProgress arcProgress;
    PercentageChartView chartView;
    /**
     * Timer of the latest chart animation; animateChart replaces it, and ProgressUpdater cancels
     * it once the target is reached.
     */
    Timer progressTimer;
    CountDownTimer countDownTimer;
    TextView cancelButton;
    Dialog alarmDialog;
    /**
     * Set by the battery receiver; true only while the reported status is BATTERY_STATUS_CHARGING.
     */
    boolean charging;
    /**
     * Static, so shared by every instance: onCreate shows the rate prompt only when
     * rateDialogEnabled is 1, and the alarm dialog's cancel button resets alarmActive to 0.
     */
    public static int rateDialogEnabled, alarmActive;
    /**
     * The permission request settings are assigned at the end of onCreate and read only by the
     * main switch's click listener, so they are set before any tap can reach it.
     */
    String permissionMessage;
    Permissions.Options permissionRequest;
    String[] permissions;
    /**
     * Gradient for the percentage chart, filled in onCreate from three color resources.
     */
    int[] progressColors;
    /**
     * Null whenever no ad is ready: before loading finishes, and after a load failure, a show
     * failure or a dismissal.
     */
    private InterstitialAd interstitialAd;
    String logTag = "PRAATP_MainActivity";
    private AdView adView;
    /**
     * Elapsed-realtime of the last accepted menu tap, shared by the privacy, rate, share and
     * option buttons for their one-second debounce.
     */
    private long lastClickTime = 0;

    /**
     * Shows a centered confirm dialog whose width is the screen width divided by 1.2, for example
     * 900 px on a 1080 px screen, with a 0.7 dim behind it.
     */
    private void showExitDialog(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.praatp_exit_dialog_view);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        windowParams.copyFrom(dialog.getWindow().getAttributes());
        windowParams.width = (int) (Resources.getSystem().getDisplayMetrics().widthPixels / 1.2);
        windowParams.dimAmount = 0.7f;
        // Assigns rather than ORs, so the copied window flags are replaced by FLAG_DIM_BEHIND
        // alone.
        windowParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        dialog.getWindow().setAttributes(windowParams);
        dialog.show();
        TextView noButton = dialog.findViewById(R.id.No_btn);
        TextView yesButton = dialog.findViewById(R.id.Yes_btn);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // finishAffinity (API 16+) closes every activity of this task affinity, not just
                // this screen; older versions can only finish this one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    dialog.dismiss();
                    finishAffinity();
                } else {
                    dialog.dismiss();
                    finish();
                }

            }
        });
    }

    /**
     * Receives ACTION_BATTERY_CHANGED while the activity is resumed; EXTRA_LEVEL is used directly
     * as a percent, and 0 is used when the extra is missing.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The two steps sit in separate try blocks, so a failure while updating the level
            // views doesn't stop the charging-state update.
            try {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                chargingPercent.setText(String.valueOf(level) + "%");

                percentageText.setText(String.valueOf(level) + "% ");
                arcProgress.setProgress(level);
                animateChart(level);
                batteryView.setPercent(level);
            } catch (Exception e) {
            }

            try {
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                // Full, discharging, not-charging and unknown statuses all count as not charging
                // here.
                charging = status == BatteryManager.BATTERY_STATUS_CHARGING;
                // While charging, the icon and percentageText are shown; otherwise chargingPercent
                // is shown in their place.
                if (charging) {
                    batteryView.showLevel();
                    chargingPercent.setVisibility(View.GONE);
                    chargingIcon.setVisibility(View.VISIBLE);
                    percentageText.setVisibility(View.VISIBLE);
                } else {
                    batteryView.showLevel();
                    chargingPercent.setVisibility(View.VISIBLE);
                    chargingIcon.setVisibility(View.GONE);
                    percentageText.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }

        }
    };

    /**
     * Resets the chart to the current level and then animates it through a new Timer. The previous
     * Timer is cancelled first, so no timer from an earlier broadcast keeps running.
     */
    private void animateChart(int level) {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        progressTimer = new Timer();
        int batteryPercent = 100 - level;
        float sweepAngle = (batteryPercent / 100) * 100;
        // Exceptions from the chart or from scheduling are swallowed, so a failure here only skips
        // the animation.
        try {
            chartView.setGradientColors(2, progressColors, null,90);
            chartView.setProgress(level, false);
            // Steps the chart forward on the UI thread until the target is reached
            progressTimer.schedule(new ProgressTask(this, (int) sweepAngle), 50, 20);

        } catch (Exception e) {

        }
    }

    /**
     * Compares the given class name with each entry from getRunningServices and returns true on
     * the first match; it returns false when nothing matches or the list is empty.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Simple rate prompt opened from the menu; both buttons close it, and the rate-now button
     * first tries to open the store page.
     */
    private void showRateDialog(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.praatp_rate_us_layout2);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        TextView never = (TextView) dialog.findViewById(R.id.never);
        TextView rateNow = (TextView) dialog.findViewById(R.id.rate_now);
        never.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();


            }
        });
        rateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store page for this package through the market: scheme. With no app
                // for that scheme, the dialog just closes.
                Intent viewIntent =
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + getPackageName()));
                try {
                    startActivity(viewIntent);
                } catch (ActivityNotFoundException e) {
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * The system back key and the on-screen back button both route here, so leaving always goes
     * through the exit confirmation.
     */
    @Override
    public void onBackPressed() {
        showExitDialog(this);
    }

    /**
     * Sets or clears the given bits in the window flags. setAttributes must follow, because
     * editing the returned params alone does not apply them. Example: on=true with
     * FLAG_TRANSLUCENT_STATUS adds that bit, and on=false removes only that bit and keeps the
     * rest.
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
     * Binds views and wires the menu buttons; it needs setContentView and preferences to be set
     * first, as onCreate does.
     */
    public void initViews() {

        arcProgress = (ArcProgress) findViewById(R.id.arc_progress);
        chartView = (PercentageChartView) findViewById(R.id.arc_process_chart);
        arcProgress.setMax(100);
        batteryView = findViewById(R.id.battery_view);
        switchOffLayout = (LinearLayout) findViewById(R.id.switchOFF);
        switchOnLayout = (LinearLayout) findViewById(R.id.switchON);
        mainSwitch = (FrameLayout) findViewById(R.id.main_switch);
        menuOptionButton = (ImageView) findViewById(R.id.menu_option);
        menuRateButton = (ImageView) findViewById(R.id.menu_rate);
        menuShareButton = (ImageView) findViewById(R.id.menu_share);
        menuPrivacyButton = (ImageView) findViewById(R.id.menu_privacy);
        chargingPercent = (TextView) findViewById(R.id.charging_prc);
        percentageText = (TextView) findViewById(R.id.percentage01);
        chargerSwitch = (Switch) findViewById(R.id.charger_switch);
        backButton = (ImageView) findViewById(R.id.back_main);
        chargingIcon = (ImageView) findViewById(R.id.charging_icon);
        menuOptionButton.setOnClickListener(this);
        menuShareButton.setOnClickListener(this);
        menuPrivacyButton.setOnClickListener(this);
        menuRateButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // The stored switch state is overwritten from whether PRAATP_Service is actually running,
        // so the screen reflects the service rather than an old preference.
        if (isServiceRunning(PRAATP_Service.class)) {
            preferences.setMainSwitch(true);
            chargerSwitch.setChecked(true);
            switchOnLayout.setVisibility(View.VISIBLE);
            switchOffLayout.setVisibility(View.GONE);
        } else {
            switchOnLayout.setVisibility(View.GONE);
            switchOffLayout.setVisibility(View.VISIBLE);
            preferences.setMainSwitch(false);
            chargerSwitch.setChecked(false);
        }

        mainSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap re-checks camera and storage permissions; the toggle itself happens
                // only in onGranted.
                Permissions.check(PRAATP_MainActivity.this, permissions, permissionMessage, permissionRequest, new PermissionHandler() {
                    @Override
                    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                        super.onDenied(context, deniedPermissions);
                        switchOnLayout.setVisibility(View.GONE);
                        switchOffLayout.setVisibility(View.VISIBLE);
                        preferences.setMainSwitch(false);
                    }

                    @Override
                    public void onGranted() {
                        // Toggles by the stored switch state: off turns on, and on turns off and
                        // stops the service.
                        if (!preferences.isMainSwitch()) {
                            switchOnLayout.setVisibility(View.VISIBLE);
                            switchOffLayout.setVisibility(View.GONE);
                            preferences.setMainSwitch(true);
                            preferences.setTypeKey("3");
                            // Without a login the service isn't started here; openLockSelection
                            // opens the lock picker and finishes this activity.
                            if (!preferences.isLoggedIn()) {
                                openLockSelection();
                                Log.d("login_chek111", "login_chek " + 2);
                            } else {
                                Intent serviceIntent = new Intent(PRAATP_MainActivity.this, PRAATP_Service.class);
                                // From Android O, a start from the app needs
                                // startForegroundService, and the started service must then call
                                // startForeground promptly.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    context.startForegroundService(serviceIntent);
                                } else {
                                    context.startService(serviceIntent);
                                }
                            }

                        } else {
                            switchOnLayout.setVisibility(View.GONE);
                            switchOffLayout.setVisibility(View.VISIBLE);
                            preferences.setMainSwitch(false);
                            stopService(new Intent(PRAATP_MainActivity.this, PRAATP_Service.class));
                        }
                    }
                });
            }
        });
    }

    /**
     * Loads one interstitial into the field. Only onCreate calls this, so once the ad is used or
     * fails, later option taps go straight to the motion settings screen until the activity is
     * created again.
     */
    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i(logTag, loadAdError.getMessage());
                        interstitialAd = null;

                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        Log.i(logTag, "onAdLoaded");

                        // Each outcome that consumes or loses the ad clears the field, so show is
                        // never called twice on the same ad.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.d("TAG", "The ad failed to show.");
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.d("TAG", "The ad was shown.");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Dismissal continues to the screen the option button was heading
                                // for, so the ad sits between the tap and the settings screen.
                                Intent intent = new Intent(PRAATP_MainActivity.this, PRAATP_MotionSetting.class);
                                startActivity(intent);
                                interstitialAd = null;
                                Log.d("TAG", "The ad was dismissed.");
                            }
                        });

                    }
                });
    }

    /**
     * Loads the banner into the layout's ad view; onDestroy releases it.
     */
    void loadBannerAd() {
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
    }


    /**
     * Copies the motion switch key into the shared switch key, turning any value other than "0"
     * into "1". It then opens the lock selection screen and finishes this activity, so back
     * doesn't return here.
     */
    void openLockSelection() {
        String switchKey = preferences.getSwitchKeyMap().get("SwitchKeyMotion");
        Log.d("nanananan", "switchKey: " + switchKey);
        if (switchKey.equalsIgnoreCase("0")) {
            preferences.setSwitchKey("0");
        } else {
            preferences.setSwitchKey("1");
        }
        Intent i = new Intent(PRAATP_MainActivity.this, PRAATP_SelectLockActivity.class);
        i.putExtra("BackFrom", "pin");
        i.putExtra("from", "main");
        startActivity(i);
        finish();
    }

    /**
     * The menu buttons share one debounce: a tap within 1000 ms of the last accepted one is
     * ignored. Example: privacy at 5000 ms, then share at 5600 ms is dropped (600 < 1000), and
     * share at 6100 ms opens the chooser. back_main has no debounce.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_privacy:
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                Intent privacyIntent = new Intent(this, PRAATP_PrivacyPolicyActivity.class);
                startActivity(privacyIntent);
                break;

            case R.id.menu_rate:
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                showRateDialog(this);
                break;

            case R.id.menu_share:
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // Failures while building or launching the chooser are swallowed, leaving the
                // screen unchanged.
                try {
                    String shareBody1 = getString(R.string.app_name);
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody1);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "Download" + shareBody1 + "- https://play.google.com/store/apps/details?id=" + getPackageName());
                    startActivity(Intent.createChooser(sharingIntent, "Share Application"));

                } catch (Exception e) {
                }
                break;
            case R.id.menu_option:

                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                // When an ad is ready, the settings screen opens from the ad's dismissal callback
                // instead of here.
                if (interstitialAd != null) {
                    interstitialAd.show(this);
                } else {
                    Intent intent = new Intent(PRAATP_MainActivity.this, PRAATP_MotionSetting.class);
                    startActivity(intent);
                }
                break;

            case R.id.back_main:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.praatp_activity_main);

        // The ad SDKs are initialized and both ads start loading before the rest of the screen is
        // set up.
        AudienceNetworkAds.initialize(this);
        loadBannerAd();
        loadInterstitialAd();

        progressColor1 = getResources().getColor(R.color.pregress01);
        progressColor2 = getResources().getColor(R.color.pregress02);
        progressColor3 = getResources().getColor(R.color.pregress03);
        progressColors = new int[]{progressColor1, progressColor2, progressColor3};

        // The window setup covers three ranges. API 19-20 sets a translucent status bar, API 19
        // and later lay the content out behind the status bar, and API 21 and later clear
        // translucency again and color the status bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(flags);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(getResources().getColor(R.color.transfer_white));
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // context and preferences must exist before initViews, which reads and writes the switch
        // state.
        context = this;
        preferences = new AppPreferences(getApplicationContext());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog dialog = builder.create();

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.praatp_dailog_box, null);

        // Alarm dialog built from the inflated layout with a custom style; only its cancel button
        // is wired here.
        alarmDialog = new Dialog(this, R.style.AlertDialogCustom);
        alarmDialog.setContentView(v);

        TextView message = (TextView) alarmDialog.findViewById(R.id.message_dialog);
        TextView timerText = (TextView) alarmDialog.findViewById(R.id.timer);
        cancelButton = (TextView) alarmDialog.findViewById(R.id.cancel);
        initViews();

        String type = preferences.getTypeKeyMap().get("TypeKeyMotion");

        // Each counter defaults to 1 and each timestamp to 0 when missing. With no first-launch
        // time the prompt shows at once. Otherwise it shows only when at least a day has passed
        // since launch_date_time and total launches are at most 3, never taps at most 1 and rate
        // taps at most 2. Example: a last launch 25 hours ago with counts 2, 1 and 0 shows it,
        // while 2 never taps block it.
        if (rateDialogEnabled == 1) {

            SharedPreferences prefs = getSharedPreferences("app_rater", MODE_PRIVATE);
            int totalLaunchCount = prefs.getInt("total_launch_count", 1);
            int neverCount = prefs.getInt("never_count", 1);
            int rateCount = prefs.getInt("rate_count", 1);

            Long firstLaunchDate = prefs.getLong("first_launch_date_time", 0);
            Long launchDate = prefs.getLong("launch_date_time", 0);
            Log.d("abcdfgg", "onCreate: ");
            if (firstLaunchDate == 0) {
                Log.d("abcdfgg", "onCreate: ");

                RateUsHelper.show(this, R.layout.praatp_rate_us_layout, R.id.never, R.id.remindme, R.id.rate_now);
            } else {
                if (System.currentTimeMillis() >= launchDate + DateUtils.DAY_IN_MILLIS) {
                    if (totalLaunchCount <= 3 && neverCount <= 1 && rateCount <= 2) {
                        RateUsHelper.show(this, R.layout.praatp_rate_us_layout, R.id.never, R.id.remindme, R.id.rate_now);
                    }
                }
            }
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alarmActive = 0;
                alarmDialog.dismiss();
                countDownTimer.cancel();
                stopService(new Intent(PRAATP_MainActivity.this, PRAATP_Service.class));
            }
        });


        // Set last in onCreate; only the main switch's permission check reads these.
        permissionMessage = "Please provide storage and camera permission so that you can ...";
        permissionRequest = new Permissions.Options();
        permissionRequest.setRationaleDialogTitle("Permissions");
        permissionRequest.setSettingsDialogTitle("Warning");
        permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * Destroys the banner before the superclass teardown so the ad view releases its resources.
     */
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Only the reset item has an action; false is returned even then, which marks the click as not
     * consumed.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {

        if (item.getItemId() == R.id.action_reset) {
            Intent i = new Intent(this, PRAATP_Resetpassword.class);
            startActivity(i);
        }

        return false;
    }

    /**
     * Pairs with the registration in onResume; the exception from unregistering a receiver that
     * isn't registered is swallowed.
     */
    @Override
    protected void onPause() {
        try {
            unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
        }
        super.onPause();
    }

    /**
     * ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state at once,
     * and the views update without waiting for a change.
     */
    @Override
    public void onResume() {
        try {
            IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(batteryReceiver, batteryFilter);
        } catch (Exception e) {
        }

        // The layouts are redrawn from the stored switch state each time the screen returns.
        try {
            if (preferences.isMainSwitch()) {

                switchOnLayout.setVisibility(View.VISIBLE);
                switchOffLayout.setVisibility(View.GONE);
            } else {
                switchOnLayout.setVisibility(View.GONE);
                switchOffLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
        // Without a login, this screen is replaced by lock selection on every resume.
        if (!preferences.isLoggedIn()) {
            openLockSelection();
        }

        // A stored notification target of EnterPIN or EnterPattern, compared ignoring case,
        // replaces this screen with the PIN or pattern screen; any other value keeps this screen,
        // and exceptions are swallowed.
        try {
            if (preferences.getNotificationIntent().equalsIgnoreCase("EnterPIN")) {
                Intent intent = new Intent(context, PRAATP_EnterPin.class);
                startActivity(intent);
                finish();
            } else if (preferences.getNotificationIntent().equalsIgnoreCase("EnterPattern")) {
                Intent intent = new Intent(context, PRAATP_PatternActivity.class);
                startActivity(intent);
                finish();
            }
        } catch (Exception e) {
        }
        super.onResume();
    }

    /**
     * Popup with the main menu; item clicks go to onMenuItemClick because this activity is the
     * listener.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        popup.setOnMenuItemClickListener(this);
        inflater.inflate(R.menu.main, popup.getMenu());
        popup.show();

    }

}

/*
 * Robolectric tests of the main screen and what its buttons open: the splash timing, battery
 * display, alarm switch, menu entries, exit dialog and rate prompt. Most tests log in with a PIN
 * first, because a main screen with no lock at once opens lock selection. Started screens are
 * checked from the application's queue of started activities, in the order they were started.
 */
package com.talratro.dlalteralarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.ramijemli.percentagechartview.PercentageChartView;
import com.talratro.dlalteralarm.praatp_activity.PRAATP_MainActivity;
import com.talratro.dlalteralarm.praatp_activity.PRAATP_MotionSetting;
import com.talratro.dlalteralarm.praatp_activity.PRAATP_PrivacyPolicyActivity;
import com.talratro.dlalteralarm.praatp_activity.PRAATP_SelectLockActivity;
import com.talratro.dlalteralarm.praatp_activity.PRAATP_SplashActivity;
import com.talratro.dlalteralarm.praatp_pinlock.PRAATP_Resetpassword;
import com.talratro.dlalteralarm.praatp_service.PRAATP_Service;
import com.talratro.dlalteralarm.praatp_utils.BatteryView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;

public class MainScreenTest extends AppTest {

    /**
     * The field is static, so its value outlives one test; turning the prompt off before each test
     * keeps a stray dialog out of the others.
     */
    @Before
    public void noRatePrompt() {
        PRAATP_MainActivity.rateDialogEnabled = 0;
    }

    /**
     * A stored PIN lock keeps the main screen from opening lock selection on start.
     */
    private PRAATP_MainActivity main() {
        loggedInWithPin("1234");
        return start(PRAATP_MainActivity.class);
    }

    /** Taps a menu button once the screen's one-second tap guard has passed. */
    private static void tap(View button) {
        // Waits out the one-second guard first, since a tap that comes sooner is ignored.
        idle(1000);
        button.performClick();
        idle(0);
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle(0);
    }

    @Test
    public void startShowsTheSplashForFourSecondsThenMainThenLockSelection() {
        // After 3900 ms nothing has started yet; the extra 100 ms reaches four seconds and main
        // starts. Main then opens lock selection because no lock is set.
        start(PRAATP_SplashActivity.class);
        idle(3900);
        assertNull(shadowOf(app).getNextStartedActivity());
        idle(100);
        follow(PRAATP_MainActivity.class);
        next(PRAATP_SelectLockActivity.class);
    }

    @Test
    public void batteryViewsFollowTheLevelAndChargingShowsTheIcon() {
        PRAATP_MainActivity main = main();
        // Level 40 while discharging: the percentage text reads "40%", and the battery view and
        // arc chart both hold 40.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 40)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING);
        app.sendBroadcast(battery);
        idle(200);
        assertEquals("40%", ((TextView) main.findViewById(R.id.charging_prc)).getText().toString());
        assertEquals(40, ((BatteryView) main.findViewById(R.id.battery_view)).getPercent());
        assertEquals(40f, ((PercentageChartView) main.findViewById(R.id.arc_process_chart)).getProgress(), 0f);
        assertTrue(shown(main, R.id.charging_prc));
        assertFalse(shown(main, R.id.charging_icon));

        // putExtra changes the same intent, so this second broadcast still carries level 40 but
        // now reports charging.
        app.sendBroadcast(battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        idle(200);
        assertTrue(shown(main, R.id.charging_icon));
        assertFalse(shown(main, R.id.charging_prc));
        // The charging label has a trailing space, so it reads "40% ", not "40%".
        assertEquals("40% ", ((TextView) main.findViewById(R.id.percentage01)).getText().toString());
    }

    @Test
    public void theSwitchStartsTheServiceInTheForegroundAndASecondTapStopsIt() {
        // Camera and storage are granted up front, since without them the switch stays off, as in
        // the next test.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PRAATP_MainActivity main = main();
        main.findViewById(R.id.main_switch).performClick();
        assertTrue(shown(main, R.id.switchON));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PRAATP_Service.class.getName(), started.getComponent().getClassName());
        // The started service is built and created here by hand to check that it went to the
        // foreground, then destroyed so it does not outlive the test.
        PRAATP_Service service = Robolectric.buildService(PRAATP_Service.class, started).create().get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        service.onDestroy();

        main.findViewById(R.id.main_switch).performClick();
        assertTrue(shown(main, R.id.switchOFF));
        assertEquals(PRAATP_Service.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void deniedPermissionsLeaveTheSwitchOff() {
        PRAATP_MainActivity main = main();
        main.findViewById(R.id.main_switch).performClick();
        assertTrue(shown(main, R.id.switchOFF));
        assertFalse(prefs.isMainSwitch());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void theSwitchWithoutALockOpensLockSelection() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // No lock is stored, so starting main already queues lock selection; the first next
        // consumes it, so the second one checks the switch's own start.
        PRAATP_MainActivity main = start(PRAATP_MainActivity.class);
        next(PRAATP_SelectLockActivity.class);
        main.findViewById(R.id.main_switch).performClick();
        next(PRAATP_SelectLockActivity.class);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void optionsOpenTheSettingsWithNoAdToShow() {
        PRAATP_MainActivity main = main();
        // No ad loads under Robolectric, so the ad container stays empty.
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.adView)).getChildCount());
        tap(main.findViewById(R.id.menu_option));
        next(PRAATP_MotionSetting.class);
    }

    @Test
    public void privacyPolicyShowsThePolicyPage() {
        tap(main().findViewById(R.id.menu_privacy));
        PRAATP_PrivacyPolicyActivity policy = follow(PRAATP_PrivacyPolicyActivity.class);
        WebView page = policy.findViewById(R.id.privacypolicyweb);
        assertEquals("file:///android_asset/html/praatp_privacypolicy.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void rateNowOpensTheStorePage() {
        tap(main().findViewById(R.id.menu_rate));
        click(ShadowDialog.getLatestDialog(), R.id.rate_now);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.talratro.dlalteralarm", store.getDataString());
    }

    @Test
    public void shareSendsTheAppNameAndStoreLink() {
        tap(main().findViewById(R.id.menu_share));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Charger Removal Alarm", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.talratro.dlalteralarm"));
    }

    @Test
    public void backAsksBeforeExitingNoStaysYesCloses() {
        PRAATP_MainActivity main = main();
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        click(exit, R.id.No_btn);
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        click(ShadowDialog.getLatestDialog(), R.id.Yes_btn);
        assertTrue(main.isFinishing());
    }

    @Test
    public void thePopupMenuResetOpensThePinChange() {
        PRAATP_MainActivity main = main();
        ArrayList<View> more = new ArrayList<>();
        // The overflow button is found by its "⋮" text, and the first match is tapped.
        main.getWindow().getDecorView().findViewsWithText(more, "⋮", View.FIND_VIEWS_WITH_TEXT);
        more.get(0).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        popup.getMenu().performIdentifierAction(R.id.action_reset, 0);
        next(PRAATP_Resetpassword.class);
    }

    /**
     * With fresh counters the prompt shows on the first start. Tapping never raises never_count
     * from its default 1 to 2, the launch count is likewise 2, and the first launch time is set.
     */
    @Test
    public void ratePromptAfterAnUnlockKeepsItsCounters() {
        PRAATP_MainActivity.rateDialogEnabled = 1;
        main();
        SharedPreferences rater = app.getSharedPreferences("app_rater", 0);
        click(ShadowDialog.getLatestDialog(), R.id.never);
        assertEquals(2, rater.getInt("never_count", 1));
        assertEquals(2, rater.getInt("total_launch_count", 1));
        assertTrue(rater.getLong("first_launch_date_time", 0) > 0);

        // Within a day of the last prompt, none shows.
        Dialog shown = ShadowDialog.getLatestDialog();
        // The same dialog is still the latest, so this start showed no new prompt.
        start(PRAATP_MainActivity.class);
        assertTrue(shown == ShadowDialog.getLatestDialog());
    }

    @Test
    public void ratePromptComesBackAfterADayUntilALimitIsReached() {
        PRAATP_MainActivity.rateDialogEnabled = 1;
        // One day is 86,400,000 ms; one more makes both times just over a day old.
        long dayAgo = System.currentTimeMillis() - 86_400_001L;
        SharedPreferences rater = app.getSharedPreferences("app_rater", 0);
        rater.edit().putLong("first_launch_date_time", dayAgo).putLong("launch_date_time", dayAgo).commit();
        main();
        Dialog prompt = ShadowDialog.getLatestDialog();
        click(prompt, R.id.rate_now);
        assertEquals(2, rater.getInt("rate_count", 1));
        assertEquals("market://details?id=com.talratro.dlalteralarm", shadowOf(app).getNextStartedActivity().getDataString());

        // Moving the last prompt back a day again, with never_count at 2, shows no prompt, since
        // the latest dialog stays the same.
        rater.edit().putLong("launch_date_time", dayAgo).putInt("never_count", 2).commit();
        start(PRAATP_MainActivity.class);
        assertTrue(prompt == ShadowDialog.getLatestDialog());

        // With never_count back at 1 and 3 launches, the prompt shows again even though rate_count
        // is already 2. Remind closes it, and the launch count becomes 4.
        rater.edit().putInt("never_count", 1).putInt("total_launch_count", 3).commit();
        start(PRAATP_MainActivity.class);
        Dialog again = ShadowDialog.getLatestDialog();
        assertFalse(prompt == again);
        click(again, R.id.remindme);
        assertFalse(again.isShowing());
        assertEquals(4, rater.getInt("total_launch_count", 1));
    }
}

/*
 * Robolectric tests of SettingActivity, using preferences that AppTestSetup empties before each
 * test. They cover sound and vibration switches, written to the preferences and then obeyed by a
 * new QuickCounter. They cover a dialog for the maximum count that accepts 1 to 10000, a store
 * button, and an interstitial request on back. They also cover the notification switch, which
 * needs the overlay permission before it starts FloatingViewService. Started services are taken
 * from Robolectric's record of the activity's startService calls and run through a
 * ServiceController, so the service's own create and start run as well.
 */
package com.caltedex.tasbihcounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.provider.Settings;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.caltedex.tasbihcounter.Services.FloatingViewService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private SharedPreferences prefs;
    private SettingActivity activity;

    @Before
    public void setUp() {
        prefs = AppTestSetup.prepare();
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private Dialog setMaximum(String text) {
        // The latest dialog is the one the maximum label opened, so a test must click
        // tv_setting_max before calling this.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_maxNo)).setText(text);
        // The same dialog object is returned so the caller can check whether it stayed open.
        dialog.findViewById(R.id.btn_set).performClick();
        return dialog;
    }

    /** The intent that the activity started last, run as Android runs a started service. */
    private ServiceController<FloatingViewService> runStartedService() {
        // getNextStartedService takes the intent out of Robolectric's queue, so each intent can be
        // read once, and null means no service was started.
        Intent intent = shadowOf(activity).getNextStartedService();
        return Robolectric.buildService(FloatingViewService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void soundAndVibrationSwitchesDecideWhatACounterTapDoes() {
        activity.findViewById(R.id.switch_sound).performClick();
        activity.findViewById(R.id.switch_viberation).performClick();
        // With a default of true, false can only come from a written value, so one click turns
        // each switch from on to off.
        assertFalse(prefs.getBoolean("is_sound", true));
        assertFalse(prefs.getBoolean("is_viberate", true));

        // A new counter is built after the clicks; its single tap counts to 1, but the player
        // stays PREPARED and nothing vibrates.
        QuickCounter counter = Robolectric.buildActivity(QuickCounter.class).setup().get();
        counter.findViewById(R.id.relativeLayout).performClick();
        assertEquals("1", ((TextView) counter.findViewById(R.id.txt_counter)).getText().toString());
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(counter.mp).getState());
        assertFalse(shadowOf((Vibrator) counter.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void maximumDialogStoresANumberFromOneTo10000() {
        activity.findViewById(R.id.tv_setting_max).performClick();
        Dialog dialog = setMaximum("250");
        assertEquals(250, prefs.getInt("max_count", 0));
        // The label is expected to show the newly stored maximum straight after the dialog closes.
        assertEquals("250", ((TextView) activity.findViewById(R.id.tv_setting_max)).getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void maximumDialogRefusesEmptyZeroAndTooLargeAndStaysOpen() {
        activity.findViewById(R.id.tv_setting_max).performClick();
        // An empty entry has no number, while 0 and 10001 fall just outside 1 to 10000; each must
        // give the same toast and keep the dialog open.
        for (String text : new String[]{"", "0", "10001"}) {
            // This clears the previous toast, so each round checks the toast its own input
            // produced.
            ShadowToast.reset();
            Dialog dialog = setMaximum(text);
            assertEquals("Enter number from 1 to 10000", ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
        }
        // No refused value writes max_count, not even as a default.
        assertFalse(prefs.contains("max_count"));
    }

    @Test
    public void installButtonOpensTheStorePage() {
        activity.findViewById(R.id.btn_install).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(R.string.bricks_lock_url), intent.getDataString());
    }

    @Test
    public void backAsksForTheInterstitialAndFinishes() {
        // InterstitialAd here never loads (isLoaded is false), so back only logs under TAG and
        // must still finish the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals("The interstitial wasn't loaded yet.", ShadowLog.getLogsForTag("TAG").get(0).msg);
    }

    @Test
    public void notificationSwitchAsksForTheOverlayPermissionAndStartsTheServiceOnceGranted() {
        // Without the overlay permission, the switch must ask for it with a result, on the system
        // page addressed to this package by a package: URI.
        ShadowSettings.setCanDrawOverlays(false);
        activity.findViewById(R.id.switch_notification).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.getAction());
        assertEquals("package:com.caltedex.tasbihcounter", ask.intent.getDataString());

        ShadowSettings.setCanDrawOverlays(true);
        // The permission is already true when receiveResult delivers the result, so the activity
        // can go on to start the service.
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, null);
        FloatingViewService service = runStartedService().get();
        // Running the queued intent through create and start gives the service's foreground
        // notification, which shows the intent is a valid start command.
        assertEquals(1118, shadowOf(service).getLastForegroundNotificationId());
        assertTrue(prefs.getBoolean("is_notification", false));
    }

    @Test
    public void refusedOverlayPermissionTurnsTheSwitchOff() {
        ShadowSettings.setCanDrawOverlays(false);
        activity.findViewById(R.id.switch_notification).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        assertFalse(((CompoundButton) activity.findViewById(R.id.switch_notification)).isChecked());
        // Null here means the refused result started no service at all.
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void withThePermissionTheSwitchStartsTheServiceAndOffStopsIt() {
        ShadowSettings.setCanDrawOverlays(true);
        activity.findViewById(R.id.switch_notification).performClick();
        ServiceController<FloatingViewService> controller = runStartedService();

        // The host's part: the activity manager now lists the service as running.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(activity, FloatingViewService.class);
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        activity.findViewById(R.id.switch_notification).performClick();
        Intent stop = shadowOf(activity).getNextStartedService();
        assertEquals("com.caltedex.tasbihcounter.action.stop", stop.getAction());
        controller.withIntent(stop).startCommand(0, 2);
        // The stop action is delivered as a command, and isStoppedBySelf shows the service ended
        // itself on receiving it.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        // The default is true, so false proves the switch wrote the setting off.
        assertFalse(prefs.getBoolean("is_notification", true));
    }
}

/*
 * Robolectric tests of the QuickCounter activity, using preferences that AppTestSetup empties
 * before each test. Taps on the counter area count up, with sound and vibration, up to the stored
 * maximum. The menu button reveals and hides the reset and settings buttons. The count is saved
 * under tasbeeh_count and restored. Each test writes any preferences it needs first and only then
 * calls start, so the values are in place before the activity is built.
 */
package com.caltedex.tasbihcounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class QuickCounterTest {
    private SharedPreferences prefs;
    private ActivityController<QuickCounter> controller;
    private QuickCounter activity;

    @Before
    public void setUp() {
        prefs = AppTestSetup.prepare();
    }

    private void start() {
        controller = Robolectric.buildActivity(QuickCounter.class).setup();
        activity = controller.get();
    }

    /**
     * Returns the counter text right after the click, so each call reads the value its own tap
     * produced.
     */
    private String tap() {
        activity.findViewById(R.id.relativeLayout).performClick();
        return ((TextView) activity.findViewById(R.id.txt_counter)).getText().toString();
    }

    @Test
    public void tapsCountUpWithSoundAndVibrationToTheMaximumThenToast() {
        // With a maximum of 2, the taps give 1, then 2, then 2 again, and that third tap raises
        // the toast instead of counting.
        prefs.edit().putInt("max_count", 2).commit();
        start();
        assertEquals("1", tap());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.mp).getState());
        // getMilliseconds is the length of the last vibration Robolectric recorded, expected to be
        // 100.
        assertEquals(100, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals("2", tap());
        assertEquals("2", tap());
        assertEquals(activity.getString(R.string.counter_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetSetsZeroAndStoresItAtOnce() {
        start();
        tap();
        tap();
        activity.findViewById(R.id.btn_reset).performClick();
        assertEquals("0", ((TextView) activity.findViewById(R.id.txt_counter)).getText().toString());
        // This is read while the activity is still running, so reset must store its value at once
        // rather than on stop; the count is kept as a string, not an int.
        assertEquals("0", prefs.getString("tasbeeh_count", null));
        // Counting restarts from the reset value, so the next tap gives 1, not 3.
        assertEquals("1", tap());
    }

    @Test
    public void menuButtonShowsThenHidesTheResetAndSettingsButtons() {
        start();
        View reset = activity.findViewById(R.id.btn_reset);
        View settings = activity.findViewById(R.id.btn_counter);
        assertEquals(View.GONE, reset.getVisibility());
        activity.findViewById(R.id.btn_menu).performClick();
        assertEquals(View.VISIBLE, reset.getVisibility());
        assertEquals(View.VISIBLE, settings.getVisibility());
        activity.findViewById(R.id.btn_menu).performClick();
        // The buttons are expected to be gone only after the main looper advances 300 ms, so
        // hiding must finish within that time, not on the click itself.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, reset.getVisibility());
        assertEquals(View.GONE, settings.getVisibility());
    }

    @Test
    public void settingsButtonOpensTheSettings() {
        start();
        activity.findViewById(R.id.btn_counter).performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openingTheCounterRequestsABanner() {
        start();
        // AdView.loadAd logs once under the tag AdView, so exactly one log entry means exactly one
        // banner request.
        assertEquals(1, ShadowLog.getLogsForTag("AdView").size());
    }

    @Test
    public void countIsStoredOnStopAndReadBackOnResume() {
        start();
        tap();
        tap();
        tap();
        // Ending the activity fully stores the count. The second start builds a new activity that
        // must read 3 back, so its first tap shows 4.
        controller.pause().stop().destroy();
        assertEquals("3", prefs.getString("tasbeeh_count", null));
        start();
        assertEquals("4", tap());
    }

    @Test
    public void unreadableStoredCountShowsItsErrorInsteadOfCrashing() {
        prefs.edit().putString("tasbeeh_count", "x").commit();
        start();
        // The quoted "x" is how a number-parse error message names its input; reaching this assert
        // at all means building the activity did not throw.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("\"x\""));
    }
}

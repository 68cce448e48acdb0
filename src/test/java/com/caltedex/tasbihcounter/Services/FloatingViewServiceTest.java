/*
 * Robolectric tests of FloatingViewService's overlay counter. setUp stores a count of 7 and a
 * maximum of 8, starts the service with its start action, and takes the first view in
 * Robolectric's window manager as the overlay. Tests then feed touch events to the overlay and
 * check its text, position and visibility. They also send the foreground notification's action
 * intents back through the same service controller, as the system would deliver them. Because the
 * stored count is one below the maximum, a single tap reaches the limit.
 */
package com.caltedex.tasbihcounter.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.caltedex.tasbihcounter.AppTestSetup;
import com.caltedex.tasbihcounter.MainActivity;
import com.caltedex.tasbihcounter.R;
import com.caltedex.tasbihcounter.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FloatingViewServiceTest {
    private SharedPreferences prefs;
    private ServiceController<FloatingViewService> controller;
    private FloatingViewService service;
    private ShadowWindowManagerImpl windowManager;
    private View overlay;

    @Before
    public void setUp() {
        prefs = AppTestSetup.prepare();
        prefs.edit().putString("tasbeeh_count", "7").putInt("max_count", 8).commit();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), FloatingViewService.class).setAction("com.caltedex.tasbihcounter.action.start");
        // This runs create and then a start command with start id 1; the overlay must be in the
        // window manager when it returns, because the next lines read its view at index 0.
        controller = Robolectric.buildService(FloatingViewService.class, start).create().startCommand(0, 1);
        service = controller.get();
        windowManager = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        overlay = windowManager.getViews().get(0);
    }

    private void touch(int action, float x, float y) {
        // Events go straight to the counter area's dispatchTouchEvent, so the overlay's touch
        // handling sees them the way the system would deliver them.
        overlay.findViewById(R.id.relativeLayout).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private String tap() {
        // A down, then an up 5 px right and 4 px up: a movement this small still counts as a tap,
        // while the drag test below moves 60 and 80 and must not count.
        touch(MotionEvent.ACTION_DOWN, 200, 300);
        touch(MotionEvent.ACTION_UP, 205, 296);
        return service.txt_count.getText().toString();
    }

    /** A notification action's intent, sent back to the service as Android sends it. */
    private void send(PendingIntent action) {
        assertTrue(shadowOf(action).isService());
        // Start id 2 follows setUp's id 1, so the service sees a second, later command carrying
        // the action's saved intent.
        controller.withIntent(shadowOf(action).getSavedIntent()).startCommand(0, 2);
    }

    @Test
    public void startShowsTheRestoredOverlayAndTheForegroundNotification() {
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("7", service.txt_count.getText().toString());
        // 1118 is the notification id the service is expected to pass when it goes to the
        // foreground.
        assertEquals(1118, shadowOf(service).getLastForegroundNotificationId());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android O and later a notification is only shown on an existing channel, so a channel
        // with this notification's id must have been created.
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void tapsCountUpToTheMaximumAndTheCountIsStoredWhenTheServiceEnds() {
        // The stored 7 plus one tap is 8, which equals the stored maximum, so the next tap must
        // leave it at 8.
        assertEquals("8", tap());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(service.mp).getState());
        assertEquals(100, shadowOf((Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals("8", tap());
        controller.destroy();
        // Destroy must both remove the overlay from the window manager and write the last count
        // back to the preferences.
        assertTrue(windowManager.getViews().isEmpty());
        assertEquals("8", prefs.getString("tasbeeh_count", null));
    }

    @Test
    public void tapWithSoundAndVibrationOffOnlyCounts() {
        // The switches are changed after the service has already started and must still take
        // effect, so they have to be read at tap time.
        prefs.edit().putBoolean("is_sound", false).putBoolean("is_viberate", false).commit();
        assertEquals("8", tap());
        // PREPARED rather than STARTED means the player was set up but never played.
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(service.mp).getState());
        assertFalse(shadowOf((Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void dragMovesTheOverlayWithoutCounting() {
        touch(MotionEvent.ACTION_DOWN, 200, 300);
        touch(MotionEvent.ACTION_MOVE, 260, 380);
        touch(MotionEvent.ACTION_UP, 260, 380);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlay.getLayoutParams();
        // A move of 60 px right and 80 px down is expected to give x 60 and y 180, and the count
        // stays at 7 because a move this size is not a tap.
        assertEquals(60, params.x);
        assertEquals(180, params.y);
        assertEquals("7", service.txt_count.getText().toString());
    }

    @Test
    public void notificationActionsToggleTheOverlayResetAndOpenTheSettings() {
        // The actions are used by their order in the notification: 0 toggles visibility, 1 resets,
        // and 2 opens the settings.
        Notification.Action[] actions = shadowOf(service).getLastForegroundNotification().actions;
        send(actions[0].actionIntent);
        // The overlay becomes INVISIBLE, not GONE, and stays in the window manager, so the second
        // send can show it again.
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        send(actions[0].actionIntent);
        assertEquals(View.VISIBLE, overlay.getVisibility());

        send(actions[1].actionIntent);
        assertEquals("0", service.txt_count.getText().toString());
        // A reset from the notification must store the 0 at once, without the service ending.
        assertEquals("0", prefs.getString("tasbeeh_count", null));

        // The settings action is an activity PendingIntent, not a service one, so it is only
        // inspected and not sent through the controller.
        assertTrue(shadowOf(actions[2].actionIntent).isActivity());
        assertEquals(SettingActivity.class.getName(),
                shadowOf(actions[2].actionIntent).getSavedIntent().getComponent().getClassName());
    }
}

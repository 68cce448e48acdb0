/*
 * Checks FloatingViewService when adding its overlay window fails. A Robolectric shadow replaces
 * WindowManagerImpl.addView with one that always throws BadTokenException. The test expects the
 * service to stop itself during create, and then to be destroyed without changing the stored
 * count.
 */
package com.caltedex.tasbihcounter.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerImpl;

import com.caltedex.tasbihcounter.AppTestSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The service when the system refuses its overlay window, as it does without the overlay permission. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FloatingViewServiceRefusedWindowTest.OverlayRefusingWindowManager.class)
public class FloatingViewServiceRefusedWindowTest {

    @Implements(WindowManagerImpl.class)
    public static class OverlayRefusingWindowManager {
        @Implementation
        protected void addView(View view, ViewGroup.LayoutParams params) {
            // This is thrown for every addView, so any window the code under test tries to add
            // fails the same way.
            throw new WindowManager.BadTokenException("permission denied for window type 2038");
        }
    }

    @Test
    public void serviceStopsItselfAndEndsCleanlyWhenItsWindowIsRefused() {
        SharedPreferences prefs = AppTestSetup.prepare();
        prefs.edit().putString("tasbeeh_count", "7").commit();
        ServiceController<FloatingViewService> controller = Robolectric.buildService(FloatingViewService.class).create();
        // The stop must already have happened inside create, since no start command is ever sent.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
        // The count stored before create survives destroy, so ending after a refused window leaves
        // 7 rather than a reset or empty value.
        assertEquals("7", prefs.getString("tasbeeh_count", null));
    }
}

/*
 * Robolectric tests of the launcher menu. Each test starts MainActivity through the package's
 * launch intent. It then checks either the five rows' titles and icons or, by clicking a row, the
 * intent that row starts. The click helper reads Robolectric's record of the next started
 * activity, so every intent is inspected without anything actually being launched.
 */
package com.caltedex.tasbihcounter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        // Started as Android starts the launcher: through the package's launch intent.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.caltedex.tasbihcounter");
        // setup() runs the activity through create, start and resume and makes it visible, which
        // lets the list lay out its rows as child views before the tests read them.
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        list = activity.findViewById(R.id.recyclerView);
    }

    private Intent click(int row) {
        // A child index equals the row position here only because all five rows are laid out at
        // once, which the first test confirms with getChildCount.
        list.getChildAt(row).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launchShowsTheFiveRowsWithTheirIcons() {
        String[] titles = {"Quick Counter", "Settings", "Share", "Rate us", "More"};
        int[] icons = {R.drawable.ic_counter_black_24dp, R.drawable.ic_settings_black_24dp,
                R.drawable.ic_share_24dp, R.drawable.ic_rate_24dp, R.drawable.ic_more_black_24dp};
        assertEquals(5, list.getChildCount());
        for (int i = 0; i < 5; i++) {
            View row = list.getChildAt(i);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
            ImageView icon = row.findViewById(R.id.iv_icon);
            // getCreatedFromResId is Robolectric's record of which resource produced the drawable,
            // so each icon is checked by its resource id.
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void quickCounterRowOpensTheCounter() {
        assertEquals(QuickCounter.class.getName(), click(0).getComponent().getClassName());
    }

    @Test
    public void settingsRowOpensTheSettings() {
        assertEquals(SettingActivity.class.getName(), click(1).getComponent().getClassName());
    }

    @Test
    public void shareRowSendsTextWithTheStoreLink() {
        Intent chooser = click(2);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // createChooser wraps the send intent in EXTRA_INTENT, so the type and text are checked on
        // that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(activity.getString(R.string.share_text), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateRowOpensTheAppsStorePage() {
        Intent intent = click(3);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The package name is spelled out, so this also checks that getPackageName yields the
        // launched app's own package.
        assertEquals("market://details?id=com.caltedex.tasbihcounter", intent.getDataString());
    }

    @Test
    public void moreRowOpensTheMakersListing() {
        Intent intent = click(4);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(R.string.more_apps_url), intent.getDataString());
    }
}

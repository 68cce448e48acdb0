package com.caltedex.tasbihcounter;

import android.content.SharedPreferences;

import com.caltedex.tasbihcounter.Utility.PreferenceClass;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** What each test of the counter, the settings and the service sets up before it starts them. */
public final class AppTestSetup {

    /** Returns the app's preferences, empty. */
    public static SharedPreferences prepare() {
        // The static instance outlives the application of the previous test.
        PreferenceClass.instance = null;
        // The host's part: Robolectric's MediaPlayer plays only media that it has been told about.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.caltedex.tasbihcounter/"
                + R.raw.button_press), new ShadowMediaPlayer.MediaInfo(100, 0));
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.caltedex.tasbihcounter", 0);
    }
}

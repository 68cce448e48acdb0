// Stand-in for the ads SDK's MobileAds (no registry here serves the SDK): it serves no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    public static void initialize(Context context, String appId) {
        Log.i("MobileAds", "ads stand-in: initialized for " + appId + ", no ads are served");
    }
}

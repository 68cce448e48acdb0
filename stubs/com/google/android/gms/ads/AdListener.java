// Stand-in for the ads SDK's AdListener: the callback that the stand-in InterstitialAd calls.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }
}

/*
 * Wraps Google Mobile Ads setup behind a lazily created singleton: the first getInstance call
 * reads the app, interstitial unit and test-device IDs from string resources and initializes the
 * SDK once. bannerAd and loadInterstitialAd each build an ad request that adds the test device
 * only when isTest is true, and showInterstitialAd displays the interstitial that
 * loadInterstitialAd last prepared.
 */
package com.caltedex.tasbihcounter.Utility;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.caltedex.tasbihcounter.R;

public class AdMob {
    private InterstitialAd mInterstitialAd;
    private static AdMob instance;
    private String INTERSTITIAL_ID;
    private String DEVICE_ID;

    private AdMob() {

    }

    /**
     * The context is used only on the first call to read resources and initialize the SDK; later
     * calls return the existing instance and ignore their context.
     */
    public static AdMob getInstance(Context context) {
        if (instance == null) {
            instance = new AdMob();
            instance.init(context);
        }
        return instance;
    }

    private void init(Context context) {
        String APP_ID = context.getResources().getString(R.string.App_ID);
        INTERSTITIAL_ID = context.getResources().getString(R.string.Interstitial_unit_ID);
        DEVICE_ID = context.getResources().getString(R.string.Device_ID);
        MobileAds.initialize(context, APP_ID);
    }

    public void bannerAd(AdView mAdView, boolean isTest) {
        AdRequest adRequest;
        if (isTest) {
            adRequest = new AdRequest.Builder().addTestDevice(DEVICE_ID).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        mAdView.loadAd(adRequest);
    }

    /**
     * Each call replaces mInterstitialAd with a fresh ad object, so any interstitial loaded by an
     * earlier call is dropped.
     */
    public void loadInterstitialAd(Context context, boolean isTest) {
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(INTERSTITIAL_ID);
        AdListener adlistener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.i("Failure Error", "" + errorCode);
                super.onAdFailedToLoad(errorCode);
            }
        };
        mInterstitialAd.setAdListener(adlistener);
        AdRequest adRequest;
        if (isTest) {
            adRequest = new AdRequest.Builder().addTestDevice(DEVICE_ID).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        mInterstitialAd.loadAd(adRequest);

    }

    /**
     * loadInterstitialAd must have run first, since mInterstitialAd stays null until then; if
     * loading is still pending or has failed, only a debug log line is written.
     */
    public void showInterstitialAd() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }


}

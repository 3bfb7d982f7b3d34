/*
 * Shows the interstitial for the app key in its launch intent, in a full-screen black banner view.
 * onCreate() registers for the dismiss broadcast, fetches the interstitial from the holder (which
 * creates and starts loading one if none exists), binds the view and shows it. The lifecycle
 * methods forward pause and resume, and the receiver finishes the activity.
 */
package com.lorlevex.vpaid;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

/**
 * Full-screen host of an interstitial: binds a banner view to the interstitial of the app key in
 * the intent, shows it, forwards pause/resume, and finishes on the dismiss broadcast. Back
 * dismisses the ad.
 */
public class InterstitialActivity extends Activity {

    private LorleVexInterstitial mInterstitial;
    private final BroadcastReceiver mDismissReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LorleVexBannerView bannerView = new LorleVexBannerView(this);
        bannerView.setBackgroundColor(Color.BLACK);
        setContentView(bannerView);
        IntentFilter filter = new IntentFilter(LorleVexInterstitial.DISMISS_ACTION);
        // From API 33 a runtime receiver must declare whether other apps may send to it; this one
        // is not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mDismissReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mDismissReceiver, filter);
        }
        mInterstitial = LorleVexAdHolder.getInterstitial(
                getIntent().getStringExtra(LorleVexInterstitial.APPKEY_PARAM), this);
        mInterstitial.bindView(bannerView);
        mInterstitial.showInternal();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mInterstitial.resume();
    }

    @Override
    protected void onPause() {
        mInterstitial.pause();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so Back does not finish the activity itself; it ends only when the
        // dismiss broadcast arrives.
        mInterstitial.dismiss();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mDismissReceiver);
        super.onDestroy();
    }
}

package com.elvotec.androidclient;

import android.app.Application;

import com.blankj.utilcode.utils.Utils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import vn.thvl.app.R;

public class MyApplication extends Application {
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // SPUtils and ScreenUtils read their context from here.
        Utils.init(this);
    }

    /** One tracker for the whole app, created on first use. */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
        }
        return mTracker;
    }
}

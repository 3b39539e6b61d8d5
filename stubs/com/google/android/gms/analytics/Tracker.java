/*
 * Stand-in for the analytics service's tracker (see GoogleAnalytics): send writes each hit's
 * fields, with the tracking id and the current screen name, to android.util.Log under TAG.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    public static final String TAG = "Analytics";

    private final String mTrackingId;
    private String mScreenName;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> fields = new TreeMap<>(hit);
        fields.put("trackingId", mTrackingId);
        if (mScreenName != null) {
            fields.put("screenName", mScreenName);
        }
        Log.i(TAG, fields.toString());
    }
}

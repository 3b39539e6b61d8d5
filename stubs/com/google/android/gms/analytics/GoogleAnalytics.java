/*
 * Stand-in for the analytics service's client, which sends hits to its maker's servers and is not
 * rebuilt here. It makes trackers from an xml resource and nothing leaves the device: each
 * tracker writes what it is sent to android.util.Log.
 */
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class GoogleAnalytics {
    /** Name of the string in the xml resource that holds the tracking id. */
    private static final String TRACKING_ID = "ga_trackingId";

    private final Context mContext;

    private GoogleAnalytics(Context context) {
        mContext = context;
    }

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics(context.getApplicationContext());
    }

    /** Makes a tracker with the tracking id read from the given xml resource. */
    public Tracker newTracker(int configResId) {
        String trackingId = null;
        XmlResourceParser parser = mContext.getResources().getXml(configResId);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && TRACKING_ID.equals(parser.getAttributeValue(null, "name"))) {
                    trackingId = parser.nextText();
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("bad analytics configuration", e);
        } finally {
            parser.close();
        }
        return new Tracker(trackingId);
    }
}

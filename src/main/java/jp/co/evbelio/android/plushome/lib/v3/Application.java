/*
 * Application subclass that holds one Google Analytics tracker for the process. The tracker is
 * built in onCreate and rebuilt on demand by getTracker; Analyzer reuses it whenever the context
 * it is given is this Application.
 */
package jp.co.evbelio.android.plushome.lib.v3;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * アプリケーション
 */
public class Application extends android.app.Application {

    /** アナリティクスインスタンス */
    @Nullable
    private GoogleAnalytics mAnalytics;

    /** トラッカーインスタンス */
    @Nullable
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        initializeTracker();
    }

    /**
     * トラッカーを取得
     *
     * @return トラッカー
     */
    @NonNull
    public Tracker getTracker() {
        // Rebuilds both fields if either is null, so callers get a tracker back instead of null.
        if (mAnalytics == null || mTracker == null) {
            initializeTracker();
        }
        return mTracker;
    }

    /**
     * トラッカーの初期化
     */
    private void initializeTracker() {
        mAnalytics = GoogleAnalytics.getInstance(getApplicationContext());
        mTracker = mAnalytics.newTracker(R.xml.analytics);
    }

}

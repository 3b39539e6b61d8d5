/*
 * Sends Google Analytics hits: screen views, and events whose value is always 1. Both paths take a
 * tracker from getTracker. It reuses the Application's cached tracker when the context is that
 * Application. Otherwise it builds a new tracker from the same analytics configuration for that
 * one call.
 */
package jp.co.evbelio.android.plushome.lib.v3.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import jp.co.evbelio.android.plushome.lib.v3.Application;
import jp.co.evbelio.android.plushome.lib.v3.R;

/**
 * Google アナリティクスで解析に必要なデータを送信する
 */
public final class Analyzer {

    /**
     * Private so this static-only helper is never instantiated.
     */
    private Analyzer() {
    }

    /**
     * 画面表示をトラッキングする
     *
     * @param c コンテキスト
     * @param screenName トラッキングする画面名
     */
    public static void track(@NonNull final Context c,
            @NonNull final String screenName) {

        // トラッカーを取得
        final Tracker tracker = getTracker(c);

        // スクリーン名を設定
        tracker.setScreenName(screenName);

        // トラッキングを送信
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * イベントをトラッキングする
     *
     * @param c コンテキスト
     * @param category カテゴリー名
     * @param action アクション名
     * @param label アクションの説明等
     */
    public static void track(@NonNull final Context c,
            @NonNull final String category,
            @NonNull final String action,
            @NonNull final String label) {

        // トラッカーを取得
        final Tracker tracker = getTracker(c);

        // トラッキングを送信
        tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(1L).build());
    }

    /**
     * コンテキストのApplicationインスタンスからトラッカーを取得
     *
     * <p>
     * コンテキストが Application インスタンスでない場合は、トラッカーを新規に作成して返す
     *
     * @param c コンテキスト
     * @return トラッカー
     */
    @NonNull
    private static Tracker getTracker(@NonNull final Context c) {
        final Tracker tracker;
        // Only a context that is this library's Application instance shares its tracker; an
        // Activity or receiver context falls to the else branch.
        if (c instanceof Application) {
            tracker = ((Application) c).getTracker();
        } else {
            final GoogleAnalytics analytics = GoogleAnalytics.getInstance(c);
            // A tracker made here is not cached, so every such call builds a fresh one.
            tracker = analytics.newTracker(R.xml.analytics);
        }
        return tracker;
    }

}

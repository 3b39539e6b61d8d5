/*
 * Sets up every placed widget so that tapping its shortcut view opens the first theme intent, or a
 * store intent built from the configured package name when there are no theme intents. Each widget
 * id gets a fresh RemoteViews and its own PendingIntent before the views are pushed to the
 * manager.
 */
package jp.co.evbelio.android.plus_theme;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import java.util.List;

import jp.co.evbelio.android.plushome.lib.v3.Coordination;
import jp.co.evbelio.android.plushome.lib.v3.util.Log;
import jp.co.evbelio.android.plushome.lib.v3.util.Starter;

/**
 * Plushome テーマ用のウィジェット
 * <p>
 * Plushome テーマの起動を行うショートカットウィジェットである。
 */
public class HomeWidget extends AppWidgetProvider {
    private static final String TAG = HomeWidget.class.getName();

    @Override
    public void onUpdate(Context c, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(c, appWidgetManager, appWidgetIds);

        for (int appWidgetId : appWidgetIds) {
            Log.d(TAG, "widgetId:" + appWidgetId);

            // widget を再構成
            RemoteViews remoteViews = new RemoteViews(c.getPackageName(), R.layout.widget);

            // インテントを生成
            List<Intent> intents = Coordination.getPlushomeThemeIntents(c);

            // An empty list means no theme intent was found, so a store intent is added; after
            // this the list always has at least one element for get(0).
            if (intents.size() == 0) {
                // 未インストールなのでPlushomeテーマを取得するためのアプリストアを表示
                String referrer = c.getString(R.string.url_market_referrer) + c.getPackageName();
                intents.add(Starter.createMarket(c, c.getString(R.string.plushome_package_name), referrer));
            }

            // アイテムの動きを設定
            PendingIntent pendingIntent = PendingIntent.getActivity(c, appWidgetId, intents.get(0), PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.shortcut, pendingIntent);

            // widget を更新
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }
}

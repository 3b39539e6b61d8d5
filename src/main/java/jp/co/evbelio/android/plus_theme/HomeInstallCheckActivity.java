/*
 * After the inherited loading delay, tries each launchable theme intent in turn and closes as soon
 * as one starts; if none starts, it shows a dialog that points the user to the app store. Control
 * runs from onCreate, through LoadingActivity's delayed next(), to either finish() or the dialog,
 * whose OK button opens the store page and then closes the activity, as cancelling it does.
 */
package jp.co.evbelio.android.plus_theme;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import java.util.List;

import jp.co.evbelio.android.plushome.lib.v3.Coordination;
import jp.co.evbelio.android.plushome.lib.v3.util.Log;
import jp.co.evbelio.android.plushome.lib.v3.util.Starter;

/**
 * Plushome がインストールされているかチェックするアクティビティ
 * <p>
 * インストールされていれば Plushome テーマを起動して終了し、されていなければアプリストアへのダイアログを表示する。
 */
public class HomeInstallCheckActivity extends LoadingActivity {
    public static final String TAG = HomeInstallCheckActivity.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void next() {
        Log.d(TAG);

        // ランチが可能な Plushome テーマ Activity に Intent を飛ばす
        Context c = getApplicationContext();
        List<Intent> intents = Coordination.getPlushomeThemeIntents(c);
        // Stays false when the list is empty, so an empty list leads straight to the store dialog.
        boolean started = false;
        for(Intent intent : intents) {
            started = Starter.start(c, intent);
            // Stop at the first intent that starts, so only one theme activity is launched.
            if (started) {
                break;
            }
        }

        if (started) {
            // インストールされていたようなのでこのアクティビティは終了
            finish();
        } else {
            // 未インストールなのでPlushomeテーマを取得するためのアプリストアを表示
            showMarketDialog();
        }
    }

    /**
     * アプリストアへのダイアログを表示
     */
    private void showMarketDialog() {
        new AlertDialog.Builder(this, R.style.AppTheme_Dialog_Alert)
                .setIcon(R.mipmap.ic_launcher)
                .setMessage(R.string.plushome_is_not_installed)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Context c = getApplicationContext();
                        // The referrer string is the configured prefix with this app's package
                        // name appended.
                        String referrer = c.getString(R.string.url_market_referrer) + c.getPackageName();
                        Starter.startMarket(c, c.getString(R.string.plushome_package_name), referrer);
                        // The OK button, like cancelling the dialog, closes the activity.
                        finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                })
                .create()
                .show();
    }
}

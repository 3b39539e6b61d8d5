/*
 * Broadcast receiver that takes the Google Play install referrer extra and URL-decodes it. A
 * subclass can rewrite it through editReferrer, and the result is reported as a screen view via
 * the two-argument Analyzer.track.
 */
package jp.co.evbelio.android.plushome.lib.v3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import jp.co.evbelio.android.plushome.lib.v3.util.Analyzer;
import jp.co.evbelio.android.plushome.lib.v3.util.UrlDecoder;

/**
 * Google Play からのリファラリング経由のインストール情報を受け取るためのレシーバ
 *
 * 利用するには <code>AndroidManifest.xml</code> に設定が必要
 */
public class InstallReferrerReceiver extends BroadcastReceiver {

    private static final String EXTRA_REFERRER = "referrer";

    @Override
    public void onReceive(final Context c, final Intent intent) {

        // A null intent is ignored and nothing is tracked.
        if (intent != null) {
            // リファラの内容を解析
            String referrer = UrlDecoder.decode(intent.getStringExtra(EXTRA_REFERRER));
            // 必要に応じてリファラを修正
            referrer = editReferrer(c, referrer);
            // リファラを送信
            Analyzer.track(c, referrer);
        }
    }

    /**
     * リファラの文字列を必要に応じて編集します。
     *
     * @param c Context
     * @param referrer Google Play経由で取得したリファラ文字列
     * @return 修正後のリファラ文字列
     */
    @NonNull
    protected String editReferrer(@NonNull final Context c, @NonNull final String referrer) {
        // The default keeps the referrer unchanged; subclasses override this to rewrite it before
        // it is sent.
        return referrer;
    }
}

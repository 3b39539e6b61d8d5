/*
 * Prefixes the referrer with this app's package name and ".referrer.", so "abc" becomes
 * "<package>.referrer.abc".
 */
package jp.co.evbelio.android.plus_theme;

import android.content.Context;
import android.support.annotation.NonNull;

import jp.co.evbelio.android.plushome.lib.v3.util.Log;

public class InstallReferrerReceiver extends jp.co.evbelio.android.plushome.lib.v3.InstallReferrerReceiver {
    public static final String TAG = InstallReferrerReceiver.class.getName();

    @Override
    @NonNull
    protected String editReferrer(@NonNull Context c, @NonNull String referrer) {
        Log.d(TAG, referrer);
        return c.getPackageName() + ".referrer." + referrer;
    }
}

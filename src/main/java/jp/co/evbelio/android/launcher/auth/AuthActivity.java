/*
 * Adds only a log call to the inherited loading screen, so the caller still receives RESULT_OK
 * after the delay.
 */
package jp.co.evbelio.android.launcher.auth;

import android.os.Bundle;

import jp.co.evbelio.android.plushome.lib.v3.util.Log;

public class AuthActivity extends CalledDressupActivity {
    public static final String TAG = AuthActivity.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG);

        super.onCreate(savedInstanceState);
    }
}

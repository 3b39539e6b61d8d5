/*
 * Shows the inherited full-screen loading layout, then, when the delayed next() fires, returns
 * RESULT_OK to whichever activity started it and closes, with no data Intent attached.
 */
package jp.co.evbelio.android.launcher.auth;

import android.os.Bundle;

import jp.co.evbelio.android.plus_theme.LoadingActivity;
import jp.co.evbelio.android.plushome.lib.v3.util.Log;

public class CalledDressupActivity extends LoadingActivity {
    public static final String TAG = CalledDressupActivity.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void next() {
        Log.d(TAG);

        // フラグとして result_ok を渡す
        setResult(RESULT_OK);

        finish();
    }
}

/*
 * Base activity that shows a full-screen loading layout and, after a delay read from an integer
 * resource, calls the subclass's next().
 */
package jp.co.evbelio.android.plus_theme;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import jp.co.evbelio.android.plushome.lib.v3.util.Log;

/**
 * Plushome テーマにおいてロード用のアクティビティ
 */
public abstract class LoadingActivity extends AppCompatActivity {
    public static final String TAG = LoadingActivity.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_loading_cover_whole);
    }

    @Override
    protected void onStart() {
        // The delay is posted from onStart, so each time the activity is started again another
        // delayed next() is scheduled, and nothing cancels one that is still pending.
        super.onStart();
        
        // 一定時間遅らせて next() を呼ぶ
        new Handler().postDelayed(
            new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG);

                    next();
                }
            },
            getApplicationContext().getResources().getInteger(R.integer.duration_longer)
        );
    }

    /**
     * ロード後の処理を実装すること
     */
    protected abstract void next();
}

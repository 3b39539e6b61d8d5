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

    private final Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_loading_cover_whole);
    }

    @Override
    protected void onStart() {
        // The delay is posted from onStart and cancelled in onStop, so a start that returns to
        // the screen waits the whole delay again and next() runs once.
        super.onStart();
        
        // 一定時間遅らせて next() を呼ぶ
        mHandler.postDelayed(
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

    @Override
    protected void onStop() {
        mHandler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    /**
     * ロード後の処理を実装すること
     */
    protected abstract void next();
}

/*
 * Static helpers that build and start property animations on views: a looping blink, a fading
 * loading cover, show and hide of a floating action button, fades, zooms and vertical slide-ins.
 * Durations come either from the caller or from integer resources, and most helpers take an
 * optional listener. blink returns its set so the caller can stop it, and showLoading returns the
 * view that hideLoading later needs. The getFade*Object methods return unstarted animators, and
 * clear cancels a running animator and strips its listeners.
 */
package jp.co.evbelio.android.plushome.lib.v3.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import jp.co.evbelio.android.plushome.lib.v3.R;

/**
 * アニメーションに必要なメソッドを実装するクラス
 */
public final class Anim {

    /** ログ用タグ */
    public static final String TAG = Anim.class.getName();

    /**
     * 点滅アニメーション (キャンセルされるまで繰り返す)
     *
     * @param targetView 対象ビュー
     * @param duration フェードアウト・フェードインそれぞれの時間
     * @return 開始したアニメータセット
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @NonNull
    public static AnimatorSet blink(@NonNull final View targetView,
            final int duration) {

        // アニメータの生成
        final ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(targetView, "alpha", 1.0f, 0.0f);
        // Each half of a blink takes duration ms, so one full cycle lasts twice that; for duration
        // 400 the view is fully transparent at 400 ms and back to full alpha at 800 ms.
        fadeOutAnimator.setDuration(duration);
        final ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(targetView, "alpha", 0.0f, 1.0f);
        fadeInAnimator.setDuration(duration);

        final AnimatorSet animatorSet = new AnimatorSet();
        // Fade-out runs first, so each cycle both starts and ends with the view fully opaque.
        animatorSet.playSequentially(fadeOutAnimator, fadeInAnimator);

        // キャンセルされていなければ終了時に再開する
        animatorSet.addListener(new AnimatorListenerAdapter() {
            // Per-set flag kept inside the listener, so each blink call tracks its own cancel
            // state.
            private boolean mCanceled = false;

            @Override
            public void onAnimationStart(final Animator animation) {
                // Reset on every start, so a set that was canceled and later started again loops
                // once more.
                mCanceled = false;
            }

            @Override
            public void onAnimationCancel(final Animator animation) {
                // AnimatorSet.cancel reports onAnimationCancel before onAnimationEnd, so this flag
                // is already set when the end handler checks it.
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                super.onAnimationEnd(animation);
                // Restarting from the end callback is what makes the blink repeat; without this
                // check a cancel would just start it over.
                if (!mCanceled) {
                    // Here animation is the set itself, so the whole out-and-in sequence runs
                    // again.
                    animation.start();
                }
            }
        });

        // アニメーションの開始
        animatorSet.start();
        // The running set is returned so the caller can stop the loop with cancel().
        return animatorSet;
    }

    /**
     * ローディング表示
     *
     * @param context コンテキスト
     * @param targetView ローディング表示を行うビューグループ
     * @return 追加されたローディングビュー
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @NonNull
    public static View showLoading(@NonNull final Context context,
            @NonNull final ViewGroup targetView) {

        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false so the parent's layout params are applied and the new
        // view itself is returned; it is then added explicitly.
        final View loadingView = inflater.inflate(R.layout.progress_loading_cover_whole, targetView, false);
        // Added as the last child, so it normally draws over the other children of targetView.
        targetView.addView(loadingView);

        // リソースの取得
        final Resources resources = context.getResources();

        // アニメーションの設定
        final PropertyValuesHolder holderAlpha = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
        // Alpha starts at 0 so the cover appears gradually instead of popping in.
        final ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(loadingView, holderAlpha);
        objectAnimator.setDuration(resources.getInteger(R.integer.animation_duration_loading));
        // The fade runs over the animation_duration_loading resource.
        objectAnimator.start();

        // Callers keep this view and pass it to hideLoading to remove it.
        return loadingView;
    }

    /**
     * ローディング表示の破棄
     *
     * @param context コンテキスト
     * @param targetView ローディング表示を行っていたビューグループ
     * @param loadingView 追加されたローディングビュー
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void hideLoading(@NonNull final Context context,
            @NonNull final ViewGroup targetView,
            final View loadingView) {

        // リソースの取得
        final Resources resources = context.getResources();

        // アニメーションの設定
        final PropertyValuesHolder holderAlpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
        // Fades from fully opaque regardless of how far a still-running showLoading fade had
        // reached.
        final ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(loadingView, holderAlpha);
        // Uses the same resource duration as showLoading, so the fade-in and fade-out match.
        objectAnimator.setDuration(resources.getInteger(R.integer.animation_duration_loading));

        // リスナの指定
        objectAnimator.addListener(new AnimatorListener() {
            // onAnimationEnd also fires when the fade is canceled, so the cover is removed either
            // way.
            @Override
            public void onAnimationEnd(final Animator animation) {
                // ロード画面の破棄
                Log.d(TAG, "loading view is removed");
                targetView.removeView(loadingView);
            }
        });

        // アニメーションの開始
        objectAnimator.start();
    }

    /**
     * FAB の開始アニメーション
     *
     * @param context コンテキスト
     * @param button FAB
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void showFab(@NonNull final Context context,
            @NonNull final FloatingActionButton button) {

        // リソースの取得
        final Resources resources = context.getResources();

        // アニメーションの設定
        final PropertyValuesHolder holderRotation = PropertyValuesHolder.ofFloat("rotation", 180.0f, 360.0f);
        // Ends at 360, which looks the same as 0, matching the angle hideFab starts from.
        final PropertyValuesHolder holderScaleX = PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f);
        final PropertyValuesHolder holderScaleY = PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f);

        // Rotation and both scales run on one animator, so the button spins half a turn while
        // growing from nothing to full size.
        final ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(button, holderRotation, holderScaleX, holderScaleY);
        objectAnimator.setDuration(resources.getInteger(R.integer.animation_duration_fab));
        // Fast-out slow-in moves quickly at first and eases into the final size.
        objectAnimator.setInterpolator(new FastOutSlowInInterpolator());

        // アニメーションの開始
        objectAnimator.start();
    }

    /**
     * FAB の破棄アニメーション
     *
     * @param context コンテキスト
     * @param button FAB
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void hideFab(@NonNull final Context context,
            @NonNull final FloatingActionButton button) {

        // リソースの取得
        final Resources resources = context.getResources();

        // アニメーションの設定
        final PropertyValuesHolder holderRotation = PropertyValuesHolder.ofFloat("rotation", 0.0f, 180.0f);
        // Mirror of showFab: a half turn from 0 to 180 while shrinking to scale 0, which leaves
        // the button invisible but still occupying its layout space.
        final PropertyValuesHolder holderScaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.0f);
        final PropertyValuesHolder holderScaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.0f);

        final ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(button, holderRotation, holderScaleX, holderScaleY);
        objectAnimator.setDuration(resources.getInteger(R.integer.animation_duration_fab));
        objectAnimator.setInterpolator(new FastOutSlowInInterpolator());

        // アニメーションの開始
        objectAnimator.start();
    }

    /**
     * フェードインのアニメーションを行うインスタンスの取得<br>
     *
     * 使用する場合には、戻り値の animator を動作させるには animator.start() を呼んでください
     *
     * @param context コンテキスト
     * @param view 対象ビュー
     * @param duration アニメーションの時間
     * @param startDelay アニメーションスタートまでの時間
     * @param animatorListener リスナ
     * @return フェードイン用のアニメータ
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @NonNull
    public static ObjectAnimator getFadeInObject(@NonNull final Context context,
            @NonNull final View view,
            final long duration,
            final long startDelay,
            @Nullable final AnimatorListener animatorListener) {

        // アニメータの生成
        final PropertyValuesHolder holderAlpha = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
        // Alpha runs from 0 to 1 regardless of the view's current alpha, so a view that is already
        // visible jumps to transparent once the animation begins.
        final ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, holderAlpha);
        objectAnimator.setDuration(duration);
        // The delay counts from start(), not from this call.
        objectAnimator.setStartDelay(startDelay);
        // A null listener is allowed and is simply not registered.
        if (animatorListener != null) {
            objectAnimator.addListener(animatorListener);
        }
        // Returned unstarted so the caller can combine or chain it before calling start.
        return objectAnimator;
    }

    /**
     * フェードインのアニメーションを行う
     *
     * @param context コンテキスト
     * @param view 対象ビュー
     * @param duration アニメーションの時間
     * @param startDelay アニメーションスタートまでの時間
     * @param animatorListener リスナ
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void fadeIn(@NonNull final Context context,
            @NonNull final View view,
            final long duration,
            final long startDelay,
            @Nullable final AnimatorListener animatorListener) {

        // アニメータの生成
        getFadeInObject(context, view, duration, startDelay, animatorListener).start();
    }

    /**
     * フェードアウトのアニメーションを行うインスタンスの取得<br>
     *
     * 使用する場合には、戻り値の animator を動作させるには animator.start() を呼んでください
     *
     * @param context コンテキスト
     * @param view 対象ビュー
     * @param duration アニメーションの時間
     * @param startDelay アニメーションスタートまでの時間
     * @param animatorListener リスナ
     * @return フェードアウト用のアニメータ
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @NonNull
    public static ObjectAnimator getFadeOutObject(@NonNull final Context context,
            @NonNull final View view,
            final long duration,
            final long startDelay,
            @Nullable final AnimatorListener animatorListener) {

        // アニメータの生成
        final PropertyValuesHolder holderAlpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
        // Same shape as getFadeInObject with the alpha range reversed; the view is left at alpha
        // 0, not hidden or removed.
        final ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, holderAlpha);
        objectAnimator.setDuration(duration);
        objectAnimator.setStartDelay(startDelay);
        if (animatorListener != null) {
            objectAnimator.addListener(animatorListener);
        }
        // Returned unstarted; fadeOut is the variant that starts it immediately.
        return objectAnimator;
    }

    /**
     * フェードアウトのアニメーションを行う
     *
     * @param context コンテキスト
     * @param view 対象ビュー
     * @param duration アニメーションの時間
     * @param startDelay アニメーションスタートまでの時間
     * @param animatorListener リスナ
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void fadeOut(@NonNull final Context context,
            @NonNull final View view,
            final long duration,
            final long startDelay,
            @Nullable final AnimatorListener animatorListener) {

        // アニメータの生成
        getFadeOutObject(context, view, duration, startDelay, animatorListener).start();
    }

    /**
     * ズームインのアニメーション
     *
     * @param context コンテキスト
     * @param view 対象ビュー
     * @param duration アニメーションの時間
     * @param startDelay アニメーションスタートまでの時間
     * @param animatorListener リスナ
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void zoomIn(@NonNull final Context context,
            @NonNull final View view,
            final long duration,
            final long startDelay,
            @Nullable final AnimatorListener animatorListener) {

        // アニメータの生成
        final PropertyValuesHolder holderScaleX = PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f);
        final PropertyValuesHolder holderScaleY = PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f);

        // Scales both axes together from 0 to full size about the view's pivot, which by default
        // is its center.
        final ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, holderScaleX, holderScaleY);
        objectAnimator.setDuration(duration);
        objectAnimator.setStartDelay(startDelay);
        if (animatorListener != null) {
            objectAnimator.addListener(animatorListener);
        }
        // Started at once and not returned, so the caller reaches the animator only through the
        // listener callbacks.
        objectAnimator.start();
    }

    /**
     * ズームアウトのアニメーション
     *
     * @param context コンテキスト
     * @param view 対象ビュー
     * @param duration アニメーションの時間
     * @param startDelay アニメーションスタートまでの時間
     * @param animatorListener リスナ
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void zoomOut(@NonNull final Context context,
            @NonNull final View view,
            final long duration,
            final long startDelay,
            @Nullable final AnimatorListener animatorListener) {

        // アニメータの生成
        final PropertyValuesHolder holderScaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.0f);
        final PropertyValuesHolder holderScaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.0f);

        // Shrinks both axes to 0; afterwards the view keeps its layout space and visibility.
        final ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, holderScaleX, holderScaleY);
        objectAnimator.setDuration(duration);
        objectAnimator.setStartDelay(startDelay);
        if (animatorListener != null) {
            objectAnimator.addListener(animatorListener);
        }
        objectAnimator.start();
    }

    /**
     * View の上方向から下へのスライドインアニメーション
     *
     * @param context Context
     * @param windowManager WindowManager
     * @param view 対象 View
     * @param animatorListener リスナ
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static void slideToBottom(@NonNull final Context context,
            @NonNull final WindowManager windowManager,
            @NonNull final View view,
            @Nullable final AnimatorListener animatorListener) {

        // リソースの取得
        final Resources resources = context.getResources();

        // ディスプレイの高さを取得
        final Display display = windowManager.getDefaultDisplay();
        final Point p = new Point();
        // Display size in pixels; only the height is used below.
        display.getSize(p);
        Log.d(TAG, "height:" + p.y);

        // アニメーションの設定
        final PropertyValuesHolder holderAlpha = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
        // The start offset is minus a quarter of the display height. For a 1920 px height, -1920 +
        // 1440 = -480, so the view begins 480 px above its place and slides down to 0 while fading
        // in.
        final PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat("translationY", (p.y * -1.0f) + (p.y * 0.75f), 0f);

        // アニメータの生成
        final ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, holderAlpha, holderY);
        // Duration comes from animation_duration_slide, which slideToTop shares.
        objectAnimator.setDuration(resources.getInteger(R.integer.animation_duration_slide));
        objectAnimator.setInterpolator(new FastOutSlowInInterpolator());
        if (animatorListener != null) {
            objectAnimator.addListener(animatorListener);
        }
        // Alpha and translation run together on one animator, so the fade and the slide finish at
        // the same moment.
        objectAnimator.start();
    }

    /**
     * View の下方向から上へのスライドインアニメーション
     *
     * @param context Context
     * @param windowManager WindowManager
     * @param view 対象 View
     * @param animatorListener リスナ
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static void slideToTop(@NonNull final Context context,
            @NonNull final WindowManager windowManager,
            @NonNull final View view,
            @Nullable final AnimatorListener animatorListener) {

        // リソースの取得
        final Resources resources = context.getResources();

        // ディスプレイの高さを取得
        final Display display = windowManager.getDefaultDisplay();
        final Point p = new Point();
        display.getSize(p);
        Log.d(TAG, "height:" + p.y);

        // アニメーションの設定
        final PropertyValuesHolder holderAlpha = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
        // The start offset is plus a quarter of the height. For 1920 px, 1920 - 1440 = 480, so the
        // view begins 480 px below its place and slides up to 0 while fading in.
        final PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat("translationY", p.y - (p.y * 0.75f), 0f);

        // アニメータの生成
        final ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, holderAlpha, holderY);
        objectAnimator.setDuration(resources.getInteger(R.integer.animation_duration_slide));
        objectAnimator.setInterpolator(new FastOutSlowInInterpolator());
        if (animatorListener != null) {
            objectAnimator.addListener(animatorListener);
        }
        objectAnimator.start();
    }

    /**
     * 動作中のアニメータの停止と破棄
     *
     * @param animator アニメータ
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static void clear(@Nullable final ValueAnimator animator) {
        // A null animator is ignored, so callers can pass a field that was never set.
        if (animator != null) {
            // isStarted also covers the start-delay phase, when isRunning is still false, so a
            // delayed animator is canceled too.
            if (animator.isStarted() || animator.isRunning()) {
                // cancel fires onAnimationCancel and onAnimationEnd on the listeners still
                // attached, so they run before being removed below.
                animator.cancel();
            }
            animator.removeAllUpdateListeners();
            // Dropping all listeners afterwards keeps later starts or ends of this animator from
            // reaching old callbacks.
            animator.removeAllListeners();
        }
    }

    /**
     * Animator のリスナの抽象クラス
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public abstract static class AnimatorListener implements android.animation.Animator.AnimatorListener {

        /**
         * All four callbacks default to no-ops, so a subclass overrides only the ones it needs, as
         * hideLoading does with onAnimationEnd.
         */
        @Override
        public void onAnimationStart(final Animator animation) {
            // no-op
        }

        @Override
        public void onAnimationCancel(final Animator animation) {
            // no-op
        }

        @Override
        public void onAnimationRepeat(final Animator animation) {
            // no-op
        }

        @Override
        public void onAnimationEnd(final Animator animation) {
            // no-op
        }
    }
}

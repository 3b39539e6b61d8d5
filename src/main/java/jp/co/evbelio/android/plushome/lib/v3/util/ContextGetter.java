package jp.co.evbelio.android.plushome.lib.v3.util;

import android.app.Activity;
import android.content.Context;
import android.preference.Preference;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * {@linkplain Context} を取得するためのクラス。
 */
public final class ContextGetter {

    private ContextGetter() {
    }

    /**
     * {@linkplain Context} を返す。
     *
     * @param preference Preference
     * @return {@linkplain Context}
     */
    @Nullable
    public static Context get(@Nullable Preference preference) {
        return preference == null ? null : get(preference.getContext());
    }

    /**
     * {@linkplain Context} を返す。
     *
     * @param view View
     * @return {@linkplain Context}
     */
    @Nullable
    public static Context get(@Nullable View view) {
        return view == null ? null : get(view.getContext());
    }

    /**
     * {@linkplain Context} を返す。
     *
     * @param fragment Fragment
     * @return {@linkplain Context}
     */
    @Nullable
    public static Context get(@Nullable Fragment fragment) {
        return fragment == null ? null : get(fragment.getContext());
    }

    /**
     * アプリケーションの {@linkplain Context} を返す。
     *
     * <p>
     * 破棄済みの {@linkplain Activity} が渡された場合は {@code null} を返す。
     *
     * @param context Activity or Context
     * @return {@linkplain Context}
     */
    @Nullable
    public static Context get(@Nullable Context context) {
        return context == null ? null : context instanceof Activity && ViewCompat.isDestroyed((Activity) context) ? null : context.getApplicationContext();
    }

}

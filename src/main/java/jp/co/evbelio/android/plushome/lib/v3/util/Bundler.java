package jp.co.evbelio.android.plushome.lib.v3.util;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * {@linkplain Bundle} から値を取り出すユーティリティ。
 */
public final class Bundler {

    private Bundler() {
    }

    /**
     * {@linkplain Bundle} から真偽値を取り出す。
     *
     * @param bundle {@linkplain Bundle}
     * @param key キー
     * @return 取得できなかった場合のデフォルト値は false
     */
    public static boolean b(@Nullable final Bundle bundle,
            @NonNull final String key) {
        return b(bundle, key, false);
    }

    /**
     * {@linkplain Bundle} から真偽値を取り出す。
     *
     * @param bundle {@linkplain Bundle}
     * @param key キー
     * @param defaultValue 取得できなかった場合のデフォルト値
     * @return 真偽値
     */
    public static boolean b(@Nullable final Bundle bundle,
            @NonNull final String key,
            final boolean defaultValue) {
        return bundle == null || bundle.isEmpty() ? defaultValue : bundle.getBoolean(key, defaultValue);
    }

    /**
     * {@linkplain Bundle} に真偽値を格納する。
     *
     * @param bundle {@linkplain Bundle}
     * @param key キー
     * @param value 値
     */
    public static void put(@NonNull final Bundle bundle,
            @NonNull final String key,
            final boolean value) {
        bundle.putBoolean(key, value);
    }

    /**
     * {@linkplain Bundle} から整数を取り出す。
     *
     * @param bundle {@linkplain Bundle}
     * @param key キー
     * @return 取得できなかった場合のデフォルト値は 0
     */
    public static int i(@Nullable final Bundle bundle,
            @NonNull final String key) {
        return i(bundle, key, 0);
    }

    /**
     * {@linkplain Bundle} から整数を取り出す。
     *
     * @param bundle {@linkplain Bundle}
     * @param key キー
     * @param defaultValue 取得できなかった場合のデフォルト値
     * @return 整数
     */
    public static int i(@Nullable final Bundle bundle,
            @NonNull final String key,
            final int defaultValue) {
        return bundle == null || bundle.isEmpty() ? defaultValue : bundle.getInt(key, defaultValue);
    }

    /**
     * 保存インスタンスあるいは引数から整数を取り出す。
     *
     * @param saved 保存インスタンス
     * @param arguments 引数
     * @param key キー
     * @param defaultValue デフォルト値
     * @return 整数
     */
    public static int i(@Nullable final Bundle saved,
            @Nullable final Bundle arguments,
            @NonNull final String key,
            final int defaultValue) {

        int value;

        // 1. Saved bundle
        value = saved == null || saved.isEmpty() ? Integer.MIN_VALUE : saved.getInt(key, Integer.MIN_VALUE);
        if (value != Integer.MIN_VALUE) {
            return value;
        }

        // 2. Arguments bundle
        value = arguments == null || arguments.isEmpty() ? defaultValue : arguments.getInt(key, defaultValue);

        return value;
    }

    /**
     * {@linkplain Bundle} に整数を格納する。
     *
     * @param bundle {@linkplain Bundle}
     * @param key キー
     * @param value 値
     */
    public static void put(@NonNull final Bundle bundle,
            @NonNull final String key,
            final int value) {
        bundle.putInt(key, value);
    }

    /**
     * きーの値が空かどうか
     *
     *<p>
     * 空とは、{@linkplain Intent} が {@code null}、またはそのエクストラについて {@link #isEmpty(Bundle, String)} が空と判定した場合
     *
     * @param intent Intent
     * @param key キー
     * @return 空なら {@code true}, そうでなければ　{@code false}
     */
    public static boolean isEmpty(@Nullable final Intent intent,
            @NonNull final String key) {
        return intent == null || isEmpty(intent.getExtras(), key);
    }

    /**
     * きーの値が空かどうか
     *
     *<p>
     * 空とは、{@linkplain Bundle} が {@code null} または空、あるいはキーに保存されている値が文字列で、それが空文字である
     *
     * @param bundle Bundle
     * @param key キー
     * @return 空なら {@code true}, そうでなければ　{@code false}
     */
    public static boolean isEmpty(@Nullable final Bundle bundle,
            @NonNull final String key) {

        // 1. バンドル自体が空
        if (bundle == null || bundle.isEmpty()) {
            return true;
        }

        // 2. キーに保存されている値が文字列
        final Object o = bundle.get(key);
        if (o instanceof CharSequence) {
            // a. キーに保存されている文字列が空
            return TextUtils.isEmpty((CharSequence) o);
        }

        // 3. その他
        return false;
    }

    /**
     * {@linkplain Bundle} から文字列を取り出す。
     *
     * @param bundle {@linkplain Bundle}
     * @param key キー
     * @return 文字列
     */
    @Nullable
    public static String s(@Nullable final Bundle bundle,
            @NonNull final String key) {
        return s(bundle, key, null);
    }

    /**
     * {@linkplain Bundle} から文字列を取り出す。
     *
     * @param bundle {@linkplain Bundle}
     * @param key キー
     * @param defaultValue 取得できなかった場合のデフォルト値
     * @return 文字列
     */
    @Nullable
    public static String s(@Nullable final Bundle bundle,
            @NonNull final String key,
            @Nullable final String defaultValue) {
        final String string = bundle == null || bundle.isEmpty() ? null : bundle.getString(key);
        return TextUtils.isEmpty(string) ? defaultValue : string;
    }

    /**
     * 保存インスタンスあるいは引数から文字列を取り出す。
     *
     * @param saved 保存インスタンス
     * @param arguments 引数
     * @param key キー
     * @param defaultValue デフォルト値
     * @return 文字列
     */
    @Nullable
    public static String s(@Nullable final Bundle saved,
            @Nullable final Bundle arguments,
            @NonNull final String key,
            final String defaultValue) {

        String value;

        // 1. Saved bundle
        value = saved == null || saved.isEmpty() ? null : saved.getString(key);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }

        // 2. Arguments bundle
        value = arguments == null || arguments.isEmpty() ? null : arguments.getString(key);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }

        return defaultValue;
    }

    /**
     * {@linkplain Bundle} に文字列を格納する。
     *
     * @param bundle {@linkplain Bundle}
     * @param key キー
     * @param value 値
     */
    public static void put(@NonNull final Bundle bundle,
            @NonNull final String key,
            @Nullable final String value) {
        bundle.putString(key, value);
    }

    /**
     * {@linkplain Bundle} から配列を取り出す。
     *
     * @param bundle {@linkplain Bundle}
     * @param key キー
     * @return 項目
     */
    @NonNull
    public static <T extends Parcelable> ArrayList<T> list(@Nullable final Bundle bundle,
            @NonNull final String key) {
        return list(bundle, key, new ArrayList<T>(0));
    }

    /**
     * {@linkplain Bundle} から配列を取り出す。
     *
     * @param bundle {@linkplain Bundle}
     * @param key キー
     * @param defaultValues デフォルト値
     * @return 項目
     */
    @NonNull
    public static <T extends Parcelable> ArrayList<T> list(@Nullable final Bundle bundle,
            @NonNull final String key,
            @NonNull final ArrayList<T> defaultValues) {
        if (bundle == null || bundle.isEmpty()) {
            return defaultValues;
        }
        final ArrayList<T> values = bundle.getParcelableArrayList(key);
        return values == null ? defaultValues : values;
    }

    /**
     * {@linkplain Bundle} に配列を格納する。
     *
     * @param bundle {@linkplain Bundle}
     * @param key キー
     * @param values 項目群
     */
    @SuppressWarnings("UnusedDeclaration")
    public static <T extends Parcelable> void put(@NonNull final Bundle bundle,
            @NonNull final String key,
            @NonNull final ArrayList<T> values) {
        bundle.putParcelableArrayList(key, values);
    }

}

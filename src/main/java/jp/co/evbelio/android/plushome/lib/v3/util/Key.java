package jp.co.evbelio.android.plushome.lib.v3.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.UUID;

/**
 * キーユーティリティ.
 */
public abstract class Key {

    /** デリミタ */
    public static final String DELIMITER = "/";

    /** キー */
    @NonNull
    private final String mKey;

    /**
     * Constructor.
     * @param keys キー一覧
     */
    public Key(@NonNull Object... keys) {
        mKey = join(keys);
    }

    @Override
    public boolean equals(Object o) {
        boolean equals;
        if (!(o instanceof Key)) {
            equals = false;
        } else {
            final Key that = (Key) o;
            equals = that.mKey.equals(this.mKey);
        }
        return equals;
    }

    @Override
    public int hashCode() {
        return mKey.hashCode();
    }

    public String getKey() {
        return mKey;
    }

    /**
     * キーを生成.
     * @return キー
     */
    @NonNull
    public static String generate() {
        return UUID.randomUUID().toString();
    }

    /**
     * キー結合.<br/>
     * @param keys キー一覧
     * @return キー(要素が0個の場合には空文字列)
     */
    @NonNull
    public static String join(@NonNull final Object... keys) {
        final int len = keys.length;
        final String key;
        if (len == 0) {
            key = "";
        } else if (len == 1) {
            key = String.valueOf(keys[0]);
        } else {
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < len; i++) {
                sb.append(String.valueOf(keys[i]));
                if (i < len - 1) {
                    sb.append(DELIMITER);
                }
            }
            key = sb.toString();
        }
        return key;
    }

    /**
     * キー分解.<br/>
     * <br/>
     * 分解結果の配列には、少なくとも{@code n}個の要素が含まれる.
     * 文字列{@code key}の要素数が{@code n}未満の場合、
     * 足りない分は空文字列として追加される.
     *
     * <pre>
     * {@code
     * 例1. 分解した要素数が、引数{@code n}で指定した要素数以上の場合
     * String key = "A/B/C/D";
     * String[] a = Key.split(key, 3);
     * Log.d(TAG, Arrays.asList(a)); // [A, B, C, D]
     * }
     * </pre>
     *
     * <pre>
     * {@code
     * 例2. 分解した要素数が、引数{@code n}で指定した要素数よりも少ない場合
     * String key = "A/B/C/D";
     * String[] a = Key.split(key, 5);
     * Log.d(TAG, Arrays.asList(a)); // [A, B, C, D, ]
     * }
     * </pre>
     *
     * @param key キー
     * @param n 要素数
     * @return キー分解結果リスト
     */
    @NonNull
    public static String[] split(@Nullable final String key, final int n) {
        final String[] splitKeys;
        if (key == null) {
            splitKeys = emptyKeys(n);
        } else {
            final String[] temp = key.split(DELIMITER);
            if (temp.length == 0) {
                splitKeys = emptyKeys(n);
            } else if (temp.length < n) {
                splitKeys = new String[n];
                for (int i = 0; i < n; i++) {
                    if (i < temp.length) {
                        splitKeys[i] = temp[i];
                    } else {
                        splitKeys[i] = "";
                    }
                }
            } else {
                splitKeys = temp;
            }
        }
        return splitKeys;
    }

    @NonNull
    private static String[] emptyKeys(final int n) {
        final String[] keys = new String[n];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = "";
        }
        return keys;
    }

}

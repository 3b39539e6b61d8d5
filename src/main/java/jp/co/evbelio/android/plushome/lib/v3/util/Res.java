package jp.co.evbelio.android.plushome.lib.v3.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

/**
 * リソースライブラリ.
 */
public final class Res {

    /**
     * コンストラクタ.
     */
    private Res() {
    }

    /**
     * 文字列を取得.
     * @param c コンテキスト
     * @param id 文字列ID
     * @param argIds 文字列のフォーマットに引数の文字列が必要な場合指定する
     * @return 文字列
     */
    @NonNull
    public static String getString(
            @NonNull final Context c,
            final int id,
            @NonNull final int... argIds
    ) {
        final int len = argIds.length;
        final String[] args = new String[len];
        for (int i = 0; i < len; i++) {
            args[i] = c.getString(argIds[i]);
        }
        return getString(c, id, args);
    }

    /**
     * 文字列を取得.
     * @param c コンテキスト
     * @param id 文字列ID
     * @param args 文字列のフォーマットに必要な引数。引数が不要な場合には省略可
     * @return 文字列
     */
    @NonNull
    public static String getString(
            @NonNull final Context c,
            final int id,
            @NonNull final String... args
    ) {
        return c.getString(id, (Object[]) args);
    }

    /**
     * 浮動小数点数値を取得.
     * @param c コンテキスト
     * @param id 文字列ID
     * @return {@code id}に対応する文字列をfloatとして解釈した値
     */
    public static float getFloat(@NonNull final Context c, final int id) {
        return Float.parseFloat(c.getString(id));
    }

    /**
     * リソース配列の取得.
     * @param c コンテキスト
     * @param arrayId リソース配列ID
     * @return リソースID配列
     */
    public static int[] getResourceIdArray(@NonNull final Context c, final int arrayId) {
        final TypedArray array = c.getResources().obtainTypedArray(arrayId);
        final int[] ids = new int[array.length()];
        try {
            for (int i = 0; i < ids.length; i++) {
                ids[i] = array.getResourceId(i, 0);
            }
        } finally {
            array.recycle();
        }

        return ids;
    }

    /**
     * 色を取得.
     * @param c コンテキスト
     * @param colorId 色ID
     * @return 色
     */
    public static int getColor(@NonNull final Context c, final int colorId) {
        final int color;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = ContextCompat.getColor(c, colorId);
        } else {
            color = c.getResources().getColor(colorId);
        }
        return color;
    }
}

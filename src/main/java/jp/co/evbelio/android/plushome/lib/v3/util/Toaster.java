/*
 * Shows short toasts from either a string resource or a literal message. The varargs overloads
 * format the resource through Res.getString and then reuse the String overload, so every path ends
 * in a single Toast.makeText call with LENGTH_SHORT.
 */
package jp.co.evbelio.android.plushome.lib.v3.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.Toast;

public final class Toaster
{

    private Toaster() {}

    /**
     * ShortToast の表示
     */
    public static void show(@NonNull Context context, int resId)
    {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * ShortToast の表示
     */
    public static void show(@NonNull Context context, @NonNull String msg)
    {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * ShortToast の表示
     */
    public static void show(@NonNull Context context, int resId, @NonNull int... args)
    {
        show(context, Res.getString(context, resId, args));
    }

    /**
     * ShortToast の表示
     */
    public static void show(@NonNull Context context, int resId, @NonNull String... args)
    {
        show(context, Res.getString(context, resId, args));
    }

}

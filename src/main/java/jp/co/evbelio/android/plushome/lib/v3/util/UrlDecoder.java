/*
 * Decodes percent-encoded text as UTF-8 and maps null or empty input to an empty string, so
 * callers never receive null.
 */
package jp.co.evbelio.android.plushome.lib.v3.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public final class UrlDecoder
{
    public static final String TAG = UrlDecoder.class.getName();

    private UrlDecoder() {}

    @NonNull
    public static String decode(@Nullable String str)
    {
        String result;
        if (TextUtils.isEmpty(str))
        {
            result = "";
        }
        else
        {
            try
            {
                // Plus signs become spaces and %XX escapes become bytes, so "a%20b+c" decodes to
                // "a b c"; a malformed escape such as a lone % throws IllegalArgumentException,
                // which this code does not catch.
                result = URLDecoder.decode(str, "UTF-8");
            }
            catch (UnsupportedEncodingException e)
            {
                Log.e(TAG, e);
                result = URLDecoder.decode(str);
            }
        }
        return result;
    }
}

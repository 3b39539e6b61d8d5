/*
 * Static helpers that build and launch activity intents for store pages, browser views, uninstall
 * requests, explicit class launches and launches that wait for a result. Every boolean launcher
 * funnels into start(Context, Intent, int). That method applies flags only when they are not -1
 * and turns any thrown exception into a false return. startMarket first asks isAvailable whether
 * some activity resolves the store intent, and otherwise falls back to startBrowser with a web URL
 * built from a string resource. parseIntent turns an intent URI string back into an Intent and
 * returns null on null or malformed input.
 */
package jp.co.evbelio.android.plushome.lib.v3.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.net.URISyntaxException;
import java.util.List;

import jp.co.evbelio.android.plushome.lib.v3.R;

public final class Starter
{

    private Starter() {}

    //##########################################################
    // マーケットから開く
    //##########################################################
    public static boolean startMarket(@NonNull Context context, @NonNull String packageName, @Nullable String referrer)
    {
        // createMarket replaces a null or empty referrer with an empty string, so the app-store
        // URI format always gets a non-null second argument.
        Intent intent = createMarket(context, packageName, referrer);
        // Resolving first keeps the web fallback reachable, because startActivity would throw when
        // no activity matches the intent.
        if (isAvailable(context, intent))
        {
            // NEW_TASK is needed when the context is not an activity; if the launch still throws
            // here, the result is false and the browser fallback is not tried.
            return start(context, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // マーケットアプリにアクセスできないので Web から開く
        return startBrowser(context, context.getString(R.string.url_market_web, packageName, TextUtils.isEmpty(referrer) ? "" : referrer));
    }

    @NonNull
    public static Intent createMarket(@NonNull Context context, @NonNull String packageName, @Nullable String referrer)
    {
        Resources res = context.getResources();
        if (TextUtils.isEmpty(referrer))
        {
            referrer = "";
        }
        // Both the package name and the referrer are format arguments of url_market_app, so that
        // string's format decides where they land in the URI.
        Uri uri = Uri.parse(res.getString(R.string.url_market_app, packageName, referrer));
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    //##########################################################
    // ブラウザで開く
    //##########################################################
    public static boolean startBrowser(@NonNull Context context, @NonNull String url)
    {
        // Any failure, such as no activity handling the URL's scheme, comes back as false instead
        // of an exception.
        return start(context, createBrowser(context, url), Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @NonNull
    public static Intent createBrowser(@NonNull Context context, @NonNull String url)
    {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        return intent;
    }

    //##########################################################
    // 削除する
    //##########################################################
    public static boolean startUninstall(@NonNull Context context, @NonNull String packageName)
    {
        // The package: scheme URI carries the package name, which ACTION_DELETE uses to pick the
        // app to remove.
        Uri uri = Uri.fromParts("package", packageName, null);
        Intent intent = new Intent(Intent.ACTION_DELETE, uri);
        return start(context, intent);
    }

    public static void startUninstall(@NonNull Activity activity, @NonNull String packageName, int requestCode)
    {
        Uri uri = Uri.fromParts("package", packageName, null);
        Intent intent = new Intent(Intent.ACTION_DELETE, uri);
        // Unlike the Context overload, nothing is returned and no exception is caught; the outcome
        // arrives in the activity's onActivityResult under requestCode.
        startForResult(activity, intent, requestCode);
    }

    //##########################################################
    // 起動
    //##########################################################
    public static boolean start(@NonNull Context context, @NonNull Class<?> clazz)
    {
        // -1 is the sentinel for leaving the intent's flags as they are, checked in start(Context,
        // Intent, int).
        return start(context, clazz, -1);
    }

    public static boolean start(@NonNull Context context, @NonNull Class<?> clazz, int flags)
    {
        Intent intent = new Intent(context, clazz);
        return start(context, intent, flags);
    }

    public static boolean start(@NonNull Context context, @NonNull Intent intent)
    {
        return start(context, intent, -1);
    }

    public static boolean start(@NonNull Context context, @NonNull Intent intent, int flags)
    {
        boolean result = false;
        try
        {
            // setFlags replaces every flag already on the intent instead of adding to them, so
            // flags the caller set earlier are lost.
            if (flags != -1)
            {
                intent.setFlags(flags);
            }
            context.startActivity(intent);
            result = true;
        }
        catch (Exception e)
        {
            // 例外を無視する
        }
        return result;
    }

    //##########################################################
    // 結果待ちで起動
    //##########################################################
    public static void startForResult(@NonNull Activity activity, @NonNull Intent intent, int titleResourceId, int requestCode)
    {
        Context context = activity.getApplicationContext();
        if (context != null)
        {
            // A positive resource id wraps the intent in a system chooser titled with that string,
            // while 0 from the three-argument overload launches directly.
            if (titleResourceId > 0)
            {
                Intent startIntent = Intent.createChooser(intent, context.getString(titleResourceId));
                activity.startActivityForResult(startIntent, requestCode);
            }
            else
            {
                activity.startActivityForResult(intent, requestCode);
            }
        }
    }

    public static void startForResult(@NonNull Activity activity, @NonNull Intent intent, int requestCode)
    {
        startForResult(activity, intent, 0, requestCode);
    }

    //##########################################################
    // その他
    //##########################################################
    public static boolean isAvailable(@NonNull Context context, @NonNull Intent intent)
    {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // MATCH_DEFAULT_ONLY limits matches to activities that accept CATEGORY_DEFAULT, the same
        // set an implicit startActivity can reach.
        return infos.size() > 0;
    }

    @Nullable
    public static Intent parseIntent(@Nullable String intentUri)
    {
        Intent intent = null;
        if (intentUri != null)
        {
            try
            {
                // A malformed string leaves intent null, so callers get null for both null and
                // unparsable input.
                intent = Intent.parseUri(intentUri, 0);
            }
            catch (URISyntaxException e)
            {
                // Intent が不正なので無視する
            }
        }
        return intent;
    }

}

/*
 * Version-gated wrappers around View, Activity and Display calls, plus a recursive release of
 * drawables across a view tree. Each size method uses the best Display API the running SDK offers
 * and falls back step by step to getWidth and getHeight. WallpaperLoader uses getSizeRange.
 * hasNavigationBarOnDisplay compares the full display size with the usable size to infer system
 * bars. Bar heights are read from the platform's dimension resources by name.
 */
package jp.co.evbelio.android.plushome.lib.v3.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.util.Pair;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.evbelio.android.plushome.lib.v3.R;

public final class ViewCompat
{

    private ViewCompat() {}

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void setBackground(@NonNull View view, @Nullable Drawable background)
    {
        // setBackground appeared in JELLY_BEAN; older releases only have setBackgroundDrawable,
        // which does the same job.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            view.setBackground(background);
        }
        else
        {
            view.setBackgroundDrawable(background);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isDestroyed(@Nullable Activity activity)
    {
        // A null activity counts as destroyed; before JELLY_BEAN_MR1 there is no isDestroyed, so
        // false is returned even for a finished activity.
        if (activity == null)
        {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            return activity.isDestroyed();
        }
        return false;
    }

    /**
     * Walks the tree depth-first and clears drawable callbacks so drawables stop referring back to
     * their views; null input does nothing.
     */
    public static void unbindDrawableWithAllViews(@Nullable View target)
    {
        if (target != null)
        {
            // Background のバインドを解除する
            Drawable background = target.getBackground();
            if (background != null)
            {
                background.setCallback(null);
                // A FloatingActionButton keeps its background and only has its callback cleared.
                if (!(target instanceof FloatingActionButton))
                {
                    setBackground(target, null);
                }
            }

            // Because of the else-if chain, a ViewGroup gets only its background and its children
            // handled, not any drawables of its own beyond that.
            if (target instanceof ViewGroup)
            {
                // 再帰で処理する
                ViewGroup parent = (ViewGroup)target;
                View child;
                for (int i = 0; i < parent.getChildCount(); i++)
                {
                    child = parent.getChildAt(i);
                    if (child != null)
                    {
                        unbindDrawableWithAllViews(child);
                    }
                }
            }
            else if (target instanceof TextView)
            {
                // Drawable のバインドを解除
                TextView textView = (TextView)target;
                // The array holds the four slots left, top, right and bottom, any of which may be
                // null.
                Drawable[] drawables = textView.getCompoundDrawables();
                if (drawables.length > 0)
                {
                    for (Drawable drawable : drawables)
                    {
                        if (drawable != null)
                        {
                            drawable.setCallback(null);
                        }
                    }
                    textView.setCompoundDrawables(null, null, null, null);
                }
            }
            else if (target instanceof ImageView)
            {
                // Drawable のバインドを解除
                ImageView imageView = (ImageView)target;
                Drawable drawable = imageView.getDrawable();
                if (drawable != null)
                {
                    drawable.setCallback(null);
                    imageView.setImageDrawable(null);
                }
            }
        }
    }

    //##########################################################
    // 表示(モニター)サイズを取得する
    //##########################################################
    @NonNull
    public static Point getSize(@NonNull final Display display)
    {
        final Point size = new Point();
        getSize(display, size);
        return size;
    }

    public static void getSize(@NonNull final Display display, @NonNull final Point size)
    {
        // From JELLY_BEAN_MR1 on, the real size includes system decoration such as a navigation
        // bar, unlike the usable size returned by the lower branches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            display.getRealSize(size);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            Point minSize = new Point();
            Point maxSize = new Point();

            display.getCurrentSizeRange(minSize, maxSize);
            // 今の向きに合わせる: 縦長なら最小の幅と最大の高さ、横長なら最大の幅と最小の高さ
            final boolean portrait = display.getWidth() < display.getHeight();
            // For example, a portrait screen with range min (720, 672) and max (1280, 1184) gives
            // 720 x 1184.
            size.x = portrait ? minSize.x : maxSize.x;
            size.y = portrait ? maxSize.y : minSize.y;
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
        {
            display.getSize(size);
            return;
        }
        // Before HONEYCOMB_MR2 only the getWidth and getHeight calls exist.
        size.x = display.getWidth();
        size.y = display.getHeight();
    }

    @NonNull
    public static Pair<Point, Point> getSizeRange(@NonNull final Display display)
    {
        final Point maxSize;
        final Point minSize = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            display.getRealSize(minSize);
            // Outside the JELLY_BEAN branch, min and max are equal but separate Point objects, so
            // changing one leaves the other intact.
            maxSize = new Point(minSize);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            maxSize = new Point();
            // Only this branch yields a real range: minSize gets the smallest width and height
            // over all rotations, and maxSize gets the largest.
            display.getCurrentSizeRange(minSize, maxSize);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
        {
            display.getSize(minSize);
            maxSize = new Point(minSize);
        }
        else
        {
            minSize.x = display.getWidth();
            minSize.y = display.getHeight();
            maxSize = new Point(minSize);
        }
        return new Pair<>(minSize, maxSize);
    }

    //##########################################################
    // ステータスバーの高さ
    //##########################################################
    public static int getStatusBarHeight(@NonNull Resources res)
    {
        // Id 0 means the platform has no such dimension, so the library's own default dimension is
        // used instead.
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        return (resourceId == 0)
            ? res.getDimensionPixelSize(R.dimen.status_bar_height_default)
            : res.getDimensionPixelSize(resourceId);
    }

    //##########################################################
    // ナビゲーションバーの高さ
    //##########################################################
    public static int getNavigationBarHeight(@NonNull Resources res)
    {
        int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // A missing platform dimension yields 0, not a default, unlike the status bar height.
        return (resourceId == 0)
            ? 0
            : res.getDimensionPixelSize(resourceId);
    }

    /**
     * Reports a bar when the usable area is smaller than the full display on either axis; for
     * example, real 1080x1920 with usable 1080x1794 gives true. Before KITKAT both sizes come from
     * the same call, so the result is false there.
     */
    public static boolean hasNavigationBarOnDisplay(@NonNull Display display)
    {
        Point realSize = new Point();
        getRealSize(display, realSize);
        Point usableSize = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
        {
            display.getSize(usableSize);
        }
        else
        {
            usableSize.x = display.getWidth();
            usableSize.y = display.getHeight();
        }
        return
            (usableSize.x < realSize.x) ||
            (usableSize.y < realSize.y);
    }

    /**
     * The real size is used only from KITKAT, a later threshold than getSize(Display, Point) uses.
     */
    private static void getRealSize(@NonNull Display display, @NonNull Point size)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            display.getRealSize(size);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
        {
            display.getSize(size);
        }
        else
        {
            size.x = display.getWidth();
            size.y = display.getHeight();
        }
    }

}

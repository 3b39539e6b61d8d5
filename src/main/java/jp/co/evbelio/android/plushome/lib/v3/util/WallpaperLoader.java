/*
 * Loads a wallpaper resource as a bitmap sized for a home screen that scrolls horizontally. The
 * target height is the display's longer side. The target width is twice the shorter side, but at
 * least the longer side; on screens of 720dp or more in the smallest direction it is instead a
 * ratio interpolated from the aspect ratio. The decoded image is rescaled to the target height
 * with its aspect ratio kept, and the final size is written back into the caller's Point.
 */
package jp.co.evbelio.android.plushome.lib.v3.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.WindowManager;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
public final class WallpaperLoader
{

    //##########################################################
    // 壁紙の読み込み
    //##########################################################
    /**
     * 	壁紙の読み出し
     */
    @Nullable
    public static Bitmap load(@NonNull Context context, @NonNull Resources res, int wallpaperId, @NonNull Point bitmapSize)
    {
        // 最大の大きさを指定して作成する
        final Point defaultSize = getDefaultWallpaperSize(context);

        Bitmap source;

        // 壁紙を読み込む
        System.gc();
        // Pic.load gets the target size as its limits; a null return makes load return null and
        // leaves bitmapSize untouched.
        source = Pic.load(res, wallpaperId, defaultSize.x, defaultSize.y);

        Bitmap result;
        if (source == null)
        {
            result = null;
        }
        else
        {
            // フルサイズで作成する
            bitmapSize.y = defaultSize.y;
            // Scaling goes by height only, so a 1000x800 source with target height 1600 has scale
            // 2.0 and becomes 2000x1600, whatever defaultSize.x is.
            final float scale = (float)bitmapSize.y / source.getHeight();
            bitmapSize.x = Math.round(source.getWidth() * scale);

            System.gc();
            result = Bitmap.createScaledBitmap(source, bitmapSize.x, bitmapSize.y, true);
        }
        return result;
    }

    //##########################################################
    // 内部処理
    //##########################################################
    @NonNull
    private static Point getDefaultWallpaperSize(@NonNull final Context context)
    {
        final WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        final Pair<Point, Point> sizeRange = ViewCompat.getSizeRange(wm.getDefaultDisplay());
        // The shorter side of the smallest size and the longer side of the largest size; a
        // 1080x1920 real-size display gives 1080 and 1920.
        final int minSize = Math.min(sizeRange.first.x, sizeRange.first.y);
        final int maxSize = Math.max(sizeRange.second.x, sizeRange.second.y);
        Point result = new Point();
        if (isScreenLarge(context))
        {
            // For example, max 1920 and min 1200 give aspect 1.6 and ratio 1.5, so the width is
            // 2880.
            result.x = (int)(maxSize * wallpaperTravelToScreenWidthRatio(maxSize, minSize));
            result.y = maxSize;
        }
        else
        {
            // For example, min 1080 and max 1920 give max(2160, 1920), so the wallpaper is 2160
            // wide and 1920 high.
            result.x = Math.max((int)(minSize * WALLPAPER_SCREENS_SPAN), maxSize);
            result.y = maxSize;
        }
        return result;
    }

    private static boolean isScreenLarge(@NonNull Context context)
    {
        Configuration configuration = context.getResources().getConfiguration();
        // smallestScreenWidthDp is the shorter screen side in dp, so this does not depend on
        // rotation.
        return (configuration.smallestScreenWidthDp >= 720);
    }

    // ワイド画面が縦横どちらの場合も、これくらいの合理的な比率ではないかという値を使う
    private static final float ASPECT_RATIO_LANDSCAPE = 1.6f;
    private static final float ASPECT_RATIO_PORTRAIT = 0.625f;

    // 短辺に対する壁紙の幅の倍率
    private static final float WALLPAPER_SCREENS_SPAN = 2f;

    // 壁紙の大きさと画面の大きさとの比率
    private static final float WALLPAPER_WIDTH_TO_SCREEN_RATIO_LANDSCAPE = 1.5f;
    private static final float WALLPAPER_WIDTH_TO_SCREEN_RATIO_PORTRAIT = 1.2f;

    // 上の2点 (アスペクト比, 比率) を通る直線の傾きと切片
    private static final float WALLPAPER_RATIO_SLOPE =
            (WALLPAPER_WIDTH_TO_SCREEN_RATIO_LANDSCAPE - WALLPAPER_WIDTH_TO_SCREEN_RATIO_PORTRAIT) /
            (ASPECT_RATIO_LANDSCAPE - ASPECT_RATIO_PORTRAIT);
    /**
     * Slope = 0.3 / 0.975 ≈ 0.3077 and intercept = 1.2 - 0.3077 * 0.625 ≈ 1.0077, so aspect 0.625
     * maps to 1.2 and aspect 1.6 maps to 1.5.
     */
    private static final float WALLPAPER_RATIO_INTERCEPT =
            WALLPAPER_WIDTH_TO_SCREEN_RATIO_PORTRAIT - WALLPAPER_RATIO_SLOPE * ASPECT_RATIO_PORTRAIT;

    /**
     * The caller passes the long side over the short side, so the aspect is at least 1; a square
     * screen gives about 1.32.
     */
    private static float wallpaperTravelToScreenWidthRatio(int width, int height)
    {
        // アスペクト比から線形に比率を求める
        return (WALLPAPER_RATIO_SLOPE * ((float)width / height) + WALLPAPER_RATIO_INTERCEPT);
    }

}

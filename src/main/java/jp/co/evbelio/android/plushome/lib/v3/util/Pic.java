/*
 * Provides stateless image helpers. They snapshot a View through its drawing cache, turn Drawables
 * into Bitmaps, and decode resources or files with power-of-two downsampling. They also build a
 * gallery-pick Intent and read its result back into a square Bitmap. In the gallery flow,
 * createGalleryCallIntent is sent and the returned Intent goes to loadBitmapByUri. That method
 * picks a route by URI type, may look up the file path and orientation in MediaStore, decodes
 * through load(path, ...), rotates the image, and finally center-crops it to size x size.
 */
package jp.co.evbelio.android.plushome.lib.v3.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.io.IOException;

/**
 * 画像ライブラリ.
 */
public final class Pic {

    /**
     * コンストラクタ.
     */
    private Pic() {
    }

    /**
     * スクリーンショット.
     * @param target スクリーンショットを取得する子を持つView
     * @return スクリーンショット
     */
    @Nullable
    public static Drawable screenshot(@NonNull final View target) {
        // The view's current cache settings and visibility are saved first so they can be restored
        // after the cache has been forced on.
        Drawable drawable = null;
        boolean shouldDrawCache             = target.isDrawingCacheEnabled();
        boolean shouldNotDrawCache          = target.willNotCacheDrawing();
        int cacheBackgroundColor            = target.getDrawingCacheBackgroundColor();
        int visibility                      = target.getVisibility();
        // Turns caching on, allows caching, and uses a 0 (transparent) background and visibility
        // 0, which is View.VISIBLE, so the cache can be built.
        setDrawingCacheSettings(target, true, false, 0, 0);
        final Bitmap cache = target.getDrawingCache();
        final Bitmap image;
        if (cache == null) {
            image = null;
        } else {
            // The cache is copied before the settings are restored, because turning the drawing
            // cache back off frees the view's cache bitmap.
            image = Bitmap.createBitmap(cache);
        }
        // Settings are restored on both branches; a null cache, for example from a view that could
        // not be rendered, gives a null result.
        if (image == null) {
            setDrawingCacheSettings(target, shouldDrawCache, shouldNotDrawCache, cacheBackgroundColor, visibility);
        } else {
            setDrawingCacheSettings(target, shouldDrawCache, shouldNotDrawCache, cacheBackgroundColor, visibility);
            final Resources res = target.getContext().getResources();
            drawable = new BitmapDrawable(res, image);
            // The bounds match the bitmap, so the drawable draws at its natural pixel size.
            drawable.setBounds(0, 0, image.getWidth(), image.getHeight());
        }
        return drawable;
    }

    private static void setDrawingCacheSettings(
            @NonNull final View target,
            final boolean shouldDrawCache,
            final boolean shouldNotDrawCache,
            final int cacheBackgroundColor,
            final int visibility
    ) {
        target.setDrawingCacheEnabled(shouldDrawCache);
        target.setWillNotCacheDrawing(shouldNotDrawCache);
        target.setDrawingCacheBackgroundColor(cacheBackgroundColor);
        target.setVisibility(visibility);
    }

    @Nullable
    public static Bitmap bitmap(@Nullable final Drawable drawable) {
        final Bitmap bitmap;
        if (drawable == null) {
            bitmap = null;
        } else {
            // An existing bitmap behind the drawable is preferred; otherwise the drawable is
            // painted into a new bitmap at its intrinsic size.
            final Bitmap converted = convert(drawable);
            if (converted == null) {
                final int width = drawable.getIntrinsicWidth();
                final int height = drawable.getIntrinsicHeight();
                // Drawables that report no intrinsic size, such as a ColorDrawable's -1, cannot be
                // sized this way and give null.
                if (width <= 0 || height <= 0) {
                    bitmap = null;
                } else {
                    bitmap = paste(drawable, width, height);
                }
            } else {
                // This is the drawable's own Bitmap instance, not a copy, so recycling or changing
                // it also affects the drawable.
                bitmap = converted;
            }
        }
        return bitmap;
    }

    @Nullable
    public static Bitmap bitmap(
            @Nullable final Drawable drawable,
            final int width,
            final int height
    ) {
        // width and height are used only when the drawable has to be painted; a bitmap-backed
        // drawable is returned at its own size, and a non-positive size gives null.
        Bitmap bitmap = null;
        if (drawable == null) {
            bitmap = null;
        } else if (width > 0 && height > 0) {
            final Bitmap converted = convert(drawable);
            if (converted == null) {
                bitmap = paste(drawable, width, height);
            } else {
                bitmap = converted;
            }
        }
        return bitmap;
    }

    @Nullable
    private static Bitmap convert(@Nullable final Drawable d) {
        final Bitmap allocated;

        if (d instanceof BitmapDrawable) {
            allocated = ((BitmapDrawable) d).getBitmap();
        } else if (d instanceof ScaleDrawable) {
            final Drawable original = ((ScaleDrawable) d).getDrawable();
            if (original instanceof BitmapDrawable) {
                allocated = ((BitmapDrawable) original).getBitmap();
            } else {
                allocated = null;
            }
        } else {
            allocated = null;
        }
        return allocated;
    }

    /**
     * {@link Drawable}を{@link Bitmap}に貼り付け.
     * @param drawable 貼り付け元画像
     * @param width 貼り付け後の画像の幅
     * @param height 貼り付け後の画像の高さ
     * @return 貼り付け後のBitmap画像
     */
    @NonNull
    private static Bitmap paste(
            @NonNull final Drawable drawable,
            final int width,
            final int height
    ) {
        // ARGB_8888 uses 4 bytes per pixel, so 100x100 allocates 40,000 bytes. setBounds below
        // leaves the drawable's bounds changed after the call.
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 画像をリサイズしながらロード.
     * <br/>
     * 引数で指定したリサイズサイズよりも、イメージの実際のサイズの方が小さい場合は実際のサイズのまま読み込む.
     * @param res リソース
     * @param resId リソースID
     * @param width リサイズリクエスト幅
     * @param height リサイズリクエスト高さ
     */
    @Nullable
    public static Bitmap load(
            @NonNull final Resources res,
            final int resId,
            final int width,
            final int height
    ) {
        return load(res, resId, width, height, new BitmapFactory.Options());
    }

    @Nullable
    public static Bitmap load(
            @NonNull final Resources res,
            final int resId,
            final int width,
            final int height,
            @NonNull final BitmapFactory.Options option
    ) {
        // This is a two-pass decode: the first pass, with inJustDecodeBounds set, fills outWidth
        // and outHeight without allocating pixels. The caller's options object is changed and is
        // left with the chosen inSampleSize.
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, option);
        option.inSampleSize = calculateInSampleSize(option, width, height);
        option.inJustDecodeBounds = false;
        // Returns null when the resource cannot be decoded as an image.
        return BitmapFactory.decodeResource(res, resId, option);
    }

    public static Bitmap load(
            @NonNull final Resources res,
            final int resId,
            @NonNull final BitmapFactory.Options option
    ) {
        // Decodes with the options exactly as given and applies no downsampling.
        return BitmapFactory.decodeResource(res, resId, option);
    }

    /**
     * 画像をリサイズしながらロード.
     * <br/>
     * 引数で指定したリサイズサイズよりも、イメージの実際のサイズの方が小さい場合は実際のサイズのまま読み込む.
     * @param path パス
     * @param width リサイズリクエスト幅
     * @param height リサイズリクエスト高さ
     */
    @Nullable
    public static Bitmap load(
            @NonNull final String path,
            final int width,
            final int height
    ) {
        return load(path, width, height, new BitmapFactory.Options());
    }

    @Nullable
    public static Bitmap load(
            @NonNull final String path,
            final int width,
            final int height,
            @NonNull final BitmapFactory.Options option
    ) {
        final Bitmap bitmap;
        final File file = new File(path);
        // A missing file returns null without any decoding.
        if (!file.exists()) {
            bitmap = null;
        } else {
            option.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, option);
            // Uses the same two-pass scheme as the resource overload, here reading outWidth and
            // outHeight from the file header.
            option.inSampleSize = calculateInSampleSize(option, width, height);
            option.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, option);
        }
        return bitmap;
    }

    /**
     * 画像ロード時の圧縮率計算.
     *
     * @param option ロード予定の画像の情報を持つオプション
     * @param width 圧縮率計算幅
     * @param height 圧縮率計算高さ
     */
    private static int calculateInSampleSize(
            @NonNull final BitmapFactory.Options option,
            final int width,
            final int height
    ) {
        final int imageHeight = option.outHeight;
        final int imageWidth = option.outWidth;
        int sampleSize = 1;

        // For example, a 4000x3000 image with a 500x500 request has halves of 2000x1500. The loop
        // doubles the sample size to 2 (1000x750 > 500x500) and then to 4 (500x375 fails). It
        // stops at 4, so the image decodes at 1000x750.
        if (imageHeight > height || imageWidth > width) {
            final int halfHeight = imageHeight / 2;
            final int halfWidth = imageWidth / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / sampleSize) > height && (halfWidth / sampleSize) > width) {
                // The loop runs only while both halved dimensions stay above the request, so an
                // 800x400 image with a 500x500 request keeps a sample size of 1.
                sampleSize *= 2;
            }
        }

        return sampleSize;
    }

    /**
     * 画像をリサイズ.
     * @param src リサイズ元画像
     * @param width リサイズ後の幅
     * @param height リサイズ後の高さ
     * @return リサイズ後の画像
     */
    @Nullable
    public static Bitmap resize(
            @NonNull final Bitmap src,
            final int width,
            final int height
    ) {
        // Scales to exactly width x height with filtering, so the aspect ratio is not preserved.
        return Bitmap.createScaledBitmap(src, width, height, true);
    }

    /**
     * ギャラリーを呼ぶためのIntentを生成.
     * @param imageSize 選択後の画像サイズ(正方形)
     * @return ギャラリーを呼ぶためのIntent
     */
    @NonNull
    public static Intent createGalleryCallIntent(final int imageSize) {
        final Intent intent;
        // Before KitKat, ACTION_GET_CONTENT is used; from KitKat on, ACTION_OPEN_DOCUMENT with
        // CATEGORY_OPENABLE limits results to documents that can be opened as streams.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
        }
        // Only picker apps that support cropping read these extras; loadBitmapByUri ignores any
        // returned data extra and loads from the result's URI.
        intent.putExtra("crop", "true");      // トリミングON
        intent.putExtra("outputX", imageSize);        // 画像出力サイズX
        intent.putExtra("outputY", imageSize);        // 画像出力サイズY
        // Setting both aspect values to imageSize gives a 1:1 crop frame.
        intent.putExtra("aspectX", imageSize);        // トリミング枠のサイズX
        intent.putExtra("aspectY", imageSize);        // トリミング枠のサイズY
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);   // 戻り値ON

        return intent;
    }

    /**
     * ギャラリーから取得したBitmapを取得.
     * <br/>
     * 各バージョンで、それぞれ個別の方法を使って画像を取得する.
     *
     * @param context コンテキスト
     * @param galleryResult ギャラリーから帰ってきたIntent
     * @param size 正方形サイズ
     * @return ギャラリーから取得したBitmap(失敗時にはnull)
     */
    @Nullable
    public static Bitmap loadBitmapByUri(
            @NonNull final Context context,
            @NonNull final Intent galleryResult,
            final int size
    ) {
        final Bitmap bitmap;

        final Uri uri = galleryResult.getData();
        // A result with no URI returns null.
        if (uri == null) {
            bitmap = null;
        } else {
            final ContentResolver resolver = context.getContentResolver();
            String scheme = uri.getScheme();
            if (scheme != null) {
                // The scheme is lowercased so that "FILE" or "Content" still match the comparisons
                // below.
                scheme = scheme.toLowerCase();
            }

            Bitmap loadedBitmap;
            // Document URIs on KitKat and later are handled first; all other URIs are routed by
            // scheme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
                int flags = galleryResult.getFlags();
                // Only the read and write grant bits from the result are kept, because
                // takePersistableUriPermission accepts only those modes.
                flags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                resolver.takePersistableUriPermission(uri, flags);

                if (TextUtils.equals(uri.getAuthority(), "com.android.providers.media.documents")) {
                    final String documentId = DocumentsContract.getDocumentId(uri);
                    // Media provider document ids have the form "type:id"; for example, "image:42"
                    // splits into ["image", "42"], and "42" is used as the MediaStore _ID.
                    final String[] uriArray = documentId.split(":");
                    if (!isValidDocumentId(uriArray)) {
                        return null;
                    }

                    final String imageId = uriArray[1];
                    final Uri fileUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    final String where = MediaStore.Images.Media._ID + "=?";
                    final String[] keys = {imageId};
                    final String[] items = getImageInfo(context, fileUri, where, keys);
                    if (items == null) {
                        return null;
                    }
                    // Decodes the MediaStore file path at size x size and rotates it by the stored
                    // orientation.
                    loadedBitmap = loadRotatedBitmap(items, size, size);
                } else {
                    try {
                        // Other document providers are decoded at full size through the resolver,
                        // with no rotation.
                        loadedBitmap = MediaStore.Images.Media.getBitmap(resolver, uri);
                    } catch (IOException ignore) {
                        return null;
                    }
                }
            } else if (TextUtils.equals(scheme, "file")) {
                final String path = uri.getPath();
                if (path == null) {
                    return null;
                }
                // File URIs are decoded straight from their path, downsampled, and not rotated.
                loadedBitmap = load(path, size, size);
            } else if (TextUtils.equals(scheme, "content")) {
                try {
                    // Content URIs are queried directly for the file path and orientation columns.
                    final String[] items = getImageInfo(context, uri, null, null);
                    if (items == null) {
                        return null;
                    } else {
                        loadedBitmap = loadRotatedBitmap(items, size, size);
                    }
                } catch (IllegalArgumentException ignore) {
                    try {
                        loadedBitmap = MediaStore.Images.Media.getBitmap(resolver, uri);
                    } catch (IOException ignore2) {
                        return null;
                    }
                }
            } else {
                // Any other scheme, or a null scheme, returns null.
                return null;
            }

            // Scales and center-crops to size x size, and OPTIONS_RECYCLE_INPUT recycles the
            // intermediate bitmap; a null loadedBitmap yields null.
            bitmap = ThumbnailUtils.extractThumbnail(loadedBitmap, size, size, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }

        return bitmap;
    }

    private static boolean isValidDocumentId(@NonNull final String[] uriArray) {
        // "image:42" passes; "image" or "image:" do not, because split drops the trailing empty
        // part and leaves one element.
        return uriArray.length == 2 && !TextUtils.isEmpty(uriArray[0]) && !TextUtils.isEmpty(uriArray[1]);
    }

    /**
     * uri(ギャラリーから帰ってきたstringとIntentオプション添付予定のstring)からファイルに関する情報(ファイルのパス等)を取得.
     * @param context コンテキスト
     * @param fileUri ContentProviderに記載されたファイルからファイル情報を取得するためのuri
     * @param where where句に格納したい文字列(IDで指定したい場合に想定)
     * @param keys where句のプレースホルダに埋め込む値
     * @return ファイルに関する情報(Arrays.asList ->　[0]=ファイルのパス, [1]=画像回転角度), 失敗した場合にはnull
     */
    @Nullable
    private static String[] getImageInfo(
            @NonNull final Context context,
            @NonNull final Uri fileUri,
            @Nullable final String where,
            @Nullable final String[] keys
    ) {
        final String[] contentInfo;
        // The result array follows this column order: index 0 is the file path and index 1 is the
        // orientation.
        final String[] cols = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION };
        Cursor cursor = null;
        try {
            // 画像のURIからコンテントリゾルバを利用して情報を検索
            final ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(fileUri, cols, where, keys, null);
            if (cursor == null) {
                return null;
            }
            // An empty result returns null; only the first row is read.
            if (!cursor.moveToFirst()) {
                return null;
            }

            // URIからパスと、画像の向きを取得
            final int idxFile = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            final int idxRotation = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
            final String path = cursor.getString(idxFile);
            // The orientation is read as a String and may be null; loadRotatedBitmap parses it and
            // falls back to 0.
            final String rotation = cursor.getString(idxRotation);
            contentInfo = new String[]{ path, rotation };
        } finally {
            // The cursor is closed on every path, including the early null returns above.
            if (cursor != null) {
                cursor.close();
            }
        }

        return contentInfo;
    }

    /**
     * ギャラリーから取得した画像と、画像の回転角度の情報を持つStringを受け取って、回転させたbitmapを取得.
     * @param imageInfo ギャラリー画像パスと、画像回転角度情報をもつString配列
     * @param width リサイズリクエスト幅
     * @param height リサイズリクエスト高さ
     * @return リサイズ、回転をかけた画像
     */
    @Nullable
    private static Bitmap loadRotatedBitmap(
            @NonNull final String[] imageInfo,
            final int width,
            final int height
    ) {
        int rotation;
        try {
            // A null or non-numeric orientation makes parseInt throw NumberFormatException, which
            // leaves the rotation at 0.
            rotation = Integer.parseInt(imageInfo[1]);
        } catch (NumberFormatException ignore) {
            rotation = 0;
        }

        // A null path returns null without decoding.
        final Bitmap loaded = (imageInfo[0] == null) ? null : load(imageInfo[0], width, height);
        return (loaded == null) ? null : rotate(loaded, rotation);
    }

    /**
     * 画像を回転させる.
     * @param original 回転させたい画像
     * @param rotation 回転角度
     * @return 回転済み画像
     */
    @NonNull
    private static Bitmap rotate(@NonNull final Bitmap original, final int rotation) {
        final Matrix matrix = new Matrix();
        // postRotate takes degrees, and createBitmap sizes the output to fit the rotated image, so
        // a 90-degree turn swaps width and height.
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, false);
    }
}

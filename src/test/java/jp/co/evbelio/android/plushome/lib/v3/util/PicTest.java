/*
 * Exercises Pic under Robolectric with real pixel data. It covers loading resources and files with
 * power-of-two sampling, turning drawables into bitmaps, resizing, capturing a view and building
 * the gallery intent. It also decodes a picked image from file, content and media-document URIs.
 * Both tests draw their input with halves, a 40 by 40 image split red and blue, so a pixel's
 * colour shows whether the image was turned. The Gallery provider answers queries with a path and
 * an orientation of 90. Its path is static and shared by every registered instance, so clearing it
 * affects all later lookups.
 */
package jp.co.evbelio.android.plushome.lib.v3.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;

import jp.co.evbelio.android.plushome.lib.v3.R;

/**
 * Native graphics makes decoding, compressing and getPixel work on real pixels, which every colour
 * check depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Resources res = app.getResources();

    /** A gallery's provider: each image it knows is the given file, turned by 90 degrees. */
    public static class Gallery extends ContentProvider {
        /**
         * The path returned in every row; set by the test before registering and read by both
         * registered providers.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] keys, String order) {
            // The cursor takes whatever columns the caller asks for, and each row fills the first
            // two with the path and "90", so the checks rely on Pic asking for the path column
            // before the orientation column.
            MatrixCursor cursor = new MatrixCursor(columns);
            // Image 0 is not in the store.
            if (!"0".equals(keys == null ? uri.getLastPathSegment() : keys[0])) {
                // With selection arguments the id is keys[0], otherwise the URI's last segment, so
                // image 0 gives an empty cursor in both lookup styles.
                cursor.addRow(new Object[] {path, "90"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as PNG, the format halves writes.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String where, String[] keys) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] keys) {
            return 0;
        }
    }

    /** Writes a square, red on the left half and blue on the right, to a file. */
    private File halves() throws Exception {
        // ARGB_8888 and lossless PNG keep the colours exact, so later pixels can be compared with
        // Color.RED and Color.BLUE directly.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 20; x++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        // The name is fixed, so each call overwrites the same cache file.
        File file = new File(app.getCacheDir(), "halves.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void loadsConvertsResizesAndCaptures() throws Exception {
        // Larger than asked: sampled down by a power of two, keeping both sides above the request.
        Bitmap sampled = Pic.load(res, R.drawable.wallpaper_1, 100, 100);
        // The full image is 480 wide, as the 1000 request shows. Halving gives 240 by 160. A
        // quarter would give 120 by 80, whose height is under 100, so the sample size stays at 2.
        assertEquals(240, sampled.getWidth());
        assertEquals(160, sampled.getHeight());
        assertEquals(480, Pic.load(res, R.drawable.wallpaper_1, 1000, 1000).getWidth());
        File file = halves();
        // The 40-pixel file halves once to 20; a quarter would be exactly 10, which is not above
        // the request.
        assertEquals(20, Pic.load(file.getPath(), 10, 10).getWidth());
        // A missing file gives null rather than throwing.
        assertNull(Pic.load(new File(app.getCacheDir(), "none.png").getPath(), 10, 10));

        // A BitmapDrawable hands back its own bitmap instance. A ColorDrawable gives null unless a
        // size is passed, and then it is painted onto a new bitmap of that size.
        assertSame(sampled, Pic.bitmap(new BitmapDrawable(res, sampled)));
        assertNull(Pic.bitmap(new ColorDrawable(Color.GREEN)));
        Bitmap painted = Pic.bitmap(new ColorDrawable(Color.GREEN), 4, 3);
        assertEquals(3, painted.getHeight());
        assertEquals(Color.GREEN, painted.getPixel(2, 1));
        // The target width and height are used as given, so 10 by 20 gives width 10 whatever the
        // source's aspect.
        assertEquals(10, Pic.resize(sampled, 10, 20).getWidth());

        View view = new View(app);
        view.setBackgroundColor(Color.RED);
        // Laying out by hand gives the view the 30 by 20 size that the screenshot must match.
        view.layout(0, 0, 30, 20);
        Drawable screenshot = Pic.screenshot(view);
        assertEquals(30, screenshot.getIntrinsicWidth());
        assertEquals(Color.RED, ((BitmapDrawable) screenshot).getBitmap().getPixel(15, 10));

        // The requested size travels as the outputX extra.
        Intent gallery = Pic.createGalleryCallIntent(96);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        assertEquals(96, gallery.getIntExtra("outputX", 0));
    }

    @Test
    public void loadsTheGalleryResultByUri() throws Exception {
        File file = halves();
        // A file URI is decoded without rotation, so the left half stays red.
        Bitmap plain = Pic.loadBitmapByUri(app, new Intent().setData(Uri.fromFile(file)), 20);
        assertEquals(20, plain.getWidth());
        assertEquals(Color.RED, plain.getPixel(2, 10));

        // A content URI is looked up for its path and orientation, and turned upright.
        Gallery.path = file.getPath();
        ShadowContentResolver.registerProviderInternal("com.example.gallery", new Gallery());
        // Turned 90 degrees clockwise, the red left half becomes the top, so (10,2) is red and
        // (10,17) is blue in the 20-pixel result.
        Bitmap turned = Pic.loadBitmapByUri(app,
                new Intent().setData(Uri.parse("content://com.example.gallery/images/1")), 20);
        assertEquals(Color.RED, turned.getPixel(10, 2));
        assertEquals(Color.BLUE, turned.getPixel(10, 17));

        // A media document is looked up by its id in the media store.
        String authority = "com.android.providers.media.documents";
        // The provider is registered with the documents interface filter so the system treats this
        // authority as a documents provider. The id after the colon is then looked up in
        // MediaStore, served here by a second Gallery.
        ComponentName documents = new ComponentName("com.android.providers.media", "Documents");
        ProviderInfo info = shadowOf(app.getPackageManager()).addProviderIfNotPresent(documents);
        info.authority = authority;
        shadowOf(app.getPackageManager()).addIntentFilterForProvider(documents,
                new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery());
        Intent document = new Intent().setData(DocumentsContract.buildDocumentUri(authority, "image:1"))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Bitmap media = Pic.loadBitmapByUri(app, document, 20);
        assertEquals(Color.BLUE, media.getPixel(10, 17));
        // A document id without a colon, and image 0, which the provider leaves out, both give
        // null.
        assertNull(Pic.loadBitmapByUri(app,
                new Intent().setData(DocumentsContract.buildDocumentUri(authority, "image")), 20));
        assertNull(Pic.loadBitmapByUri(app,
                new Intent().setData(DocumentsContract.buildDocumentUri(authority, "image:0")), 20));
        // A row without a path gives no image.
        Gallery.path = null;
        assertNull(Pic.loadBitmapByUri(app,
                new Intent().setData(Uri.parse("content://com.example.gallery/images/1")), 20));

        // An https URI and an intent without data both give null.
        assertNull(Pic.loadBitmapByUri(app, new Intent().setData(Uri.parse("https://example.com/a.png")), 20));
        assertNull(Pic.loadBitmapByUri(app, new Intent(), 20));
    }
}

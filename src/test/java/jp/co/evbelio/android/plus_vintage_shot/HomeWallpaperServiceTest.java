package jp.co.evbelio.android.plus_vintage_shot;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Proxy;

import jp.co.evbelio.android.plus_theme.HomeWallpaperService.HomeEngine;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeWallpaperServiceTest {
    /** The placeholder wallpaper_1: a sepia ground with a dark red square in its left third. */
    private static final int GROUND = 0xFFD8C39A;
    private static final int SQUARE = 0xFF8B1A1A;

    private final Point display = new Point();
    private Bitmap frame;

    /** Starts the service and an engine that draws on a frame of the display's size. */
    private HomeEngine startEngine() {
        HomeWallpaperService service = Robolectric.setupService(HomeWallpaperService.class);
        service.getSystemService(WindowManager.class).getDefaultDisplay().getRealSize(display);

        // The host's surface gives no canvas here: the engine draws on one over this frame.
        frame = Bitmap.createBitmap(display.x, display.y, Bitmap.Config.ARGB_8888);
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SurfaceHolder.class},
                (proxy, method, args) -> method.getName().equals("lockCanvas") ? new Canvas(frame) : null);
        return service.new HomeEngine() {
            @Override
            public SurfaceHolder getSurfaceHolder() {
                return holder;
            }
        };
    }

    @Test
    public void drawsTheWallpaperOverTheDisplayAndPansIt() {
        HomeEngine engine = startEngine();

        // Scaled to the display's height, the square stands at about x 59-235, y 147-323.
        engine.onVisibilityChanged(true);
        assertEquals(SQUARE, frame.getPixel(200, 200));
        assertEquals(GROUND, frame.getPixel(20, 200));

        // A quarter of the way across, the bitmap moves a quarter of its overflow to the left.
        engine.onOffsetsChanged(0.25f, 0f, 0.25f, 0f, 0, 0);
        assertEquals(GROUND, frame.getPixel(200, 200));
        assertEquals(SQUARE, frame.getPixel(20, 200));

        // At the far right the bitmap still covers the whole display: no black shows at its corners.
        engine.onOffsetsChanged(1f, 1f, 0.25f, 0f, 0, 0);
        assertEquals(GROUND, frame.getPixel(0, 0));
        assertEquals(GROUND, frame.getPixel(display.x - 1, display.y - 1));

        // Once the engine is destroyed its bitmap is recycled, and nothing more is drawn.
        engine.onDestroy();
        frame.eraseColor(Color.WHITE);
        engine.onVisibilityChanged(true);
        assertEquals(Color.WHITE, frame.getPixel(200, 200));
    }

    /** A display 320 pixels high takes the 480x320 wallpaper at scale 1, as it was loaded. */
    @Test
    @Config(qualifiers = "w240dp-h320dp-port-mdpi")
    public void drawsAWallpaperThatAlreadyFitsTheDisplay() {
        HomeEngine engine = startEngine();

        engine.onVisibilityChanged(true);
        assertEquals(SQUARE, frame.getPixel(120, 150));
    }
}

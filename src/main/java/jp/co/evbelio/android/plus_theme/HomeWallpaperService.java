/*
 * Live wallpaper that draws one bundled image, scaled to cover the screen, and pans it as the
 * launcher scrolls. The service's onCreate records the display size, and each engine reads it in
 * its constructor to scale the bitmap, so an engine relies on the service having been created
 * first. Each engine keeps its own bitmap and latest offsets. Offset changes and becoming visible
 * both redraw, and the engine's onDestroy recycles its bitmap.
 */
package jp.co.evbelio.android.plus_theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import jp.co.evbelio.android.plushome.lib.v3.util.Log;
import jp.co.evbelio.android.plushome.lib.v3.util.ViewCompat;
import jp.co.evbelio.android.plushome.lib.v3.util.WallpaperLoader;

/**
 * Plushome テーマ用の壁紙サービス
 */
public class HomeWallpaperService extends WallpaperService {
    public static final String TAG = HomeWallpaperService.class.getName();

    /**
     * Display size in pixels, set in onCreate and shared by every engine for scaling and for the
     * pan range.
     */
    private int mDisplayWidth;
    private int mDisplayHeight;

    /* (非 Javadoc)
     * @see android.app.Service#onCreate()
     */
    @Override
    public void onCreate() {
        Log.d(TAG);

        super.onCreate();

        // 端末のディスプレイサイズ(対向辺の長さ) を得ておく
        WindowManager manager = (WindowManager) this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Point size = ViewCompat.getSize(manager.getDefaultDisplay());
        mDisplayWidth = size.x;
        mDisplayHeight = size.y;
    }

    /* (非 Javadoc)
     * @see android.app.Service#onDestroy()
     */
    @Override
    public void onDestroy() {
        Log.d(TAG);

        super.onDestroy();
    }

    /* (非 Javadoc)
     * @see android.service.wallpaper.WallpaperService#onCreateEngine()
     */
    @Override
    public Engine onCreateEngine() {
        return new HomeEngine();
    }

    public class HomeEngine extends Engine {
    	private Bitmap mBitmap;
    	private Matrix mMatrix;

        /**
         * Latest launcher scroll offsets, from 0 to 1, which drawFrame scales by how far the
         * bitmap overflows the screen.
         */
        private float mOffsetX;
        private float mOffsetY;

        public HomeEngine() {
    		super();

        	Log.d(TAG);

            Point scaledSize = new Point();
            Bitmap bitmap = WallpaperLoader.load(getApplicationContext(), getResources(), R.drawable.wallpaper_1, scaledSize);
            // If the load fails, mBitmap stays null and drawFrame draws nothing.
            if (bitmap != null) {
                // ディスプレイ全体を覆う最小の倍率で拡大縮小する
                float scale = Math.max(
                        (float) mDisplayWidth / bitmap.getWidth(),
                        (float) mDisplayHeight / bitmap.getHeight());

                // Example: a 1080x1920 display and a 2160x1920 bitmap give ratios 0.5 and 1.0;
                // taking 1.0 fills the height exactly and leaves 1080 pixels of width to pan
                // across.
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                mBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                // オリジナルを破棄 (at scale 1, createBitmap may hand back the original itself)
                if (mBitmap != bitmap && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }

        /* (非 Javadoc)
         * @see android.service.wallpaper.WallpaperService.Engine#onCreate(android.view.SurfaceHolder)
         */
        @Override
    	public void onCreate(SurfaceHolder surfaceHolder) {
    		Log.d(TAG);

    		super.onCreate(surfaceHolder);
    	}

    	/* (非 Javadoc)
    	 * @see android.service.wallpaper.WallpaperService.Engine#onDestroy()
    	 */
    	@Override
    	public void onDestroy() {
    		Log.d(TAG);

    		super.onDestroy();

    		try {
        		// The null check, the recycled check and the catch keep teardown from throwing
        		// when the bitmap is missing, already recycled or fails to recycle.
        		if (mBitmap != null && !mBitmap.isRecycled()) {
        			mBitmap.recycle();
        		}
    		} catch (Throwable ex) {
    			Log.e(TAG, ex);
    		}
    	}

    	/* (非 Javadoc)
    	 * @see android.service.wallpaper.WallpaperService.Engine#onVisibilityChanged(boolean)
    	 */
    	@Override
    	public void onVisibilityChanged(boolean visible) {
    		Log.d(TAG);

    		super.onVisibilityChanged(visible);

    		if (visible) {
        		drawFrame();
    		}
    	}

        /**
    	 * @see android.service.wallpaper.WallpaperService.Engine#onSurfaceCreated(android.view.SurfaceHolder)
    	 */
        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            Log.d(TAG);

            super.onSurfaceCreated(holder);
        }

        /**
    	 * @see android.service.wallpaper.WallpaperService.Engine#onSurfaceDestroyed(android.view.SurfaceHolder)
    	 */
        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            Log.d(TAG);

            super.onSurfaceDestroyed(holder);
        }

        /* (非 Javadoc)
         * @see android.service.wallpaper.WallpaperService.Engine#onOffsetsChanged(float, float, float, float, int, int)
         */
        @Override
    	public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
    		super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);

            // Stored so that a later redraw on becoming visible uses the current scroll position.
            mOffsetX = xOffset;
            mOffsetY = yOffset;

    		drawFrame();
    	}

    	private void drawFrame() {
    		// Without a usable bitmap, no canvas is locked and nothing is drawn.
    		if (mBitmap == null || mBitmap.isRecycled()) {
    			return;
    		}

            final SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            try {
                // lockCanvas can return null when the surface is not ready, and then this frame is
                // skipped.
                c = holder.lockCanvas();
                if (c != null) {
                    c.drawColor(Color.BLACK);

                    // xOffset は ビットマップ左上とホームランチャー左上が一致しているとき「0」で、右方向へスクロールするたびに「1」に近づき、左方向へスクロールするたびに「0」に近づく
                    // yOffset は ビットマップ左上とホームランチャー左上が一致しているとき「0」で、下方向へスクロールするたびに「1」に近づく
                    // そのため描画時のコントロールをする場合には注意
                    float dx = mBitmap.getWidth() - mDisplayWidth;
                    // dx and dy are how far the scaled bitmap extends past the screen; in the
                    // example above dx is 1080 and dy is 0.
                    float dy = mBitmap.getHeight() - mDisplayHeight;

                    // One matrix is kept and reset on each frame instead of a new one being
                    // allocated.
                    if (mMatrix == null) {
                        mMatrix = new Matrix();
                    } else {
                        mMatrix.reset();
                    }

                    // Shifts by the offset's share of that overflow: xOffset 0.5 with dx 1080
                    // moves the bitmap 540 pixels left, which shows its middle.
                    mMatrix.postTranslate(-dx * mOffsetX, -dy * mOffsetY);
                    c.drawBitmap(mBitmap, mMatrix, null);
                }
            } finally {
                // Only a canvas that was actually locked is posted; because this is in finally,
                // the canvas is released even if drawing throws.
                if (c != null) {
                    holder.unlockCanvasAndPost(c);
                }
            }
        }
    }
}

/*
 * Checks Anim's helpers by stepping the main looper with run(). The loading cover fades in and is
 * removed once hidden, and the FAB scales and spins in and out. blink repeats until cancelled,
 * while fades and zooms reach their targets and call their listener once each. Slides begin offset
 * and settle at zero, and clear stops an animator and drops its listeners.
 */
package jp.co.evbelio.android.plushome.lib.v3.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.FloatingActionButton;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

import jp.co.evbelio.android.plushome.lib.v3.R;

@RunWith(RobolectricTestRunner.class)
public class AnimTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs the main looper task by task, an animation frame each, for about ms of its clock. While
     * an animation runs, idleFor would run it to its end, and a blink never ends.
     */
    private static void run(long ms) {
        long end = SystemClock.uptimeMillis() + ms;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Stops at the time limit, or when no task is queued, which is when the next task time is
        // zero.
        while (SystemClock.uptimeMillis() < end && !looper.getNextScheduledTaskTime().isZero()) {
            // Runs one task at a time, so the clock only reaches each task's time and a repeating
            // animation cannot keep the loop from ending.
            looper.runOneTask();
        }
    }

    @Test
    public void showsAndHidesTheLoadingCoverAndTheFab() {
        FrameLayout group = new FrameLayout(app);
        View loading = Anim.showLoading(app, group);
        assertTrue(((ViewGroup) loading).getChildAt(0) instanceof ProgressBar);
        assertEquals(group, loading.getParent());
        // The fade-in is expected to finish within 350 ms, so alpha is read at its end value.
        run(350);
        assertEquals(1f, loading.getAlpha(), 0f);

        Anim.hideLoading(app, group, loading);
        run(100);
        // After 100 ms the cover is still attached, and after 400 ms it is gone, so removal waits
        // for the hide animation to run.
        assertEquals(1, group.getChildCount());
        run(300);
        assertEquals(0, group.getChildCount());

        // A design-library FloatingActionButton needs an AppCompat theme, hence the wrapper with
        // R.style.AppTheme.
        FloatingActionButton fab = new FloatingActionButton(new ContextThemeWrapper(app, R.style.AppTheme));
        Anim.showFab(app, fab);
        run(400);
        assertEquals(1f, fab.getScaleX(), 0f);
        assertEquals(360f, fab.getRotation(), 0f);
        Anim.hideFab(app, fab);
        run(400);
        assertEquals(0f, fab.getScaleY(), 0f);
        // After hiding, the rotation rests at 180 rather than 0.
        assertEquals(180f, fab.getRotation(), 0f);
    }

    @Test
    public void blinksFadesZoomsSlidesAndClears() {
        View view = new View(app);
        // A blink starts again each time it ends, until it is cancelled.
        AnimatorSet blink = Anim.blink(view, 100);
        // After five times its argument of 100, the blink is still running.
        run(500);
        assertTrue(blink.isStarted());
        blink.cancel();
        run(500);
        assertFalse(blink.isStarted());

        AtomicInteger ended = new AtomicInteger();
        Anim.AnimatorListener listener = new Anim.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ended.incrementAndGet();
            }
        };
        Anim.fadeOut(app, view, 100, 50, listener);
        run(200);
        assertEquals(0f, view.getAlpha(), 0f);
        // getFadeInObject returns the animator unstarted, unlike fadeIn, and its null listener
        // means it adds nothing to the count.
        ObjectAnimator fadeIn = Anim.getFadeInObject(app, view, 100, 0, null);
        assertFalse(fadeIn.isStarted());
        Anim.fadeIn(app, view, 100, 0, listener);
        // fadeIn and zoomOut change different properties, so they run on the same view at once.
        Anim.zoomOut(app, view, 100, 0, listener);
        run(200);
        assertEquals(1f, view.getAlpha(), 0f);
        assertEquals(0f, view.getScaleX(), 0f);
        Anim.zoomIn(app, view, 100, 0, listener);
        run(200);
        assertEquals(1f, view.getScaleX(), 0f);
        // Four endings, one each from fadeOut, fadeIn, zoomOut and zoomIn.
        assertEquals(4, ended.get());

        // Slides start a quarter of the display away, above or below, and end in place.
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        Anim.slideToBottom(app, windows, view, null);
        run(20);
        // 20 ms into a slide the view is still offset, negative for slideToBottom and positive for
        // slideToTop.
        assertTrue(view.getTranslationY() < 0);
        run(500);
        assertEquals(0f, view.getTranslationY(), 0f);
        Anim.slideToTop(app, windows, view, null);
        run(20);
        assertTrue(view.getTranslationY() > 0);

        ObjectAnimator running = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(1000);
        running.addListener(listener);
        running.start();
        // clear cancels the running animator and removes its listeners. Either a null or an empty
        // listener list is accepted.
        Anim.clear(running);
        assertFalse(running.isStarted());
        assertTrue(running.getListeners() == null || running.getListeners().isEmpty());
    }
}

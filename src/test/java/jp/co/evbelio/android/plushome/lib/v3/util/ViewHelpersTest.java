/*
 * Covers the view helpers under Robolectric. For ViewCompat it checks setting backgrounds,
 * unbinding drawables across a view tree, display size and bar height lookups, and the destroyed
 * check. For ViewFinder it checks hit testing and class-based searches down and up the tree. For
 * ContextGetter it checks that activities, views, fragments and preferences map to the application
 * context. Views get their bounds from layout without measuring, so hit tests see exact
 * rectangles. The static SDK_INT is changed through reflection and restored in finally, since
 * later tests share it.
 */
package jp.co.evbelio.android.plushome.lib.v3.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.preference.Preference;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ViewHelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Adds the child and fixes its bounds in parent coordinates, skipping measurement, then
     * returns it for chaining.
     */
    private <T extends View> T place(FrameLayout parent, T child, int left, int top, int right, int bottom) {
        parent.addView(child);
        child.layout(left, top, right, bottom);
        return child;
    }

    @Test
    public void viewCompatSetsUnbindsAndMeasures() {
        FrameLayout root = new FrameLayout(app);
        ColorDrawable background = new ColorDrawable(0xFF336699);
        ViewCompat.setBackground(root, background);
        assertSame(background, root.getBackground());
        ImageView image = place(root, new ImageView(app), 0, 0, 1, 1);
        image.setImageDrawable(new ColorDrawable(0xFF2E8B57));
        TextView text = place(root, new TextView(app), 0, 0, 1, 1);
        ColorDrawable left = new ColorDrawable(0xFF804090);
        left.setBounds(0, 0, 4, 4);
        text.setCompoundDrawables(left, null, null, null);

        // Unbinding walks the whole tree. It clears the root's background, the image's drawable
        // and the text's compound drawables, and detaches the background's callback from the view.
        ViewCompat.unbindDrawableWithAllViews(root);
        assertNull(root.getBackground());
        assertNull(background.getCallback());
        assertNull(image.getDrawable());
        assertNull(text.getCompoundDrawables()[0]);

        Display display = ((WindowManager) app.getSystemService(WindowManager.class)).getDefaultDisplay();
        Point real = new Point();
        display.getRealSize(real);
        assertEquals(real, ViewCompat.getSize(display));
        // Android 4.1 has no real size: its size range gives one that follows the orientation too.
        int sdk = Build.VERSION.SDK_INT;
        // Reporting API 16 forces the size-range path, whose result must still equal the real
        // size.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.JELLY_BEAN);
        try {
            assertEquals(real, ViewCompat.getSize(display));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(real, ViewCompat.getSizeRange(display).second);
        // The emulated display reports no navigation bar.
        assertFalse(ViewCompat.hasNavigationBarOnDisplay(display));

        // The system's status bar height, else the library's default; no navigation bar height, 0.
        Resources res = app.getResources();
        assertEquals(res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android")),
                ViewCompat.getStatusBarHeight(res));
        // Every identifier lookup returns 0, so the fallbacks show: 25 for the status bar and 0
        // for the navigation bar.
        Resources bare = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String packageName) {
                return 0;
            }
        };
        assertEquals(25, ViewCompat.getStatusBarHeight(bare));
        assertEquals(0, ViewCompat.getNavigationBarHeight(bare));
    }

    @Test
    public void viewFinderFindsHoveredChildrenAndParents() {
        FrameLayout root = new FrameLayout(app);
        root.layout(0, 0, 100, 100);
        FrameLayout group = place(root, new FrameLayout(app), 0, 0, 50, 50);
        TextView inner = new TextView(app);
        inner.setText("inner");
        group.addView(inner);
        inner.layout(10, 10, 20, 20);
        // top is added after group, so it sits above it where they overlap at (45,45). hidden
        // covers everything but is invisible, so it is passed over.
        TextView top = place(root, new TextView(app), 40, 40, 100, 100);
        top.setId(7);
        View hidden = place(root, new View(app), 0, 0, 100, 100);
        hidden.setVisibility(View.INVISIBLE);

        Rect rect = new Rect();
        // The last argument is an id to skip. With 7, top is passed over and (45,45) falls to
        // group. At (30,80) only the invisible view and the root cover the point, and neither is
        // returned.
        assertSame(inner, ViewFinder.findHovered(root, 15, 15, rect, 99));
        assertSame(top, ViewFinder.findHovered(root, 45, 45, rect, 99));
        assertSame(group, ViewFinder.findHovered(root, 45, 45, rect, 7));
        assertNull(ViewFinder.findHovered(root, 30, 80, rect, 7));

        // findChild returns a descendant of the class that passes the predicate, found here at two
        // depths. findParent returns the nearest ancestor of the class or, with a predicate, the
        // first ancestor that passes it, here the parentless root.
        assertSame(inner, ViewFinder.<TextView>findChild(root, TextView.class, t -> t.getText().length() > 0));
        assertSame(group, ViewFinder.findChild(root, FrameLayout.class, g -> g != root));
        assertNull(ViewFinder.findChild(root, LinearLayout.class, null));
        assertSame(group, ViewFinder.findParent(inner, FrameLayout.class));
        assertSame(root, ViewFinder.<FrameLayout>findParent(inner, FrameLayout.class, g -> g.getParent() == null));
        assertNull(ViewFinder.findParent(inner, LinearLayout.class));
    }

    @Test
    public void contextGetterGivesTheApplicationContextUnlessDestroyed() {
        // setup drives the activity to resumed, so the fragment can be committed at once with
        // commitNow.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();

        // Each source resolves to the application. A fragment never added to an activity, and a
        // null view, give null.
        assertSame(app, ContextGetter.get(activity));
        assertSame(app, ContextGetter.get(new View(activity)));
        assertSame(app, ContextGetter.get(fragment));
        assertSame(app, ContextGetter.get(new Preference(activity)));
        assertNull(ContextGetter.get(new Fragment()));
        assertNull(ContextGetter.get((View) null));

        assertFalse(ViewCompat.isDestroyed(activity));
        // After destroy the activity counts as destroyed and ContextGetter gives null for it; a
        // null activity counts as destroyed too.
        controller.destroy();
        assertTrue(ViewCompat.isDestroyed(activity));
        assertTrue(ViewCompat.isDestroyed((Activity) null));
        assertNull(ContextGetter.get(activity));
    }
}

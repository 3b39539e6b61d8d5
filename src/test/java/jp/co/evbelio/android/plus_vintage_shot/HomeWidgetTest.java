/*
 * Checks that tapping HomeWidget's shortcut opens the home app's ThemeActivity, with this package
 * as OPEN_THEME_PACKAGE, when the theme is installed, and the store's market intent when it is
 * not. Each test places two widgets, so the behaviour must hold for every instance, not only the
 * first.
 */
package jp.co.evbelio.android.plus_vintage_shot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import jp.co.evbelio.android.plus_theme.R;

@RunWith(RobolectricTestRunner.class)
public class HomeWidgetTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Places two widgets of the provider, taps each one's shortcut and returns what they opened. */
    private Intent[] tapShortcuts() {
        ShadowAppWidgetManager manager = shadowOf(AppWidgetManager.getInstance(app));
        // Places two instances of the provider with R.layout.widget and returns their ids.
        int[] ids = manager.createWidgets(HomeWidget.class, R.layout.widget, 2);
        Intent[] opened = new Intent[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // Clicks the shortcut in the view that the widget manager built for this id.
            manager.getViewFor(ids[i]).findViewById(R.id.shortcut).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Each call takes one intent off the queue, so opened[i] is the one started by widget
            // i.
            opened[i] = shadowOf(app).getNextStartedActivity();
        }
        return opened;
    }

    @Test
    public void shortcutOpensTheThemeWhenTheHomeAppHasIt() {
        // Reuses the package setup of the install-check test, so both tests resolve the same theme
        // activity.
        HomeInstallCheckActivityTest.installTheme(app);

        for (Intent opened : tapShortcuts()) {
            assertEquals("jp.co.evbelio.android.plushome.ThemeActivity", opened.getComponent().getClassName());
            assertEquals("jp.co.evbelio.android.plus_vintage_shot", opened.getStringExtra("OPEN_THEME_PACKAGE"));
        }
    }

    @Test
    public void shortcutOpensTheStoreWithoutTheHomeApp() {
        for (Intent opened : tapShortcuts()) {
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            // No market handler is registered in this test, and the market intent is still
            // expected.
            assertEquals("market://details?id=jp.co.evbelio.android.plushome"
                    + "&referrer=utm_source%3Djp.co.evbelio.android.plus_vintage_shot", opened.getDataString());
        }
    }
}

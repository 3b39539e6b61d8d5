/*
 * Drives HomeInstallCheckActivity through Robolectric's package manager shadow. When the home
 * package with its ThemeActivity is installed, the activity starts that theme after the loading
 * delay and finishes. Without it, a dialog appears, and its OK opens the store details page: in a
 * market-scheme app if one resolves, otherwise in the browser. installTheme is also used by
 * HomeWidgetTest.
 */
package jp.co.evbelio.android.plus_vintage_shot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import jp.co.evbelio.android.plus_theme.R;

@RunWith(RobolectricTestRunner.class)
public class HomeInstallCheckActivityTest {
    private static final String PACKAGE = "jp.co.evbelio.android.plus_vintage_shot";
    /**
     * Already percent-encoded: the expected URLs must contain exactly this text, so the referrer
     * is encoded once and not twice.
     */
    private static final String REFERRER = "utm_source%3D" + PACKAGE;

    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the activity as the launcher does and lets the loading delay run out. */
    private Activity launch() {
        Activity activity = Robolectric.buildActivity(HomeInstallCheckActivity.class).setup().get();
        assertNotNull(activity.findViewById(android.R.id.content));
        // The content view is checked before the wait, so it exists during loading and not only
        // after it.
        waitTheDelay();
        return activity;
    }

    private void waitTheDelay() {
        // idleFor advances the paused looper's clock and runs everything due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(app.getResources().getInteger(R.integer.duration_longer)));
    }

    /** Installs the home app with its theme activity. */
    static void installTheme(Application app) {
        // Registers only the package and its one activity entry, which is enough for the theme
        // component to be found.
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = "jp.co.evbelio.android.plushome";
        activity.name = "jp.co.evbelio.android.plushome.ThemeActivity";
        PackageInfo info = new PackageInfo();
        info.packageName = activity.packageName;
        info.activities = new ActivityInfo[] {activity};
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Taps OK on the store dialog and returns the intent that it started. */
    private Intent pressOk(Activity activity) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs any work posted by the click before the activity and the started intent are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void startsTheInstalledThemeAndFinishes() {
        installTheme(app);

        Activity activity = launch();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("jp.co.evbelio.android.plushome.ThemeActivity", started.getComponent().getClassName());
        // The theme is told which package and title to open through these two extras.
        assertEquals(PACKAGE, started.getStringExtra("OPEN_THEME_PACKAGE"));
        assertEquals("Vintage Shot", started.getStringExtra("OPEN_THEME_TITLE"));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(activity.isFinishing());
        // With the theme installed, no store dialog is ever shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void leavingTheLoadingScreenHoldsTheThemeUntilItReturns() {
        installTheme(app);
        ActivityController<HomeInstallCheckActivity> controller =
                Robolectric.buildActivity(HomeInstallCheckActivity.class).setup();

        // Leaving before the delay ends must not start the theme while the activity is off screen.
        controller.pause().stop();
        waitTheDelay();
        assertNull(shadowOf(app).getNextStartedActivity());

        controller.restart().resume();
        waitTheDelay();
        assertNotNull(shadowOf(app).getNextStartedActivity());
        // getNextStartedActivity removes the intent from a queue, so this null proves the theme
        // was started exactly once after returning.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withoutTheThemeOkOpensTheStoreApp() {
        // Registers an activity for ACTION_VIEW with the market scheme, so the store intent
        // resolves to an installed app.
        ComponentName store = new ComponentName("com.example.store", "com.example.store.Details");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, filter);

        Activity activity = launch();
        // Without the theme the activity stays open, waiting on the dialog.
        assertFalse(activity.isFinishing());

        Intent started = pressOk(activity);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=jp.co.evbelio.android.plushome&referrer=" + REFERRER,
                started.getDataString());
    }

    @Test
    public void withoutAStoreAppOkOpensTheBrowser() {
        // With no market handler registered, OK falls back to a web details page carrying the same
        // id and referrer.
        Intent started = pressOk(launch());
        assertEquals("https://play.google.com/store/apps/details?id=jp.co.evbelio.android.plushome&referrer=" + REFERRER,
                started.getDataString());
    }
}

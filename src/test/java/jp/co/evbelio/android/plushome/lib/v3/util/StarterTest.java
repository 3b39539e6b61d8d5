/*
 * Drives Starter under Robolectric and reads each started intent back from the shadows. It covers
 * the store intent and its browser fallback, the browser and class starters, uninstall with and
 * without a request code, and chooser wrapping for results. It also checks and parses intent URIs.
 * Starts from the application need FLAG_ACTIVITY_NEW_TASK. That is why uninstall from the
 * application returns false, while the same call from a built activity returns true.
 */
package jp.co.evbelio.android.plushome.lib.v3.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import jp.co.evbelio.android.plushome.lib.v3.R;

@RunWith(RobolectricTestRunner.class)
public class StarterTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startsBrowserUninstallClassesAndIntents() {
        // A null referrer still appends an empty referrer parameter.
        assertEquals("market://details?id=com.example&referrer=",
                Starter.createMarket(app, "com.example", null).getDataString());
        // With no store app, the browser gets the same referrer as the store intent.
        assertTrue(Starter.startMarket(app, "org.example.other", null));
        // The referrer is appended as passed, so an already encoded value keeps its %3D.
        assertEquals("https://play.google.com/store/apps/details?id=org.example.other&referrer=",
                shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(Starter.startMarket(app, "org.example.other", "utm_source%3Dbar"));
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().endsWith("&referrer=utm_source%3Dbar"));

        assertTrue(Starter.startBrowser(app, "https://example.com/"));
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/", browser.getDataString());
        // The browser intent carries exactly FLAG_ACTIVITY_NEW_TASK, which lets it start from the
        // application context.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, browser.getFlags());

        assertTrue(Starter.start(app, Activity.class, Intent.FLAG_ACTIVITY_NEW_TASK));
        assertEquals(Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Outside an activity and without a new task the start fails, and start says so.
        assertFalse(Starter.startUninstall(app, "com.example"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(Starter.startUninstall(activity, "com.example"));
        Intent uninstall = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example", uninstall.getDataString());

        // Passing a request code starts for result, so the intent shows up among for-result starts
        // with code 7.
        Starter.startUninstall(activity, "com.example", 7);
        assertEquals(7, shadow.getNextStartedActivityForResult().requestCode);

        Intent pick = new Intent(Intent.ACTION_PICK);
        // With a title resource the intent is wrapped in a chooser titled with that string and
        // carrying the request code. Without one, the intent itself is started.
        Starter.startForResult(activity, pick, R.string.app_name, 8);
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals("Vintage Shot", chooser.intent.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(8, chooser.requestCode);
        Starter.startForResult(activity, pick, 9);
        assertEquals(pick, shadow.getNextStartedActivityForResult().intent);
    }

    @Test
    public void checksAndParsesIntents() {
        // An action nothing handles is reported unavailable.
        assertFalse(Starter.isAvailable(app, new Intent("com.example.NOTHING")));
        assertEquals(Intent.ACTION_VIEW,
                Starter.parseIntent("intent:#Intent;action=android.intent.action.VIEW;end").getAction());
        // A URI that Starter rejects, and null, both give null rather than throwing.
        assertNull(Starter.parseIntent("intent:#Intent;action=broken"));
        assertNull(Starter.parseIntent(null));
    }
}

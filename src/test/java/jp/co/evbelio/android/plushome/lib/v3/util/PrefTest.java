/*
 * Checks Pref's typed getters and setters against the default shared preferences under
 * Robolectric. A key may be a plain string or a string resource id, whose text becomes the stored
 * key. Getters fall back to a plain value or to another resource's value when nothing is stored.
 * The last check reads the default preferences directly to show that Pref writes there.
 */
package jp.co.evbelio.android.plushome.lib.v3.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.evbelio.android.plushome.lib.v3.R;

@RunWith(RobolectricTestRunner.class)
public class PrefTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void readsAndWritesUnderStringAndResourceKeys() {
        // Unset keys give the plain or the resource default.
        assertNull(Pref.s(app, R.string.app_name));
        // Here the default is another resource: plushome_package_name's own text when nothing is
        // stored, and 1000 and 48 from the integer and dimension resources.
        assertEquals("Vintage Shot", Pref.s(app, R.string.plushome_package_name, R.string.app_name));
        assertEquals(1000, Pref.iWithDefaultId(app, R.string.app_name, R.integer.duration_longer));
        assertEquals(48, Pref.d(app, R.string.app_name, R.dimen.icon_size_medium));
        assertEquals(5L, Pref.l(app, R.string.app_name, 5L));
        assertEquals(0.5f, Pref.f(app, R.string.app_name, 0.5f), 0f);
        assertFalse(Pref.b(app, R.string.app_name));

        // A resource key is the string that the resource holds.
        Pref.set(app, R.string.app_name, "theme");
        // Storing under R.string.app_name stores under its text, so the plain key "Vintage Shot"
        // reads the value back.
        assertEquals("theme", Pref.s(app, "Vintage Shot"));
        Pref.set(app, "plain", "value");
        assertEquals("value", Pref.s(app, "plain"));

        // Each overload stores its own type, and the getters without a default read 3, 4L, 1.5f
        // and true back.
        Pref.set(app, R.string.url_market_web, 3);
        Pref.set(app, R.string.url_market_app, 4L);
        Pref.set(app, R.string.url_market_referrer, 1.5f);
        Pref.set(app, R.string.plushome_package_name, true);
        assertEquals(3, Pref.i(app, R.string.url_market_web));
        assertEquals(4L, Pref.l(app, R.string.url_market_app));
        assertEquals(1.5f, Pref.f(app, R.string.url_market_referrer), 0f);
        assertTrue(Pref.b(app, R.string.plushome_package_name));
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(app)
                .getInt(app.getString(R.string.url_market_web), 0));
    }
}

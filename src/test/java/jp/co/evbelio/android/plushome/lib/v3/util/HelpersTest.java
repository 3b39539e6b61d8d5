/*
 * Checks this package's small utilities. Res and Toaster format string resources whose arguments
 * may be plain strings or resource ids, and Localizer falls back to US and en when the locale is
 * empty. UrlDecoder decodes percent escapes and plus signs, and Validator tests inclusive ranges.
 * Sleeper sleeps and measures against a start time, and Log writes through android.util.Log under
 * the given tag.
 */
package jp.co.evbelio.android.plushome.lib.v3.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;

import jp.co.evbelio.android.plushome.lib.v3.R;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void resourcesToastsAndLocales() {
        assertEquals("market://details?id=a&referrer=b", Res.getString(app, R.string.url_market_app, "a", "b"));
        // Integer arguments are resolved as string resources before formatting, so the package
        // name and app name replace their ids.
        assertEquals("market://details?id=jp.co.evbelio.android.plushome&referrer=Vintage Shot",
                Res.getString(app, R.string.url_market_app, R.string.plushome_package_name, R.string.app_name));
        assertEquals(Color.WHITE, Res.getColor(app, android.R.color.white));
        // The icons array resolves to three resource ids.
        assertEquals(3, Res.getResourceIdArray(app, R.array.icons).length);

        Toaster.show(app, R.string.app_name);
        assertEquals("Vintage Shot", ShadowToast.getTextOfLatestToast());
        Toaster.show(app, R.string.url_market_app, "a", "b");
        assertEquals("market://details?id=a&referrer=b", ShadowToast.getTextOfLatestToast());
        Toaster.show(app, R.string.url_market_app, R.string.app_name, R.string.app_name);
        // Resource ids are resolved in any argument position.
        assertEquals("market://details?id=Vintage Shot&referrer=Vintage Shot", ShadowToast.getTextOfLatestToast());

        // Without a country or a language in the locale, the English-speaking ones stand in.
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.ROOT);
            assertEquals("US", Localizer.getCountryCode(app));
            assertEquals("en", Localizer.getLanguageCode(app));
            Locale.setDefault(Locale.JAPAN);
            assertEquals("JP", Localizer.getCountryCode(app));
            assertEquals("ja", Localizer.getLanguageCode(app));
        } finally {
            // Restores the JVM's default locale even when an assertion fails, so later tests are
            // not affected.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void decodesChecksSleepsAndLogs() {
        // Follows form decoding: + becomes a space and %26 an ampersand.
        assertEquals("utm_source=shop&x y", UrlDecoder.decode("utm_source%3Dshop%26x+y"));
        // null decodes to an empty string rather than throwing.
        assertEquals("", UrlDecoder.decode(null));

        // Both bounds are inclusive, so 5 is inside 1 to 5 and 6 is not. exclude is the
        // complement: 0 is outside and 1 is not.
        assertTrue(Validator.include(5, 1, 5));
        assertFalse(Validator.include(6, 1, 5));
        assertTrue(Validator.exclude(0, 1, 5));
        assertFalse(Validator.exclude(1, 1, 5));

        long begin = Sleeper.beginNanoTime();
        // The result lies between 0 and 50, since only what remains of 50 ms since begin is slept.
        long slept = Sleeper.sleep(50, begin);
        assertTrue(slept > 0 && slept <= 50);
        // processingMilliTime converts the nanoseconds elapsed since begin into milliseconds,
        // which is at least 50 after that sleep.
        assertTrue(Sleeper.processingMilliTime(begin) >= 50);
        // With begin one second back, the 10 ms target has already passed, and the result is
        // negative rather than zero.
        assertTrue(Sleeper.sleep(10, begin - 1_000_000_000L) < 0);

        Log.d("tag", "debug");
        Log.w("tag", "warning");
        Log.e("tag", new IllegalStateException("broken"));
        // The inner t logs the begin line and returns its start time, and the outer t uses that to
        // log the end line.
        Log.t("tag", "load", Log.t("tag", "load"));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("tag");
        assertTrue(logs.get(0).msg.endsWith("debug"));
        assertEquals(android.util.Log.WARN, logs.get(1).type);
        // Log.e with a throwable puts the exception's toString at the end of the message.
        assertTrue(logs.get(2).msg.endsWith("java.lang.IllegalStateException: broken"));
        assertEquals("time load beginNanoTime", logs.get(3).msg);
        assertTrue(logs.get(4).msg.startsWith("time load end:"));
    }
}

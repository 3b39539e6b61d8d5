/*
 * Checks Analyzer and the install-referrer receiver by reading the hits logged under the
 * "Analytics" tag. Every assertion looks at the latest hit, printed as a map whose keys the
 * expected strings list alphabetically. A screen view sets a screen name that later events from
 * the same tracker repeat.
 */
package jp.co.evbelio.android.plus_theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import jp.co.evbelio.android.plushome.lib.v3.util.Analyzer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private final android.app.Application app = RuntimeEnvironment.getApplication();

    /** The hits that the analytics stand-in wrote down, oldest first. */
    private static List<ShadowLog.LogItem> hits() {
        return ShadowLog.getLogsForTag("Analytics");
    }

    private static String lastHit() {
        List<ShadowLog.LogItem> hits = hits();
        // Throws IndexOutOfBoundsException when nothing has been logged yet, because the index
        // becomes -1.
        return hits.get(hits.size() - 1).msg;
    }

    @Test
    public void analyzerSendsScreenViewsAndEventsToTheTracker() {
        // Confirms that the app's own Application subclass was built, so a failure here points at
        // the test setup rather than at Analyzer.
        assertTrue(app instanceof Application);

        Analyzer.track(app, "home");
        // A screen view carries no event fields, only its hit type and screen name.
        assertEquals("{hitType=screenview, screenName=home, trackingId=UA-00000000-1}", lastHit());

        Analyzer.track(app, "theme", "open", "vintage");
        // The four-argument track sends value=1 although no value is passed, and it keeps the
        // screen name "home" from the earlier screen view.
        assertEquals("{action=open, category=theme, hitType=event, label=vintage, screenName=home,"
                + " trackingId=UA-00000000-1, value=1}", lastHit());

        // Another context gets a new tracker, which has no screen name yet.
        Analyzer.track(new ContextWrapper(app), "theme", "close", "vintage");
        assertEquals("{action=close, category=theme, hitType=event, label=vintage,"
                + " trackingId=UA-00000000-1, value=1}", lastHit());
    }

    @Test
    public void installReferrerIsDecodedPrefixedAndTracked() {
        String prefix = "jp.co.evbelio.android.plus_vintage_shot.referrer.";
        Intent referral = new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source%3Dshop%26utm_medium%3Dbanner");
        app.sendBroadcast(referral);
        // The broadcast is handed to the receiver through the main looper, so the hit exists only
        // after idling.
        shadowOf(Looper.getMainLooper()).idle();
        // The referrer extra is percent-decoded (%3D to =, %26 to &) and appended to the prefix.
        // The trailing comma checks that nothing follows it in the screen name.
        assertTrue(lastHit().contains("screenName=" + prefix + "utm_source=shop&utm_medium=banner,"));

        // Calling onReceive directly with no referrer extra skips broadcast delivery, and the
        // screen name becomes the bare prefix.
        new InstallReferrerReceiver().onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER"));
        assertTrue(lastHit().contains("screenName=" + prefix + ","));
    }
}

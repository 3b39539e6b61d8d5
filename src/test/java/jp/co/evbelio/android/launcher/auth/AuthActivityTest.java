/*
 * Checks under Robolectric that AuthActivity and CalledDressupActivity each show content and, once
 * the duration_longer delay has run on the main looper, finish with RESULT_OK and no result
 * intent.
 */
package jp.co.evbelio.android.launcher.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;

import jp.co.evbelio.android.plus_theme.R;

@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {
    @Test
    public void returnsOkWithNoDataAfterTheLoadingDelay() {
        // Both types must behave identically, so one loop runs the same checks on each; a failure
        // message does not name the type being tested.
        for (Class<? extends Activity> type : Arrays.asList(AuthActivity.class, CalledDressupActivity.class)) {
            Activity activity = Robolectric.buildActivity(type, new Intent()).setup().get();
            int delay = activity.getResources().getInteger(R.integer.duration_longer);
            assertNotNull(activity.findViewById(android.R.id.content));

            // Moves the paused main looper's clock forward by the resource delay, running every
            // task due by then before the checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay));

            ShadowActivity shadow = shadowOf(activity);
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadow.getResultCode());
            // A null result intent means the caller receives only the result code, with no extras.
            assertNull(shadow.getResultIntent());
        }
    }
}

/*
 * Exercises Bundler's typed reads and writes. put stores ints, booleans, strings and lists, and i,
 * b, s and list read them back. Defaults come back for a null bundle, an absent key or an empty
 * string. The two-bundle forms look in saved state first, then arguments, then the default.
 * isEmpty treats a null intent and an empty string as empty.
 */
package jp.co.evbelio.android.plushome.lib.v3.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BundlerTest {
    @Test
    public void readsValuesWithDefaultsAndPrefersSavedState() {
        Bundle bundle = new Bundle();
        Bundler.put(bundle, "count", 3);
        Bundler.put(bundle, "on", true);
        Bundler.put(bundle, "name", "vintage");
        // Point is Parcelable, so an ArrayList of points can travel in a Bundle.
        Bundler.put(bundle, "points", new ArrayList<>(Arrays.asList(new Point(1, 2))));
        assertEquals(3, Bundler.i(bundle, "count"));
        assertTrue(Bundler.b(bundle, "on"));
        assertEquals("vintage", Bundler.s(bundle, "name"));
        // The element type is given explicitly because list is generic and has no argument to
        // infer it from.
        assertEquals(new Point(1, 2), Bundler.<Point>list(bundle, "points").get(0));

        // Missing keys and missing bundles give the defaults; an empty string counts as missing.
        Bundler.put(bundle, "blank", "");
        assertEquals(7, Bundler.i(null, "count", 7));
        assertTrue(Bundler.b(new Bundle(), "on", true));
        assertEquals("none", Bundler.s(bundle, "blank", "none"));
        ArrayList<Point> fallback = new ArrayList<>();
        // The very fallback object comes back, not a copy, both for a null bundle and for an
        // absent key.
        assertSame(fallback, Bundler.list(null, "points", fallback));
        assertSame(fallback, Bundler.list(bundle, "absent", fallback));
        // Without a fallback, an absent list reads as an empty list, not null.
        assertTrue(Bundler.list(bundle, "absent").isEmpty());

        // Saved state comes before the arguments, which come before the default.
        Bundle arguments = new Bundle();
        Bundler.put(arguments, "count", 5);
        Bundler.put(arguments, "name", "argument");
        // The saved bundle holds 3, so the argument value 5 is never consulted.
        assertEquals(3, Bundler.i(bundle, arguments, "count", 0));
        assertEquals(5, Bundler.i(null, arguments, "count", 0));
        // An empty saved bundle and null arguments both fall through to the default 9.
        assertEquals(9, Bundler.i(new Bundle(), null, "count", 9));
        assertEquals("vintage", Bundler.s(bundle, arguments, "name", "default"));
        assertEquals("argument", Bundler.s(new Bundle(), arguments, "name", "default"));
        assertEquals("default", Bundler.s(null, null, "name", "default"));

        // The cast selects the Intent overload, because a bare null would also match the Bundle
        // one.
        assertTrue(Bundler.isEmpty((Intent) null, "name"));
        assertTrue(Bundler.isEmpty(new Intent().putExtra("name", ""), "name"));
        assertFalse(Bundler.isEmpty(new Intent().putExtra("name", "x"), "name"));
        // A non-string value, the int 3, counts as present.
        assertFalse(Bundler.isEmpty(bundle, "count"));
    }
}

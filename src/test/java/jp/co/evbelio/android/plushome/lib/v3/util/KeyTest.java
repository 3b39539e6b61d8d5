/*
 * Checks Key's static helpers and its equality through a subclass that adds nothing. join puts
 * parts between slashes. split pads or keeps parts against a count. generate gives UUID strings.
 * Keys built from parts equal keys built from their joined string.
 */
package jp.co.evbelio.android.plushome.lib.v3.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import java.util.UUID;

public class KeyTest {
    /**
     * Adds nothing to Key, so the equality checks below exercise Key's own equals and hashCode.
     */
    static class ThemeKey extends Key {
        ThemeKey(Object... keys) {
            super(keys);
        }
    }

    @Test
    public void joinsSplitsGeneratesAndCompares() {
        assertEquals("", Key.join());
        assertEquals("7", Key.join(7));
        assertEquals("a/1/b", Key.join("a", 1, "b"));

        // A count of 3 still returns all four parts of "A/B/C/D", while "A/B" is padded with an
        // empty string up to three parts.
        assertArrayEquals(new String[] {"A", "B", "C", "D"}, Key.split("A/B/C/D", 3));
        assertArrayEquals(new String[] {"A", "B", ""}, Key.split("A/B", 3));
        assertArrayEquals(new String[] {"", ""}, Key.split(null, 2));
        assertArrayEquals(new String[] {"", ""}, Key.split("/", 2));

        String generated = Key.generate();
        assertEquals(generated, UUID.fromString(generated).toString());
        assertNotEquals(generated, Key.generate());

        // Parts "a" and 1 and the single string "a/1" give equal keys with equal hashes.
        assertEquals(new ThemeKey("a", 1), new ThemeKey("a/1"));
        assertEquals(new ThemeKey("a", 1).hashCode(), new ThemeKey("a/1").hashCode());
        assertNotEquals(new ThemeKey("a", 2), new ThemeKey("a", 1));
        assertNotEquals(new ThemeKey("a"), "a");
    }
}

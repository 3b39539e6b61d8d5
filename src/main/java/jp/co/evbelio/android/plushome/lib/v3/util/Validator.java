/*
 * Closed-range int checks: include is true when min <= num <= max, and exclude is its exact
 * negation, so 5 is included in [1, 5] and 6 is excluded.
 */
package jp.co.evbelio.android.plushome.lib.v3.util;

public final class Validator
{
    private Validator() {}

    public static boolean include(int num, int min, int max)
    {
        return ((num >= min) && (num <= max));
    }

    public static boolean exclude(int num, int min, int max)
    {
        return ((num < min) || (num > max));
    }
}

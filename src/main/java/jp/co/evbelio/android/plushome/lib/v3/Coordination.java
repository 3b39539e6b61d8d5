/*
 * Builds launch intents for PlusHome theme screens listed in a string-array resource, where each
 * entry names a package and a class. Each intent carries the caller's package name and app title
 * as extras. Only intents that Starter.isAvailable accepts are returned, so the list can be empty
 * when none of the listed screens qualify.
 */
package jp.co.evbelio.android.plushome.lib.v3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import jp.co.evbelio.android.plushome.lib.v3.util.Key;
import jp.co.evbelio.android.plushome.lib.v3.util.Starter;

/**
 * コーディネートのAPIです。
 */
public class Coordination {
    public static final String EXTRA_THEME_PACKAGE = "OPEN_THEME_PACKAGE";
    public static final String EXTRA_THEME_TITLE = "OPEN_THEME_TITLE";

    /**
     * PlusHomeと連携するテーマのインテントを取得する
     *
     * @param c APIのホストになる利用者のコンテキスト
     * @return PlusHomeと連携するテーマのインテントのリスト
     */
    @NonNull
    public static List<Intent> getPlushomeThemeIntents(@NonNull final Context c) {
        final List<Intent> intents = new ArrayList<>();

        final String[] packageStrings = c.getResources().getStringArray(R.array.plushome_theme_packages);
        for (final String packageString : packageStrings) {
            // Entries that do not split into exactly two parts (package and class) are skipped
            // instead of causing a failure.
            final String[] packageClass = Key.split(packageString, 2);
            if (packageClass.length != 2) {
                continue;
            }

            final Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName(packageClass[0], packageClass[1]));
            intent.putExtra(Coordination.EXTRA_THEME_PACKAGE, c.getPackageName());
            intent.putExtra(Coordination.EXTRA_THEME_TITLE, c.getString(R.string.app_name));
            // Needed because the context may be a non-Activity one, such as the Application, which
            // cannot start an activity in the current task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Starter.isAvailable(c, intent)) {
                intents.add(intent);
            }
        }
        return intents;
    }

}

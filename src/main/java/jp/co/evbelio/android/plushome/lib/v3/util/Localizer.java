/*
 * Works out a two-letter country code and a language code for the device. Each method falls back
 * through several sources to an English-speaking default. Both methods are static, and the private
 * constructor keeps the class from being instantiated.
 */
package jp.co.evbelio.android.plushome.lib.v3.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 地域情報.
 */
public class Localizer {

    /**
     * constructor.</br>
     * <br/>
     * 直接のインスタンス化不可.
     */
    private Localizer() {
    }

    /**
     * 国コード取得.
     * @param c コンテキスト
     * @return 国コード(ISO3166準拠の２文字)、取得できない場合には英語圏の国コード
     */
    @NonNull
    public static String getCountryCode(@NonNull final Context c) {
        // The SIM's country is tried first, and the default locale is used only when the SIM
        // reports nothing.
        final TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        final String code;
        String simCountryCode = tm.getSimCountryIso();
        // TextUtils.isEmpty treats both null and "" as missing, so either one sends the lookup to
        // the locale path.
        if (TextUtils.isEmpty(simCountryCode)) {
            Locale locale = Locale.getDefault();
            if (locale == null) {
                locale = Locale.US;
            }
            String country = locale.getCountry();
            // A locale that has only a language, such as a bare "ja" locale, has an empty country,
            // so the country of Locale.US is used instead.
            if (TextUtils.isEmpty(country)) {
                country = Locale.US.getCountry();
            }
            code = country;
        } else {
            // Only the SIM result is lowercased; the locale path returns the country as the locale
            // gives it, for example "US" from Locale.US.
            code = simCountryCode.toLowerCase();
        }
        return code;
    }

    /**
     * 言語コード取得.
     * @param c コンテキスト
     * @return 言語コード(ISO639準拠)、取得できない場合には英語圏の言語コード
     */
    public static String getLanguageCode(@NonNull final Context c) {
        Locale locale = Locale.getDefault();
        if (locale == null) {
            locale = Locale.ENGLISH;
        }
        String language = locale.getLanguage();
        // An empty language from the locale falls back to English's language code.
        if (TextUtils.isEmpty(language)) {
            language = Locale.ENGLISH.getLanguage();
        }

        return language.toLowerCase();
    }

}

/*
 * Sends HTTP requests through one shared Volley queue and hands the parsed results to the caller's
 * listeners, either as an XML pull parser or as JSON mapped to a requested type. Both request
 * methods first pass the parameters through addParametersToUrl. For GET and DELETE it moves them
 * into the query string; for other methods it leaves them for the request object. The methods then
 * wrap everything in an XmlRequest or JsonRequest and enqueue it. The static helpers build what
 * callers pass in: a base URL, the default country, language and size parameters, and URL-encoded
 * text.
 */
package jp.co.evbelio.android.plushome.lib.v3.web;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.OkHttpClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.evbelio.android.plushome.lib.v3.util.Localizer;

import org.xmlpull.v1.XmlPullParser;

/**
 * Web アクセスAPIを提供するクラスです.
 */
public final class Api {
    /**
     * Created on the first getInstance call and returned by every later one, so only the first
     * caller's context is used to build the queue.
     */
    @Nullable
    private static Api sInstance;

    /**
     * ネットワークからリクエストを実行するキューです.
     */
    @NonNull
    private final RequestQueue mQueue;

    /**
     * パラメータ定義: 国.
     */
    private static final String QUERY_COUNTRY = "country";

    /**
     * パラメータ定義: 言語.
     */
    private static final String QUERY_LANGUAGE = "language";

    /**
     * パラメータ定義: サイズ.
     */
    private static final String QUERY_SIZE = "size";

    /**
     * 常時SSL通信を使う場合のプロトコル.
     */
    private static final String HTTPS_PROTOCOL = "https://";

    /**
     * 非SSLにする場合のプロトコル.
     */
    private static final String HTTP_PROTOCOL = "http://";

    /**
     * APIをリクエストする為のインスタンスを取得します.
     *
     * @param context コンテキスト情報
     * @return Api
     */
    @NonNull
    public static Api getInstance(@NonNull final Context context) {
        if (sInstance == null) {
            sInstance = new Api(context);
        }

        return sInstance;
    }

    /**
     * コンストラクタです.
     *
     * @param context コンテキスト情報
     */
    private Api(@NonNull final Context context) {
        // Network calls run through OkHttpStack built on a fresh OkHttpClient;
        // Volley.newRequestQueue also starts the queue, so added requests are dispatched with no
        // further call.
        mQueue = Volley.newRequestQueue(context, new OkHttpStack(new OkHttpClient()));
    }

    /**
     * APIをリクエスト(XML)します.
     *
     * @param method        メソッド種別
     * @param url           接続先URL
     * @param headers       ヘッダー情報
     * @param params        URLパラメータ
     * @param listener      成功時に呼び出されるリスナー
     * @param errorListener エラー時に呼び出されるリスナー
     */
    public void requestXml(final int method,
                           @NonNull final String url,
                           @Nullable final Map<String, String> headers,
                           @Nullable Map<String, Object> params,
                           @Nullable final Response.Listener<ApiResponse<XmlPullParser>> listener,
                           @Nullable final Response.ErrorListener errorListener) {
        // For GET and DELETE with parameters this returns the URL with a query string and empties
        // params, so the request gets an empty map; for other methods the URL is unchanged and
        // params reach the request.
        final String request = addParametersToUrl(method, url, params);
        final XmlRequest xmlRequest = new XmlRequest(method, request, headers, params, listener, errorListener);

        // Sending and parsing run on the queue's threads; the outcome later reaches listener or
        // errorListener.
        mQueue.add(xmlRequest);
    }

    /**
     * APIをリクエスト(JSON)します.
     *
     * @param method        メソッド種別
     * @param url           接続先URL
     * @param headers       ヘッダー情報
     * @param params        URLパラメータ
     * @param listener      成功時に呼び出されるリスナー
     * @param errorListener エラー時に呼び出されるリスナー
     * @param <T>           取得するデータ型
     */
    public <T> void requestJson(final int method,
                                @NonNull final String url,
                                @Nullable final Map<String, String> headers,
                                @Nullable Map<String, Object> params,
                                @NonNull final TypeToken<T> type,
                                @Nullable final Response.Listener<ApiResponse<T>> listener,
                                @Nullable final Response.ErrorListener errorListener) {
        final String request = addParametersToUrl(method, url, params);
        final JsonRequest<T> jsonRequest = new JsonRequest<>(method, request, headers, params, type, listener, errorListener);

        mQueue.add(jsonRequest);
    }

    /**
     * 接続先URLを生成します.
     *
     * @param domain ドメイン
     * @param path   パス
     * @param isSsl  SSLを利用するかどうか
     * @return 接続先URL
     */
    @NonNull
    public static String createUrl(@NonNull final String domain,
                                   @NonNull final String path,
                                   final boolean isSsl) {
        // 接続先URLを生成
        return (isSsl ? HTTPS_PROTOCOL : HTTP_PROTOCOL)
                .concat(domain)
                .concat(path);
    }

    /**
     * リクエストのデフォルトパラメータを生成します.
     *
     * @param context コンテキスト情報
     * @param size    要求するイメージの解像度
     * @return リクエストパラメータ
     */
    @NonNull
    public static Map<String, Object> createDefaultQuery(@NonNull final Context context, @NonNull final String size) {
        // パラメータを生成
        final Map<String, Object> query = new HashMap<>();
        // The map is a mutable HashMap so callers can add entries; if it is sent with GET or
        // DELETE, addParametersToUrl empties it.
        query.put(QUERY_COUNTRY, Localizer.getCountryCode(context));
        query.put(QUERY_LANGUAGE, Localizer.getLanguageCode(context));
        query.put(QUERY_SIZE, size);

        return query;
    }

    /**
     * 文字列をURLエンコードします（UTF-8のみ対応）.
     *
     * @param text エンコードする文字列
     * @return エンコードされた文字列
     */
    @NonNull
    public static String encode(@Nullable final CharSequence text) {
        String encodedText;

        // TextUtils.isEmpty treats both null and zero-length text as empty, and both yield an
        // empty string.
        if (TextUtils.isEmpty(text)) {
            encodedText = "";

        } else {
            try {
                // Form encoding in UTF-8, so a space becomes '+' and reserved characters become
                // percent escapes: "a b&c" becomes "a+b%26c".
                encodedText = URLEncoder.encode(text.toString(), ApiRequest.CHARSET);

            } catch (final UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this unencoded fallback only runs if
                // the charset name is rejected.
                encodedText = text.toString();
            }
        }

        return encodedText;
    }

    /**
     * URLにパラメータを追加します.
     *
     * @param url    接続先URL
     * @param params パラメータ
     */
    @NonNull
    private String addParametersToUrl(final int method,
                                      @NonNull String url,
                                      @Nullable Map<String, Object> params) {

        // 接続先URLを生成
        if (params == null || params.size() == 0
                || !(method == Request.Method.GET || method == Request.Method.DELETE)) {
            // Parameters stay for the request object when there are none or the method is neither
            // GET nor DELETE.
            return url;

        } else {
            final StringBuilder builder = new StringBuilder(url);

            // URLにパラメータを連結
            if (url.contains("?")) {
                // A URL that already has a query gets the new pairs after '&' instead of a second
                // '?'.
                builder.append("&");

            } else {
                builder.append("?");
            }

            for (final Map.Entry<String, Object> param : params.entrySet()) {
                final Object value = param.getValue();

                if (value instanceof List<?>) {
                    // A List value expands into one key[]=item pair per element, the brackets
                    // added outside encoding so they stay literal: ids=[1, 2] gives
                    // "ids[]=1&ids[]=2&".
                    for (final Object object : (List<?>) value) {
                        builder.append(encode(param.getKey()));
                        builder.append("[]=");
                        builder.append(encode(object.toString()));
                        builder.append("&");
                    }

                } else {
                    builder.append(encode(param.getKey()));
                    builder.append("=");
                    builder.append(encode(value.toString()));
                    builder.append("&");
                }
            }

            // Clearing keeps the same pairs out of the request body, since ApiRequest stores this
            // map by reference; the caller sees its map emptied.
            params.clear();

            url = builder.substring(0, builder.length() - 1);
        }

        return url;
    }

}

/*
 * Sends the parameters as a JSON object body and parses the response text into the type named by
 * the TypeToken. A raw type of JSONObject or JSONArray is built with org.json, and any other type
 * is mapped by Gson. A decoding or syntax failure becomes a Volley ParseError for the error
 * listener.
 */
package jp.co.evbelio.android.plushome.lib.v3.web;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 受信したデータをJSONとして解析するAPIリクエストを表現するクラスです.
 */
public class JsonRequest<T> extends ApiRequest<T> {
    /**
     * Built on the first Gson-mapped response and reused after that by this request only.
     */
    @Nullable
    private Gson mGson = null;

    /**
     * 戻り値の型情報です.
     */
    @NonNull
    private final TypeToken<T> mType;

    /**
     * JSONリクエストを構築します.
     *
     * @param method        メソッド種別
     * @param url           リクエスト先URL
     * @param headers       ヘッダー情報
     * @param params        パラメータ情報
     * @param type          戻り値の型情報
     * @param listener      成功時に呼び出されるリスナー
     * @param errorListener エラー時に呼び出されるリスナー
     */
    public JsonRequest(final int method,
                       @NonNull final String url,
                       @Nullable final Map<String, String> headers,
                       @Nullable final Map<String, Object> params,
                       @NonNull final TypeToken<T> type,
                       @Nullable final Response.Listener<ApiResponse<T>> listener,
                       @Nullable final Response.ErrorListener errorListener) {
        super(method, url, headers, params, listener, errorListener);

        mType = type;
    }

    @Override
    public byte[] getBody() {
        try {
            // Each parameter becomes a member of one JSON object in UTF-8, so {size=l} is sent as
            // {"size":"l"}; once Api has moved GET or DELETE parameters into the URL, this map is
            // empty and the body is {}.
            return new JSONObject(mParams).toString().getBytes(CHARSET);

        } catch (final UnsupportedEncodingException e) {
            // Null here means no body is sent.
            return null;
        }
    }

    @Override
    protected Response<ApiResponse<T>> parseNetworkResponse(final NetworkResponse response) {
        try {
            // The charset comes from the response Content-Type header, falling back to Volley's
            // default when none is named.
            final String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            final ApiResponse<T> res;

            // The raw type must equal JSONObject exactly; the unchecked cast matches T because T's
            // raw type is that class.
            if (mType.getRawType().equals(JSONObject.class)) {
                res = new ApiResponse<>((T) new JSONObject(json), response.statusCode, response.headers);

            } else if (mType.getRawType().equals(JSONArray.class)) {
                res = new ApiResponse<>((T) new JSONArray(json), response.statusCode, response.headers);

            } else {
                if (mGson == null) {
                    mGson = new GsonBuilder().create();
                }

                // mType.getType() keeps generic arguments, so a TypeToken for a List of items
                // yields typed elements rather than raw maps.
                res = new ApiResponse<>(mGson.<T>fromJson(json, mType.getType()), response.statusCode, response.headers);
            }

            // Cache metadata for Volley's cache is derived from the response headers.
            return Response.success(res, HttpHeaderParser.parseCacheHeaders(response));

        } catch (final UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));

        } catch (final JsonSyntaxException e) {
            return Response.error(new ParseError(e));

        } catch (final JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}

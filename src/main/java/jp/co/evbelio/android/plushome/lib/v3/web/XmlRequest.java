/*
 * Hands the response back as an XmlPullParser set on the raw bytes but not yet advanced, so the
 * success listener drives the parsing itself. For form parameters it gives Volley a string copy of
 * the stored parameter map.
 */
package jp.co.evbelio.android.plushome.lib.v3.web;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Xml;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 受信したデータをXMLとして解析するAPIリクエストを表現するクラスです.
 */
public class XmlRequest extends ApiRequest<XmlPullParser> {
    /**
     * XMLリクエストを構築します.
     *
     * @param method        メソッド種別
     * @param url           リクエスト先URL
     * @param headers       ヘッダー情報
     * @param params        パラメータ情報
     * @param listener      成功時に呼び出されるリスナー
     * @param errorListener エラー時に呼び出されるリスナー
     */
    public XmlRequest(final int method,
                      @NonNull final String url,
                      @Nullable final Map<String, String> headers,
                      @Nullable final Map<String, Object> params,
                      @Nullable final Response.Listener<ApiResponse<XmlPullParser>> listener,
                      @Nullable final Response.ErrorListener errorListener) {
        super(method, url, headers, params, listener, errorListener);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // パラメータを生成
        final Map<String, String> params = new HashMap<>();

        for (final Map.Entry<String, Object> entry : mParams.entrySet()) {
            // Each value is sent as its toString, so a List is not expanded as in the URL path:
            // [1, 2] is sent as "[1, 2]".
            params.put(entry.getKey(), entry.getValue().toString());
        }

        return params;
    }

    @Override
    protected Response<ApiResponse<XmlPullParser>> parseNetworkResponse(final NetworkResponse response) {
        // XmlPullParserでパース
        final XmlPullParser parser = Xml.newPullParser();

        try {
            // Bytes are decoded as UTF-8 whatever charset the response declares.
            parser.setInput(new ByteArrayInputStream(response.data), CHARSET);

            // The parser is returned before any event is read, so the listener starts at the
            // document start.
            final ApiResponse<XmlPullParser> res = new ApiResponse<>(parser, response.statusCode, response.headers);

            return Response.success(res, HttpHeaderParser.parseCacheHeaders(response));

        } catch (final XmlPullParserException e) {
            // A parser that rejects the input here reports a ParseError to the error listener
            // instead of a result.
            return Response.error(new ParseError(e));
        }
    }
}

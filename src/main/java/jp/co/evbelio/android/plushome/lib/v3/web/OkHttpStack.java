/*
 * Runs Volley requests through an OkHttp 2 client. executeRequest clones the shared client and
 * applies the request's timeout to the clone. It then merges the extra and request headers, lets
 * setMethod choose the verb and body, and executes the call synchronously on the calling thread.
 * The status, headers and unread body stream are wrapped in Volley's HttpResponse. setMethod takes
 * bodies for POST, PUT and PATCH from createBody, which always yields a body object.
 */
package jp.co.evbelio.android.plushome.lib.v3.web;

import android.support.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Volley のリクエストを OkHttp で実行するスタックです.
 */
public class OkHttpStack extends BaseHttpStack {
    /**
     * リクエストを実行するクライアントです.
     */
    @NonNull
    private final OkHttpClient mClient;

    /**
     * コンストラクタです.
     *
     * @param client リクエストを実行するクライアント
     */
    public OkHttpStack(@NonNull final OkHttpClient client) {
        // Used only as a template: executeRequest reads it through clone, so one request's
        // timeouts never reach another request.
        mClient = client;
    }

    /**
     * Blocks until the response headers arrive, and an IOException from execute reaches the caller
     * unchanged.
     */
    @Override
    public HttpResponse executeRequest(final Request<?> request,
                                       final Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        // タイムアウトはリクエストごとに設定
        final OkHttpClient client = mClient.clone();
        // The one value bounds connect, read and write separately, so the total can exceed it:
        // with 2500, a 2400 ms connect plus a 2400 ms read still succeeds.
        final int timeoutMs = request.getTimeoutMs();
        client.setConnectTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        client.setReadTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        client.setWriteTimeout(timeoutMs, TimeUnit.MILLISECONDS);

        final com.squareup.okhttp.Request.Builder builder = new com.squareup.okhttp.Request.Builder()
                .url(request.getUrl());

        // リクエスト自身のヘッダーを優先
        final Map<String, String> headers = new HashMap<>(additionalHeaders);
        // Copying additionalHeaders first and then putAll lets the request's own value win for the
        // same key: "Accept: a" plus "Accept: b" sends "b". HashMap keys are case-sensitive, so
        // "accept" and "Accept" would both be sent.
        headers.putAll(request.getHeaders());
        for (final Map.Entry<String, String> header : headers.entrySet()) {
            // addHeader appends rather than replaces, which is harmless here because the map holds
            // each exact name once.
            builder.addHeader(header.getKey(), header.getValue());
        }

        // An unsupported method throws IllegalStateException here, before any network call is
        // made.
        setMethod(builder, request);

        final Response response = client.newCall(builder.build()).execute();

        final List<Header> responseHeaders = new ArrayList<>();
        // Copies every name/value pair in order, and repeated names such as two cookies stay as
        // separate Header entries.
        for (int i = 0; i < response.headers().size(); i++) {
            responseHeaders.add(new Header(response.headers().name(i), response.headers().value(i)));
        }

        final ResponseBody body = response.body();
        // contentLength gives -1 when the length is unknown, and that -1 passes through. The
        // stream is not read here; the caller consumes it.
        return new HttpResponse(response.code(), responseHeaders, (int) body.contentLength(), body.byteStream());
    }

    /**
     * メソッド種別とボディを設定します.
     *
     * @param builder リクエストビルダー
     * @param request Volley のリクエスト
     */
    private static void setMethod(@NonNull final com.squareup.okhttp.Request.Builder builder,
                                  @NonNull final Request<?> request) throws AuthFailureError {
        switch (request.getMethod()) {
            // With a body this becomes a POST using the request's content type. With a null body
            // nothing is set, and the builder keeps OkHttp's default GET.
            case Request.Method.DEPRECATED_GET_OR_POST:
                final byte[] body = request.getBody();
                if (body != null) {
                    builder.post(RequestBody.create(MediaType.parse(request.getBodyContentType()), body));
                }
                break;
            case Request.Method.GET:
                builder.get();
                break;
            case Request.Method.DELETE:
                builder.delete();
                break;
            case Request.Method.POST:
                // POST, PUT and PATCH go through createBody, so a request without a body still
                // sends a zero-length one.
                builder.post(createBody(request));
                break;
            case Request.Method.PUT:
                builder.put(createBody(request));
                break;
            case Request.Method.PATCH:
                builder.patch(createBody(request));
                break;
            case Request.Method.HEAD:
                builder.head();
                break;
            case Request.Method.OPTIONS:
                // OPTIONS and TRACE have no builder shortcut, so the verb is named with a null
                // body.
                builder.method("OPTIONS", null);
                break;
            case Request.Method.TRACE:
                builder.method("TRACE", null);
                break;
            default:
                // Any method code outside the listed constants ends here, so a newly added Volley
                // method needs its own case.
                throw new IllegalStateException("Unknown method type: " + request.getMethod());
        }
    }

    /**
     * リクエストのボディを生成します（ボディが無い場合は空）.
     *
     * @param request Volley のリクエスト
     * @return ボディ
     */
    @NonNull
    private static RequestBody createBody(@NonNull final Request<?> request) throws AuthFailureError {
        final byte[] body = request.getBody();
        // A null body becomes an empty array that keeps the request's content type, which lets the
        // PUT, POST and PATCH cases always pass a non-null RequestBody.
        return RequestBody.create(MediaType.parse(request.getBodyContentType()),
                body != null ? body : new byte[0]);
    }
}

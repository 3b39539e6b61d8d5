/*
 * Base for the queue's request types: it supplies headers, a JSON content type and listener
 * delivery, while subclasses turn the raw network response into the payload. Each instance gets a
 * retry policy of a 10000 ms initial timeout, 3 retries and Volley's default backoff multiplier.
 */
package jp.co.evbelio.android.plushome.lib.v3.web;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * API リクエストを表現するクラスです.
 *
 * @param <T> レスポンスデータ型
 */
public abstract class ApiRequest<T> extends Request<ApiResponse<T>> {
    /**
     * 文字コード.
     */
    public static final String CHARSET = "utf-8";

    /**
     * Content-Type.
     */
    private static final String CONTENT_TYPE = String.format("application/json; charset=%s", CHARSET);

    /**
     * ヘッダー情報を定義します.
     */
    @NonNull
    protected final Map<String, String> mHeaders;

    /**
     * パラメータ情報を定義します.
     */
    @NonNull
    protected final Map<String, Object> mParams;

    /**
     * リスナー情報を定義します.
     */
    @Nullable
    private Response.Listener<ApiResponse<T>> mListener;

    /**
     * コンストラクタです.
     *
     * @param method        メソッド種別
     * @param url           リクエスト先URL
     * @param headers       ヘッダー情報
     * @param params        パラメータ情報
     * @param listener      成功時に呼び出されるリスナー
     * @param errorListener エラー時に呼び出されるリスナー
     */
    public ApiRequest(final int method,
                      @NonNull final String url,
                      @Nullable final Map<String, String> headers,
                      @Nullable final Map<String, Object> params,
                      @Nullable final Response.Listener<ApiResponse<T>> listener,
                      @Nullable final Response.ErrorListener errorListener) {
        // The error listener goes to Volley's Request, which reports failures to it; only the
        // success listener is kept here.
        super(method, url, errorListener);

        // Null maps become new empty ones so subclasses read mHeaders and mParams without null
        // checks; a non-null map is stored by reference, not copied.
        mHeaders = (headers != null ? headers : new HashMap<String, String>());
        mParams = (params != null ? params : new HashMap<String, Object>());
        mListener = listener;

        // RetryPolicy を設定
        setRetryPolicy(
                new DefaultRetryPolicy(
                        10000,
                        3,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Returns the stored map itself, so every entry the caller supplied is sent as a header.
        return mHeaders;
    }

    @Override
    public String getBodyContentType() {
        return CONTENT_TYPE;
    }

    @Override
    protected void deliverResponse(final ApiResponse<T> response) {
        // With no listener a successful response is dropped without notice.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}

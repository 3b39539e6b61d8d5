package jp.co.evbelio.android.plushome.lib.v3.web;

import android.support.annotation.NonNull;

import java.util.Map;

/**
 * API レスポンスを表現するクラスです.
 *
 * @param <T> レスポンスデータ型
 */
public class ApiResponse<T> {
    /**
     * ステータスコードを定義します.
     */
    private int mStatusCode;

    /**
     * ヘッダー情報を定義します.
     */
    @NonNull
    private final Map<String, String> mHeaders;

    /**
     * レスポンス情報を定義します.
     */
    @NonNull
    private final T mResult;

    /**
     * コンストラクタです.
     *
     * @param result     ペイロード
     * @param statusCode ステータスコード
     * @param headers    ヘッダー情報
     */
    public ApiResponse(@NonNull final T result, final int statusCode, @NonNull final Map<String, String> headers) {
        mResult = result;
        mStatusCode = statusCode;
        mHeaders = headers;
    }

    /**
     * ステータスコードを取得します.
     *
     * @return ステータスコード
     */
    public int getStatusCode() {
        return mStatusCode;
    }

    /**
     * ヘッダー情報を取得します.
     *
     * @return ヘッダー情報
     */
    @NonNull
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    /**
     * ペイロードを取得します.
     *
     * @return ペイロード
     */
    @NonNull
    public T getResult() {
        return mResult;
    }
}

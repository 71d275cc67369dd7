/*
 * Sends blocking HTTP requests through one shared OkHttpClient and returns each reply body as a
 * String. The POST, GET and multipart helpers only build a Request from their maps, and each hands
 * it to execute. Because calls block the caller, they belong on a background thread, since Android
 * rejects network use on the main thread.
 */
package com.welvoria.apps.android.delivery.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求：表单提交、GET 查询、文件上传，都返回应答的正文
 */
public class OKHttpUtil {

    /**
     * One client for every call lets OkHttp reuse its connection pool and threads across requests.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, so the result is false; being connected means a link is
        // up, not that the server answers.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * POST，parData 作为表单提交
     */
    public static String downWithPostMethod(String url, Map<String, String> parData, Map<String, String> extData) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        // Fields go out URL-encoded, in the map's iteration order.
        for (Map.Entry<String, String> entry : parData.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        return execute(new Request.Builder().url(url).post(form.build()).build());
    }

    /**
     * GET，parData 作为查询参数
     */
    public static String downWithGetMethod(String url, Map<String, String> parData, Map<String, String> extData) throws IOException {
        // HttpUrl.get throws IllegalArgumentException for a malformed url; addQueryParameter
        // encodes keys and values, so name "x y" becomes ?name=x%20y.
        HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : parData.entrySet()) {
            query.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return execute(new Request.Builder().url(query.build()).get().build());
    }

    /**
     * multipart 上传：fileMap 为 字段名 -> 本地文件路径，formMap 为普通表单字段
     */
    public static String uploadFile(String url, Map<String, String> fileMap, Map<String, String> formMap, Map<String, String> extData) throws IOException {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : formMap.entrySet()) {
            body.addFormDataPart(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, String> entry : fileMap.entrySet()) {
            // The file is read while the body is written, so a missing path surfaces as an
            // IOException from execute; the part's filename is the path's last segment.
            File file = new File(entry.getValue());
            body.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(FILE_TYPE, file));
        }
        return execute(new Request.Builder().url(url).post(body.build()).build());
    }

    private static String execute(Request request) throws IOException {
        // try-with-resources closes the response once the body is read; any HTTP status, 4xx and
        // 5xx included, still returns its body text, and only transport failures throw.
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }
}

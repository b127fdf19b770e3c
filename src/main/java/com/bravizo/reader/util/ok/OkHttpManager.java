/*
 * Sends POST requests through one shared OkHttpClient and delivers every outcome through a
 * ResultCallback on the main thread. post and postJson only build the body from RequestParams.
 * enqueue builds the request, queues it, and turns a bad URL, a network error or a non-2xx status
 * into the same onFailure path.
 */
package com.bravizo.reader.util.ok;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts requests on OkHttp's threads and hands each reply to its callback on the main thread. A
 * reply other than 2xx counts as a failure, and so does a URL that is not one.
 */
public class OkHttpManager {
    /**
     * The content type for postJson bodies.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main looper, so callbacks run there even though OkHttp replies on its own
     * threads.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Sends the parameters as a form body.
     */
    public void post(String url, RequestParams params, ResultCallback<String> callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.getBodyParameters().entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        enqueue(url, form.build(), callback);
    }

    /**
     * Sends the parameters as one JSON object, each value a string.
     */
    public void postJson(String url, RequestParams params, ResultCallback<String> callback) {
        // Keys and values come from the params map, in its order.
        String body = new JSONObject(params.getBodyParameters()).toString();
        enqueue(url, RequestBody.create(JSON, body), callback);
    }

    private void enqueue(String url, RequestBody body, final ResultCallback<String> callback) {
        final Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for text that is not an http or
            // https URL.
            request = new Request.Builder().url(url).post(body).build();
        } catch (IllegalArgumentException e) {
            // No valid base URL is set: the request fails without being sent.
            mainHandler.post(() -> callback.onFailure(e, null));
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(() -> callback.onFailure(e, request));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // For example, a 404 reply becomes IOException "HTTP 404 from <url>" and
                        // reaches the callback as a failure, not as a body.
                        throw new IOException("HTTP " + response.code() + " from " + request.url());
                    }
                    // The body is read here on OkHttp's thread, before the response is closed in
                    // finally.
                    final String text = response.body().string();
                    mainHandler.post(() -> callback.onSuccess(text));
                } catch (IOException e) {
                    // Routes read and status errors through the same main-thread failure path as
                    // network errors.
                    onFailure(call, e);
                } finally {
                    // Closing in finally releases the connection on every path.
                    response.close();
                }
            }
        });
    }
}

/*
 * Declares the two outcomes of a request; OkHttpManager calls exactly one of them per request.
 */
package com.bravizo.reader.util.ok;

import okhttp3.Request;

/**
 * Receives the reply of one request on the main thread: its body, or why there is none.
 */
public interface ResultCallback<T> {
    void onSuccess(T response);

    void onFailure(Exception e, Request request);
}

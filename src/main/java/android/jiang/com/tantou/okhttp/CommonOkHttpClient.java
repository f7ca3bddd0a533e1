/*
 * One shared OkHttpClient sends each request off the main thread. The callback reads the body and
 * sorts the outcome into an answer object or an OkHttpException. deliver then posts the outcome
 * through a main-looper Handler, so listeners can touch views.
 */
package android.jiang.com.tantou.okhttp;

import android.jiang.com.tantou.okhttp.exception.OkHttpException;
import android.jiang.com.tantou.okhttp.listener.DisposeDataListener;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a request, parses the JSON answer into the class the caller names and hands the outcome
 * to the listener on the main thread.
 */
public class CommonOkHttpClient {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void request(Request request, final Class<?> clazz, final DisposeDataListener listener) {
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(listener, new OkHttpException(-1, e.getMessage()), false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check, so an HTTP error keeps the server's
                // text as its detail; a 404, for example, gives code -3 with that text.
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    deliver(listener, new OkHttpException(-3, body), false);
                    return;
                }
                Object result;
                try {
                    // Only parsing is checked: a 200 answer of {} becomes an object with status 0
                    // and goes to onSuccess, so callers must check status. Malformed JSON throws
                    // and an empty body yields null, and both give -2.
                    result = GSON.fromJson(body, clazz);
                } catch (RuntimeException e) {
                    result = null;
                }
                if (result == null) {
                    deliver(listener, new OkHttpException(-2, body), false);
                } else {
                    deliver(listener, result, true);
                }
            }
        });
    }

    private static void deliver(final DisposeDataListener listener, final Object obj, final boolean success) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    listener.onSuccess(obj);
                } else {
                    listener.onFailure(obj);
                }
            }
        });
    }
}

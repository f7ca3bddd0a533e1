/*
 * Both callbacks take Object, so the receiver casts to the answer class or to OkHttpException.
 */
package android.jiang.com.tantou.okhttp.listener;

/**
 * Receives a request's outcome on the main thread: the parsed answer, or an OkHttpException.
 */
public interface DisposeDataListener {
    void onSuccess(Object responseObj);

    void onFailure(Object reasonObj);
}

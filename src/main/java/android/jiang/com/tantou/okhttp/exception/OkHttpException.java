/*
 * Carries a failure code and its detail. Nothing is passed to Exception, so getMessage() is null
 * and the detail is read through getMsg().
 */
package android.jiang.com.tantou.okhttp.exception;

/**
 * A failed request: -1 the network, -2 an answer that is not the expected JSON, -3 an HTTP error
 * from the server with its message.
 */
public class OkHttpException extends Exception {
    private final int code;
    private final Object msg;

    public OkHttpException(int code, Object msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public Object getMsg() {
        return msg;
    }
}

/*
 * Builds the two POST requests to the recognition service and hands each to CommonOkHttpClient
 * together with the class to parse the answer into. The outcome reaches the listener on the main
 * thread.
 */
package android.jiang.com.tantou.network;

import android.jiang.com.tantou.comm.model.CommonModel;
import android.jiang.com.tantou.comm.model.ItemsModel;
import android.jiang.com.tantou.okhttp.CommonOkHttpClient;
import android.jiang.com.tantou.okhttp.listener.DisposeDataListener;

import java.io.File;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The app's two calls to the recognition service. Its root URL is the system property
 * tantou.server, read at each request.
 */
public class RequestCenter {

    private static String url(String path) {
        return System.getProperty("tantou.server", "http://localhost:8080/") + path;
    }

    /**
     * Uploads the picture at filePath with its category tag; answers an ItemsModel.
     */
    public static void discernImg(String tag, String filePath, DisposeDataListener listener) {
        File file = new File(filePath);
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("tag", tag)
                .addFormDataPart("image", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                .build();
        // OkHttp reads the file when it writes the request, not here; the answer is parsed as
        // ItemsModel.
        CommonOkHttpClient.request(new Request.Builder().url(url("discern")).post(body).build(), ItemsModel.class, listener);
    }

    /**
     * Posts the user's feedback text; answers a CommonModel.
     */
    public static void feedback(String content, DisposeDataListener listener) {
        // Form-encoded, with the text in the single field content.
        RequestBody body = new FormBody.Builder().add("content", content).build();
        CommonOkHttpClient.request(new Request.Builder().url(url("feedback")).post(body).build(), CommonModel.class, listener);
    }
}

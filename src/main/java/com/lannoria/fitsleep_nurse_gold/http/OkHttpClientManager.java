/*
 * Each call builds an OkHttp Request, enqueues it on the one shared client and relays the outcome
 * to a StringCallback through a main-thread Handler. The post variants send a JSON object as the
 * body. The header variants and postImg also add a language header and, when a user is signed in,
 * a userCode header read from UserManager at send time.
 */
package com.lannoria.fitsleep_nurse_gold.http;

import android.os.Handler;
import android.os.Looper;

import com.fitsleep_nurse.greendao.UserTable;
import com.lannoria.fitsleep_nurse_gold.base.MyApplication;
import com.lannoria.fitsleep_nurse_gold.utils.ToolsUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's HTTP calls. Replies and failures reach the StringCallback on the main thread. The
 * header variants send the user's language and the signed-in user's code.
 */
public class OkHttpClientManager {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpClientManager instance;
    /**
     * One client for all calls lets OkHttp pool connections. A connect taking over 15 s, or a read
     * stalled for 30 s, ends in onFailure.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    /**
     * Synchronized so that two threads can't each build a client.
     */
    public static synchronized OkHttpClientManager getInstance() {
        if (instance == null) {
            instance = new OkHttpClientManager();
        }
        return instance;
    }

    public static abstract class StringCallback {
        public abstract void onFailure(Request request, IOException e);

        public abstract void onResponse(String response);
    }

    public static void postJson(String url, StringCallback callback, JSONObject params) {
        getInstance().send(post(url, params).build(), callback);
    }

    public static void postJsonAndHeader(String url, StringCallback callback, JSONObject params) {
        getInstance().send(withHeaders(post(url, params)).build(), callback);
    }

    public static void getAsyn(String url, StringCallback callback) {
        getInstance().send(new Request.Builder().url(url).build(), callback);
    }

    public static void getAsynWithHeader(String url, StringCallback callback) {
        getInstance().send(withHeaders(new Request.Builder().url(url)).build(), callback);
    }

    /**
     * Unlike the others this is an instance method, and the caller supplies the body, so any
     * content type can be posted.
     */
    public void postImg(String url, RequestBody body, StringCallback callback) {
        send(withHeaders(new Request.Builder().url(url).post(body)).build(), callback);
    }

    private static Request.Builder post(String url, JSONObject params) {
        return new Request.Builder().url(url).post(RequestBody.create(JSON, params.toString()));
    }

    private static Request.Builder withHeaders(Request.Builder builder) {
        MyApplication app = MyApplication.getInstance();
        builder.header("language", ToolsUtils.getHeaderCountry(app));
        UserTable user = UserManager.getInstance(app).getUserDto();
        // A missing user or user code leaves the header out rather than sending an empty one.
        if (user != null && user.getUserCode() != null) {
            builder.header("userCode", user.getUserCode());
        }
        return builder;
    }

    private void send(final Request request, final StringCallback callback) {
        // OkHttp calls both callbacks on its own worker threads, so posting to the main looper
        // lets the StringCallback touch views.
        final Handler handler = new Handler(Looper.getMainLooper());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(request, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text;
                try {
                    // Read here, off the main thread, because string() blocks until the whole body
                    // arrives. Any HTTP status, 404 or 500 included, still reaches onResponse with
                    // its body.
                    text = response.body().string();
                } catch (IOException e) {
                    // A body read that fails is reported as a failure, never as a response.
                    onFailure(call, e);
                    return;
                } finally {
                    // Runs on both paths and frees the connection for reuse.
                    response.close();
                }
                final String body = text;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(body);
                    }
                });
            }
        });
    }
}

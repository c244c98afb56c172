// Stands in for okhttputils (served by no registry): a built request, run async or sync by OkHttp.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    /** Runs the request; the callback parses off the main thread and hears the result on it. */
    public <T> void execute(final Callback<T> callback) {
        OkHttpUtils.CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> callback.onError(request, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response body = response) {
                    if (!body.isSuccessful()) {
                        throw new IOException("request failed, response code is " + body.code());
                    }
                    T result = callback.parseNetworkResponse(body);
                    MAIN.post(() -> callback.onResponse(result));
                } catch (Exception e) {
                    MAIN.post(() -> callback.onError(request, e));
                }
            }
        });
    }

    /** Runs the request on the calling thread. */
    public Response execute() throws IOException {
        return OkHttpUtils.CLIENT.newCall(request).execute();
    }
}

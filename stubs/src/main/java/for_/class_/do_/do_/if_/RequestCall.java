// Stands in for the app's HTTP helper library: a built request, run async (if__6) or sync (do__7) by OkHttp.
package for_.class_.do_.do_.if_;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import for_.class_.do_.do_.do__2;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Request request;

    RequestCall(Request request) {
        this.request = request;
    }

    /** Runs the request; the callback parses off the main thread and hears the result on it. */
    public <T> void if__6(final for_.class_.do_.do_.for_.do__2<T> callback) {
        do__2.CLIENT.newCall(request).enqueue(new Callback() {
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
    public Response do__7() throws IOException {
        return do__2.CLIENT.newCall(request).execute();
    }
}

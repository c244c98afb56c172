// Stands in for the app's HTTP helper library (scrambled name kept as the app uses it): a typed result callback.
package for_.class_.do_.do_.for_;

import okhttp3.Request;
import okhttp3.Response;

public abstract class do__2<T> {
    /** Reads the answer; runs off the main thread. */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(T response);
}

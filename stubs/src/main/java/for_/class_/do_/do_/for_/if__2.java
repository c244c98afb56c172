// Stands in for the app's HTTP helper library (scrambled name kept as the app uses it): a callback for the answer text.
package for_.class_.do_.do_.for_;

import okhttp3.Response;

public abstract class if__2 extends do__2<String> {
    @Override
    public String parseNetworkResponse(Response response) throws Exception {
        return response.body().string();
    }
}

// Stands in for the app's HTTP helper library (scrambled name kept as the app uses it), handing on to OkHttp 4.
package for_.class_.do_.do_;

import for_.class_.do_.do_.if_.for__2;

import okhttp3.OkHttpClient;

/** Entry point: try__4() starts a form POST. */
public class do__2 {
    public static final OkHttpClient CLIENT = new OkHttpClient();

    public static for__2 try__4() {
        return new for__2();
    }
}

// Stands in for the app's HTTP helper library (scrambled name kept as the app uses it): the form POST builder.
package for_.class_.do_.do_.if_;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/** do__6 url, do__7 params, do__8 one param, do__5 build. */
public class for__2 {
    private String url;
    private final Map<String, String> params = new LinkedHashMap<>();

    public for__2 do__6(String url) {
        this.url = url;
        return this;
    }

    public for__2 do__7(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    public for__2 do__8(String name, String value) {
        params.put(name, value);
        return this;
    }

    public RequestCall do__5() {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        return new RequestCall(new Request.Builder().url(url).post(body.build()).build());
    }
}

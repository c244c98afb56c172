/*
 * Collects string form parameters in a map; complete() then adds the stored token when there is
 * one, followed by the signature. Any put after complete is not covered by the signature.
 */
package lib.common.core.util;

import android.text.TextUtils;

import com.talvodor.financial.manager.UserInfoManager;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import lib.support.Md5Utils;

/** Form params of a request; complete() adds the signed-in user's token and the signature. */
public class ParamsBuilder {
    private final Map<String, String> params = new HashMap<>();

    public ParamsBuilder put(String name, String value) {
        // A null value is stored as an empty string, so it still appears in the signed text as
        // "name=".
        params.put(name, value == null ? "" : value);
        return this;
    }

    public ParamsBuilder putLong(String name, long value) {
        return put(name, String.valueOf(value));
    }

    public ParamsBuilder complete() {
        String token = UserInfoManager.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        // Runs after the token is added, so the token is part of the signed text.
        params.put("sign", sign(params));
        return this;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /** md5 of the params except "sign", sorted by name and joined as name=value with '&'. */
    public static String sign(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        // The TreeMap sorts by name, so insertion order does not matter; for example {b=2, a=1,
        // token=t} signs the text "a=1&b=2&token=t", with values left unescaped.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if ("sign".equals(entry.getKey())) continue;
            if (text.length() > 0) text.append('&');
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return Md5Utils.md5(text.toString());
    }
}

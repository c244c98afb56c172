// Server replacement (stands in for the app's own backend): one form POST, its params and who sent it.
package server;

import java.util.Map;

public class Request {
    public final Server server;
    public final String path;
    public final Map<String, String> params;
    /** the signed-in user, null without a token */
    public final Seed.User user;
    /** the user's current company, or the demo company without a token */
    public final Seed.Company company;
    public final String token;

    Request(Server server, String path, Map<String, String> params, String token, Seed.User user, Seed.Company company) {
        this.server = server;
        this.path = path;
        this.params = params;
        this.token = token;
        this.user = user;
        this.company = company;
    }

    /** The param, or null when it was not sent. */
    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String fallback) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? fallback : value;
    }

    public int intParam(String name, int fallback) {
        String value = params.get(name);
        try {
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.MISSING_PARAM, "参数格式错误: " + name);
        }
    }

    /** The param; missing or empty is an error answer. */
    public String require(String name) {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new ApiError(ApiError.MISSING_PARAM, "缺少参数: " + name);
        }
        return value;
    }

    /** The signed-in user; a request without a token is an error answer. */
    public Seed.User requireUser() {
        if (user == null) {
            throw new ApiError(ApiError.NOT_SIGNED_IN, "请先登录");
        }
        return user;
    }
}

// Server replacement (stands in for the app's own backend, which is not available): JDK HttpServer + Gson.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's server, on 127.0.0.1 at the port of the app's one host setting (string api_host, 18080).
 * Start: {@code Server server = Server.start(18080); ... server.stop();} in-process, or alone:
 * {@code java -cp <test classes + gson> server.Server [port]}.
 *
 * <p>Protocol: form POST (application/x-www-form-urlencoded) in; JSON {"code","msg","data"} out, always
 * HTTP 200. code 200 is success (the app's api classes pass only 200 to onResponse and hand any other
 * code's msg to onErrorResponse, which shows it). Error codes: see {@link ApiError} (4001 bad sign/key,
 * 4002 missing param, 4101 unknown token, 4102 wrong password, 4103 wrong code, 4104 unknown phone,
 * 4105 phone registered, 4106 not signed in, 4107 bad verify key, 4108 unknown company, 4030 not admin,
 * 404 no such endpoint).
 *
 * <p>Checks done for every request: a non-empty "token" must be a live token (else 4101); a request
 * without a "key" must carry a "sign" equal to {@link #sign(Map)}: md5 of the params except sign, sorted by name, joined as k=v with '&'
 * (what ParamsBuilder.complete() and ApiFactory.keyMap add). Endpoints check their own md5 "key".
 *
 * <p>Paths are the constants of lib.common.core.ApiConfig without the host. Accounts (AccountEndpoints):
 * /user/isRegister, /user/sendCaptcha (type 0 login, 1 register), /user/checkCaptcha, /user/register,
 * /user/login (type 0 password, 1 code), /user/superLogin, /user/logout, /company/list, /company/switch.
 *
 * <p>Framework: each area has a class server.&lt;Area&gt;Endpoints with {@code static void register(Server s)},
 * called by one line in the constructor below. Register with {@code s.post("/path", r -> data)}: the
 * lambda gets a {@link Request} (r.param(name), r.param(name, fallback), r.intParam(name, fallback),
 * r.require(name), r.user (null for a guest), r.requireUser(), r.company: the user's current company or
 * the demo company 演示数据有限公司 without a token) and returns the data object (a Map, a JsonObject, a
 * list or a POJO; Gson writes it under "data"). Throw {@code new ApiError(code, msg)} for an error answer.
 * Helpers: {@code Server.map(name, value, ...)} builds a JSON object. Shared state: {@code s.seed} (lists below, editable), {@code s.today()}, {@code s.companyOf(user)},
 * {@code s.newToken(user, company)}, {@code s.lastCode(phone)} (SMS stand-in, for tests).
 *
 * <p>seed.json: {"demoCompany": id, "users": [{uid, phone, password, name, admin, status, newUser, money,
 * companies: [company id, the first is current]}], "companies": [{id, name, taxpayer: small|general,
 * operators, haveTaxUkey, zeroTaxStatus, recordState, agreementStatus, packageName, packageStatus,
 * packageDaysLeft, contact}], "bills": [{id, company, monthsAgo, day, amount (whole yuan), direction:
 * income|pay, counterparty, category, cash, settled, invoiced}], "todos": [{id, company (null: all),
 * area: home|tax|discover, tag, title, content, href, type, read}], "notices": [{id, company, title,
 * content, href, daysAgo}], "guides": [{id, title, content, url, parameter, state}], "taxTags": [{id,
 * name, taxpayer}]}; bill dates are relative to today ({@link Seed.Bill#date}). An area may add its own
 * top-level section and read it with {@code s.seed.section(name)}.
 */
public class Server {
    public interface Endpoint {
        Object handle(Request request) throws Exception;
    }

    private static class Session {
        final Seed.User user;
        final Seed.Company company;

        Session(Seed.User user, Seed.Company company) {
            this.user = user;
            this.company = company;
        }
    }

    public final Seed seed = Seed.load();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> currentCompany = new HashMap<>();
    private final Random random = new Random();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer http;
    private ExecutorService executor;

    public Server() {
        AccountEndpoints.register(this);
        ReportEndpoints.register(this);
        TaxEndpoints.register(this);
        HomeEndpoints.register(this);
        // one line per area: <Area>Endpoints.register(this);
    }

    public static Server start(int port) throws IOException {
        Server server = new Server();
        server.listen(port);
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("[server] listening on http://127.0.0.1:" + (args.length > 0 ? args[0] : "18080"));
    }

    private void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newSingleThreadExecutor();
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public void post(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public LocalDate today() {
        return LocalDate.now();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject reply = new JsonObject();
        try {
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            params.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            Object data = handle(path, params);
            reply.addProperty("code", 200);
            reply.addProperty("msg", "success");
            reply.add("data", gson.toJsonTree(data));
        } catch (ApiError e) {
            reply.addProperty("code", e.code);
            reply.addProperty("msg", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply.addProperty("code", 500);
            reply.addProperty("msg", "服务器错误");
        }
        System.out.println("[server] " + path + " -> " + reply.get("code"));
        byte[] body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object handle(String path, Map<String, String> params) throws Exception {
        Endpoint endpoint = endpoints.get(path);
        if (endpoint == null) {
            throw new ApiError(ApiError.NOT_FOUND, "接口不存在: " + path);
        }
        // a request carries either an md5 "key", which its endpoint checks, or a valid "sign"
        if (!params.containsKey("key") && !sign(params).equals(params.get("sign"))) {
            throw new ApiError(ApiError.BAD_SIGN, "签名错误");
        }
        String token = params.get("token");
        Session session = null;
        if (token != null && !token.isEmpty()) {
            session = sessions.get(token);
            if (session == null) {
                throw new ApiError(ApiError.UNKNOWN_TOKEN, "登录已失效，请重新登录");
            }
        }
        Seed.Company company = session == null ? seed.company(seed.demoCompany) : session.company;
        return endpoint.handle(new Request(this, path, params, session == null ? null : token,
                session == null ? null : session.user, company));
    }

    /** A new token for the user working in the company, which becomes the user's current company. */
    public String newToken(Seed.User user, Seed.Company company) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
        sessions.put(token, new Session(user, company));
        currentCompany.put(user.uid, company.id);
        return token;
    }

    public void dropToken(String token) {
        sessions.remove(token);
    }

    /** The company the user last worked in (the first of the user's companies at first). */
    public Seed.Company companyOf(Seed.User user) {
        String id = currentCompany.get(user.uid);
        return seed.company(id != null ? id : user.companies.get(0));
    }

    /** SMS stand-in: sends (logs) a new 4-digit code to the phone. */
    public String sendCode(String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, code);
        System.out.println("[sms] " + phone + " 验证码 " + code);
        return code;
    }

    /** The last code sent to the phone, null when none was sent. */
    public String lastCode(String phone) {
        return codes.get(phone);
    }

    /** Whether the code is the last one sent to the phone; used is true once a login or registration took it. */
    public boolean checkCode(String phone, String code, boolean use) {
        boolean right = code != null && code.equals(codes.get(phone));
        if (right && use) {
            codes.remove(phone);
        }
        return right;
    }

    /** A JSON object from name, value pairs: map("token", t, "uid", u). */
    public static Map<String, Object> map(Object... namesAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            map.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return map;
    }

    public static String sign(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (entry.getKey().equals("sign")) continue;
            if (text.length() > 0) text.append('&');
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return md5(text.toString());
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseForm(String form) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) return params;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

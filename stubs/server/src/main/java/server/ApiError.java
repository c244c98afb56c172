// Server replacement (stands in for the app's own backend): an error answer {code, msg}.
package server;

public class ApiError extends RuntimeException {
    public static final int BAD_SIGN = 4001;
    public static final int MISSING_PARAM = 4002;
    public static final int UNKNOWN_TOKEN = 4101;
    public static final int WRONG_PASSWORD = 4102;
    public static final int WRONG_CODE = 4103;
    public static final int UNKNOWN_PHONE = 4104;
    public static final int PHONE_REGISTERED = 4105;
    public static final int NOT_SIGNED_IN = 4106;
    public static final int BAD_VERIFY_KEY = 4107;
    public static final int UNKNOWN_COMPANY = 4108;
    public static final int NOT_ADMIN = 4030;
    public static final int NOT_FOUND = 404;

    public final int code;

    public ApiError(int code, String msg) {
        super(msg);
        this.code = code;
    }
}

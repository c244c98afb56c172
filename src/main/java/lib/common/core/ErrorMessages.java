/*
 * Turns a network error code into the message shown to the user; every code other than 2 and 3,
 * including zero and negatives, gets the generic message.
 */
package lib.common.core;

/** The messages shown for the network error codes: 2 no network, 3 timeout, anything else unknown. */
public final class ErrorMessages {
    private ErrorMessages() {
    }

    public static String getMessage(int code) {
        switch (code) {
            case 2:
                return "网络不可用，请检查网络连接";
            case 3:
                return "连接超时，请稍后再试";
            default:
                return "未知错误，请稍后再试";
        }
    }
}

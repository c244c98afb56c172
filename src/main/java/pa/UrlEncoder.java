/*
 * Percent-encodes a URL with Uri.encode while leaving the listed reserved characters and '%'
 * untouched, so existing escapes are not encoded twice.
 */
package pa;

import android.net.Uri;

/**
 * Encodes the characters of an address that may not stand in a URL (Chinese, spaces), keeping its
 * structure (scheme, slashes, query and fragment marks, existing escapes).
 */
public class UrlEncoder {
    private static final String KEEP = ":/?#[]@!$&'()*+,;=%~";

    public static String encode(String url) {
        return Uri.encode(url, KEEP);
    }
}

/*
 * Supplies two device identifiers as strings: the Settings.Secure Android id and the wlan0
 * hardware address. Each has a fixed fallback, so callers never receive null.
 */
package lib.common.core.util;

import android.content.Context;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/** Device ids sent at registration. */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings can return null, which becomes an empty string here.
        return id == null ? "" : id;
    }

    /** The Wi-Fi interface's MAC address; Android's placeholder 02:00:00:00:00:00 when it is not readable. */
    public static String getMacAddress(Context context) {
        try {
            // Walks every network interface and stops at the first one named wlan0 whose hardware
            // address is readable.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = networkInterface.getHardwareAddress();
                if ("wlan0".equals(networkInterface.getName()) && mac != null) {
                    StringBuilder text = new StringBuilder();
                    for (byte b : mac) {
                        if (text.length() > 0) text.append(':');
                        // Each byte prints as two lower-case hex digits, and a negative byte still
                        // gives two digits because %x formats a Byte as unsigned, so six bytes
                        // make 17 characters.
                        text.append(String.format("%02x", b));
                    }
                    return text.toString();
                }
            }
        } catch (SocketException ignored) {
        }
        return "02:00:00:00:00:00";
    }
}

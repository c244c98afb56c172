/*
 * Reads the channel name from the app's manifest meta-data on each call, with "official" for a
 * missing bundle, a missing key or a failed package lookup.
 */
package lib.common.core.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.talvodor.financial.core.App;

/** The distribution channel: the manifest's meta-data "CHANNEL", "official" without it. */
public final class ChannelUtils {
    private ChannelUtils() {
    }

    public static String getChannel() {
        try {
            ApplicationInfo info = App.getContext().getPackageManager()
                    .getApplicationInfo(App.getContext().getPackageName(), PackageManager.GET_META_DATA);
            // getString gives null when the value stored under CHANNEL is not a string, and that
            // case also falls back to "official".
            if (info.metaData != null && info.metaData.getString("CHANNEL") != null) {
                return info.metaData.getString("CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "official";
    }
}

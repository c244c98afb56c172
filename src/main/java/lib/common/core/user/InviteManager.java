/*
 * Reads the stored invitation id from the private preferences file "invite" on every call. Nothing
 * here writes it, and a missing key yields an empty string.
 */
package lib.common.core.user;

import android.content.Context;

import com.talvodor.financial.core.App;

/** The id of the invitation the app was installed through (empty without one), sent at registration. */
public class InviteManager {
    private static final InviteManager INSTANCE = new InviteManager();

    public static InviteManager getInstance() {
        return INSTANCE;
    }

    public String getInviteId() {
        return App.getContext().getSharedPreferences("invite", Context.MODE_PRIVATE).getString("invite_id", "");
    }
}

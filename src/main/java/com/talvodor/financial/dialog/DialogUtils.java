/*
 * Builds the reminder dialog from the server's remind info and shows it on whichever activity
 * ActivityStack reports as current.
 */
package com.talvodor.financial.dialog;

import android.app.Activity;
import android.text.TextUtils;

import com.library.common.ActivityStack;
import com.talvodor.financial.R;
import com.talvodor.financial.common.bean.UserDataBean;
import com.talvodor.financial.common.dialog.FCommonDialog;

/** Dialogs the home tab shows from the server's user data. */
public class DialogUtils {

    /** Shows the server's reminder over the current screen; false when there is none to show. */
    public static boolean showRemindDialog(UserDataBean.DataBean.RemindInfoBean remindInfo) {
        Activity activity = ActivityStack.getInstance().getCurrentActivity();
        // Returns false without showing anything when the reminder is null, its content is empty,
        // or no activity is on top. An empty title alone still shows the dialog.
        if (remindInfo == null || TextUtils.isEmpty(remindInfo.getContent()) || activity == null) {
            return false;
        }
        new FCommonDialog(activity)
                .setTitle(remindInfo.getTitle())
                .setMessage(remindInfo.getContent())
                .setPositiveButton(activity.getString(R.string.home_dialog_ok), null)
                .show();
        // true means the dialog was built and asked to show.
        return true;
    }
}

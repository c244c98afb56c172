/*
 * A process-wide singleton that holds the latest tips count and shows notice dialogs on the
 * current activity. Only TYPE_RECORD has a dialog, and its title, message and OK button text all
 * come from string resources.
 */
package com.talvodor.financial.manager;

import android.app.Activity;

import com.library.common.ActivityStack;
import com.talvodor.financial.R;
import com.talvodor.financial.common.dialog.FCommonDialog;

/** The count of new tips, and the notice dialogs shown over the current screen. */
public class NoticeManager {
    public static final int TYPE_RECORD = 1;

    /**
     * Created eagerly when the class loads, so getInstance always returns the same object.
     */
    private static final NoticeManager INSTANCE = new NoticeManager();

    private int tipsCount;

    public static NoticeManager getInstance() {
        return INSTANCE;
    }

    public void setTipsCount(int tipsCount) {
        this.tipsCount = tipsCount;
    }

    public void showDialog(int type) {
        Activity activity = ActivityStack.getInstance().getCurrentActivity();
        // Any other type, or no activity on top, returns without showing anything.
        if (activity == null || type != TYPE_RECORD) {
            return;
        }
        new FCommonDialog(activity)
                .setTitle(activity.getString(R.string.home_record_title))
                .setMessage(activity.getString(R.string.home_record_message))
                .setPositiveButton(activity.getString(R.string.home_dialog_ok), null)
                .show();
    }
}

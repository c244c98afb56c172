/*
 * Routes by ARouter path strings; LaunchHelper uses toLogin, and toMain announces the login on the
 * default EventBus before switching tasks.
 */
package com.talvodor.financial.common;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvodor.financial.common.event.LoginEvent;

import org.greenrobot.eventbus.EventBus;

/** Opens the login and main screens. */
public class Navigator {

    public static void toLogin(int flags) {
        ARouter.getInstance().build("/user2/login/phone").withFlags(flags).navigation();
    }

    /** After a login or registration: tells the open screens, then opens main in a new task. */
    public static void toMain() {
        // Posted first, while the screens that the clear-task launch will close are still open to
        // receive it.
        EventBus.getDefault().post(new LoginEvent());
        ARouter.getInstance().build("/main/index")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation();
    }
}

/*
 * Inflates the menu once and wraps it in a focusable PopupWindow that touches outside can dismiss.
 * Each show call binds the three items again to the given activity, then drops the popup under the
 * anchor, so one helper can serve many opens. Help and contact open the /web/webview route with a
 * title from resources; settings opens /set/page. Every item dismisses the popup before it
 * navigates.
 */
package com.talvodor.financial.base;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alibaba.android.arouter.launcher.ARouter;
import com.base.util.AppUtils;
import com.talvodor.financial.R;
import com.talvodor.financial.common.UrlConfig;
import com.talvodor.financial.common.UrlHelper;
import com.talvodor.financial.helper.MiniProgramLauncher;

/** The tabs' right-button menu: help, contact us and settings, opened under the button. */
public class PopupHelper {
    private final PopupWindow popupWindow;
    private final View contentView;

    public PopupHelper(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_tab_menu, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
    }

    public void show(View anchor, Activity activity) {
        // Help's URL goes to the web page as UrlConfig.helpUrl returns it; contact's URL goes
        // through UrlHelper.toFullUrl first.
        contentView.findViewById(R.id.popup_help).setOnClickListener(v ->
                openWeb(activity, R.string.uicore_popup_help, UrlConfig.helpUrl()));
        contentView.findViewById(R.id.popup_contact).setOnClickListener(v -> {
            // When the com.tencent.mm package is installed, contact calls
            // MiniProgramLauncher.openWeChat; otherwise it opens the contact page in the web
            // route.
            if (AppUtils.isInstalled("com.tencent.mm", activity)) {
                popupWindow.dismiss();
                MiniProgramLauncher.openWeChat();
            } else {
                openWeb(activity, R.string.uicore_popup_contact, UrlHelper.toFullUrl(UrlConfig.contactUrl()));
            }
        });
        contentView.findViewById(R.id.popup_settings).setOnClickListener(v -> {
            popupWindow.dismiss();
            ARouter.getInstance().build("/set/page").navigation(activity);
        });
        // Shown below the anchor's bottom-left corner.
        popupWindow.showAsDropDown(anchor);
    }

    /**
     * Dismisses before routing, so the menu is gone when the user comes back.
     */
    private void openWeb(Activity activity, int titleRes, String url) {
        popupWindow.dismiss();
        ARouter.getInstance().build("/web/webview")
                .withString("title", activity.getString(titleRes))
                .withString("url", url)
                .navigation(activity);
    }
}

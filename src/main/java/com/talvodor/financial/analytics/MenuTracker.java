/*
 * Instance methods that send fixed event ids with the menu name or an empty label.
 */
package com.talvodor.financial.analytics;

import com.baidu.mobstat.StatService;
import com.talvodor.financial.core.App;

/** Records clicks on the more tab's server menus. */
public class MenuTracker {

    public void trackMenuClick(String menuName) {
        StatService.onEvent(App.getContext(), "menu_click", menuName);
    }

    public void trackInvitation() {
        StatService.onEvent(App.getContext(), "invitation_click", "");
    }
}

/*
 * Adds tab-level helpers on top of AppTestBase. It signs in through LoginApi and stores the result
 * the way the login page does, and it builds MainActivity. Further helpers recreate a fragment's
 * view, read the next started activity and look for texts in shown dialogs. After each test the
 * default EventBus is dropped.
 */
package com.talvodor.financial;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvodor.financial.api.LoginApi;
import com.talvodor.financial.bean.LoginData;
import com.talvodor.financial.common.AccountState;
import com.talvodor.financial.common.bean.UserInfo;
import com.talvodor.financial.manager.UserInfoManager;
import com.talvodor.financial.preferences.KCommonPreferences;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import lib.support.listener.ResponseListener;

/** Tabs under test: sign-in as the login page does it, MainActivity, started pages and dialogs. */
public abstract class TabTestBase extends AppTestBase {
    @After
    public void dropSubscribers() throws Exception {
        // screens of earlier tests would still hear this test's events
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    protected static void signIn(String phone, String password) {
        LoginApi.login(0, phone, password, new ResponseListener<LoginData>() {
            public void onResponse(LoginData r) {
                UserInfoManager.getInstance().saveUser(new UserInfo(r.getData().getToken(), phone, "", r.getData().getUid()));
                KCommonPreferences.getInstance().saveCompanyName(r.getData().getCompany_name());
            }

            public void onErrorResponse(int code, String message) {
            }
        });
        // The callback runs while waitFor pumps the looper. On a login error nothing is saved, so
        // the assertion fails after 5 s.
        assertTrue(waitFor(() -> !AccountState.isGuest()));
    }

    protected static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Destroys the fragment's view and makes it again, as a return from the back stack does. */
    protected static void recreateView(MainActivity main, Fragment fragment) {
        // commitNow runs each step immediately: detach destroys the view and attach creates it
        // again, while the fragment instance is kept.
        main.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
    }

    /** The next page started (null when none within 5 s). */
    protected static Intent next() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitFor(() -> app.peekNextStartedActivity() != null);
        // getNextStartedActivity also removes the intent, so each call consumes one started page.
        return app.getNextStartedActivity();
    }

    protected static boolean dialogShows(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A dialog counts only while it is showing and when the exact trimmed text is among
            // its visible TextViews.
            if (dialog.isShowing() && shownTexts(dialog.getWindow().getDecorView()).contains(text)) {
                return true;
            }
        }
        return false;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}

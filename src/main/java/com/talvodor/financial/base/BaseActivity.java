/*
 * Gives every screen a shared lifecycle. On creation it records the activity in ActivityStack,
 * registers it with the default EventBus, builds the toolbar back listener and applies the
 * manifest label as the title. onDestroy undoes the stack entry and the bus registration, and
 * pause and resume are reported to StatService. A touch that no view consumes and that lands
 * outside the focused EditText hides the keyboard, unless a subclass turns this off through
 * canHideKeyboard. The BaseView methods pass straight through to the activity itself.
 */
package com.talvodor.financial.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.baidu.mobstat.StatService;

import com.core.app.base.view.BaseView;
import com.core.app.common.EmptyEvent;
import com.core.app.common.NavigationClickListener;
import com.library.common.ActivityStack;
import com.toolkit.KeyboardUtils;

public abstract class BaseActivity extends AppCompatActivity implements BaseView {

    /**
     * Created in onCreate, so a subclass can hand it to its toolbar only after super.onCreate has
     * run.
     */
    public View.OnClickListener navigationClickListener;
    public final Handler handler = new Handler(Looper.myLooper());

    public final void initNavigationClickListener() {
        navigationClickListener = new NavigationClickListener(this);
    }

    public final void registerEventBus() {
        // EventBus refuses a second registration of the same subscriber, so this check makes
        // repeated calls harmless; the matching check in unregisterEventBus does the same for
        // removal.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public final void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public Intent provideIntent() {
        return getIntent();
    }

    @Override
    public void closeActivity() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().addActivity(this);
        registerEventBus();
        initNavigationClickListener();
        applyManifestLabel(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so the activity leaves the stack and stops receiving events
        // only once the framework teardown has started.
        ActivityStack.getInstance().removeActivity(this);
        unregisterEventBus();
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    /**
     * Empty handler that gives every subclass at least one subscriber method. EventBus rejects
     * registering a class that has none, so without it registerEventBus would fail in screens that
     * handle no events of their own.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventEmpty(EmptyEvent event) {

    }

    /**
     * 点击空白区域隐藏键盘.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only sees touches that no view consumed, so this reacts to taps on
        // blank areas. Only the press is checked, not moves or releases.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideView(v, event) && canHideKeyboard()) {
                KeyboardUtils.hideKeyboard(this, v);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 用于子类可以覆盖复写用于控制点击空白区域隐藏键盘是否可用.
     *
     * @return 返回true表示可以隐藏键盘，false表示不可以隐藏键盘.
     */
    public boolean canHideKeyboard() {
        return true;
    }

    @Override
    public View findView(int id) {
        return findViewById(id);
    }

    @Override
    public void onPageReset() {
    }

    @Override
    public void onDataRefresh() {
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Returns true only when the view is an EditText and the point lies outside its window
     * rectangle; the comparisons are strict, so points on an edge count as outside. Example: a
     * view at left 100 and top 200, 300 wide and 50 high, gives right 400 and bottom 250, so a
     * touch at (50, 220) returns true and one at (150, 220) returns false. A null or non-EditText
     * view always gives false.
     */
    public final boolean isTouchOutsideView(View view, MotionEvent event) {
        if (view != null && (view instanceof EditText)) {
            int location[] = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top
                    + view.getHeight(), right = left + view.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    public void applyManifestLabel(Activity activity) {
        try {
            PackageManager pm = activity.getPackageManager();
            ActivityInfo activityInfo =
                    pm.getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
            // A labelRes of 0 means the activity element declares no label of its own, so the
            // current title is kept.
            if (activityInfo.labelRes != 0) {
                activity.setTitle(activityInfo.labelRes);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup is only printed; the title stays unchanged and onCreate carries on.
            e.printStackTrace();
        }
    }
}

/*
 * Lets presenters reach the launch intent, views, the activity and the close and refresh calls
 * through one interface.
 */
package com.core.app.base.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/** What a presenter may ask of its screen. */
public interface BaseView {

    Intent provideIntent();

    void closeActivity();

    View findView(int id);

    void onPageReset();

    void onDataRefresh();

    Activity getActivity();
}

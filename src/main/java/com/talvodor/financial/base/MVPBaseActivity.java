/*
 * Subclasses supply createPresenter; the rest is lifecycle wiring plus a LoadingDialog made on
 * first use and shared by showLoading and hideLoading. A presenter that is not a BasePresenter is
 * created but never attached.
 */
package com.talvodor.financial.base;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;

import com.talvodor.financial.common.dialog.LoadingDialog;

/** A BaseActivity with a presenter: created in onCreate, given this activity as its view (BasePresenter), let go in onDestroy. */
public abstract class MVPBaseActivity<P> extends BaseActivity {
    protected P presenter;
    private LoadingDialog loadingDialog;

    public abstract P createPresenter();

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate returns.
        presenter = createPresenter();
        if (presenter instanceof BasePresenter) {
            ((BasePresenter<Object>) presenter).attachView(this);
        }
    }

    @Override
    public void onDestroy() {
        // Detached before super.onDestroy, so a request that finishes later finds view null and
        // BasePresenter skips onCaptchaSent.
        if (presenter instanceof BasePresenter) {
            ((BasePresenter<?>) presenter).detachView();
        }
        // A dialog still showing is dismissed, so it does not outlive the activity's window.
        hideLoading();
        super.onDestroy();
    }

    public void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    /** Lets the window shrink above the soft keyboard, so the focused field stays visible. */
    public void prepareKeyboard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void showLoading() {
        // Made on first use and reused, so repeated calls show the same dialog.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        // Does nothing when showLoading was never called.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}

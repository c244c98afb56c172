package com.talvodor.financial.base;

/** A presenter of an MVPBaseActivity: the activity hands itself in as the view while it lives. */
public abstract class BasePresenter<V> {
    protected V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public V getView() {
        return view;
    }
}

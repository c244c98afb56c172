/*
 * A LinearLayout that subscribes itself to the default EventBus once inflation finishes and
 * unsubscribes when it leaves the window. Registration is guarded so that calling registerBus
 * again never registers twice.
 */
package com.talvodor.financial.widget;

import android.view.View;
import android.widget.LinearLayout;

import org.greenrobot.eventbus.EventBus;

public class AddInvoiceInfoLayout extends LinearLayout implements View.OnClickListener {
    StateHolder holder;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        registerBus();
    }

    public void registerBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The holder is replaced on every call, even when the bus was already registered, so any
        // earlier state is dropped.
        holder = new StateHolder();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {

    }

    protected AddInvoiceInfoLayout() {
        super(null);
    }

    final class StateHolder {
    }


}

/*
 * A WebView subclass with no added behaviour and a protected constructor that passes a null
 * Context.
 */
package com.talvodor.financial.widget;

import android.webkit.WebView;

public class XWebView extends WebView {

    protected XWebView() {
        super(null);
    }
}

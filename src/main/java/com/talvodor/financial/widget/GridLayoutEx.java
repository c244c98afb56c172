/*
 * A GridLayout subclass with no added behaviour and a protected constructor that passes a null
 * Context.
 */
package com.talvodor.financial.widget;

import android.widget.GridLayout;

public class GridLayoutEx extends GridLayout {

    protected GridLayoutEx() {
        super(null);
    }
}

/*
 * A LinearLayout that exposes its right-side ImageView through a getter and has a protected
 * constructor that passes a null Context.
 */
package com.talvodor.financial.widget;

import android.widget.ImageView;
import android.widget.LinearLayout;

public class MyOneLineView extends LinearLayout {

    private ImageView ivRightIcon;


    public ImageView getIvRightIcon() {
        return ivRightIcon;
    }

    protected MyOneLineView() {
        super(null);
    }
}

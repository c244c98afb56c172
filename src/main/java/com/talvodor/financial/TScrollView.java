/*
 * Adds no behaviour to NestedScrollView; it has only the two-argument constructor that layout
 * inflation calls.
 */
package com.talvodor.financial;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/** The tabs' scrolling content; ScrollTitleHelper follows its scroll position. */
public class TScrollView extends NestedScrollView {

    public TScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

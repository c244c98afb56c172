/*
 * A list row whose constructor sets a horizontal layout, vertical centering, a minimum height and
 * side padding from dimension resources. It then inflates the icon and title and reads the
 * lineTitle XML attribute. The title can be replaced with setTitle, and the icon is reached
 * through getLeftIcon.
 */
package com.talvodor.financial.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvodor.financial.R;

/**
 * One row of the more tab: left icon, title and an arrow. The click hands the row, tagged with
 * its Integer, to the listener.
 */
public class MoreItemLineView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    private final ImageView leftIcon;
    private final TextView titleView;

    public MoreItemLineView(Context context) {
        this(context, null);
    }

    public MoreItemLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.more_item_height));
        int padding = getResources().getDimensionPixelSize(R.dimen.more_item_padding);
        setPadding(padding, 0, padding, 0);
        LayoutInflater.from(context).inflate(R.layout.view_more_item_line, this, true);
        leftIcon = findViewById(R.id.more_item_icon);
        titleView = findViewById(R.id.more_item_title);
        // With no attributes, as from the one-argument constructor, lineTitle is absent and the
        // title starts empty.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MoreItemLineView);
        titleView.setText(a.getString(R.styleable.MoreItemLineView_lineTitle));
        a.recycle();
    }

    public ImageView getLeftIcon() {
        return leftIcon;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Stores the tag on the view, boxed to Integer, and wraps the listener so that it receives
     * this row, whose tag tells rows apart. A later call replaces both the tag and the listener.
     */
    public void setOnItemClickListener(final OnItemClickListener listener, int tag) {
        setTag(tag);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v);
            }
        });
    }
}

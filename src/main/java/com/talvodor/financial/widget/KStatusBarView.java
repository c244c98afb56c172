/*
 * A top bar that inflates its layout in the constructor, so every setter can be used at once.
 * initBar does the common setup in one call: the top padding, the title, and the right text with
 * its visibility. The arrow and the right menu view are shown or hidden separately, and each
 * clickable part takes its own listener.
 */
package com.talvodor.financial.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvodor.financial.R;

/** A screen's top bar: the title with an optional down arrow, a right text button and a right menu button. */
public class KStatusBarView extends LinearLayout {
    private final TextView titleView;
    private final TextView arrowView;
    private final TextView rightText;
    private final TextView rightImage;

    public KStatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.k_status_bar_view, this, true);
        titleView = findViewById(R.id.status_bar_title);
        arrowView = findViewById(R.id.status_bar_arrow);
        rightText = findViewById(R.id.status_bar_right_text);
        rightImage = findViewById(R.id.status_bar_right_img);
    }

    /** topPadding: room in px left above the bar for the system status bar; the right text shows only when not empty. */
    public void initBar(int topPadding, String title, String right) {
        // Only the top padding changes; the other sides keep their current values.
        setPadding(getPaddingLeft(), topPadding, getPaddingRight(), getPaddingBottom());
        setTitleText(title);
        rightText.setText(right);
        // The text is set even when it is empty, and the view is then hidden.
        rightText.setVisibility(TextUtils.isEmpty(right) ? GONE : VISIBLE);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setArrowDownImage(boolean show) {
        arrowView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setRightImage(boolean show) {
        rightImage.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Sets a plain background color; how translucent the bar looks depends on that color's alpha.
     */
    public void setTranslucentBackground(int color) {
        setBackgroundColor(color);
    }

    public void setRightOnClickListener(View.OnClickListener listener) {
        rightText.setOnClickListener(listener);
    }

    public void setRightImageOnClickListener(View.OnClickListener listener) {
        rightImage.setOnClickListener(listener);
    }

    public void setTitleOnClickListener(View.OnClickListener listener) {
        titleView.setOnClickListener(listener);
        // The arrow gets the same listener, so tapping it acts like tapping the title.
        arrowView.setOnClickListener(listener);
    }
}

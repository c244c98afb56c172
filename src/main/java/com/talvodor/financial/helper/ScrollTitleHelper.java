/*
 * Installs scroll listeners that recompute the top bar's state on every scroll change from the
 * vertical offset y. Each bind replaces any scroll listener the view already had, so one scroll
 * view can use only one of the two modes at a time.
 */
package com.talvodor.financial.helper;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.talvodor.financial.R;
import com.talvodor.financial.widget.KStatusBarView;

/**
 * Ties a tab's top bar to its scrolling content: with bind, the bar title (tv_bar_title) shows the
 * content title (tv_content_title) once that has scrolled out of sight; with bindWithHeader, the
 * bar (main_bar) turns from clear to white as the header scrolls away.
 */
public class ScrollTitleHelper {

    public void bind(Fragment fragment, NestedScrollView scrollView, View root) {
        TextView contentTitle = root.findViewById(R.id.tv_content_title);
        TextView barTitle = root.findViewById(R.id.tv_bar_title);
        // Without both title views, binding does nothing and the bar title keeps its current
        // visibility.
        if (contentTitle == null || barTitle == null) {
            return;
        }
        barTitle.setVisibility(View.INVISIBLE);
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, x, y, oldX, oldY) -> {
            // The text is copied on each scroll, so later changes to the content title still reach
            // the bar.
            barTitle.setText(contentTitle.getText());
            // The bar title shows once the offset reaches the content title's bottom edge. For
            // example, a title bottom at 120 px shows it from y = 120 onward.
            barTitle.setVisibility(y >= contentTitle.getBottom() ? View.VISIBLE : View.INVISIBLE);
        });
    }

    public void bindWithHeader(Fragment fragment, NestedScrollView scrollView, View header, View root) {
        KStatusBarView bar = root.findViewById(R.id.main_bar);
        if (bar == null) {
            return;
        }
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, x, y, oldX, oldY) -> {
            // Clamped to at least 1 so that a header not yet laid out, with height 0, does not
            // make the division divide by zero.
            int height = Math.max(1, header.getHeight());
            // Alpha rises linearly to 255 over the header height. With a 200 px header, y = 100
            // gives 127 (from 127.5 truncated), and any y of 200 or more stays at 255.
            int alpha = (int) (255 * Math.min(1f, y / (float) height));
            bar.setTranslucentBackground(Color.argb(alpha, 255, 255, 255));
        });
    }
}

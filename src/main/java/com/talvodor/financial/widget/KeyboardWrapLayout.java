/*
 * Scrolls its own content up when the on-screen keyboard shrinks the window's visible area, so
 * that a child tagged "lastView" stays above it, and scrolls back when the area grows again. A
 * global layout listener is registered while the layout is visible and removed when it is hidden
 * or detached. Each layout pass that changes the visible frame picks a target scroll offset, and
 * smoothScrollTo animates there with a Scroller that computeScroll advances frame by frame.
 */
package com.talvodor.financial.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.toolkit.ScreenUtils;

/**
 * 输入法监测布局
 */
public class KeyboardWrapLayout extends RelativeLayout {

    public Scroller scroller = null;
    
    public KeyboardWrapLayout(Context context) {
        this(context, null);
    }
    public KeyboardWrapLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public KeyboardWrapLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        
        scroller = new Scroller(context);
    }
    
    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        
        // The listener is attached only while this layout is visible, once.
        if (visibility == View.VISIBLE) {
            getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        } else {
            getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }
    
    @Override
    public void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDetachedFromWindow();
    }

    /**
     * 监听对应View是否被输入法遮挡，如果遮档则滑动其所在父布局
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        // Holds the last visible frame seen; the first pass stores it and goes on, and later
        // passes with an equal frame return early so unrelated layouts do not scroll again.
        public Rect visibleFrame;
        
        @Override
        public void onGlobalLayout() {
            View focusView = findViewWithTag("focusView");   /* 通过tag找到输入框 */
            // With no "focusView" tag the check is skipped; with one, only layouts made while that
            // view holds focus are handled.
            if (focusView != null && findFocus() != focusView) {
                return;
            }
            
            // 找到要滚动到的目标子View
            View lastView = findViewWithTag("lastView");
            if (lastView == null) {
                return;
            }
            
            Rect viewRect = new Rect();
            getWindowVisibleDisplayFrame(viewRect);   // 获取可见区域
            if (visibleFrame == null) {
                visibleFrame = viewRect;
            } else if (visibleFrame.equals(viewRect)) {
                return;
            } else {
                visibleFrame = viewRect;
            }
            
            // 可见区域未明显缩小（输入法未弹出）时复位滚动
            if (viewRect.bottom >= (ScreenUtils.getScreenHeight(getContext())  * 3 / 4)) {
                smoothScrollTo(0, 0);
            } else {
                int[] lastViewLocation = new int[2];
                lastView.getLocationInWindow(lastViewLocation);
                // For example, lastView at y 1000 with height 120, and 15dp converting to 45px,
                // gives 1165; with a visible bottom of 1100 the scroll target is 65.
                int lastViewBottom = lastViewLocation[1] + lastView.getHeight() + ScreenUtils.dpToPx(getContext(), 15.0F);
                if (viewRect.bottom < lastViewBottom) {
                    int scroll = lastViewBottom - viewRect.bottom;
                    // The target is an absolute scroll offset, not a step added to the current
                    // one.
                    smoothScrollTo(0, scroll);
                }
            }
        }
    };
    
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // postInvalidate requests another frame, so computeScroll runs again until the
            // Scroller reports it is done.
            postInvalidate();
        }
        super.computeScroll();
    }
    
    public final void smoothScrollTo(final int targetX, final int targetY) {
        // 延迟100ms后开始平滑滚动
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The deltas are measured from the Scroller's final position, so a new call
                // retargets from where the previous animation was heading.
                int dx = targetX - scroller.getFinalX();
                int dy = targetY - scroller.getFinalY();
            
                // 平滑滚动时长800ms
                scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), dx, dy, 800);
                invalidate();
            }
        }, 100);
    }
}

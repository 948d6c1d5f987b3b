package com.evtavio.mobile.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/** ScrollView with pull-down-to-refresh at the top; the content follows the finger by half. */
public class ZoomHeaderScrollView extends ScrollView {
    private PullScrollListener listener;
    private final float threshold; // finger travel that triggers a refresh
    private float lastY, pull;
    private boolean refreshing;

    public ZoomHeaderScrollView(Context context) {
        this(context, null);
    }

    public ZoomHeaderScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = 80 * getResources().getDisplayMetrics().density;
    }

    public void setScrollPullListener(PullScrollListener l) {
        listener = l;
    }

    /** Ends a refresh started by onRefresh() and resets the pull. */
    public void onRefreshComplete() {
        refreshing = false;
        pull = 0;
        offset(0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = y - lastY;
                lastY = y;
                if (refreshing) break;
                if (getScrollY() == 0 && (pull > 0 || dy > 0)) {
                    pull = Math.max(0, pull + dy);
                    offset(pull / 2);
                    if (listener != null) listener.outTop((int) pull);
                } else if (dy < 0 && !canScrollVertically(1) && listener != null) {
                    listener.outBottom(getScrollY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    listener.onStop(getScrollY());
                    if (!refreshing && pull >= threshold) {
                        refreshing = true;
                        offset(threshold / 2);
                        listener.onRefresh();
                    }
                }
                if (!refreshing) onRefreshComplete();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener == null) return;
        listener.onScroll(this, l, t, oldl, oldt);
        View child = getChildAt(0);
        if (t == 0) listener.onTop(t);
        else if (child != null && t + getHeight() >= child.getHeight()) listener.onBottom(t);
    }

    private void offset(float y) {
        View child = getChildAt(0);
        if (child != null) child.setTranslationY(y);
    }
}

package com.evtavio.mobile.widgets;

import android.view.ViewGroup;

/** Scroll and pull-to-refresh callbacks of ZoomHeaderScrollView. */
public interface PullScrollListener {
    void onBottom(int t);

    void outTop(int t);

    void outBottom(int t);

    void onTop(int t);

    void onStop(int position);

    void onRefresh();

    void onScroll(ViewGroup view, int l, int t, int oldl, int oldt);
}

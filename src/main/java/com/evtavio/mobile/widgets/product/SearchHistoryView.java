package com.evtavio.mobile.widgets.product;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/** Vertical list of search keywords; a click reports the keyword. */
public class SearchHistoryView extends LinearLayout {
    private OnHistoryClickEvent listener;

    public SearchHistoryView(Context context) {
        this(context, null);
    }

    public SearchHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void SetOnHistoryClickEvent(OnHistoryClickEvent l) {
        listener = l;
    }

    public void setData(List<String> keys) {
        removeAllViews();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (String key : keys) {
            TextView tv = new TextView(getContext());
            tv.setText(key);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv.setPadding(pad, pad, pad, pad);
            tv.setOnClickListener(v -> {
                if (listener != null) listener.OnClick(key);
            });
            addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}

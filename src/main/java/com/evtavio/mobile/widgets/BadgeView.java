package com.evtavio.mobile.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** Small count badge; a red pill with white text unless the layout sets a background. */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.RED);
            bg.setCornerRadius(1000f); // clamped to half the height: a pill
            setBackground(bg);
            setTextColor(Color.WHITE);
            setGravity(Gravity.CENTER);
            int p = (int) (4 * getResources().getDisplayMetrics().density);
            setPadding(p, 0, p, 0);
        }
    }
}

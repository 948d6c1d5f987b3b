package com.evtavio.mobile.widgets.product;

/** Click on a search history keyword. */
public interface OnHistoryClickEvent {
    void OnClick(String key);
}

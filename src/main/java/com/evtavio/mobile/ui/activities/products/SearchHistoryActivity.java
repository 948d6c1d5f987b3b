/*
 * Shows saved search keywords, starts product searches and keeps up to 20 past keywords in this
 * activity's own SharedPreferences. initData loads the stored keywords into mDatas and the history
 * view. goSearch puts a new keyword first, writes the list back through saveHistory and hands off
 * to findkey, which opens SearchProductActivity and closes this screen. clearHistory wipes both
 * the stored keys and the in-memory list once the user confirms.
 */
package com.evtavio.mobile.ui.activities.products;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.evtavio.mobile.ui.activities.SearchProductActivity;
import com.evtavio.mobile.ui.comm.BaseActivityWithMenu;
import com.evtavio.mobile.widgets.product.OnHistoryClickEvent;
import com.evtavio.mobile.widgets.product.SearchHistoryView;
import com.evtavio.ysc.baijiagw.R;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryActivity extends BaseActivityWithMenu {
    protected static final String TAG = "SearchHistory";
    private SharedPreferences historyPreferences;
    private SearchHistoryView searchHistoryView;
    /**
     * Keywords newest first; saveHistory writes index 0 as rec_0.
     */
    private List<String> mDatas;
    private TextView searchHistoryListFooterTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_history);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.imgMore:
                showMenu(v);
                break;
            case R.id.searchHistoryListFooterTextView:
                // 清除搜索记录
                clearHistory();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initViews() {

        searchHistoryView = (SearchHistoryView) findViewById(R.id.searchHistroyView);
        searchHistoryView.SetOnHistoryClickEvent(new OnHistoryClickEvent() {

            @Override
            public void OnClick(String key) {
                // A tapped history keyword goes straight to findkey, so its place in the saved
                // list does not change.
                findkey(key);
            }
        });

        searchHistoryListFooterTextView = (TextView) findViewById(R.id.searchHistoryListFooterTextView);
        searchHistoryListFooterTextView.setOnClickListener(this);
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.imgMore).setOnClickListener(this);

        findViewById(R.id.imgSearch).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                goSearch();
            }
        });

        ((EditText) findViewById(R.id.etSearch)).setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; returning false leaves the
                // event unconsumed, so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    goSearch();
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        // 从缓存中拿数据
        historyPreferences = this.getPreferences(MODE_PRIVATE);
        // Storage layout: RecCount holds the number of entries, stored under rec_0 up to
        // rec_(RecCount-1); with nothing saved the count defaults to 0 and the loop does nothing,
        // and empty entries are skipped.
        int iRecCount = historyPreferences.getInt("RecCount", 0);
        mDatas = new ArrayList<String>();
        for (int i = 0; i < iRecCount; i++) {
            String strHistory = historyPreferences.getString("rec_" + i, "");
            if (!strHistory.isEmpty()) mDatas.add(strHistory);
        }
        // Uses views that initViews must already have found; the footer, whose click clears
        // history, is shown only when a stored count is above zero.
        if (iRecCount > 0) {
            searchHistoryView.setData(mDatas);
            searchHistoryListFooterTextView.setVisibility(View.VISIBLE);
        } else
            searchHistoryListFooterTextView.setVisibility(View.GONE);
    }

    private void clearHistory() {
        // The OK listener hides the footer and empties the preferences file, the list and the
        // history view's children; Cancel only dismisses the dialog.
        Dialog alertDialog = new AlertDialog.Builder(this).setTitle(R.string.app_name)
                .setMessage(R.string.dialog_title_search).setPositiveButton(R.string.button_title_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                searchHistoryListFooterTextView.setVisibility(View.GONE);
                                SharedPreferences.Editor editor = historyPreferences.edit();
                                editor.clear();
                                editor.commit();
                                mDatas.clear();
                                searchHistoryView.removeAllViews();
                            }
                        }).setNegativeButton(R.string.button_title_cancel, null).create();

        // Not cancelable, so back or an outside tap cannot dismiss it; the user must choose OK or
        // Cancel.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    private void saveHistory() {
        SharedPreferences.Editor editor = historyPreferences.edit();
        // Clearing first drops every old rec_ key, so a shorter list leaves no stale entries past
        // the new count.
        editor.clear();

        // 最多20条记录
        int count = mDatas.size();
        // Example: with 23 keywords, count becomes 20 and rec_0 to rec_19 are written, so the
        // three oldest, at the end of the list, are not saved.
        if (count > 20) count = 20;

        editor.putInt("RecCount", count);
        for (int i = 0; i < count; i++) {
            editor.putString("rec_" + i, mDatas.get(i));
        }
        editor.commit();
    }

    private void goSearch() {
        String keyword = ((EditText) findViewById(R.id.etSearch)).getText().toString();
        // Whitespace-only input is ignored, but a keyword that passes is stored and searched
        // untrimmed.
        if (keyword.trim().isEmpty()) return;
        // A repeated keyword moves to the top instead of taking a second slot.
        mDatas.remove(keyword);
        // Example: with [b, a, c], searching a gives [a, b, c]; remove matches by equals, so case
        // and spaces count.
        mDatas.add(0, keyword);
        saveHistory();

        findkey(keyword);
    }

    private void findkey( String key) {

        Intent intent = new Intent(this, SearchProductActivity.class);
        intent.putExtra("search_keyword", key);
        startActivity(intent);
        // finish removes this screen from the back stack, so going back from the results skips the
        // history page.
        finish();
    }
}

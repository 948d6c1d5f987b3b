/*
 * Robolectric tests for product search and the search-history screen. Each test drives
 * SearchHistoryActivity through its search box and checks what SearchProductActivity and the
 * history list show. The helpers build a fresh history activity on every call, so entries seen in
 * a later activity must have been saved outside the activity between calls. Later assertions read
 * back the searches made by earlier helper calls, so the order of calls in each test matters.
 * Results come from the base class's test server, and lists that fill later are awaited with
 * waitFor.
 */
package com.evtavio.mobile.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.*;
import android.widget.*;
import com.evtavio.mobile.AppTestBase;
import com.evtavio.mobile.ui.activities.SearchProductActivity;
import com.evtavio.mobile.ui.activities.products.SearchHistoryActivity;
import com.evtavio.ysc.baijiagw.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SearchTest extends AppTestBase {
    /**
     * Builds a new SearchHistoryActivity and runs it through setup, so each call sees whatever
     * history has been saved so far.
     */
    private static SearchHistoryActivity open() {
        return Robolectric.buildActivity(SearchHistoryActivity.class).setup().get();
    }

    /**
     * Types the keyword and taps the search icon; callers get the resulting SearchProductActivity
     * through started.
     */
    private static SearchHistoryActivity search(String key) {
        SearchHistoryActivity h = open();
        ((EditText) h.findViewById(R.id.etSearch)).setText(key);
        h.findViewById(R.id.imgSearch).performClick();
        return h;
    }

    /**
     * Assumes every child of the history container is a TextView; a row of another view type would
     * throw ClassCastException.
     */
    private static String item(ViewGroup v, int i) {
        return ((TextView) v.getChildAt(i)).getText().toString();
    }

    @Test
    public void searchListsMatchesOrShowsEmpty() throws Exception {
        SearchProductActivity s = started(search("米"), SearchProductActivity.class);
        assertEquals("米", s.getIntent().getStringExtra("search_keyword"));
        ListView p = s.findViewById(R.id.lvProducts);
        // The adapter may be attached only after the activity starts, so the test waits for it
        // before counting rows.
        waitFor(() -> p.getAdapter() != null);
        assertEquals(1, p.getCount());
        assertTrue(p.getItemAtPosition(0).toString().startsWith("东北五常大米"));
        assertEquals(View.GONE, s.findViewById(R.id.tvEmpty).getVisibility());
        // A keyword with no match should make the empty-state view visible; waiting on the
        // visibility covers an empty result that arrives after start.
        SearchProductActivity e = started(search("无此商品"), SearchProductActivity.class);
        waitFor(() -> e.findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void historyNewestFirstAndTapSearchesAgain() {
        // Two searches in order, so the newer keyword must come first in the history.
        search("米");
        search("T恤");
        SearchHistoryActivity h = open();
        ViewGroup v = h.findViewById(R.id.searchHistroyView);
        assertEquals(2, v.getChildCount());
        assertEquals("T恤", item(v, 0));
        assertEquals("米", item(v, 1));
        // Row 1 holds the older search, "米", so tapping it must launch a search carrying that
        // keyword.
        v.getChildAt(1).performClick();
        assertEquals("米", shadowOf(h).getNextStartedActivity().getStringExtra("search_keyword"));
    }

    @Test
    public void keepsAtMostTwenty() {
        // Twenty-one searches, k0 through k20, against a limit of 20: the oldest, k0, is dropped,
        // which leaves k20 at row 0 and k1 at row 19.
        for (int i = 0; i < 21; i++) search("k" + i);
        ViewGroup v = open().findViewById(R.id.searchHistroyView);
        assertEquals(20, v.getChildCount());
        assertEquals("k20", item(v, 0));
        assertEquals("k1", item(v, 19));
    }

    @Test
    public void clearEmptiesHistory() {
        search("米");
        SearchHistoryActivity h = open();
        h.findViewById(R.id.searchHistoryListFooterTextView).performClick();
        // The footer asks for confirmation first, and only the positive button clears; idling the
        // looper lets posted work run before the check.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, ((ViewGroup) h.findViewById(R.id.searchHistroyView)).getChildCount());
        // A newly opened screen is also empty, so the clear reached the saved history and not only
        // the visible list.
        assertEquals(0, ((ViewGroup) open().findViewById(R.id.searchHistroyView)).getChildCount());
    }
}

/*
 * Robolectric tests for three tabs of MainActivity: a home product list, a category list, and a
 * cart that first asks a guest to log in. Each test drives one MainActivity, which tab() creates
 * lazily. tab() taps a bottom button from MainActivityTest.BTN and reads the matching fragment,
 * tagged "page" plus the one-based tab number. List data comes from the base class's test server
 * and is awaited before asserting.
 */
package com.evtavio.mobile.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;
import com.evtavio.mobile.AppTestBase;
import com.evtavio.mobile.ui.activities.*;
import com.evtavio.mobile.ui.activities.products.SearchHistoryActivity;
import com.evtavio.mobile.ui.activities.user.UserLoginActivity;
import com.evtavio.ysc.baijiagw.R;
import org.junit.Test;
import org.robolectric.Robolectric;

public class TabsTest extends AppTestBase {
    /**
     * Created on the first tab() call and reused, so later taps in the same test act on the same
     * activity.
     */
    private MainActivity m;

    /**
     * Index i is zero-based: for example, i = 2 taps BTN[2] and looks up fragment "page3". Idling
     * the main looper lets the fragment transaction commit so that findFragmentByTag can find it.
     */
    private View tab(int i) {
        if (m == null) m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.findViewById(MainActivityTest.BTN[i]).performClick();
        shadowOf(getMainLooper()).idle();
        return m.getSupportFragmentManager().findFragmentByTag("page" + (i + 1)).getView();
    }

    @Test
    public void homeListsProductsAndOpensSearch() throws Exception {
        View v = tab(0);
        ListView l = v.findViewById(R.id.lvProducts);
        waitFor(() -> l.getAdapter() != null);
        assertEquals(4, l.getCount());
        assertEquals("纯棉短袖T恤  ￥59.00", l.getItemAtPosition(0));
        v.findViewById(R.id.tvSearch).performClick();
        started(m, SearchHistoryActivity.class);
    }

    @Test
    public void categoryOpensItsProducts() throws Exception {
        ListView l = tab(1).findViewById(R.id.lvCategories);
        waitFor(() -> l.getAdapter() != null);
        assertEquals("服装", l.getItemAtPosition(0));
        // Tapping the first category should open the product search screen listing that category's
        // two products.
        l.performItemClick(null, 0, 0);
        ListView p = started(m, SearchProductActivity.class).findViewById(R.id.lvProducts);
        waitFor(() -> p.getAdapter() != null);
        assertEquals(2, p.getCount());
    }

    @Test
    public void cartAsksGuestToLogInThenShowsCart() throws Exception {
        View v = tab(2);
        assertEquals(View.VISIBLE, v.findViewById(R.id.lyGuest).getVisibility());
        v.findViewById(R.id.btnLogin).performClick();
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), i.getComponent().getClassName());
        // Logging in before RESULT_OK is delivered means the cart tab sees a stored session when
        // it handles the result.
        login("zhangsan", "123456");
        shadowOf(m).receiveResult(i, Activity.RESULT_OK, null);
        // After login, the cart web view should load the cart URL from the app config, and the
        // badge should eventually read 3.
        assertEquals(app.getAppConfig().getUserCert(), shadowOf((WebView) v.findViewById(R.id.wvCert)).getLastLoadedUrl());
        TextView b = m.findViewById(R.id.certProductCountTextView);
        waitFor(() -> "3".equals(b.getText().toString()));
        assertEquals(View.VISIBLE, b.getVisibility());
    }
}

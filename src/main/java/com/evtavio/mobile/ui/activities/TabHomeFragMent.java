/*
 * Loads the home products into a list when its view is created, and opens the search history
 * screen when the search box is tapped. SearchProductActivity.productAdapter builds the rows, so
 * the home reply must use the same product-list format.
 */
package com.evtavio.mobile.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.evtavio.mobile.exceptions.HiDataException;
import com.evtavio.mobile.ui.activities.products.SearchHistoryActivity;
import com.evtavio.mobile.ui.comm.BaseFragMent;
import com.evtavio.mobile.utils.HttpUtil;
import com.evtavio.ysc.baijiagw.R;

/**
 * Home tab: the search entry and the home products.
 */
public class TabHomeFragMent extends BaseFragMent implements HttpUtil.HttpEventListener {
    private ListView productListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_home, container, false);
        productListView = (ListView) v.findViewById(R.id.lvProducts);
        v.findViewById(R.id.tvSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SearchHistoryActivity.class));
            }
        });
        // The reply comes back to OnSuccess here. Failures and time-outs use BaseFragMent's
        // toasts.
        new HttpUtil(getActivity(), this).get(app.getAppConfig().getHomeDataUrl(), 0, -1);
        return v;
    }

    @Override
    public void OnSuccess(int RequestCode, String content) {
        try {
            // An error reply leaves the list without an adapter and shows the server's message.
            productListView.setAdapter(SearchProductActivity.productAdapter(getActivity(), content));
        } catch (HiDataException e) {
            Toast.makeText(getActivity(), e.Message, Toast.LENGTH_LONG).show();
        }
    }
}

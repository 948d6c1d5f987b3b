/*
 * Shows either a login prompt or a web view of the cart, depending on whether AppUtils reports a
 * valid access token. onShow runs when the view is created, after a successful login, and when the
 * tab is shown again. For a member it loads the cart page and requests the cart count. OnSuccess
 * saves that count and posts a CertChangeEvent.
 */
package com.evtavio.mobile.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evtavio.mobile.app.Preferences;
import com.evtavio.mobile.data.DataParser;
import com.evtavio.mobile.events.CertChangeEvent;
import com.evtavio.mobile.exceptions.HiDataException;
import com.evtavio.mobile.ui.activities.user.UserLoginActivity;
import com.evtavio.mobile.ui.comm.BaseFragMent;
import com.evtavio.mobile.utils.AppUtils;
import com.evtavio.mobile.utils.HttpUtil;
import com.evtavio.mobile.widgets.HiWebView;
import com.evtavio.ysc.baijiagw.R;

import de.greenrobot.event.EventBus;

/**
 * Cart tab: a guest is asked to log in; a member sees the cart page, and the cart count goes
 * to the main screen's badge.
 */
public class TabCertFragMent extends BaseFragMent implements HttpUtil.HttpEventListener {
    /**
     * Marks the login screen's result in onActivityResult.
     */
    private static final int REQUEST_LOGIN = 1000;
    private View lyGuest;
    private HiWebView certWebView;
    private HttpUtil http;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_cert, container, false);
        lyGuest = v.findViewById(R.id.lyGuest);
        certWebView = (HiWebView) v.findViewById(R.id.wvCert);
        v.findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult.
                startActivityForResult(new Intent(getActivity(), UserLoginActivity.class), REQUEST_LOGIN);
            }
        });
        // Created before onShow, which may use it at once.
        http = new HttpUtil(getActivity(), this);
        onShow();
        return v;
    }

    @Override
    public void onShow() {
        boolean member = AppUtils.IsValidAccessToken();
        // Exactly one of the guest layout and the web view is visible.
        lyGuest.setVisibility(member ? View.GONE : View.VISIBLE);
        certWebView.setVisibility(member ? View.VISIBLE : View.GONE);
        if (member) {
            certWebView.loadUrl(app.getAppConfig().getUserCert());
            // The count request sends the stored access token as sessionid, and its reply comes
            // back to OnSuccess.
            http.get(app.getAppConfig().RestfulServer + "/AppShop/AppShopHandler.ashx?action=getCartCount&sessionid="
                    + Preferences.getAccessToken(), 0, -1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes only after a completed login. A cancelled login leaves the guest view in
        // place.
        if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
            onShow();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void OnSuccess(int RequestCode, String content) {
        try {
            int count = DataParser.getCount(content);
            // Saved so the count lasts across restarts, then posted to every EventBus subscriber.
            Preferences.setCertCount(count);
            EventBus.getDefault().post(new CertChangeEvent(count));
        } catch (HiDataException e) {
            Toast.makeText(getActivity(), e.Message, Toast.LENGTH_LONG).show();
        }
    }
}

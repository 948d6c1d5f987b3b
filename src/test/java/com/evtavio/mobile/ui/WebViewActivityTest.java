/*
 * Robolectric tests for WebViewActivity's JavaScript bridge: page title, opening pages, login
 * callbacks, session updates, sharing, jumps to MainActivity tabs, and payment callbacks. Before
 * each test the activity opens on a fixed URL and title. The bridge object registered under
 * HiWebView.JS_NAME is then taken from the shadow WebView, so tests call it as page script would.
 * Every bridge call is followed by idling the main looper, because its effects show only after
 * queued work runs. Results meant for the page appear as the last javascript: URL loaded.
 */
package com.evtavio.mobile.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.evtavio.mobile.AppTestBase;
import com.evtavio.mobile.app.Preferences;
import com.evtavio.mobile.events.WxPayOrderResultEvent;
import com.evtavio.mobile.ui.activities.MainActivity;
import com.evtavio.mobile.ui.activities.user.UserLoginActivity;
import com.evtavio.mobile.ui.activities.web.WebViewActivity;
import com.evtavio.mobile.widgets.HiWebView;
import com.evtavio.ysc.baijiagw.R;
import com.evtavio.ysc.baijiagw.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

public class WebViewActivityTest extends AppTestBase {
    private WebViewActivity web;
    private HiWebView view;
    private HiWebView.Bridge page;

    @Before
    public void open() {
        web = Robolectric.buildActivity(WebViewActivity.class, new Intent(app, WebViewActivity.class)
                .putExtra("webUrl", "http://x/p").putExtra("webTitle", "标题")).setup().get();
        view = web.findViewById(R.id.web_wvView);
        page = (HiWebView.Bridge) shadowOf(view).getJavascriptInterface(HiWebView.JS_NAME);
    }

    /**
     * Runs queued main-looper work before reading the last loaded URL, which for callbacks is a
     * javascript: URL.
     */
    private String loaded() {
        shadowOf(getMainLooper()).idle();
        return shadowOf(view).getLastLoadedUrl();
    }

    private String title() {
        return ((TextView) web.findViewById(R.id.tvTitle)).getText().toString();
    }

    @Test
    public void pageBridge() throws Exception {
        assertEquals("http://x/p", loaded());
        assertEquals("标题", title());
        page.setTitle("新");
        loaded();
        assertEquals("新", title());
        page.openPage("http://x/q");
        loaded();
        assertEquals("http://x/q", started(web, WebViewActivity.class).strNavUrl);
        // login starts UserLoginActivity for result. On RESULT_OK the callback gets 0 and the
        // saved token; on cancel it gets -1 and an empty string.
        page.login("cb", "");
        loaded();
        Intent li = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(UserLoginActivity.class.getName(), li.getComponent().getClassName());
        login("zhangsan", "123456");
        shadowOf(web).receiveResult(li, Activity.RESULT_OK, null);
        assertEquals("javascript:cb(0,'" + Preferences.getAccessToken() + "');", loaded());
        // The same request intent is reused to deliver a second, cancelled result.
        shadowOf(web).receiveResult(li, Activity.RESULT_CANCELED, null);
        assertEquals("javascript:cb(-1,'');", loaded());
        // updateState takes a JSON answer whose Data holds SessionToken and UID and saves both as
        // the current session.
        page.updateState("{\"Status\":\"OK\",\"Data\":{\"SessionToken\":\"t1\",\"UID\":\"1001\"}}");
        loaded();
        assertEquals("t1", Preferences.getAccessToken());
        assertEquals("1001", Preferences.getMemberinfo().UID);
        page.clearLogin();
        loaded();
        assertEquals("", Preferences.getAccessToken());
        // share takes URL-encoded JSON, and the share dialog's first item should contain its
        // title.
        page.share(URLEncoder.encode("{\"title\":\"好物\",\"content\":\"c\",\"url\":\"http://x/s\"}", "UTF-8"));
        loaded();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0].toString().contains("好物"));
    }

    @Test
    public void goesToTabs() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Index 2 asks for the third tab. MainActivity is started with FLAG_ACTIVITY_CLEAR_TOP,
        // and the existing activity shows page3 only after it is paused and resumed, so the tab
        // choice takes effect on resume.
        page.goHome(2);
        loaded();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        main.pause().resume();
        waitFor(() -> main.get().getSupportFragmentManager().findFragmentByTag("page3").isVisible());
        web.findViewById(R.id.imgMore).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The second item of the more menu likewise returns to MainActivity, which should then
        // show page2.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(1));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        main.pause().resume();
        waitFor(() -> main.get().getSupportFragmentManager().findFragmentByTag("page2").isVisible());
    }

    @Test
    public void pays() throws Exception {
        page.payOrder("info", "cb");
        // The payOrder result reaches the page later, so the test polls until cb(0) is loaded.
        waitFor(() -> "javascript:cb(0)".equals(loaded()));
        // Complete WeChat pay parameters; with WeChat reported as not installed, the page gets
        // wx(0) and a toast.
        String ok = URLEncoder.encode("{\"partnerId\":\"p\",\"prepayId\":\"i\",\"nonceStr\":\"n\",\"timeStamp\":\"1\",\"sign\":\"s\"}", "UTF-8");
        page.wxPayOrder(ok, "wx");
        assertEquals("javascript:wx(0)", loaded());
        assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast());
        // Parameters with only partnerId give cb(0) and a toast saying the parameters are
        // incomplete.
        page.wxPayOrder(URLEncoder.encode("{\"partnerId\":\"p\"}", "UTF-8"), "cb");
        assertEquals("javascript:cb(0)", loaded());
        assertEquals("参数不全", ShadowToast.getTextOfLatestToast());
        // The payment result event maps code 0 to cb(1) and, below, code -2 to cb(-1), sent to the
        // callback named in the last wxPayOrder call.
        EventBus.getDefault().post(new WxPayOrderResultEvent(0, ""));
        assertEquals("javascript:cb(1)", loaded());
        page.wxPayOrder("{}", "cb");
        loaded();
        EventBus.getDefault().post(new WxPayOrderResultEvent(-2, ""));
        assertEquals("javascript:cb(-1)", loaded());
        // setWXAppInstalledForTest(true) makes the WeChat API report itself installed, so sendReq
        // starts WXPayEntryActivity and the result should come back as wx(-1). The flag is static,
        // so the finally block resets it for later tests.
        WXAPIFactory.setWXAppInstalledForTest(true);
        try {
            page.wxPayOrder(ok, "wx");
            loaded();
            started(web, WXPayEntryActivity.class);
            assertEquals("javascript:wx(-1)", loaded());
        } finally {
            WXAPIFactory.setWXAppInstalledForTest(false);
        }
    }
}

/*
 * Hosts the four bottom tabs, each a BaseFragMent kept in the support fragment manager under a
 * tag, and switches tabs by hiding every other tab fragment and then showing the chosen one, or
 * adding it on its first visit. onCreate wires the views, then registers with the default EventBus
 * and a broadcast receiver; onDestroy removes both. Cart-count and login events drive the cart
 * badge. Other code can queue a tab with preChangeTabs, and onResume applies it. The back key asks
 * before exiting, customer-service buttons open an online chat or the dialer, and custom push
 * broadcasts appear as a long toast.
 */
package com.evtavio.mobile.ui.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.uiapi.Ntalker;

import com.evtavio.mobile.app.ExitApplication;
import com.evtavio.mobile.app.HiApplication;
import com.evtavio.mobile.app.Preferences;
import com.evtavio.mobile.events.CertChangeEvent;
import com.evtavio.mobile.events.LoginStatusChangedEvent;
import com.evtavio.mobile.ui.activities.user.UserLoginActivity;
import com.evtavio.mobile.ui.comm.BaseFragMent;
import com.evtavio.mobile.utils.AppUtils;
import com.evtavio.mobile.widgets.BadgeView;
import com.evtavio.ysc.baijiagw.R;

import de.greenrobot.event.EventBus;

@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity implements View.OnClickListener {
    public static final String INTENT_INIT_TAB = "init_tab";//初始化tab

    /**
     * Position i is the tag of tab i; changeTabs uses it both to find an existing fragment and to
     * tag a new one, so the order must match tabButtons and the switch in changeTabs.
     */
    private static final String[] TAB_TAGS = {"page1", "page2", "page3", "page4"};
    private BadgeView certCountBadgeView;
    /**
     * -1 means no tab has been shown yet, which makes onResume select tab 0.
     */
    private int currentTabIndex = -1;
    /**
     * -1 means no tab is queued; preChangeTabs sets it and onResume consumes it.
     */
    private int preChangeIndex = -1;
    /**
     * Entries 0–3 are the normal icons and 4–7 the selected icons, so tab i uses tabImageRes[i +
     * 4] when selected.
     */
    private int[] tabImageRes;
    private int[] tabButtons;
    protected ProgressDialog progressDialog;

    private BaseFragMent mFragment;
    private EventBus eventBus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        // initViews runs first because initData may show the badge view that initViews looks up.
        initViews();
        initData();
        registerMessageReceiver();
    }

    // 外呼电话模式
    public void startKFF(String telnum) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Uri uri = Uri.parse("tel:" + telnum);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        startActivity(intent);

    }

    // 在线客服
    void startKF(String kfnum) {
        // The chat is started with empty ERP and item parameters and type 0 for the goods-info
        // options; only kfnum selects which chat setting opens.
        ChatParamsBody chatparams = new ChatParamsBody();
        chatparams.erpParam = "";

        chatparams.itemparams.appgoodsinfo_type = 0;
        chatparams.itemparams.clientgoodsinfo_type = 0;
        chatparams.itemparams.clicktoshow_type = 0;
        chatparams.itemparams.itemparam = "";
        Ntalker.getInstance().startChat(getApplicationContext(), kfnum, "", null, null, chatparams);
    }

    protected void initViews() {
        findViewById(R.id.index_nav_btn_01).setOnClickListener(this);
        findViewById(R.id.index_nav_btn_02).setOnClickListener(this);
        findViewById(R.id.index_nav_btn_03).setOnClickListener(this);
        findViewById(R.id.index_nav_btn_04).setOnClickListener(this);
        findViewById(R.id.ivKF1).setOnClickListener(this);
        findViewById(R.id.ivKF2).setOnClickListener(this);
        findViewById(R.id.ivKF3).setOnClickListener(this);

        certCountBadgeView = (BadgeView) findViewById(R.id.certProductCountTextView);
        // The badge stays hidden until initData or an event reports a cart count above zero.
        certCountBadgeView.setVisibility(View.INVISIBLE);
    }

    protected void initData() {
        eventBus = EventBus.getDefault();
        // Registration makes the onEvent methods below receive posted events until onDestroy
        // unregisters.
        eventBus.register(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle(getString(R.string.dialog_title_waitting));
        progressDialog.setMessage(getString(R.string.dialog_content_waitting));
        progressDialog.setIndeterminate(false);
        // Not cancelable, so the user cannot dismiss it; only closeProgressDlg hides it.
        progressDialog.setCancelable(false);

        ((HiApplication) getApplication()).setMain(this);

        tabImageRes = new int[8];
        tabImageRes[0] = R.drawable.btn_index_01;
        tabImageRes[1] = R.drawable.btn_index_02;
        tabImageRes[2] = R.drawable.btn_index_03;
        tabImageRes[3] = R.drawable.btn_index_04;
        tabImageRes[4] = R.drawable.btn_index_01_d;
        tabImageRes[5] = R.drawable.btn_index_02_d;
        tabImageRes[6] = R.drawable.btn_index_03_d;
        tabImageRes[7] = R.drawable.btn_index_04_d;

        tabButtons = new int[4];
        tabButtons[0] = R.id.index_nav_btn_01;
        tabButtons[1] = R.id.index_nav_btn_02;
        tabButtons[2] = R.id.index_nav_btn_03;
        tabButtons[3] = R.id.index_nav_btn_04;

        if (AppUtils.IsValidAccessToken() && Preferences.getCertCount() > 0) {
            certCountBadgeView.setVisibility(View.VISIBLE);
            certCountBadgeView.setText(Preferences.getCertCount() + "");
        }
    }

    /**
     * Showing only when not already showing keeps repeated calls from stacking. This assumes
     * initData has already created the dialog.
     */
    protected synchronized void showProgressDlg() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected synchronized void closeProgressDlg() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //监听返回按钮
        boolean result = true;
        // 当点击返回键是退出程序
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Only the key-down of a back press reaches this branch and returns true, so the
            // default back handling never runs; every other key event goes to the superclass.
            Dialog exitDialog = new AlertDialog.Builder(MainActivity.this)
                    .setTitle(R.string.app_name).setMessage(getString(R.string.dialog_content_quit))
                    .setPositiveButton(R.string.button_title_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // finish closes this screen, then ExitApplication's exit is called for
                            // the rest of the app.
                            finish();
                            ExitApplication.getInstance().exit();
                        }
                    }).setNegativeButton(R.string.button_title_cancel, null).create();
            // With cancel disabled, back or an outside tap cannot close the prompt; only OK or
            // Cancel can, and Cancel just dismisses it.
            exitDialog.setCancelable(false);
            exitDialog.show();
        } else {
            result = super.dispatchKeyEvent(event);
        }

        return result;
    }

    /**
     * Only records the index; the switch happens at the next onResume.
     */
    public void preChangeTabs(int index) {
        preChangeIndex = index;
    }

    /**
     * Index must be 0–3, or TAB_TAGS throws ArrayIndexOutOfBoundsException. The customer-service
     * bar shows on tab 0, and also on tab 2 when there is no valid token; otherwise it is hidden.
     */
    public void changeTabs(int index) {
        String mTag = TAB_TAGS[index];
        if (index == 0) {
            findViewById(R.id.ly_kfkfkf).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ly_kfkfkf).setVisibility(View.INVISIBLE);
        }
        if (index == 2) {//进入到购物车界面
            if (!AppUtils.IsValidAccessToken()) {
                findViewById(R.id.ly_kfkfkf).setVisibility(View.VISIBLE);
            }
        }

        // If index equals currentTabIndex, this lookup and the bar visibility are the only
        // effects; the tab is neither re-shown nor refreshed.
        mFragment = (BaseFragMent) getSupportFragmentManager().findFragmentByTag(mTag);
        if (index != currentTabIndex) {
            // Skipped on the very first switch, when no tab icon needs dimming.
            if (currentTabIndex >= 0) {
                // 设置变暗
                ImageView previousImg = (ImageView) findViewById(tabButtons[currentTabIndex]);
                previousImg.setImageResource(tabImageRes[currentTabIndex]);
                previousImg.invalidate();
            }

            // 设置变亮
            ImageView currentImg = (ImageView) findViewById(tabButtons[index]);
            // For example, index 2 sets tabImageRes[6], the selected icon for the third tab.
            currentImg.setImageResource(tabImageRes[index + 4]);
            currentImg.invalidate();
            currentTabIndex = index;

            // A fragment under this tag means the tab was visited before: the others are hidden,
            // it is shown, and then onShow asks it to reload its data.
            if (mFragment != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                for (int i = 0; i < 4; i++) {
                    if (i != index) {
                        BaseFragMent otherFragment = (BaseFragMent) getSupportFragmentManager().findFragmentByTag(
                                TAB_TAGS[i]);
                        if (otherFragment != null)
                            ft.hide(otherFragment);
                    }
                }
                ft.show(mFragment);
                ft.commit();
                // 重新执行data，即可实现刷新功能
                mFragment.onShow();
            } else {
                // On a first visit the fragment is created by index and added under its tag, so
                // later visits take the branch above instead.
                switch (index) {
                    case 0:
                        mFragment = new TabHomeFragMent();
                        break;

                    case 1:
                        mFragment = new TabCategoryFragMent();
                        break;

                    case 2:
                        mFragment = new TabCertFragMent();
                        break;

                    case 3:
                        mFragment = new TabUserCenterFragMent();
                        break;
                }
                if (mFragment != null) {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    for (int i = 0; i < 4; i++) {
                        if (i != index) {
                            BaseFragMent otherFragment = (BaseFragMent) getSupportFragmentManager()
                                    .findFragmentByTag(TAB_TAGS[i]);
                            if (otherFragment != null)
                                ft.hide(otherFragment);
                        }
                    }
                    // Fragments go into the R.id.fragments container; the earlier hides keep only
                    // the new one visible.
                    ft.add(R.id.fragments, mFragment, TAB_TAGS[index]);
                    ft.commit();
                }
            }
        }
    }

    /**
     * Opens the login screen only when the stored access token is empty; otherwise it does
     * nothing.
     */
    private void goLogin() {
        boolean isLogin = false;
        String token = Preferences.getAccessToken();
        if (!token.isEmpty()) {
            isLogin = true;
        }
        if (!isLogin) {
            Intent intent = new Intent(this, UserLoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Three buttons lead to customer service (two chat settings and one phone number) and four
        // select tabs 0–3.
        switch (v.getId()) {
            case R.id.ivKF1:
                startKF("YOUR_KF_SETTING_ID_1");
                break;
            case R.id.ivKF2:
                startKF("YOUR_KF_SETTING_ID_2");
                break;
            case R.id.ivKF3:// 电话
                startKFF("4000000000");
                break;
            case R.id.index_nav_btn_01:
                changeTabs(0);
                break;
            case R.id.index_nav_btn_02:
                changeTabs(1);
                break;
            case R.id.index_nav_btn_03:
                changeTabs(2);
                break;
            case R.id.index_nav_btn_04:
                changeTabs(3);
                break;
            default:
                break;
        }
    }

    //清除cookie值
    public void clearWebCookies() {
        // createInstance must run before CookieSyncManager.getInstance; the final sync writes the
        // cleared cookie store out.
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    @Override
    protected void onResume() {
        // The static flag is true only between onResume and onPause, so other code can check it
        // without holding this activity.
        isForeground = true;
        // A pending tab takes priority over the default tab 0. A pending index is cleared once
        // looked at, even when it equals the current tab.
        if (preChangeIndex >= 0 && preChangeIndex != currentTabIndex) {
            // For example, preChangeTabs(3) while tab 0 is showing switches to tab 3 here; on the
            // first resume with nothing queued, tab 0 is shown.
            changeTabs(preChangeIndex);
        } else if (currentTabIndex < 0) {
            changeTabs(0);
        }
        preChangeIndex = -1;
        // JPush is told about resume and pause in matching pairs.
        JPushInterface.onResume(this);
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this newest intent
        // instead of the one that started the activity.
        setIntent(intent);
    }

    /**
     * EventBus calls onEvent methods by this name; because the method updates a view, events must
     * be delivered on the main thread.
     */
    public void onEvent(CertChangeEvent event) {
        if (event.getCount() > 0) {
            certCountBadgeView.setVisibility(View.VISIBLE);
            certCountBadgeView.setText(event.getCount() + "");
        } else {
            certCountBadgeView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * After login the badge is shown only if the stored cart count is positive; otherwise it keeps
     * its current state.
     */
    public void onEvent(LoginStatusChangedEvent event) {
        if (event.IsLogined()) {
            if (Preferences.getCertCount() > 0) {
                certCountBadgeView.setVisibility(View.VISIBLE);
                certCountBadgeView.setText(Preferences.getCertCount() + "");
            }
        } else {
            certCountBadgeView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onPause() {
        isForeground = false;
        JPushInterface.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here matches the registration in initData and stops events from reaching a
        // destroyed activity.
        eventBus.unregister(this);
        if (mMessageReceiver != null) {
            unregisterReceiver(mMessageReceiver);
            mMessageReceiver = null;
        }
        super.onDestroy();
    }

    // for receiving custom messages
    private MessageReceiver mMessageReceiver;
    /**
     * The sender of the push broadcast must use exactly this action string, or the receiver's
     * filter will not match it.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.evtavio.mobile..MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    /**
     * Returns true for null, for an empty string, or for whitespace only; for example, " \t" gives
     * true.
     */
    public static boolean isEmpty(String s) {
        if (null == s)
            return true;
        if (s.length() == 0)
            return true;
        if (s.trim().length() == 0)
            return true;
        return false;
    }

    public static boolean isForeground = false;

    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Priority only affects delivery order of ordered broadcasts. The receiver is registered
        // at runtime, so it gets messages only from onCreate until onDestroy.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                // For example, message "hi" with empty extras gives "message : hi\n"; the extras
                // line is added only when extras has visible characters.
                showMsg.append("message : " + messge + "\n");
                if (!isEmpty(extras)) {
                    showMsg.append("extras : " + extras + "\n");
                }
                setCostomMsg(showMsg.toString());
            }
        }
    }

    private void setCostomMsg(String string) {
        // The toast uses this activity as its context and appears for the long duration.
        Toast.makeText(this, string, Toast.LENGTH_LONG).show();
    }
}

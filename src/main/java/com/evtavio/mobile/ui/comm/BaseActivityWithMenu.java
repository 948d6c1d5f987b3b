/*
 * A base activity that registers each screen with ExitApplication for its lifetime and runs
 * initViews and then initData once after onCreate. It also provides the tab popup menu, toasts and
 * one reusable progress dialog. Subclasses call setContentView in onCreate, so their views exist
 * when onPostCreate calls initViews.
 */
package com.evtavio.mobile.ui.comm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.evtavio.mobile.app.ExitApplication;
import com.evtavio.mobile.app.HiApplication;
import com.evtavio.ysc.baijiagw.R;

/**
 * A screen with a title bar. Subclasses set their layout in onCreate; initViews and then
 * initData run once after it.
 */
public abstract class BaseActivityWithMenu extends Activity implements View.OnClickListener {
    /**
     * Order matters here: index i becomes the menu item id and is passed to goHome as the tab
     * page, so 0 is home and 3 is the user tab.
     */
    private static final int[] TAB_TITLES = {R.string.tab_home, R.string.tab_category, R.string.tab_cert,
            R.string.tab_user};
    protected Context mContext;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Paired with removeActivity in onDestroy, so ExitApplication.exit finishes only screens
        // that are still alive.
        ExitApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after the subclass's onCreate has returned, so its layout is already
        // set.
        initViews();
        initData();
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    @Override
    protected void onDestroy() {
        ExitApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Pops a menu of the four main tabs and goes to the one chosen.
     */
    protected void showMenu(View anchor) {
        PopupMenu menu = new PopupMenu(this, anchor);
        for (int i = 0; i < TAB_TITLES.length; i++) {
            // Both the item id and the order are the index i. For example, the third item has id
            // 2, the cart tab.
            menu.getMenu().add(0, i, i, TAB_TITLES[i]);
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ((HiApplication) getApplication()).goHome(item.getItemId());
                // Returning true marks the click as handled.
                return true;
            }
        });
        menu.show();
    }

    protected void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    protected synchronized void showProgressDlg() {
        // Created on first use and kept for reuse. It is indeterminate, and the user cannot cancel
        // it.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, getString(R.string.dialog_title_waitting),
                    getString(R.string.dialog_content_waitting), true, false);
        } else if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected synchronized void closeProgressDlg() {
        // Does nothing when the dialog was never created or is already hidden, so callbacks can
        // call it on every outcome.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}

/*
 * A base fragment for the main screen's tabs. It keeps the HiApplication from onAttach and
 * supplies default HTTP error and time-out handlers, toasts and a reusable progress dialog. Tabs
 * that implement HttpUtil.HttpEventListener take OnError and OnTimeOut from here and write only
 * OnSuccess.
 */
package com.evtavio.mobile.ui.comm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.evtavio.mobile.app.HiApplication;
import com.evtavio.ysc.baijiagw.R;

/**
 * A tab of the main screen. MainActivity calls onShow when the tab is shown again.
 */
public class BaseFragMent extends Fragment {
    protected HiApplication app;
    private ProgressDialog progressDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set in onAttach, which runs before onCreateView, so subclasses can use app while
        // building their views.
        app = (HiApplication) activity.getApplication();
    }

    /**
     * Does nothing by default. Tabs override it to refresh when they are shown.
     */
    public void onShow() {
    }

    /**
     * The shop-server replies' error and time-out callbacks shared by the tabs that implement
     * HttpUtil.HttpEventListener.
     */
    public void OnError(int RequestCode, int ErrorCode, String ErrorMsg) {
        // Shows a long toast with the error message and leaves the progress dialog as it is.
        Toast.makeText(getActivity(), ErrorMsg, Toast.LENGTH_LONG).show();
    }

    public void OnTimeOut(int RequestCode) {
        showToast(R.string.request_time_out);
    }

    protected void showToast(int resId) {
        Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
    }

    protected synchronized void showProgressDlg() {
        // Created once and reused as in the activity version, but shown over the host activity.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(getActivity(), getString(R.string.dialog_title_waitting),
                    getString(R.string.dialog_content_waitting), true, false);
        } else if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected synchronized void closeProgressDlg() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}

/*
 * Posts the user name and password to the user handler and, when the login succeeds, saves the
 * session and announces it. login checks the input, sends the form and shows the progress dialog,
 * and one of OnSuccess, OnError or OnTimeOut then closes it. A successful reply is stored in
 * Preferences and a LoginStatusChangedEvent is posted. The activity then finishes with RESULT_OK
 * for callers such as the cart tab.
 */
package com.evtavio.mobile.ui.activities.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evtavio.mobile.app.HiApplication;
import com.evtavio.mobile.app.Preferences;
import com.evtavio.mobile.data.DataParser;
import com.evtavio.mobile.entities.UserInfoVo;
import com.evtavio.mobile.events.LoginStatusChangedEvent;
import com.evtavio.mobile.exceptions.HiDataException;
import com.evtavio.mobile.ui.comm.BaseActivityWithMenu;
import com.evtavio.mobile.utils.HttpUtil;
import com.evtavio.ysc.baijiagw.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Logs a member in. It finishes with RESULT_OK once the session is stored; leaving it otherwise
 * gives RESULT_CANCELED.
 */
public class UserLoginActivity extends BaseActivityWithMenu implements HttpUtil.HttpEventListener {
    /**
     * The request code sent with the login POST.
     */
    private static final int REQUEST_LOGIN = 1;
    private EditText etUserName;
    private EditText etPassword;
    private HttpUtil http;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.login_title);
        etUserName = (EditText) findViewById(R.id.etUserName);
        etPassword = (EditText) findViewById(R.id.etPassword);
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.imgMore).setOnClickListener(this);
        findViewById(R.id.btnLogin).setOnClickListener(this);
        super.initViews();
    }

    @Override
    protected void initData() {
        // Created in initData, which runs after initViews and before any login click can arrive.
        http = new HttpUtil(this, this);
        super.initData();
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
            case R.id.btnLogin:
                login();
                break;
            default:
                break;
        }
    }

    private void login() {
        // The user name is trimmed, but the password is sent exactly as typed, so spaces in it
        // count.
        String userName = etUserName.getText().toString().trim();
        String password = etPassword.getText().toString();
        // Blank fields stop here without a request, and a name made only of spaces counts as
        // blank.
        if (userName.isEmpty() || password.isEmpty()) {
            showToast(R.string.toast_login_empty);
            return;
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("action", "login"));
        params.add(new BasicNameValuePair("userName", userName));
        params.add(new BasicNameValuePair("password", password));
        // Sent as form pairs to the user handler URL from AppConfig.
        http.post(((HiApplication) getApplication()).getAppConfig().getUserHandler(), REQUEST_LOGIN, params, null);
        showProgressDlg();
    }

    @Override
    public void OnSuccess(int RequestCode, String content) {
        // Closed before parsing, so the dialog goes away on every outcome.
        closeProgressDlg();
        try {
            UserInfoVo user = DataParser.getUserInfo(content);
            // Both the member and its token are saved before the event is posted, so subscribers
            // that read Preferences find the new session.
            Preferences.setMemberinfo(user);
            // A reply without SessionToken stores a null token.
            Preferences.setAccessToken(user.SessionToken);
            showToast(R.string.login_success);
            EventBus.getDefault().post(new LoginStatusChangedEvent(true));
            // Set before finish, so the caller's onActivityResult receives RESULT_OK.
            setResult(RESULT_OK);
            finish();
        } catch (HiDataException e) {
            showToast(e.Message);
        } catch (Exception e) {
            showToast(e.getMessage());
        }
    }

    @Override
    public void OnError(int RequestCode, int ErrorCode, String ErrorMsg) {
        closeProgressDlg();
        showToast(ErrorMsg);
    }

    @Override
    public void OnTimeOut(int RequestCode) {
        closeProgressDlg();
        showToast(R.string.request_time_out);
    }
}

/*
 * Robolectric tests for UserLoginActivity covering an empty field, a wrong password and a
 * successful login. In the success case the test object registers itself on the default EventBus,
 * so onEvent captures the login event the activity posts. The server's request log and the saved
 * preferences show whether a request went out and what was stored.
 */
package com.evtavio.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.evtavio.mobile.AppTestBase;
import com.evtavio.mobile.app.Preferences;
import com.evtavio.mobile.events.LoginStatusChangedEvent;
import com.evtavio.mobile.ui.activities.user.UserLoginActivity;
import com.evtavio.ysc.baijiagw.R;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class UserLoginActivityTest extends AppTestBase {
    private LoginStatusChangedEvent event;

    /**
     * EventBus finds this method by its onEvent name and parameter type while the test is
     * registered; only the last event received is kept.
     */
    public void onEvent(LoginStatusChangedEvent e) {
        event = e;
    }

    @Test
    public void emptyFieldGivesToastAndSendsNothing() throws Exception {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etUserName)).setText("zhangsan");
        login.findViewById(R.id.btnLogin).performClick();
        // A fixed sleep gives any background request time to reach the server, so the empty
        // request log shows that none was sent.
        Thread.sleep(200);
        assertEquals(login.getString(R.string.toast_login_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests().isEmpty());
        login.findViewById(R.id.imgBack).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() throws Exception {
        final UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etUserName)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.etPassword)).setText("bad");
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals("", Preferences.getAccessToken());
    }

    @Test
    public void successStoresTokenAndAnnouncesLogin() throws Exception {
        EventBus.getDefault().register(this);
        UserLoginActivity login = login("zhangsan", "123456");
        // Unregistering right after login keeps this object from receiving events later. The event
        // is read afterwards, so it must have been posted before login() returned, or event would
        // be null.
        EventBus.getDefault().unregister(this);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertFalse(Preferences.getAccessToken().isEmpty());
        assertEquals("1001", Preferences.getMemberinfo().UID);
        assertTrue(event.IsLogined());
    }
}

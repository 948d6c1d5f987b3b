package com.evtavio.mobile.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.*;
import android.widget.*;
import com.evtavio.mobile.AppTestBase;
import com.evtavio.mobile.app.Preferences;
import com.evtavio.mobile.events.*;
import com.evtavio.mobile.ui.activities.MainActivity;
import com.evtavio.mobile.ui.activities.products.SearchHistoryActivity;
import com.evtavio.ysc.baijiagw.R;
import de.greenrobot.event.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

public class MainActivityTest extends AppTestBase {
    static final int[] BTN = {R.id.index_nav_btn_01, R.id.index_nav_btn_02, R.id.index_nav_btn_03,
            R.id.index_nav_btn_04};
    static final int[] IMG = {R.drawable.btn_index_01, R.drawable.btn_index_02, R.drawable.btn_index_03,
            R.drawable.btn_index_04, R.drawable.btn_index_01_d, R.drawable.btn_index_02_d,
            R.drawable.btn_index_03_d, R.drawable.btn_index_04_d};

    private static ActivityController<MainActivity> main() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void tabButtonsShowTabAndLightImage() {
        MainActivity m = main().get();
        for (int t : new int[]{0, 1, 2, 3, 0}) {
            m.findViewById(BTN[t]).performClick();
            shadowOf(getMainLooper()).idle();
            assertEquals(t % 2 == 0, m.findViewById(R.id.ly_kfkfkf).getVisibility() == View.VISIBLE);
            for (int i = 0; i < 4; i++) {
                Fragment f = m.getSupportFragmentManager().findFragmentByTag("page" + (i + 1));
                assertEquals(i == t, f != null && f.isVisible());
                ImageView img = m.findViewById(BTN[i]);
                assertEquals(IMG[i == t ? i + 4 : i], shadowOf(img.getDrawable()).getCreatedFromResId());
            }
        }
    }

    @Test
    public void serviceButtonsStartChatAndDialer() {
        MainActivity m = main().get();
        m.findViewById(R.id.ivKF1).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("YOUR_KF_SETTING_ID_1"));
        m.findViewById(R.id.ivKF2).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("YOUR_KF_SETTING_ID_2"));
        m.findViewById(R.id.ivKF3).performClick();
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, i.getAction());
        assertEquals("tel:4000000000", i.getDataString());
    }

    @Test
    public void backAsksAndOkClosesAllScreens() {
        MainActivity m = main().get();
        Activity h = Robolectric.buildActivity(SearchHistoryActivity.class).setup().get();
        m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(m.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(m.isFinishing() && h.isFinishing());
    }

    @Test
    public void badgeFollowsCartCountAndLogin() {
        TextView b = main().get().findViewById(R.id.certProductCountTextView);
        EventBus bus = EventBus.getDefault();
        bus.post(new CertChangeEvent(5));
        assertEquals(View.VISIBLE, b.getVisibility());
        assertEquals("5", b.getText().toString());
        bus.post(new CertChangeEvent(0));
        assertEquals(View.INVISIBLE, b.getVisibility());
        Preferences.setCertCount(7);
        bus.post(new LoginStatusChangedEvent(true));
        assertEquals(View.VISIBLE, b.getVisibility());
        assertEquals("7", b.getText().toString());
        bus.post(new LoginStatusChangedEvent(false));
        assertEquals(View.INVISIBLE, b.getVisibility());
    }

    @Test
    public void pushShownOnlyInFront() {
        ActivityController<MainActivity> c = main();
        Intent push = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .putExtra("cn.jpush.android.MESSAGE", "今日特价").putExtra("cn.jpush.android.EXTRA", "{}");
        c.pause();
        app.sendBroadcast(push);
        shadowOf(getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
        c.resume();
        app.sendBroadcast(push);
        shadowOf(getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("今日特价"));
    }

    @Test
    public void pendingTabEqualToCurrentIsDropped() {
        ActivityController<MainActivity> c = main();
        MainActivity m = c.get();
        app.goHome(0);
        c.pause().resume();
        m.findViewById(BTN[1]).performClick();
        c.pause().resume();
        ImageView i1 = m.findViewById(BTN[1]);
        assertEquals(IMG[5], shadowOf(i1.getDrawable()).getCreatedFromResId());
    }
}

/*
 * Robolectric tests for the member-center tab of MainActivity, reached through the fourth bottom
 * button. They cover the guest view, a member's profile, links to web pages, avatar upload,
 * logout, an expired session and the gift-box animation. open() builds a new MainActivity and
 * switches to that tab. member() logs in first and waits until the name has loaded, so any test
 * that uses it starts from a filled profile. The controller is kept so a test can recreate the
 * activity, after which main is reassigned. Profile data and uploads go through the base class's
 * test server, whose request log several tests check.
 */
package com.evtavio.mobile.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.evtavio.mobile.AppTestBase;
import com.evtavio.mobile.app.Preferences;
import com.evtavio.mobile.ui.activities.MainActivity;
import com.evtavio.mobile.ui.activities.more.AboutActivity;
import com.evtavio.mobile.ui.activities.more.LotteryActivity;
import com.evtavio.mobile.ui.activities.user.UserLoginActivity;
import com.evtavio.mobile.ui.activities.web.WebViewActivity;
import com.evtavio.ysc.baijiagw.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UserCenterTest extends AppTestBase {
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /**
     * Clicking the tab and idling the main looper lets the fragment transaction run before any
     * view lookup; findViewById on the activity reaches the tab's views through the whole window.
     */
    private void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        view(R.id.index_nav_btn_04).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private View view(int id) {
        return main.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Logs in before open() so the tab starts with a session; the name "张三" is expected once the
     * profile has loaded.
     */
    private void member() throws Exception {
        login("zhangsan", "123456");
        open();
        waitFor(() -> text(R.id.nameTextView).equals("张三"));
    }

    /**
     * These three checks define the guest state: the login prompt in place of a name, with the
     * exit button and the second grade row hidden.
     */
    private void assertGuest() {
        assertEquals("点击登录", text(R.id.nameTextView));
        assertEquals(View.GONE, view(R.id.btnExitApp).getVisibility());
        assertEquals(View.GONE, view(R.id.lyGrade2).getVisibility());
    }

    @Test
    public void guestSeesAboutAndLogsInFromAvatar() throws Exception {
        open();
        assertGuest();
        // A member-only entry tapped by a guest should show the login toast and start nothing.
        view(R.id.waittingForPayView).performClick();
        assertEquals(main.getString(R.string.toast_login_prompts), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        view(R.id.aboutView).performClick();
        assertEquals("版本：1.0", ((TextView) started(main, AboutActivity.class).findViewById(R.id.tvVersion)).getText().toString());
        view(R.id.imgAvatar).performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), i.getComponent().getClassName());
        // Logging in before RESULT_OK is delivered means a session exists when the tab handles the
        // result and reloads the profile.
        login("zhangsan", "123456");
        shadowOf(main).receiveResult(i, Activity.RESULT_OK, null);
        waitFor(() -> text(R.id.nameTextView).equals("张三"));
        // Joins the six field texts with '|' so that one assertion compares them all; the trailing
        // '|' comes from appending after every field.
        String s = "";
        for (int id : new int[] {R.id.gradeTextView, R.id.pointsTextView, R.id.userImprestTextView,
                R.id.userCouponsCountTextView, R.id.tvReferralUser, R.id.waittingForCommentCountTextView}) {
            s += text(id) + "|";
        }
        assertEquals("金牌会员|积分：860|￥326.80|你有3个优惠劵未使用|所属上级 : 王五|2|", s);
        for (int id : new int[] {R.id.tvReferralUser, R.id.lyGrade1, R.id.lyGrade2,
                R.id.waittingForCommentCountTextView, R.id.btnExitApp}) {
            assertEquals(View.VISIBLE, view(id).getVisibility());
        }
    }

    @Test
    public void memberPagesAndRefreshToAnotherMember() throws Exception {
        member();
        view(R.id.myCouponsView).performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(main.getString(R.string.layout_profile_my_coupon), i.getStringExtra("webTitle"));
        assertEquals(app.getAppConfig().getUserCoupons(), i.getStringExtra("webUrl"));
        assertTrue(i.getStringExtra("webUrl").endsWith("=" + Preferences.getAccessToken()));
        view(R.id.myCanvasserView).performClick();
        assertEquals(app.getAppConfig().getMyReferral(), shadowOf(main).getNextStartedActivity().getStringExtra("webUrl"));
        view(R.id.giftImageView).performClick();
        LotteryActivity l = started(main, LotteryActivity.class);
        assertEquals("860", l.getIntent().getStringExtra("points"));
        assertEquals("当前积分：860", ((TextView) l.findViewById(R.id.tvPoints)).getText().toString());
        l.findViewById(R.id.btnHistory).performClick();
        assertEquals(app.getAppConfig().getLotteryHistory(), shadowOf(l).getNextStartedActivity().getStringExtra("webUrl"));
        // Switching the saved login to another account before the pull shows whether the refresh
        // fetches the profile again.
        login("lisi", "654321");
        // Actions 0, 2 and 1 are ACTION_DOWN, ACTION_MOVE and ACTION_UP. Together they make a
        // press at y = 10 dragged to y = 600 and released, a 590-pixel pull-down that should
        // trigger a refresh.
        for (int a : new int[] {0, 2, 1}) {
            view(R.id.pull_refresh_scrollview).dispatchTouchEvent(MotionEvent.obtain(0, 0, a, 0, a == 0 ? 10 : 600, 0));
        }
        waitFor(() -> text(R.id.nameTextView).equals("李四"));
        // Exactly two getMember requests: one from the first load and one from the refresh.
        assertEquals(2, server.requests().stream().filter(r -> r.contains("action=getMember")).count());
        // The second member has no waiting-for-comment count, and their referral entry opens the
        // supply referral page instead of the member one.
        assertNotEquals(View.VISIBLE, view(R.id.waittingForCommentCountTextView).getVisibility());
        view(R.id.myCanvasserView).performClick();
        assertEquals(app.getAppConfig().getSupplyReferral(), shadowOf(main).getNextStartedActivity().getStringExtra("webUrl"));
    }

    @Test
    public void uploadedAvatarIsFetched() throws Exception {
        member();
        File f = File.createTempFile("head", ".jpg");
        Files.write(f.toPath(), new byte[] {1, 2, 3});
        // Delivers the result straight to the page4 fragment with request code 4, skipping the
        // chooser, as if a gallery pick had returned this file.
        main.getSupportFragmentManager().findFragmentByTag("page4")
                .onActivityResult(4, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        // After the upload, the tab is expected to fetch the saved head image, whose path begins
        // with user id 1001 and an underscore.
        waitFor(() -> server.requests().stream().anyMatch(r -> r.startsWith("/images/head/1001_")));
        assertTrue(server.requests().contains("/AppShop/AppShopHandler.ashx?action=EditHeadImage&userid=1001"));
    }

    @Test
    public void cameraPhotoUploadsAfterRecreationAndPathlessPickUploadsNothing() throws Exception {
        member();
        view(R.id.imgAvatar).performClick();
        // Tapping the avatar as a member starts a chooser for result; its first initial intent is
        // the camera intent, whose EXTRA_OUTPUT names the file the photo should be written to.
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        Intent camera = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Files.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), new byte[] {1});
        // Recreating before the result arrives checks that the camera output path survives
        // recreation; main must be reassigned because the old instance is destroyed.
        main = controller.recreate().get();
        // The result carries no data intent, so the upload it triggers can only come from the file
        // the camera was told to write.
        shadowOf(main).callOnActivityResult(chooser.requestCode, Activity.RESULT_OK, null);
        waitFor(() -> server.requests().stream().anyMatch(r -> r.startsWith("/images/head/1001_")));
        // A content URI whose DATA column is null gives a picked image with no file path; the tab
        // should upload nothing and leave the loading view invisible.
        Uri picked = Uri.parse("content://docs/image/7");
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][] {{null}});
        shadowOf(main.getContentResolver()).setCursor(picked, cursor);
        shadowOf(main).callOnActivityResult(chooser.requestCode, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(View.INVISIBLE, view(R.id.lyLoading).getVisibility());
    }

    @Test
    public void logoutShowsGuest() throws Exception {
        member();
        // Logout goes through a confirmation dialog; only the positive button clears the token and
        // returns the tab to the guest state.
        view(R.id.btnExitApp).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("", Preferences.getAccessToken());
        assertGuest();
    }

    @Test
    public void unknownSessionOnRefreshShowsGuest() throws Exception {
        member();
        // An unknown token makes the next profile request fail. The refresh should then log the
        // user out, show the expiry toast and clear the token.
        Preferences.setAccessToken("stale");
        for (int a : new int[] {0, 2, 1}) {
            view(R.id.pull_refresh_scrollview).dispatchTouchEvent(MotionEvent.obtain(0, 0, a, 0, a == 0 ? 10 : 600, 0));
        }
        waitFor(() -> text(R.id.nameTextView).equals("点击登录"));
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", Preferences.getAccessToken());
        assertGuest();
    }

    @Test
    public void giftBoxPulsesFiveTimesThenHides() throws Exception {
        open();
        // Advancing the main looper ten seconds lets every scheduled pulse and the final hide
        // start.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        String s = "";
        // Each animation is recorded as start second and duration; integer division turns a start
        // of 1200 ms into 1. The expected string is five rounds of a 200 ms and a 600 ms animation
        // one second apart, then a 500 ms animation at second 5.
        for (Animation a : shadowOf(view(R.id.giftImageView)).getAnimations()) {
            s += a.getStartTime() / 1000 + ":" + a.getDuration() + " ";
        }
        assertEquals("0:200 0:600 1:200 1:600 2:200 2:600 3:200 3:600 4:200 4:600 5:500 ", s);
    }
}

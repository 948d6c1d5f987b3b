/*
 * Shows the shop member's profile tab: name, grade, points, balance, coupon count, referral and
 * sales figures come from a getMember request when the stored access token is valid, and guest
 * placeholders are shown otherwise. onShow chooses between the guest view and a fetch, and
 * httpListener parses the reply into data and fills the views. It then sets isLoaded so later
 * shows skip the fetch until logout or session expiry clears it. Most rows open WebViewActivity
 * with a title and a URL from the app config, after a login check. Tapping the avatar either
 * starts login or opens a gallery/camera chooser whose file path is uploaded, after which the
 * member info is fetched again.
 */
package com.evtavio.mobile.ui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtavio.mobile.app.Preferences;
import com.evtavio.mobile.data.DataParser;
import com.evtavio.mobile.entities.UserInfoExtraVo;
import com.evtavio.mobile.events.LoginStatusChangedEvent;
import com.evtavio.mobile.exceptions.HiDataException;
import com.evtavio.mobile.ui.activities.more.AboutActivity;
import com.evtavio.mobile.ui.activities.more.LotteryActivity;
import com.evtavio.mobile.ui.activities.user.UserLoginActivity;
import com.evtavio.mobile.ui.activities.web.WebViewActivity;
import com.evtavio.mobile.ui.comm.BaseFragMent;
import com.evtavio.mobile.utils.AppUtils;
import com.evtavio.mobile.utils.HttpUtil;
import com.evtavio.mobile.widgets.PullScrollListener;
import com.evtavio.mobile.widgets.WhorlView;
import com.evtavio.mobile.widgets.ZoomHeaderScrollView;
import com.evtavio.mobile.widgets.roundedImageView.RoundedImageView;
import com.evtavio.ysc.baijiagw.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

@SuppressLint("NewApi")
public class TabUserCenterFragMent extends BaseFragMent {

	/**
	 * Used as the log tag in getData.
	 */
	public static final String TAG = "userprofile";

	/**
	 * 请求用户登录
	 */
	private static final int REQUEST_LOGIN = 1000;
	/**
	 * 获取用户信息
	 */
	private static final int REQUEST_USER_INFO = 100;
	/**
	 * 退出用户登录
	 */
	private static final int REQUEST_USER_LOGOUT = 101;
	/**
	 * 修改头像
	 */
	private static final int REQUEST_EDIT_HEAD = 6001;

	/**
	 * Logout and session expiry post LoginStatusChangedEvent(false) on this default bus so its
	 * other subscribers learn of the change.
	 */
	private EventBus eventBus = EventBus.getDefault();

	/**
	 * whorlView spins inside lyLoading; showProgressDlg and closeProgressDlg switch the two
	 * together.
	 */
	private WhorlView whorlView;
	private View lyLoading;
	/**
	 * Created in onCreateView with httpListener, so the reply to every request made here arrives
	 * in that one listener.
	 */
	private HttpUtil http;

	private ZoomHeaderScrollView scrollView;

	private TextView userNameTextView;
	private TextView waitForPayCountTextView;
	private TextView gradeTextView;
	private TextView pointsTextView;
	private Button exitButton;
	private TextView userImprestTextView;
	private RoundedImageView userPicture;
	private TextView userCouponsCountTextView;
	private ImageView giftImageView;

	private TextView tvReferralUser;
	private TextView tvReferralGradeName;
	private TextView tvDirectSalesMoney;
	private TextView tvGroupSalesMoney;
	private LinearLayout lyGrade1;
	private LinearLayout lyGrade2;

	/**
	 * Last parsed member info; it stays null until the first successful getMember, so the
	 * canvasser and gift clicks do nothing before then.
	 */
	private UserInfoExtraVo data = null;
	/**
	 * Set after a successful parse and cleared on logout and on error 107; onShow fetches only
	 * while it is false.
	 */
	private boolean isLoaded = false;

	/**
	 * The shared ImageLoader instance, taken in onCreate and used to load the avatar URL.
	 */
	private ImageLoader imageLoader;

	/**
	 * 选择文件的请求码
	 */
	static final int FILE_SELECTED = 4;

	/**
	 * 照相机的文件路径
	 */
	private String mCameraFilePath;
	/**
	 * 正在选择文件
	 */
	private boolean isChooserFile;

	/**
	 * Attached only to the avatar view.
	 */
	private View.OnClickListener onClickUploadListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgAvatar:
				uploadHeadOrLogin();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * One WebViewActivity intent is built up front and filled per case; each guarded case shows
	 * the login toast instead when IsValidAccessToken fails.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), WebViewActivity.class);

			switch (v.getId()) {
			// The name text and the imprest row open the same imprest account page.
			case R.id.nameTextView:
			case R.id.myImprestAccountView:
				if (!AppUtils.IsValidAccessToken())
					showToast(R.string.toast_login_prompts);
				else {

					intent.putExtra("webTitle",
							getString(R.string.layout_profile_my_imprest));
					intent.putExtra("webUrl", app.getAppConfig()
							.getMyImprestAccount());
					startActivity(intent);
				}
				break;
			// logout asks for confirmation before anything is cleared.
			case R.id.btnExitApp:
				logout();
				break;
			case R.id.waittingForPayView:
				if (!AppUtils.IsValidAccessToken())
					showToast(R.string.toast_login_prompts);
				else {

					intent.putExtra("webTitle",
							getString(R.string.layout_profile_wait_for_pay));
					intent.putExtra("webUrl", app.getAppConfig()
							.getUserOrder1());
					startActivity(intent);
				}
				break;
			case R.id.waittingForSendView:
				if (!AppUtils.IsValidAccessToken())
					showToast(R.string.toast_login_prompts);
				else {

					intent.putExtra("webTitle",
							getString(R.string.layout_profile_wait_for_send));
					intent.putExtra("webUrl", app.getAppConfig()
							.getUserOrder2());
					startActivity(intent);
				}
				break;
			case R.id.waittingForReceiveView:
				if (!AppUtils.IsValidAccessToken())
					showToast(R.string.toast_login_prompts);
				else {

					intent.putExtra("webTitle",
							getString(R.string.layout_profile_wait_receive));
					intent.putExtra("webUrl", app.getAppConfig()
							.getUserOrder3());
					startActivity(intent);
				}
				break;
			// This row opens the all-orders page under the all-order title.
			case R.id.waittingForCommentView:
				if (!AppUtils.IsValidAccessToken())
					showToast(R.string.toast_login_prompts);
				else {

					intent.putExtra("webTitle",
							getString(R.string.layout_profile_all_order));
					intent.putExtra("webUrl", app.getAppConfig().getUserOrder());
					startActivity(intent);
				}
				break;
			case R.id.myCouponsView:
				if (!AppUtils.IsValidAccessToken())
					showToast(R.string.toast_login_prompts);
				else {

					intent.putExtra("webTitle",
							getString(R.string.layout_profile_my_coupon));
					intent.putExtra("webUrl", app.getAppConfig()
							.getUserCoupons());
					startActivity(intent);
				}
				break;
			case R.id.myCashTicketView:
				if (!AppUtils.IsValidAccessToken())
					showToast(R.string.toast_login_prompts);
				else {

					intent.putExtra("webTitle",
							getString(R.string.layout_profile_my_cash_ticket));
					intent.putExtra("webUrl", app.getAppConfig()
							.getMyCashTicket());
					startActivity(intent);
				}
				break;
			case R.id.myReturnApplyView:
				if (!AppUtils.IsValidAccessToken())
					showToast(R.string.toast_login_prompts);
				else {

					intent.putExtra("webTitle",
							getString(R.string.layout_profile_my_return_apply));
					intent.putExtra("webUrl", app.getAppConfig()
							.getMyReturnApply());
					startActivity(intent);
				}
				break;
			case R.id.myRefundApplyView:
				if (!AppUtils.IsValidAccessToken())
					showToast(R.string.toast_login_prompts);
				else {
					intent.putExtra("webTitle",
							getString(R.string.layout_profile_my_refund_apply));
					intent.putExtra("webUrl", app.getAppConfig()
							.getMyRefundApply());
					startActivity(intent);
				}
				break;
			case R.id.myFavoriteView:
				if (!AppUtils.IsValidAccessToken())
					showToast(R.string.toast_login_prompts);
				else {
					intent.putExtra("webTitle",
							getString(R.string.layout_profile_my_favorites));
					intent.putExtra("webUrl", app.getAppConfig()
							.getUserFavorites());
					startActivity(intent);
				}
				break;
			case R.id.myConsultView:
				if (!AppUtils.IsValidAccessToken())
					showToast(R.string.toast_login_prompts);
				else {
					intent.putExtra("webTitle",
							getString(R.string.layout_profile_my_consult));
					intent.putExtra("webUrl", app.getAppConfig()
							.getUserConsultations());
					startActivity(intent);
				}
				break;
			case R.id.myProfileView:
				if (!AppUtils.IsValidAccessToken())
					showToast(R.string.toast_login_prompts);
				else {
					intent.putExtra("webTitle",
							getString(R.string.layout_profile_my_profile));
					intent.putExtra("webUrl", app.getAppConfig()
							.getUserProfile());
					startActivity(intent);
				}
				break;
			// ReferralStatus 2 opens the referral page; any other status opens the apply page
			// instead.
			case R.id.myCanvasserView:
				if (!AppUtils.IsValidAccessToken())
					showToast(R.string.toast_login_prompts);
				else {
					if (null != data) {
						if (data.ReferralStatus == 2) {
							intent.putExtra("webTitle",
									getString(R.string.layout_profile_my_canvasser));
							intent.putExtra("webUrl", app.getAppConfig()
									.getMyReferral());
							startActivity(intent);
						} else {
							intent.putExtra("webTitle",
									getString(R.string.layout_profile_my_canvasser1));
							intent.putExtra("webUrl", app.getAppConfig()
									.getSupplyReferral());
							startActivity(intent);
						}
					}
				}
				break;
			case R.id.myAddressView:
				if (!AppUtils.IsValidAccessToken())
					showToast(R.string.toast_login_prompts);
				else {
					intent.putExtra("webTitle",
							getString(R.string.layout_profile_my_address));
					intent.putExtra("webUrl", app.getAppConfig()
							.getUserAddress());
					startActivity(intent);
				}
				break;
			// About needs no login and uses its own intent.
			case R.id.aboutView:
				Intent aboutIntent = new Intent(getActivity(), AboutActivity.class);
				startActivity(aboutIntent);
				break;
			// The gift box opens LotteryActivity in place of the web page and passes the current
			// Points from data.
			case R.id.giftImageView:
				if (!AppUtils.IsValidAccessToken())
					showToast(R.string.toast_login_prompts);
				else {
					if (null != data) {
						intent = new Intent(getActivity(), LotteryActivity.class);
						intent.putExtra("points", data.Points);
						startActivity(intent);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Each callback ends the pull-refresh and hides the spinner first, so neither stays visible
	 * whatever the outcome.
	 */
	private HttpUtil.HttpEventListener httpListener = new HttpUtil.HttpEventListener() {

		@Override
		public void OnTimeOut(int RequestCode) {
			scrollView.onRefreshComplete();
			closeProgressDlg();
			Toast.makeText(getActivity(), R.string.request_time_out,
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void OnSuccess(int RequestCode, String content) {
			scrollView.onRefreshComplete();
			closeProgressDlg();
			switch (RequestCode) {
			case REQUEST_USER_INFO:
				try {
					// getUserInfoExtra throws HiDataException carrying the server's error code and
					// message; every field below is read only after a successful parse.
					data = DataParser.getUserInfoExtra(content);
					userNameTextView.setText(data.RealName);

					// A non-empty referral user shows the label and the lyGrade1 row; an empty one
					// hides both.
					if (!data.ReferralUser.equals("")) {
						tvReferralUser.setVisibility(View.VISIBLE);
						tvReferralUser.setText("所属上级 : " + data.ReferralUser);
						lyGrade1.setVisibility(View.VISIBLE);
					} else {
						tvReferralUser.setVisibility(View.GONE);
						lyGrade1.setVisibility(View.GONE);
					}

					// A non-empty grade name gets an ideographic space appended and also reveals
					// lyGrade1, so with ReferralUser "" and a grade name set, the row hidden just
					// above is shown again.
					if (!data.ReferralGradeName.equals("")) {
						tvReferralGradeName.setText(data.ReferralGradeName
								+ "\u3000");
						lyGrade1.setVisibility(View.VISIBLE);
					} else {
						tvReferralGradeName.setText(data.ReferralGradeName);
					}

					// The sales rows show for every logged-in user; only showGuest hides them.
					lyGrade2.setVisibility(View.VISIBLE);

					tvDirectSalesMoney.setText("个人销售金额 : "
							+ data.DirectSalesMoney + "元");
					tvGroupSalesMoney.setText("团队销售金额 : "
							+ data.GroupSalesMoney + "元");

					gradeTextView.setText(data.GradeId);
					pointsTextView.setText("积分：" + data.Points);

					// The badge is shown only for a non-empty count other than "0", and hidden
					// otherwise.
					if (data.WaitPayCount.length() > 0
							&& !data.WaitPayCount.equals("0")) {
						waitForPayCountTextView.setText(data.WaitPayCount);
						waitForPayCountTextView.setVisibility(View.VISIBLE);
					} else {
						waitForPayCountTextView.setVisibility(View.INVISIBLE);
					}
					userCouponsCountTextView.setText("你有" + data.couponsCount
							+ "个优惠劵未使用");
					// IsOpenBalance chooses between showing the balance and the prompt to open a
					// prepaid account.
					if (data.IsOpenBalance) {
						userImprestTextView.setText("￥" + data.Balance);
					} else {
						userImprestTextView.setText("您还未开启预付款账号");
					}

					// The default avatar stands in for an empty URL, during loading and on
					// failure; the image is also cached on disc.
					DisplayImageOptions option = new DisplayImageOptions.Builder()
							.showImageForEmptyUri(R.drawable.default_avatar1)
							.showImageOnLoading(R.drawable.default_avatar1)
							.showImageOnFail(R.drawable.default_avatar1)
							.considerExifParams(true).cacheOnDisc(true)
							.build();

					imageLoader.displayImage(data.picture, userPicture, option);

					// showUser runs only after all views are filled; it reveals the exit button.
					isLoaded = true;
					showUser();
				} catch (HiDataException e) {
					Toast.makeText(getActivity(), e.Message, Toast.LENGTH_LONG)
							.show();
					// Error code 107 is handled as an expired session: token and member info are
					// reset as on logout, the event is posted, and onShow re-checks the token to
					// choose the view.
					if (e.ErrorCode == 107) {
						Preferences.setAccessToken(AppUtils.DEFAULT_ACCESS_TOKEN);
						Preferences.setMemberinfo(null);

						eventBus.post(new LoginStatusChangedEvent(false));
						isLoaded = false;
						onShow();
					}
				} catch (Exception e) {
					Toast.makeText(getActivity(), e.getMessage(),
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
				break;
			case REQUEST_USER_LOGOUT: // 注销
				// Clears the same stored state as the logout dialog but does not call showGuest.
				try {
					Preferences.setAccessToken(AppUtils.DEFAULT_ACCESS_TOKEN);
					Preferences.setMemberinfo(null);
					eventBus.post(new LoginStatusChangedEvent(false));
					isLoaded = false;
				} catch (Exception e) {
					Toast.makeText(getActivity(), e.getMessage(),
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
				break;
			// The new head image shows once the member info is fetched again.
			case REQUEST_EDIT_HEAD:
				getData();
				break;
			}
		}

		@Override
		public void OnError(int RequestCode, int ErrorCode, String ErrorMsg) {
			scrollView.onRefreshComplete();
			closeProgressDlg();
			Toast.makeText(getActivity(), ErrorMsg, Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Restores the camera path saved in onSaveInstanceState, so a camera result arriving after
	 * recreation still finds its file.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isChooserFile = false;
		this.imageLoader = ImageLoader.getInstance();
		if (savedInstanceState != null)
			mCameraFilePath = savedInstanceState.getString("cameraFilePath");
	}

	// The camera app may outlive this process, so its file path is kept for the result.
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("cameraFilePath", mCameraFilePath);
	}

	@Override
	public void onResume() {
		if (isChooserFile) {
			isChooserFile = false;
		} else {
			isChooserFile = false;
		}

		super.onResume();

	} // end onResume()

	/**
	 * Runs from onCreateView and after session expiry; with a valid token it fetches only when
	 * isLoaded is false.
	 */
	@Override
	public void onShow() {
		if (!AppUtils.IsValidAccessToken()) {
			showGuest();

		} else {
			if (!isLoaded) {
				getData();
			}
		}

		// Restarting the counter gives five pulses one second apart. Message 1 reschedules itself
		// while showTime is 0 to 3, and after the fifth pulse message 2 slides the box away a
		// second later. A chain still pending from an earlier show is dropped first.
		myHandler.removeMessages(1);
		myHandler.removeMessages(2);
		showTime = 0;
		myHandler.sendEmptyMessage(1);
	}

	/**
	 * For FILE_SELECTED, a non-null intent is read as a gallery pick and a null intent as a camera
	 * shot written to mCameraFilePath; either way the upload uses the file path, not a URI.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Uri result = null;
		Uri tresult = null;
		switch (requestCode) {
		case FILE_SELECTED:
			if (resultCode == android.app.Activity.RESULT_OK) {
				// 获取文件的uri
				if (data != null && resultCode == Activity.RESULT_OK) {
					// Gallery pickers return the chosen item's URI here.
					result = data.getData();

				}
				// A null intent reaches this branch only for the camera case; if the intent exists
				// but has no URI, DecodeAndRecodeURI gets null and mCameraFilePath keeps the
				// camera path.
				if ((result == null) && (data == null)
						&& (resultCode == Activity.RESULT_OK)) {
					File cameraFile = new File(mCameraFilePath);

					if (cameraFile.exists()) {
						result = Uri.fromFile(cameraFile);
						tresult = result;
						// Broadcast to the media scanner that we have a new photo
						// so it will be added into the gallery for the user.
						getActivity().sendBroadcast(
								new Intent(
										Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
										result));
					}
				} else {

					// Resolves the picked URI to a file path and stores it in mCameraFilePath for
					// the upload below.
					tresult = DecodeAndRecodeURI(result);

				}

				if (tresult == null) {
					tresult = Uri.parse("");

				}

				// Example: picking a gallery content URI sets mCameraFilePath to its MediaStore
				// path, and that path is what gets posted.
				putWebData(mCameraFilePath);
			}
			break;
		// After a successful login, web cookies are cleared, the member info is fetched, and the
		// spinner shows until the listener hides it.
		case REQUEST_LOGIN:
			if (resultCode == android.app.Activity.RESULT_OK) {
				// 清除web Cookie
				((MainActivity) getActivity()).clearWebCookies();
				getData();
				showProgressDlg();
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	} // end onActivityResult()

	@Override
	public void onDestroy() {
		super.onDestroy();
	} // end onDestroy()

	/**
	 * Both spinner methods are synchronized and switch the overlay and the whorl animation
	 * together.
	 */
	@Override
	protected synchronized void showProgressDlg() {
		lyLoading.setVisibility(View.VISIBLE);
		whorlView.start();
	}

	@Override
	protected synchronized void closeProgressDlg() {
		whorlView.stop();
		lyLoading.setVisibility(View.INVISIBLE);
	}

	/**
	 * The getMember URL carries the access token as sessionid, and the reply is handled under
	 * REQUEST_USER_INFO.
	 */
	private void getData() {
		String url = app.getAppConfig().RestfulServer
				+ "/AppShop/AppShopHandler.ashx?action=getMember&sessionid="
				+ Preferences.getAccessToken();
		http.get(url, REQUEST_USER_INFO, -1);
		// 不记录sessionid
		Log.v(TAG, url.substring(0, url.indexOf("&sessionid=")));
	}

	// -----记录文件路径并返回文件uri-------
	private Uri DecodeAndRecodeURI(Uri rawuri) {
		if (rawuri != null) {
			if (rawuri.toString().startsWith("file://")) {
				mCameraFilePath = rawuri.toString().replace("file://", "");
			} else {
				// Other URIs are resolved through the MediaStore DATA column and returned as a
				// file URI built from that path.
				String file = getRealPathFromURI(getActivity(), rawuri);
				// A provider with no file path gives an empty path, which uploads nothing.
				mCameraFilePath = file == null ? "" : file;
				rawuri = file == null ? null : Uri.fromFile(new File(file));
			}

		} else {
			rawuri = null;
		}
		return rawuri;
	} // end DecodeAndRecodeURI

	@SuppressWarnings("deprecation")
	public String getRealPathFromURI(Activity act, Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = act.managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * A logged-in user gets the head-image chooser here. Only guests go to
	 * UserLoginActivity, and its result is handled under REQUEST_LOGIN.
	 */
	private void uploadHeadOrLogin() {
		if (AppUtils.IsValidAccessToken()) {
			uploadHead();
		} else {
			Intent intent = new Intent(getActivity(), UserLoginActivity.class);
			startActivityForResult(intent, REQUEST_LOGIN);
		}
	}

	/**
	 * Only the exit button changes here; OnSuccess has already filled the profile fields.
	 */
	private void showUser() {
		exitButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Resets every profile view to its placeholder; data and isLoaded are left to the caller.
	 */
	private void showGuest() {
		userPicture.setImageResource(R.drawable.default_avatar);
		userNameTextView.setText("点击登录");
		tvReferralUser.setVisibility(View.GONE);
		lyGrade1.setVisibility(View.GONE);
		lyGrade2.setVisibility(View.GONE);
		gradeTextView.setText("未知");
		pointsTextView.setText("积分：0");
		userImprestTextView.setText("您还未开启预付款账号");
		waitForPayCountTextView.setText("0");
		waitForPayCountTextView.setVisibility(View.INVISIBLE);
		userCouponsCountTextView.setText("你有0个优惠劵未使用");
		exitButton.setVisibility(View.GONE);
	}

	/**
	 * The logout is local: the token, member info, cert count and web cookies are cleared and the
	 * event posted, with no server request. The dialog is not cancelable, so one of its buttons
	 * must be pressed.
	 */
	private void logout() {
		Dialog alertDialog = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.app_name)
				.setMessage(getString(R.string.dialog_content_sign_out))
				.setPositiveButton(R.string.button_title_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Preferences
										.setAccessToken(AppUtils.DEFAULT_ACCESS_TOKEN);
								Preferences.setMemberinfo(null);
								isLoaded = false;
								((MainActivity) getActivity()).clearWebCookies();
								Preferences.setCertCount(0);
								eventBus.post(new LoginStatusChangedEvent(false));
								showGuest();
							}
						}).setNegativeButton(getString(R.string.button_title_cancel), null)
				.create();
		alertDialog.setCancelable(false);
		alertDialog.show();
	}

	// ---------------------------------摇摇显示礼盒动画-----开始--------------------------------------

	private int showTime = 0;

	/**
	 * Message 1 plays one pulse and schedules the next; message 2 slides the gift box away.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				playHeartbeatAnimation();
				if (showTime < 4) {
					myHandler.sendEmptyMessageDelayed(1, 1000);
					showTime++;

				} else {
					myHandler.sendEmptyMessageDelayed(2, 1000);
				}
				break;
			case 2:
				hideAnimation();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 执行缩放变色动画
	 */
	private void playHeartbeatAnimation() {

		// The first half takes 200 ms to grow to 1.5x about the centre and fade to 0.4 alpha;
		// fillAfter holds that state, so the reverse starts from it.
		AnimationSet animationSet = new AnimationSet(true);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f,
				1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animationSet.addAnimation(scaleAnimation);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.4f);
		animationSet.addAnimation(alphaAnimation);
		animationSet.setDuration(200);
		animationSet.setInterpolator(new AccelerateInterpolator());
		animationSet.setFillAfter(true);
		animationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// The 600 ms reverse has no fill, so the box returns to normal size and alpha; one
				// pulse takes 800 ms and fits within the 1000 ms gap.
				AnimationSet animationSet = new AnimationSet(true);
				ScaleAnimation scaleAnimation = new ScaleAnimation(1.5f, 1.0f,
						1.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				animationSet.addAnimation(scaleAnimation);
				AlphaAnimation alphaAnimation = new AlphaAnimation(0.4f, 1.0f);
				animationSet.addAnimation(alphaAnimation);
				animationSet.setDuration(600);
				animationSet.setInterpolator(new DecelerateInterpolator());
				animationSet.setFillAfter(false);

				giftImageView.startAnimation(animationSet);
			}
		});
		giftImageView.startAnimation(animationSet);
	}

	/**
	 * 隐藏按钮的动画
	 */
	private void hideAnimation() {

		// Moves the box right by 60% of its own width with no vertical shift; fillAfter keeps it
		// drawn there.
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				0.6f, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0f);
		translateAnimation.setDuration(500);
		translateAnimation.setFillAfter(true);
		translateAnimation.setInterpolator(new DecelerateInterpolator());

		giftImageView.startAnimation(translateAnimation);
	}

	// ---------------------------------摇摇显示礼盒动画-----结束----------------

	/*
	 * 上传头像文件
	 */
	private void putWebData(String filePath) {

		// An empty path, as when a provider gives no file, skips the upload and the spinner.
		if (!filePath.isEmpty()) {
			// The user id comes from the stored member info.
			String strUrl = app.getAppConfig().RestfulServer
					+ "/AppShop/AppShopHandler.ashx?action=EditHeadImage&userid="
					+ Preferences.getMemberinfo().UID;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The file path goes as the upload body with no other form fields. Its reply fetches
			// the member info again, which shows the new picture.
			http.post(strUrl, REQUEST_EDIT_HEAD, params, filePath);
			showProgressDlg();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Binds every view and listener before onShow at the end runs, since onShow and the fetch
		// it may start read these fields.
		View v = inflater.inflate(R.layout.tab_user_center, container, false);

		userNameTextView = (TextView) v.findViewById(R.id.nameTextView);
		tvReferralUser = (TextView) v.findViewById(R.id.tvReferralUser);
		tvReferralGradeName = (TextView) v.findViewById(R.id.tvReferralGradeName);
		tvDirectSalesMoney = (TextView) v.findViewById(R.id.tvDirectSalesMoney);
		tvGroupSalesMoney = (TextView) v.findViewById(R.id.tvGroupSalesMoney);
		lyGrade1 = (LinearLayout) v.findViewById(R.id.lyGrade1);
		lyGrade2 = (LinearLayout) v.findViewById(R.id.lyGrade2);
		userNameTextView.setOnClickListener(onClickListener);

		// The pending-payment badge is the view with id waittingForCommentCountTextView.
		waitForPayCountTextView = (TextView) v
				.findViewById(R.id.waittingForCommentCountTextView);
		userImprestTextView = (TextView) v
				.findViewById(R.id.userImprestTextView);
		gradeTextView = (TextView) v.findViewById(R.id.gradeTextView);
		pointsTextView = (TextView) v.findViewById(R.id.pointsTextView);
		userPicture = (RoundedImageView) v.findViewById(R.id.imgAvatar);
		userPicture.setOnClickListener(onClickUploadListener);
		userCouponsCountTextView = (TextView) v
				.findViewById(R.id.userCouponsCountTextView);
		giftImageView = (ImageView) v.findViewById(R.id.giftImageView);
		giftImageView.setOnClickListener(onClickListener);

		lyLoading = v.findViewById(R.id.lyLoading);
		v.findViewById(R.id.waittingForPayView).setOnClickListener(
				onClickListener);
		v.findViewById(R.id.waittingForSendView).setOnClickListener(
				onClickListener);
		v.findViewById(R.id.waittingForReceiveView).setOnClickListener(
				onClickListener);
		v.findViewById(R.id.waittingForCommentView).setOnClickListener(
				onClickListener);
		v.findViewById(R.id.myCouponsView).setOnClickListener(onClickListener);
		v.findViewById(R.id.myCashTicketView).setOnClickListener(
				onClickListener);
		v.findViewById(R.id.myRefundApplyView).setOnClickListener(
				onClickListener);
		v.findViewById(R.id.myReturnApplyView).setOnClickListener(
				onClickListener);
		v.findViewById(R.id.myFavoriteView).setOnClickListener(onClickListener);
		v.findViewById(R.id.myConsultView).setOnClickListener(onClickListener);
		v.findViewById(R.id.myProfileView).setOnClickListener(onClickListener);
		v.findViewById(R.id.myImprestAccountView).setOnClickListener(
				onClickListener);
		v.findViewById(R.id.myCanvasserView).setOnClickListener(onClickListener);
		v.findViewById(R.id.myAddressView).setOnClickListener(onClickListener);
		v.findViewById(R.id.aboutView).setOnClickListener(onClickListener);
		exitButton = (Button) v.findViewById(R.id.btnExitApp);
		exitButton.setOnClickListener(onClickListener);

		// whorlView is looked up only when the loading overlay exists.
		if (null != lyLoading) {
			whorlView = (WhorlView) lyLoading.findViewById(R.id.whorl2);
		}

		// http must exist before onShow below, which may call getData.
		http = new HttpUtil(getActivity(), httpListener);

		scrollView = (ZoomHeaderScrollView) v
				.findViewById(R.id.pull_refresh_scrollview);
		scrollView.setScrollPullListener(new PullScrollListener() {

			@Override
			public void onBottom(int t) {
			}

			@Override
			public void outTop(int t) {
			}

			@Override
			public void outBottom(int t) {
			}

			@Override
			public void onTop(int t) {
			}

			@Override
			public void onStop(int position) {
			}

			// A guest gets the login toast and the refresh ends at once; otherwise getData runs
			// and the listener ends the refresh.
			@Override
			public void onRefresh() {
				if (!AppUtils.IsValidAccessToken()) {
					showToast(R.string.toast_login_prompts);
					scrollView.onRefreshComplete();
				} else {
					getData();
				}
			}

			@Override
			public void onScroll(ViewGroup view, int l, int t, int oldl,
					int oldt) {
			}
		});

		// onShow posts message 1, which starts the gift-box pulses.
		onShow();

		return v;
	} // end onCreateView

	// 拍照的intent，照片保存到DCIM/browser-photos
	private Intent createCameraIntent() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File externalDataDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		File cameraDataDir = new File(externalDataDir.getAbsolutePath()
				+ File.separator + "browser-photos");
		cameraDataDir.mkdirs();
		mCameraFilePath = cameraDataDir.getAbsolutePath() + File.separator
				+ System.currentTimeMillis() + ".jpg";
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(mCameraFilePath)));
		return cameraIntent;
	}

	/**
	 * The given intents are offered as extra options beside the EXTRA_INTENT target that
	 * uploadHead adds.
	 */
	private Intent createChooserIntent(Intent... intents) {
		Intent chooser = new Intent(Intent.ACTION_CHOOSER);
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
		chooser.putExtra(Intent.EXTRA_TITLE,
				getString(R.string.dialog_title_uploadimage));
		return chooser;
	}

	private Intent createCamcorderIntent() {
		return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
	}

	private Intent createSoundRecorderIntent() {
		return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
	}

	/**
	 * 上传头像，选择图片或拍照
	 */
	private void uploadHead() {
		// The chooser's main target picks any image through GET_CONTENT, with the camera as an
		// extra option; both results return as FILE_SELECTED. The camera path is set even when the
		// gallery is chosen and is then overwritten.
		isChooserFile = true;
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		// 创建调用系统相机的intent
		Intent chooser = createChooserIntent(createCameraIntent());
		chooser.putExtra(Intent.EXTRA_INTENT, i);
		startActivityForResult(chooser, FILE_SELECTED);
	}
}

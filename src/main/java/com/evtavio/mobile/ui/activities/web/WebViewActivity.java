/*
 * Hosts a HiWebView page and serves the requests the page raises through HiWebView.OnWebViewEvent:
 * titles, opening further pages in new instances of this activity, login, Alipay and WeChat
 * payments, account state and UMeng sharing. Results go back to the page by loading a javascript:
 * URL that calls the function name the page supplied, for example fn(1) for a paid order. A login
 * is answered in onActivityResult, an Alipay payment from mHandler after a worker thread finishes,
 * and a WeChat payment when EventBus delivers WxPayOrderResultEvent to onEvent.
 */
package com.evtavio.mobile.ui.activities.web;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.uiapi.Ntalker;

import com.alipay.sdk.app.PayTask;
import com.evtavio.mobile.app.HiApplication;
import com.evtavio.mobile.app.Preferences;
import com.evtavio.mobile.data.DataParser;
import com.evtavio.mobile.entities.PayResult;
import com.evtavio.mobile.entities.UserInfoVo;
import com.evtavio.mobile.events.WxPayOrderResultEvent;
import com.evtavio.mobile.exceptions.HiDataException;
import com.evtavio.mobile.ui.activities.user.UserLoginActivity;
import com.evtavio.mobile.ui.comm.BaseActivityWithMenu;
import com.evtavio.mobile.utils.AppUtils;
import com.evtavio.mobile.widgets.HiWebView;
import com.evtavio.mobile.widgets.WhorlView;
import com.evtavio.ysc.baijiagw.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WebViewActivity extends BaseActivityWithMenu {

	public static final String INTENT_PARAM_URL = "webUrl";
	public static final String INTENT_PARAM_TITLE = "webTitle";

	/**
	 * Request code that onActivityResult matches to answer the page's login callback.
	 */
	private static final int REQUEST_LOGIN = 1000;
	/**
	 * Message.what tag by which mHandler recognises an Alipay result.
	 */
	public static final int SDK_PAY_FLAG = 100;
	private HiWebView webView;
	public String strNavUrl;
	/**
	 * JavaScript function name saved by onLogin and called from onActivityResult once the login
	 * screen returns.
	 */
	private String strLoginReflashFun;
	private String strLoginReflashParam;
	private EventBus eventBus;
	private TextView tvTitle;
	private View lyLoading;
	private WhorlView whorlView;
	/**
	 * Callback name of the pending WeChat payment; set by wxPayOrder, reported to and reset by
	 * onEvent, and null when none is pending.
	 */
	private String wxPayCallBack;

	@Override
	protected synchronized void showProgressDlg() {
		lyLoading.setVisibility(View.VISIBLE);
		whorlView.start();
	}

	@Override
	protected synchronized void closeProgressDlg() {
		lyLoading.setVisibility(View.INVISIBLE);
		whorlView.stop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_web_view);
		findViewById(R.id.ivKF1).setOnClickListener(this);
		findViewById(R.id.ivKF2).setOnClickListener(this);
		findViewById(R.id.ivKF3).setOnClickListener(this);
		
		// msgApi is created and registered here so wxPayOrder can check the WeChat install and
		// send the request.
		msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

		msgApi.registerApp("YOUR_WX_APP_ID");

	}
	
	
	/**
	 * ACTION_DIAL only opens the dialer with the number filled in; the user still places the call.
	 */
	public void startKFF(String telnum) {
		Uri uri = Uri.parse("tel:" + telnum);
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		startActivity(intent);
	}
	/**
	 * Opens an Ntalker chat with the given service id, sending an empty erp parameter and zeroed
	 * item settings.
	 */
	void startKF(String kfnum)
	{
		ChatParamsBody chatparams = new ChatParamsBody();
		chatparams.erpParam = "";
		chatparams.itemparams.appgoodsinfo_type = 0;
		chatparams.itemparams.clientgoodsinfo_type = 0;
		chatparams.itemparams.clicktoshow_type = 0;
		chatparams.itemparams.itemparam = "";
		Ntalker.getInstance().startChat(getApplicationContext(),
				kfnum, "", null, null, chatparams);
	}

	@Override
	public void onClick(View v) {
		// ivKF1 and ivKF2 open chats with two fixed service ids, and ivKF3 opens the dialer with a
		// fixed number.
		switch (v.getId()) {
		case R.id.imgBack:
			finish();
			break;
		case R.id.imgReflash:
			webView.reload();
			break;
		case R.id.imgMore:
			showMenu(v);
			break;
		case R.id.ivKF1:
			startKF("kf_9229_1462267375498");
			break;
		case R.id.ivKF2:
			startKF("kf_9229_1461564488524");
			break;
		case R.id.ivKF3:
			startKFF("4001182511");
			break;
		default:
			break;
		}
	}

	// 将内容URI转换为文件系统中真实文件的URI
	private Uri DecodeAndRecodeURI(Uri rawuri) {
		// A null input URI gives null; otherwise the resolved path is wrapped as a file URI.
		Uri uri = null;
		if (rawuri != null) {
			String file = getRealPathFromURI(this, rawuri);
			uri = Uri.fromFile(new File(file));
		}
		return uri;

	}

	public String getRealPathFromURI(Activity act, Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		// managedQuery lets the activity manage the cursor; the path is read from the DATA column
		// of the first row.
		Cursor cursor = act.managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// Any result other than RESULT_OK, including backing out of the login screen, tells the
		// page -1 with an empty token. Example: a successful login with token T runs fn(0,'T'); on
		// the page.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_LOGIN:
				webView.loadUrl("javascript:" + strLoginReflashFun + "(0,'"
						+ Preferences.getAccessToken() + "');");
				break;
			default:
				break;
			}
		} else {
			switch (requestCode) {
			case REQUEST_LOGIN:
				webView.loadUrl("javascript:" + strLoginReflashFun
						+ "(-1,'');");
				break;
			default:
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void initViews() {
		webView = (HiWebView) findViewById(R.id.web_wvView);
		lyLoading = this.findViewById(R.id.lyLoading);
		if (lyLoading != null) {
			whorlView = (WhorlView) lyLoading.findViewById(R.id.whorl2);
		}

		findViewById(R.id.imgBack).setOnClickListener(this);
		findViewById(R.id.imgReflash).setOnClickListener(this);
		findViewById(R.id.imgMore).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);

		super.initViews();
	}

	@Override
	protected void initData() {

		eventBus = EventBus.getDefault();
		// Registered so onEvent receives WeChat payment results; onDestroy unregisters it.
		eventBus.register(this);

		// 设置微信平台
		mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT);
	    mController.getConfig().removePlatform(SHARE_MEDIA.QQ);
		
		UMWXHandler wxCircleHandler = new UMWXHandler(this,
				"YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
		// The first handler is marked as the moments target and the second, below, serves plain
		// WeChat chat; both take the same app credentials.
		wxCircleHandler.setToCircle(true);

		wxCircleHandler.addToSocialSDK();

		// 添加微信聊天支持
		UMWXHandler wxHandler = new UMWXHandler(this,
				"YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
		wxHandler.addToSocialSDK();
		// 添加QQ支持
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();

		// 添加QQ空间支持
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();

		// The start URL and optional title come from the intent extras; a null or empty URL loads
		// nothing.
		strNavUrl = getIntent().getStringExtra(INTENT_PARAM_URL);
		String title = getIntent().getStringExtra(INTENT_PARAM_TITLE);
		if (title != null && tvTitle != null)
			tvTitle.setText(title);
		if (null != strNavUrl && !strNavUrl.isEmpty()) {
			if (strNavUrl.contains("SubmmitOrder")) {
			}
			webView.loadUrl(strNavUrl);
		}
		webView.setOnWebViewEvent(new HiWebView.OnWebViewEvent() {

			@Override
			public void onSetTitle(String title) {

				WebViewActivity.this.setTitle(title);
				if (WebViewActivity.this.tvTitle != null)
					WebViewActivity.this.tvTitle.setText(title);

			}

			@Override
			public void onScan(String calBack) {
			}

			@Override
			public void onOpenPage(String Url) {
				// Each opened page gets a new instance of this activity with no title extra, so
				// its title comes from onSetTitle.
				Intent intent = new Intent(WebViewActivity.this,
						WebViewActivity.class);
				intent.putExtra(INTENT_PARAM_URL, Url);
				WebViewActivity.this.startActivity(intent);

			}

			@Override
			public void onLogin(String callBack, String params) {
				// The callback is saved before the login screen starts, since the answer arrives
				// later in onActivityResult.
				strLoginReflashFun = callBack;
				strLoginReflashParam = params;
				Intent intent = new Intent(WebViewActivity.this,
						UserLoginActivity.class);
				startActivityForResult(intent, REQUEST_LOGIN);
			}

			@Override
			public void onCameraCall(String flag, String postUrl) {
			}

			@Override
			public void showLoading() {
				WebViewActivity.this.showProgressDlg();
			}

			@Override
			public void hiddenLoading() {
				WebViewActivity.this.closeProgressDlg();
			}

			@Override
			public void updateState(String params) {
				// Parses the user from params and stores it with its session token; a
				// HiDataException shows its Message field, any other failure shows getMessage.
				try {

					UserInfoVo user = DataParser.getUserInfo(params);
					Preferences.setMemberinfo(user);
					Preferences.setAccessToken(user.SessionToken);
					showToast(R.string.login_success);

				} catch (HiDataException e1) {
					showToast(e1.Message);
				} catch (Exception e) {
					showToast(e.getMessage());
				}
			}

			@Override
			public void clearLogin() {

				// Logging out resets the token to the app's default value and clears the stored
				// member.
				Preferences.setAccessToken(AppUtils.DEFAULT_ACCESS_TOKEN);
				Preferences.setMemberinfo(null);

			}

			@Override
			public void payOrder(final String orderInfoString,
					final String callbackFun) {
				try {
					// PayTask.pay blocks, so it runs on its own thread; the result and the page's
					// callback travel in the Message bundle to mHandler, which touches the WebView
					// on the main thread. The catch covers only creating and starting the thread.
					Thread payThread = new Thread() {
						public void run() {
							PayTask alipay = new PayTask(WebViewActivity.this);
							String result = alipay.pay(orderInfoString);
							Message msg = new Message();
							msg.what = SDK_PAY_FLAG;
							msg.obj = result;

							Bundle data = new Bundle();
							data.putString("callback", callbackFun);
							data.putString("result", result);

							msg.setData(data);

							mHandler.sendMessage(msg);
						}
					};
					payThread.start();
				} catch (Exception ex) {
					ex.printStackTrace();
					Toast.makeText(WebViewActivity.this,
							R.string.alipay_pay_error, Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void wxPayOrder(String orderInfoString, String callbackFun) {

				// Saved before parsing so every failure path below, and onEvent later, can report
				// to the same page function.
				wxPayCallBack = callbackFun;
				String jsonContent;
				try {
					// The order arrives URL-encoded; once decoded it must be a JSON object, and
					// optString gives an empty string for a missing key, so all five fields must
					// be present and non-empty.
					jsonContent = URLDecoder.decode(orderInfoString, "UTF-8");

					JSONTokener parser = new JSONTokener(jsonContent);
					JSONObject json = (JSONObject) parser.nextValue();

					final String partnerId = json.optString("partnerId");
					final String prepayId = json.optString("prepayId");
					final String nonceStr = json.optString("nonceStr");
					final String timeStamp = json.optString("timeStamp");
					final String sign = json.optString("sign");

					if (!partnerId.isEmpty() && !prepayId.isEmpty()
							&& !nonceStr.isEmpty() && !timeStamp.isEmpty()
							&& !sign.isEmpty()) {

						// When WeChat is missing or too old the page gets 0 at once; otherwise the
						// request is sent and the outcome arrives later through onEvent.
						if (!msgApi.isWXAppInstalled()) {
							showToast("没有安装微信");
							webView.loadUrl("javascript:" + wxPayCallBack
									+ "(0)");

						} else if (!msgApi.isWXAppSupportAPI()) {
							showToast("当前微信版本不支持支付功能");
							webView.loadUrl("javascript:" + wxPayCallBack
									+ "(0)");
						} else {
							PayReq req = new PayReq();
							// The app id is fixed in code; the other signed fields are copied
							// unchanged from the page's order.
							req.appId = "YOUR_WX_APP_ID";
							req.partnerId = partnerId;
							req.prepayId = prepayId;
							req.nonceStr = nonceStr;
							req.timeStamp = timeStamp;
							req.packageValue = "Sign=WXPay";
							req.sign = sign;
							Toast.makeText(WebViewActivity.this, "正常调起支付",
									Toast.LENGTH_SHORT).show();
							// The return value of sendReq is only logged; the page hears the
							// outcome from onEvent.
							boolean sent = msgApi.sendReq(req);
							if (sent)
								Log.v("t", "OK");

						}
					} else {
						showToast("参数不全");
						webView.loadUrl("javascript:" + wxPayCallBack + "(0)");
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					webView.loadUrl("javascript:" + wxPayCallBack + "(0)");
				} catch (JSONException e) {
					e.printStackTrace();
					webView.loadUrl("javascript:" + wxPayCallBack + "(0)");
				} catch (Exception e) {
					e.printStackTrace();
					webView.loadUrl("javascript:" + wxPayCallBack + "(0)");
				}

			}

			@Override
			public void goHome(int page) {
				// Only pages 0 to 3 are passed to the application; any other value is ignored.
				if (page >= 0 && page <= 3)
					((HiApplication) getApplication()).goHome(page);
			}

			@Override
			public void share(String json) {

				String decodedJson = "";
				String mtitle = "";
				String mcontent = "";
				String murl = "";
				String mimage = "";
				try {
					// Share data arrives as URL-encoded JSON; a decoding or parse failure shows a
					// toast and returns before any share content is set.
					decodedJson = URLDecoder.decode(json, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG)
							.show();
					e.printStackTrace();
					return;
				}
				UMImage mUMImgBitmap = null;
				JSONTokener parser = new JSONTokener(decodedJson);
				try {
					JSONObject jo = (JSONObject) parser.nextValue();
					mtitle = jo.optString("title");
					mcontent = jo.optString("content");
					murl = jo.optString("url");
					mimage = jo.optString("image");
					// An image is attached only when the JSON gives a non-empty image value.
					if (!mimage.isEmpty())
						mUMImgBitmap = new UMImage(WebViewActivity.this, mimage);

				} catch (JSONException e) {

					Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG)
							.show();

					e.printStackTrace();
					return;
				}
				// A missing title or content falls back to a string resource; the url is used as
				// given, even when empty.
				if (mtitle.length() <= 0)
					mtitle = getString(R.string.code_about_share_title);

				if (mcontent.length() <= 0)
					mcontent = getString(R.string.code_about_share_content);

				// 设置微信好友分享内容
				WeiXinShareContent weixinContent = new WeiXinShareContent();
				// 设置分享文字
				weixinContent.setTitle(mtitle);

				weixinContent.setShareContent(mcontent);

				if (mUMImgBitmap != null) {

					// 设置分享图片
					weixinContent.setShareImage(mUMImgBitmap);
				}
				// 设置分享内容跳转URL
				weixinContent.setTargetUrl(murl);
				// The same title, text, image and target URL go into each platform's content
				// before the share panel opens.
				mController.setShareMedia(weixinContent);

				// 设置微信朋友圈分享内容
				CircleShareContent circleMedia = new CircleShareContent();
				circleMedia.setTitle(mtitle);

				circleMedia.setShareContent(mcontent);
				if (mUMImgBitmap != null) {

					// 设置分享图片
					circleMedia.setShareImage(mUMImgBitmap);
				}
				circleMedia.setTargetUrl(murl);
				mController.setShareMedia(circleMedia);

				// 设置QQ分享内容
				QQShareContent qqShareContent = new QQShareContent();
				qqShareContent.setShareContent(mcontent);
				qqShareContent.setTitle(mtitle);
				if (mUMImgBitmap != null) {

					// 设置分享图片
					qqShareContent.setShareImage(mUMImgBitmap);
				}
				qqShareContent.setTargetUrl(murl);
				mController.setShareMedia(qqShareContent);

				QZoneShareContent qzone = new QZoneShareContent();
				// 设置分享内容
				qzone.setShareContent(mcontent);
				// 设置点击消息的跳转URL
				qzone.setTargetUrl(murl);

				// 设置分享内容的标题
				qzone.setTitle(mtitle);
				if (mUMImgBitmap != null) {

					// 设置分享图片
					qzone.setShareImage(mUMImgBitmap);
				}

				mController.setShareMedia(qzone);

				SinaShareContent sinaShareContent = new SinaShareContent();
				sinaShareContent.setTitle(mtitle);
				// Sina gets the text and link joined with no separator, for example content Sale
				// and url U give SaleU.
				sinaShareContent.setShareContent(mcontent + murl);
				if (mUMImgBitmap != null) {

					// 设置分享图片
					sinaShareContent.setShareImage(mUMImgBitmap);
				}
				sinaShareContent.setTargetUrl(murl);
				mController.setShareMedia(sinaShareContent);

				mController.openShare(WebViewActivity.this, false);

			}
		});
		super.initData();
	}

	/**
	 * Initialised with the object, so it exists before onCreate; initData configures its platforms
	 * and share fills it.
	 */
	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	IWXAPI msgApi;

	/**
	 * Created during construction on the main thread, so messages are handled there; it turns the
	 * Alipay result string into a PayResult and answers the page's callback.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			String callback = msg.getData().getString("callback");
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult(result);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				Log.v("pay",result);
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					// For 9000 the page gets 1 only if checkSign accepts resultInfo, else 0; 8000
					// is also reported as 1, and every other status as 0 with the memo in a toast.
					if (!payResult.checkSign(resultInfo)) {
						showToast("返回结果签名认证失败，");
						webView.loadUrl("javascript:" + callback + "(0)");
					} else {
						Toast.makeText(WebViewActivity.this, "支付成功",
									Toast.LENGTH_SHORT).show();
						webView.loadUrl("javascript:" + callback + "(1)");
					}

					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
				} else if (TextUtils.equals(resultStatus, "8000")) {
					webView.loadUrl("javascript:" + callback + "(1)");
					Toast.makeText(WebViewActivity.this, "支付结果确认中",
							Toast.LENGTH_SHORT).show();

				} else {
					// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
					webView.loadUrl("javascript:" + callback + "(0)");

					Toast.makeText(WebViewActivity.this,
							"支付失败:" + payResult.getMemo(), Toast.LENGTH_SHORT)
							.show();

				}
				break;
			}
			default:
				break;
			}
		}

	};

	@Override
	protected void onDestroy() {
		// Unregisters what initData registered.
		eventBus.unregister(this);
		super.onDestroy();
	}

	// Only the page that asked for the WeChat payment gets its result, once.
	public void onEvent(WxPayOrderResultEvent event) {
		// Without a pending payment the event is ignored. Code 0 sends 1, -1 sends 0 and -2 sends
		// -1; any other code sends nothing, but the pending callback is still cleared.
		if (wxPayCallBack == null)
			return;
		int retCode = event.GetRetCode();
		switch (retCode) {

		case 0:// 支付成功
			webView.loadUrl("javascript:" + wxPayCallBack + "(1)");
			showToast("支付成功");
			break;
		case -1:// 可能的原因：签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常等。
			webView.loadUrl("javascript:" + wxPayCallBack + "(0)");
			showToast("支付失败:" + event.GetMessage());
			break;
		case -2:// 用户点击取消并返回
			webView.loadUrl("javascript:" + wxPayCallBack + "(-1)");
			showToast("取消支付");

			break;
		default:
			break;
		}
		wxPayCallBack = null;
	}
}

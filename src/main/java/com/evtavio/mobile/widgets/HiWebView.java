package com.evtavio.mobile.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** WebView whose page events and JavaScript bridge ("app") go to an OnWebViewEvent. */
public class HiWebView extends WebView {
    public static final String JS_NAME = "app";

    public interface OnWebViewEvent {
        void onSetTitle(String title);

        void onScan(String calBack);

        void onOpenPage(String Url);

        void onLogin(String callBack, String params);

        void onCameraCall(String flag, String postUrl);

        void showLoading();

        void hiddenLoading();

        void updateState(String params);

        void clearLogin();

        void payOrder(String orderInfoString, String callbackFun);

        void wxPayOrder(String orderInfoString, String callbackFun);

        void goHome(int page);

        void share(String json);
    }

    private interface Call {
        void on(OnWebViewEvent l);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnWebViewEvent listener;

    public HiWebView(Context context) {
        this(context, null);
    }

    public HiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false; // load links here
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (listener != null) listener.showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) listener.hiddenLoading();
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (listener != null) listener.onSetTitle(title);
            }
        });
        addJavascriptInterface(new Bridge(), JS_NAME);
    }

    public void setOnWebViewEvent(OnWebViewEvent l) {
        listener = l;
    }

    /** Runs the call on the main thread if a listener is set. */
    private void run(final Call c) {
        main.post(() -> {
            if (listener != null) c.on(listener);
        });
    }

    /** Methods the page calls as window.app.*; they run on a JS thread. */
    public class Bridge {
        @JavascriptInterface
        public void setTitle(String title) {
            run(l -> l.onSetTitle(title));
        }

        @JavascriptInterface
        public void openPage(String url) {
            run(l -> l.onOpenPage(url));
        }

        @JavascriptInterface
        public void login(String callBack, String params) {
            run(l -> l.onLogin(callBack, params));
        }

        @JavascriptInterface
        public void scan(String callBack) {
            run(l -> l.onScan(callBack));
        }

        @JavascriptInterface
        public void cameraCall(String flag, String postUrl) {
            run(l -> l.onCameraCall(flag, postUrl));
        }

        @JavascriptInterface
        public void showLoading() {
            run(l -> l.showLoading());
        }

        @JavascriptInterface
        public void hiddenLoading() {
            run(l -> l.hiddenLoading());
        }

        @JavascriptInterface
        public void updateState(String params) {
            run(l -> l.updateState(params));
        }

        @JavascriptInterface
        public void clearLogin() {
            run(l -> l.clearLogin());
        }

        @JavascriptInterface
        public void payOrder(String info, String callback) {
            run(l -> l.payOrder(info, callback));
        }

        @JavascriptInterface
        public void wxPayOrder(String info, String callback) {
            run(l -> l.wxPayOrder(info, callback));
        }

        @JavascriptInterface
        public void goHome(int page) {
            run(l -> l.goHome(page));
        }

        @JavascriptInterface
        public void share(String json) {
            run(l -> l.share(json));
        }
    }
}

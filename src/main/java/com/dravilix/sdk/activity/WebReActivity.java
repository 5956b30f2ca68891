package com.dravilix.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.dravilix.mobile.eventbus.GetEventNotify;
import de.greenrobot.event.EventBus;
import com.dravilix.sdk.utils.LogUtil;
import com.dravilix.sdk.utils.Utils;
import com.dravilix.sdk.widget.LoadingDialog;

public class WebReActivity extends Activity {

    private WebView mWeb_Recharge;
    private String mPath;
    private RelativeLayout mRelativeLayout;
    /**
     * Display label for the loading dialog, derived from the bg extra.
     */
    private String payType;

    private final String PAY_URL = "pay_url";
    private final String BACKGROUND = "bg";
    private final String BACKGROUND_ALIPAY = "zfb";
    private final String BACKGROUND_UPMP = "upmp";
    private final String PAY_WX = "weixin:";
    private final String PAY_AL = "alipays://";
    private final String CLOSE = "close";

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(Utils.addRInfo("layout", "dravilix_web_recharge"));
        Intent intent = getIntent();
        mPath = intent.getStringExtra(PAY_URL);
        // Callers must pass the bg extra, since equals is called on it directly. "zfb" becomes the
        // Alipay label and "wei" the WeChat Pay label; any other value is shown as is.
        payType = intent.getStringExtra(BACKGROUND);
        if (payType.equals("zfb"))
        {
            payType = "支付宝";
        }else if (payType.equals("wei"))
        {
            payType = "微信支付";
        }
        mWeb_Recharge = (WebView) findViewById(Utils.addRInfo("id", "dravilix_web_recharge"));
        // Shows the loading dialog once the WebView is laid out. The listener is never removed, so
        // it also runs on every later layout pass.
        mWeb_Recharge.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LoadingDialog.showDialogForLoading(WebReActivity.this,"正在拉取"+payType, true);
            }
        });
        mRelativeLayout = (RelativeLayout) findViewById(Utils.addRInfo("id", "dravilix_web_recharge_layout"));


        // Transparent unless one of the branches below swaps in a payment background image.
        mWeb_Recharge.setBackgroundColor(Color.TRANSPARENT);

        // Compares the raw extra, because payType has already been rewritten to a label.
        if (intent.getStringExtra(BACKGROUND).equals(BACKGROUND_ALIPAY)) {
            LogUtil.i("enter ");
            mWeb_Recharge.setBackgroundResource(Utils.addRInfo("drawable", "dravilix_alipay_port"));
            mWeb_Recharge.setVisibility(View.VISIBLE);
        } else if (intent.getStringExtra(BACKGROUND).equals(BACKGROUND_UPMP)) {
            mWeb_Recharge.setBackgroundResource(Utils.addRInfo("drawable", "dravilix_pay_upmp_port"));
            mWeb_Recharge.setVisibility(View.VISIBLE);
        }

        mWeb_Recharge.getSettings().setJavaScriptEnabled(true);
        mWeb_Recharge.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWeb_Recharge.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        //启用DOM存储
        mWeb_Recharge.getSettings().setDomStorageEnabled(true);

        mWeb_Recharge.loadUrl(mPath);
        // Registers openImage for page script under window.imagelistner.
        mWeb_Recharge.addJavascriptInterface(new JavascriptInterfaces(this), "imagelistner");
        mWeb_Recharge.setWebViewClient(new SampleWebViewClient());
    }

    /**
     * Injected after each page load: clicking the first anchor calls openImage, which finishes the
     * activity.
     */
    private void bindFirstLinkToClose() {
        // 点击页面第一个链接时通过JS接口关闭页面
        mWeb_Recharge.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"a\");" +
                "objs[0].onclick=function(){" +
                "window.imagelistner.openImage(this.src); " +
                " }" +
                "})()");
    }


    //供JS调用的方法
    public class JavascriptInterfaces {

        public JavascriptInterfaces(Context c) {
        }

        /**
         * Any call closes the activity; the img argument is ignored.
         */
        @JavascriptInterface
        public void openImage(String img) {
            WebReActivity.this.finish();
        }
    }


    private class SampleWebViewClient extends WebViewClient {
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.i("url : " + url);
            Intent intent;
            // Alipay links match anywhere in the URL, WeChat links only as a prefix. Both open in
            // an external app, and the event is consumed. This activity finishes whether or not an
            // app was found. Other URLs get the default handling.
            if (parseAlipayScheme(url)) {
                Uri uri = Uri.parse(url);
                intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                WebReActivity.this.finish();
            } else {
                if (url.startsWith(PAY_WX)) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    WebReActivity.this.finish();
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Rebinds on every load because each page has a new DOM.
            bindFirstLinkToClose();
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Certificate errors cancel the load.
            if (sslErrorHandler != null) {
                sslErrorHandler.cancel();
            }
        }

        private boolean parseAlipayScheme(String url) {
            if (url.contains(PAY_AL)) {
                return true;
            } else {
                LogUtil.i("return fasle ");
                return false;
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the payment background image before closing.
        mWeb_Recharge.setBackground(null);
        finish();
        EventBus.getDefault().post(new GetEventNotify(CLOSE));
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.d("OnKeyDown:"+keyCode);
        // Back is always consumed here: the page closes instead of navigating back, and
        // subscribers receive a GetEventNotify carrying close.
        if(KeyEvent.KEYCODE_BACK == keyCode)
        {
            mWeb_Recharge.setBackground(null);
            finish();
            EventBus.getDefault().post(new GetEventNotify(CLOSE));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d("onDestroy:");
    }

    @Override
    public void finish() {
        // Overridden so that every way out, including link handling and the JS bridge, dismisses
        // the loading dialog.
        LoadingDialog.cancelDialogForLoading();
        super.finish();
    }
}

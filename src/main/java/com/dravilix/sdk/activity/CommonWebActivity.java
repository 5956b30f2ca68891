/*
 * Shows a web page in a portrait WebView, with a back icon, a progress bar and a file picker for
 * page uploads; the page URL comes from the "url" intent extra. initWebView sets up the WebView
 * and attaches a chrome client, a view client and a JavaScript bridge named imagelistner. After
 * each page finishes loading, NewWebViewClient injects script that ties the page's own back
 * buttons to the bridge, so tapping them closes the activity. Upload callbacks are held in
 * uploadFile or uploadFiles while a chooser is open and are answered in onActivityResult. The
 * hardware back key walks WebView history before it closes the activity.
 */
package com.dravilix.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dravilix.sdk.utils.LogUtil;
import com.dravilix.sdk.utils.Utils;

/**
 * 通用WebView Activity
 */
public class CommonWebActivity extends Activity {

    private WebView mWebview;
    /**
     * Callback for the openFileChooser path, which takes one Uri. It is held from the chooser
     * launch until onActivityResult answers it and sets it back to null.
     */
    private ValueCallback<Uri> uploadFile; //5.0之前的图片回调
    /**
     * Callback for onShowFileChooser, which takes a Uri array. It follows the same lifecycle as
     * uploadFile.
     */
    private ValueCallback<Uri[]> uploadFiles;//5.0之后的图片回调
    private ProgressBar dravilix_webview_pb;
    /**
     * Set just before goBack() so that shouldOverrideUrlLoading lets the history navigation
     * through untouched; it is cleared there on the next call.
     */
    private boolean isWebViewGoBack;
    private ImageView dravilix_img_back;

    private final static int FILE_CHOOSER_RESULT_CODE = 1;
    //5.0的上传图片请求码
    public final static int FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5 = 2;
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadMessageForAndroid5; //5.0以上上传文件回调方法
    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Locks the screen to portrait, either way up by sensor, before the view is set up.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        super.onCreate(savedInstanceState);
        // Resources are looked up by type and name through Utils.addRInfo rather than through
        // generated ids.
        setContentView(Utils.addRInfo("layout", "dravilix_activity_common_webview"));
        initView();

    }

    private void initView() {
        dravilix_img_back = (ImageView) findViewById(Utils.addRInfo("id", "dravilix_img_back"));
        dravilix_img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebview = (WebView) findViewById(Utils.addRInfo("id", "dravilix_comm_act_web"));
        dravilix_webview_pb = (ProgressBar) findViewById(Utils.addRInfo("id", "dravilix_activity_common_webview"));
        initWebView();
    }

    private void initWebView() {
        // The layout algorithm is set three times in this method; the last call, NARROW_COLUMNS,
        // is the one in force.
        mWebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setSupportZoom(true);
        mWebview.getSettings().setBuiltInZoomControls(true);
        mWebview.getSettings().setUseWideViewPort(true);
        mWebview .getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebview.getSettings().setLoadWithOverviewMode(true);

        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // 适应某些网站屏幕过宽的现象
        mWebview.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        //启用DOM存储
        mWebview.getSettings().setDomStorageEnabled(true);
        // Exposes closeActivity to page script as window.imagelistner; the scripts injected by
        // bindBackButtonsToClose call it by that name.
        mWebview.addJavascriptInterface(new JavascriptInterfaces(this), "imagelistner");
        mWebview.setWebViewClient(new NewWebViewClient());
        mWebview.setWebChromeClient(new WebChromeClient());
        /**
         * 允许加载网络图片
         */
        mWebview.getSettings().setBlockNetworkImage(false);

        //Android 5.0及以上不加载混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, an HTTPS page may not load HTTP subresources.
            mWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // If the "url" extra is missing or empty, nothing is loaded and the WebView stays blank.
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            mWebview.loadUrl(url);
        }

        // Replaces the plain WebChromeClient set above, so progress, JS dialog logging and file
        // choosing all come from this client.
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (dravilix_webview_pb!=null)
                {
                    // At 100 the bar is hidden. Nothing in this class shows it again, but its
                    // value is still set below.
                    if (newProgress == 100) {
                        dravilix_webview_pb.setVisibility(View.GONE);//加载完网页进度条消失
                    }
                    if (dravilix_webview_pb != null) {
                        dravilix_webview_pb.setProgress(newProgress);//设置进度值
                    }
                }
            }


            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Only logs. super returns the default result, so WebView shows its own dialog.
                LogUtil.i("onJsAlert" + url + "---" + message + "---" + result.toString());

                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                LogUtil.i("onJsConfirm" + url + "---" + message + "---" + result.toString());
                return super.onJsConfirm(view, url, message, result);
            }

            // These openFileChooser overloads are not overrides; WebView builds before Lollipop
            // look them up by signature. All three store the single-Uri callback and launch the
            // same picker.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                LogUtil.i("openFileChooser 1");
                uploadFile = uploadMsg;
                openFileChooseProcess();

            }

            public void openFileChooser(ValueCallback<Uri> uploadMsgs) {
                LogUtil.i("openFileChooser 2");
                uploadFile = uploadMsgs;
                openFileChooseProcess();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadFile = uploadMsg;
                openFileChooseProcess();
            }

            // Returning true tells WebView that this activity owns filePathCallback and will
            // answer it in onActivityResult.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                uploadFiles = filePathCallback;
                openFileChooseProcess();
                return true;
            }
        });

        /**
         * 下载链接交给系统浏览器处理
         * */
        mWebview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not handled in the WebView; the URL is handed to whatever app
                // resolves ACTION_VIEW for it.
                Uri uri = Uri.parse(url);
                LogUtil.i("DownloadListener uri : " + uri);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });


        mWebview.getSettings().setAllowUniversalAccessFromFileURLs(false);
        mWebview.getSettings().setAllowFileAccess(true);
        mWebview.getSettings().setAllowFileAccessFromFileURLs(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebview = null;
    }

    //供JS调用的方法
    public class JavascriptInterfaces {

        /**
         * The Context argument is not kept; closeActivity reaches the activity through the outer
         * instance.
         */
        public JavascriptInterfaces(Context c) {
        }

        @JavascriptInterface
        public void closeActivity() {
            LogUtil.i("JavascriptInterfaces -- openImage（）");
            CommonWebActivity.this.finish();
        }
    }

    private void bindBackButtonsToClose() {
        // 给页面的返回按钮绑定关闭Activity的点击事件
        try {
            // Each script attaches closeActivity to the first element with class bnt-back, then to
            // the first with class goBack, replacing any onclick the page set. Runs after every
            // finished page via onPageFinished.
            mWebview.loadUrl("javascript:(function(){" +
                    "var btnback=document.getElementsByClassName(\"bnt-back\")[0];" +
                    "btnback.onclick=function(){" +
                    "window.imagelistner.closeActivity(); " +
                    "};" +
                    "})();");
            mWebview.loadUrl("javascript:(function(){" +
                    "var btnback=document.getElementsByClassName(\"goBack\")[0];" +
                    "btnback.onclick=function(){" +
                    "window.imagelistner.closeActivity(); " +
                    "};" +
                    "})();");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e.getMessage().toString() + "---bnt-back is null");
        }
    }

    /**
     * 对物理按键进行了拦截，返回true时系统将不在继续向上传递这些事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // If the WebView has history, back is consumed and goes one page back. Otherwise the
            // activity finishes and the key still goes to super.
            if (mWebview.canGoBack()) {
                if (mWebview != null) {
                    //在进行后退的时候，进行标识
                    isWebViewGoBack=true;
                    mWebview.goBack(); //goBack()表示返回WebView的上一页面
                    return true;
                }
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);

    }


    class NewWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtil.i("onPageFinished" + url);
            // Rebinds the page back buttons after every load, since each new page has a fresh DOM.
            bindBackButtonsToClose();

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.i("NewWebViewClient url : " + url);
            //后退导致的跳转不拦截
            if (isWebViewGoBack){
                //修改回来
                isWebViewGoBack=false;
                return false;
            }
            else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                view.loadUrl(url);
                return true;
            }
            return false;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load instead of proceeding.
            handler.cancel();
        }
    }

    private void openFileChooseProcess() {
        // Opens a chooser for any openable file type; request code 0 is the one onActivityResult
        // matches.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(
                Intent.createChooser(i, "选择操作"),
                0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success only request code 0 is handled. A canceled result answers both callbacks with
        // null so WebView can open a chooser again. Each callback is set to null after use so it
        // is answered once.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    if (null != uploadFile) {
                        // A missing intent yields null; for uploadFiles that becomes a one-element
                        // array holding null. Only the first picked Uri is ever passed.
                        Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                        uploadFile.onReceiveValue(result);
                        uploadFile = null;
                    }
                    if (null != uploadFiles) {
                        Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                        uploadFiles.onReceiveValue(new Uri[]{result});
                        uploadFiles = null;
                    }
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (null != uploadFile) {
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }
            if (null != uploadFiles) {
                uploadFiles.onReceiveValue(null);
                uploadFiles = null;
            }
        }

    }
}

/*
 * Shows a web page in a dialog before login, and the tag passed to show doubles as the page
 * address. show stores the tag in mPath. initView raises ConnectSDK.isNewsResultOn and loads mPath
 * into the web view, and links to any other address open in CommonWebActivity. Closing the dialog
 * starts the SDK login when ConnectSDK.isToLogin is set.
 */
package com.dravilix.sdk.dialog;

import android.app.FragmentManager;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilix.gather.connect.ConnectSDK;
import com.dravilix.sdk.activity.CommonWebActivity;
import com.dravilix.sdk.utils.LogUtil;
import com.dravilix.sdk.utils.Utils;

public class NoticeBeforeLoginDialog extends BaseDialogFragment {
    private WebView dravilix_wv_notice;
    private ImageView dravilix_iv_close_dia;
    private TextView dravilix_tv_top_title;
    private String mPath;

    @Override
    public String getLayoutId() {
        return "dravilix_dialog_notice_beforelogin";
    }

    @Override
    public void initView(View view) {
        // Raised on every view build; nothing in this class clears it.
        ConnectSDK.getInstance().isNewsResultOn = true;
        dravilix_wv_notice = (WebView) view.findViewById(Utils.addRInfo("id", "dravilix_webview_notice"));
        dravilix_iv_close_dia = (ImageView) view.findViewById(Utils.addRInfo("id", "dravilix_iv_close_dia"));
        dravilix_iv_close_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dravilix_wv_notice.loadUrl(mPath);
        dravilix_wv_notice.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This is an exact string match: the same page reloads in place, while any other
                // address, even the same page with an extra query, opens in CommonWebActivity.
                // Returning true in both branches stops the web view from handling the link
                // itself.
                if (!url.equals(mPath)) {
                    getActivity().startActivity(new Intent(getActivity(), CommonWebActivity.class).putExtra("url", url));
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        dravilix_tv_top_title = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_top_title"));
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // The transaction that super.show commits runs later on the main thread, so the view is
        // created after this assignment and the loadUrl in initView sees the stored tag.
        mPath = tag;
        LogUtil.e(tag);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        LogUtil.i("news dialog dismiss");
        if (ConnectSDK.getInstance().isToLogin) {
            ConnectSDK.getInstance().sdkLogin(getActivity());
            // Cleared after the login call, so a later dismiss does not start login again.
            ConnectSDK.getInstance().isToLogin = false;
        }
    }
}

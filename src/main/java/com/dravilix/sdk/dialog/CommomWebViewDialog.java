package com.dravilix.sdk.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilix.sdk.utils.Utils;

/**
 * @Description: 公用的WebView Dialog
 */
@SuppressLint("ValidFragment")
public class CommomWebViewDialog extends BaseDialogFragment implements View.OnClickListener{
	private WebView dravilix_dialog_webview;
	private String url;
	private ImageView dravilix_iv_close_dia;
	private TextView dravilix_tv_top_title;
	private String title;
	
	public CommomWebViewDialog() {
	}

	/**
	 * url and title are kept in the arguments, so a restore through the no-argument constructor
	 * still has them.
	 */
	public CommomWebViewDialog(String url,String title) {
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("title", title);
		setArguments(bundle);
	}

	@Override
	public String getLayoutId() {
		return "dravilix_dialog_commom_webview";
	}

	@Override
	public void initView(View view) {
		url = getArguments().getString("url");
		title = getArguments().getString("title");
		dravilix_dialog_webview = (WebView) view.findViewById(Utils.addRInfo("id", "dravilix_dialog_webview"));
		dravilix_tv_top_title=(TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_top_title"));
		dravilix_dialog_webview.loadUrl(url);
		dravilix_tv_top_title.setText(title);
		dravilix_iv_close_dia=(ImageView) view.findViewById(Utils.addRInfo("id", "dravilix_iv_close_dia"));
		dravilix_iv_close_dia.setOnClickListener(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The page stops with the dialog. After destruction this field is null, so nothing
		// running later may use it.
		if (dravilix_dialog_webview != null) {
			dravilix_dialog_webview.destroy();
		}
		dravilix_dialog_webview=null;
	}

	@Override
	public void onClick(View v) {
		if(dravilix_iv_close_dia==v){
			dismiss();
		}
	}

}

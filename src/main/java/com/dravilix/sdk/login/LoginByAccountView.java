/*
 * Account-and-password login panel. Construction first copies login records from the dravilix_info
 * preference into the LoginInfoUtils store, then binds the views and prefills the fields. Channels
 * 1 and 3 take the last local login, and all other channels use a getuuid server request. mList
 * holds the accounts behind both the prefill and the dropdown adapter, and it is reloaded from the
 * store after any local change. The login button posts the credentials and, on success, stores the
 * session and starts the float view service.
 */
package com.dravilix.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravilix.gather.connect.ConnectSDK;
import com.dravilix.logreport.LogReportUtils;
import com.dravilix.sdk.LoginControl;
import com.dravilix.sdk.dialog.ForgetPsdDialog;
import com.dravilix.sdk.net.http.CallBackAdapter;
import com.dravilix.sdk.net.http.SDKHttpUtils;
import com.dravilix.sdk.net.model.GetUuidBean;
import com.dravilix.sdk.net.model.LoginInfo;
import com.dravilix.sdk.net.model.LoginReturn;
import com.dravilix.sdk.net.status.BaseInfo;
import com.dravilix.sdk.statistics.util.ToastUtils;
import com.dravilix.sdk.utils.LogUtil;
import com.dravilix.sdk.utils.LoginInfoUtils;
import com.dravilix.sdk.utils.SPUtils;
import com.dravilix.sdk.utils.Utils;
import com.dravilix.sdk.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoginByAccountView extends FrameLayout implements View.OnClickListener {
	private View mView;
	private Activity mActivity;
	private EditText mET_Account;
	private EditText mET_PassWord;
	private LinearLayout mLayout;
	private ImageView mIV_DeleteAccount;
	private ImageView mIV_DeletePassWord;
	private ImageView mIV_AccountMore;
	private Button mLogin;
	/**
	 * Non-null while a dropdown exists; closePopWindow nulls it so the next clickLoginMore builds
	 * a fresh PopupWindow around the reused ListView.
	 */
	private PopupWindow pop;
	private ListView mListView;
	private LoginHistoryAdapter mAdapter;
	/**
	 * Accounts shown in the dropdown and read directly by LoginHistoryAdapter; filled from the
	 * local store or the getuuid response, and may stay null on the server path.
	 */
	private List<LoginInfo> mList;
	private List<LoginInfo> mLoginInfoList;// 旧版本登录记录，保存在SharedPreference中
	private GetUuidBean getUuidBean;
	private TextView dravilix_login_forget_password;
	
	
	public LoginByAccountView(Activity context, AttributeSet attrs) {
		super(context, attrs);
		mActivity = context;
		// Passing this as root attaches the layout to this view, so mView is this view and the ids
		// below are found inside it.
		mView = inflate(context, Utils.addRInfo("layout", "dravilix_login_account"),  this);
		initView();
	}

	public LoginByAccountView(Activity context) {
		super(context);
		mActivity = context;
		mView = inflate(context, Utils.addRInfo("layout", "dravilix_login_account"),  this);
		initView();
	}

	private void initView() {
		// Migration runs first so migrated accounts are already in the store when the history is
		// loaded; views must be bound before the prefill, and listeners are attached last.
		getOldVersionAccount();// 兼容旧版本保存的登录记录
		initFindId();
		if (isOfficeWeb()) { // 官网走老逻辑
			LoginInfo ret = loadAccountHistory();
			// Prefills only when the history list is non-empty, taking the fields from the
			// last-login record ret rather than from mList.
			if (mList == null || mList.size() == 0) {

			} else {
				mET_Account.setText(ret.getU());
				mET_PassWord.setText(ret.getP());
			}
		} else {
			// Asynchronous: the fields are filled when the response arrives, replacing whatever is
			// in them then.
			initServerAccount();
		}
		initListener();
	}

	private void initServerAccount() {
		SDKHttpUtils.getInstance().postBASE_URL().addDo("getuuid").build().execute(new CallBackAdapter<GetUuidBean>(GetUuidBean.class) {
			@Override
			protected void onNext(GetUuidBean t) {
				// mList is replaced only by non-empty server data; otherwise it stays null, so the
				// dropdown button does nothing.
				if (!(t.getData() == null || t.getData().size() <= 0)) {
					mList = t.getData();
					if (mList == null || mList.size() == 0) {

					} else {
						mET_Account.setText(mList.get(0).getU());
						mET_PassWord.setText(mList.get(0).getP());
					}
				} else {
					LogUtil.i("dravilix", "getuuid data size no data");
				}
			}
		});
	}

	private void initFindId() {
		mET_Account = (EditText) mView.findViewById(Utils.addRInfo("id", "dravilix_account_login_account"));
		mET_PassWord = (EditText) mView.findViewById(Utils.addRInfo("id", "dravilix_account_login_password"));
		mLayout = (LinearLayout) mView.findViewById(Utils.addRInfo("id", "dravilix_linearlayout_account"));
		mLogin = (Button) mView.findViewById(Utils.addRInfo("id", "dravilix_btn_login_account"));
		mIV_DeleteAccount = (ImageView) mView.findViewById(Utils.addRInfo("id", "dravilix_login_del_account"));
		mIV_DeletePassWord = (ImageView) mView.findViewById(Utils.addRInfo("id", "dravilix_login_del_password"));
		mIV_DeletePassWord.setVisibility(View.GONE);
		mIV_AccountMore = (ImageView) mView.findViewById(Utils.addRInfo("id", "dravilix_account_login_more"));
		
		dravilix_login_forget_password = (TextView)mView.findViewById(Utils.addRInfo("id", "dravilix_login_forget_password"));
		
	}

	private void initListener() {
		mLogin.setOnClickListener(this);
		mIV_DeleteAccount.setOnClickListener(this);
		mIV_DeletePassWord.setOnClickListener(this);
		mIV_AccountMore.setOnClickListener(this);
		dravilix_login_forget_password.setOnClickListener(this);
		// Any focus change closes the dropdown. The account clear icon has no text watcher, so it
		// only updates here: shown when focused with text, hidden on focus loss.
		mET_Account.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String text = mET_Account.getText().toString();
				closePopWindow();
				if (hasFocus) {
					if (text == null || text.equals("")) {
					} else {
						mIV_DeleteAccount.setVisibility(View.VISIBLE);
					}
				} else {
					mIV_DeleteAccount.setVisibility(View.GONE);
				}

			}
		});
		mET_PassWord.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String text = mET_PassWord.getText().toString();
				closePopWindow();
				if (hasFocus) {
					if (text == null || text.equals("")) {
					} else {
						mIV_DeletePassWord.setVisibility(View.VISIBLE);
					}
				} else {
					mIV_DeletePassWord.setVisibility(View.GONE);
				}

			}
		});
		
		
		// Attached after the official-channel prefill, so that prefill leaves the icon hidden,
		// while the later getuuid prefill and row selections do show it.
		mET_PassWord.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//仅判断输入是否为空
			    if (TextUtils.isEmpty(s)) {
			    	mIV_DeletePassWord.setVisibility(View.GONE);
				} else {
					mIV_DeletePassWord.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}


	/**
	 * 读取本地账号记录，返回上次登录的账号
	 */
	private LoginInfo loadAccountHistory() {
		// Besides returning the last login, this reloads mList as a side effect, which the adapter
		// then shows.
		LoginInfo ret = getHistoryAccount();
		LogUtil.i("dravilix", "ret : "+ret);
		return ret;
	}


	private void closePopWindow() {
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
			pop = null;
		}
	}

	/**
	 * 获取出之前的账号信息 避免丢失
	 */
	private void getOldVersionAccount() {

		// 老版本登录的数据被存到账号记录中去。
		mLoginInfoList = new ArrayList<LoginInfo>();
		// Old records live as one string under dravilix_info; each parsed entry is copied to the
		// store, then the key is cleared so this runs once, even if parsing found nothing.
		String listStr = Utils.getStringKeyForValue(mActivity, "dravilix_info");
		LogUtil.i("dravilix", "getOldVersionAccount--");
		if (!TextUtils.isEmpty(listStr)) {
			mLoginInfoList = Utils.getLoginInfo(mActivity, listStr);
			if (mLoginInfoList != null && mLoginInfoList.size() > 0) {
				for (int i = 0; i < mLoginInfoList.size(); i++) {
					LogUtil.i("dravilix", mLoginInfoList.get(i).getU());
					LoginInfoUtils.addLoginInfoToSDCard(mActivity, mLoginInfoList.get(i).getU(), mLoginInfoList.get(i).getP());
				}
			}

			Utils.setSharePreferences(mActivity, "dravilix_info", null);// 清掉旧版本存放的数据
		}
	}

	private boolean isOfficeWeb() {
		// Channel ids 1 and 3 take the local-history path; gChannelId must be set before this view
		// is built, as a null id throws here.
		return BaseInfo.gChannelId.equals("1") || BaseInfo.gChannelId.equals("3");
	}

	private LoginInfo getHistoryAccount() {
		mList = LoginInfoUtils.getLoginInfoFormSDCard();
		// The last login is picked from the list in stored order before the reversal; only mList,
		// as shown in the dropdown, is reversed.
		LoginInfo ret = LoginInfoUtils.getLastLoginInfo(BaseInfo.gApplicaitonContext, mList);
		Collections.reverse(mList);
		return ret;
	}

	@Override
	public void onClick(View view) {
		if (view == mLogin) { // 登录
			// Blocked before any loading dialog or request when the police check reports init 1
			// and the agreement flag is still false, which is its default when never saved.
			if(ConnectSDK.getInstance().getPoliceCheck()!=null && 	ConnectSDK.getInstance().getPoliceCheck().getInit() == 1&&!((Boolean)SPUtils.get(mActivity,"IS_AGREE_YINSIXIEYI",false))){
				ToastUtils.toastShow(mActivity, "请先认真阅读并同意用户协议和隐私协议");
				return;
			}
			
			LoadingDialog.showDialogForLoading(mActivity, "登陆中...", true);
			final String uname = mET_Account.getText().toString();
			final String psd = mET_PassWord.getText().toString();
			int type = 1;
			
			// E.g. an 8-character password is sent with type 1 and any 32-character one with type
			// 2; nothing else about the text is checked.
			if (psd.length() == 32) { // 密码长度是否等于32
				type = 2;
			}
			SDKHttpUtils.getInstance().postBASE_URL().addDo("login").addParams("uname", uname).addParams("pwd", psd).addParams("type", type + "").build()
					.execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
						@Override
						protected void onNext(LoginReturn results) {
							// The response becomes the global session before the float view
							// service starts with the typed name and password.
							BaseInfo.gSessionObj = results;
							LoginControl.getInstance().startFloatViewService(mActivity, uname, psd, "1");
							LogReportUtils.getDefault().onLoginReport(results);
						}

						@Override
						protected void onError(int ret, String msg) {
							LoadingDialog.cancelDialogForLoading();
							ToastUtils.toastShow(getContext(), msg);
						}
					});
		} else if (view == mIV_DeleteAccount) {// 删除账号
			mET_Account.setText("");
			mET_PassWord.setText("");
			mIV_DeleteAccount.setVisibility(View.GONE);	
		} else if (view == mIV_AccountMore) {
			clickLoginMore();
		} else if (view == mIV_DeletePassWord) {// 删除密码
			mET_PassWord.setText("");
			mIV_DeletePassWord.setVisibility(View.GONE);
		}else if(view == dravilix_login_forget_password) {// 忘记密码
			ForgetPsdDialog forgetPsdDialog = new ForgetPsdDialog();
			forgetPsdDialog.show(mActivity.getFragmentManager(), "ForgetPsdDialog");
		}
	}

	protected void clickLoginMore() {// 下拉按钮
		// Nothing to show when the list is null or empty, e.g. on the server path with no getuuid
		// data.
		if (mList == null || mList.size() < 1) {
			return;
		}
		if (pop == null) {
			if (mAdapter == null) {
				mAdapter = new LoginHistoryAdapter();
				mListView = new ListView(mActivity);
				mListView.setFooterDividersEnabled(true);
				mListView.setHeaderDividersEnabled(true);
				// The empty header and footer views, with their dividers enabled, draw a divider
				// above the first row and below the last; adapter positions still start at 0.
				mListView.addHeaderView(new View(mActivity));
				mListView.addFooterView(new View(mActivity));
				mListView.setAdapter(mAdapter);
			}
			LogUtil.i("dravilix", "pop == null");
			// The popup is as wide as mLayout and 3.5 times its height, e.g. a 120-pixel row gives
			// (int)420.0 = 420 pixels.
			pop = new PopupWindow(mListView, mLayout.getWidth(), (int) (mLayout.getHeight() * 3.5));
			pop.setOutsideTouchable(true);
			ColorDrawable drawble = new ColorDrawable(Color.TRANSPARENT);
			pop.setFocusable(true);
			pop.setBackgroundDrawable(drawble);
			pop.showAsDropDown(mLayout);
		} else {
			if (pop.isShowing()) {
				LogUtil.i("dravilix", "isShow");
				pop.dismiss();
			} else {
				LogUtil.i("dravilix", "!isShow");
				pop.showAsDropDown(mLayout);
			}
		}

	}

	/**
	 * 下拉列表Adapter
	 * 
	 */
	class LoginHistoryAdapter extends BaseAdapter {
		/**
		 * Reads mList directly, so reloading mList and calling notifyDataSetChanged is how the
		 * list refreshes.
		 */
		private LayoutInflater mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		class Holder {
			TextView accountTextView;
			ImageView image;
			ImageView iv_del_account;

			void setId(int id) {
				accountTextView.setId(id);
				image.setId(id);
				iv_del_account.setId(id);
			}
		}

		@Override
		public int getCount() {
			// When the list has become empty, e.g. after deleting the last account, the open popup
			// is dismissed here during the refresh.
			if (mList.size() == 0) {
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
				}
			}
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final String name = mList.get(position).getU();
			final String password = mList.get(position).getP();
			Holder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(Utils.addRInfo("layout", "dravilix_login_history_popup"), null);
				holder = new Holder();
				holder.accountTextView = (TextView) convertView.findViewById(Utils.addRInfo("id", "dravilix_history_account"));
				holder.image = (ImageView) convertView.findViewById(Utils.addRInfo("id", "dravilix_account_is_select"));
				holder.iv_del_account = (ImageView) convertView.findViewById(Utils.addRInfo("id", "dravilix_iv_del_account"));
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			if (null != holder) {
				convertView.setId(position);
				holder.setId(position);
				LogUtil.i("dravilix", "name : "+name);
				holder.accountTextView.setText(mList.get(position).getU());

				// The check mark shows on the row whose name equals the current account text
				// exactly, without trimming.
				if (name.equals(mET_Account.getText().toString())) {
					holder.image.setVisibility(View.VISIBLE);
				} else {
					holder.image.setVisibility(View.GONE);
				}

				holder.accountTextView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// On official channels the chosen account is deleted and re-added to move
						// it to the front, and mList is reloaded before the refresh.
						pop.dismiss();
						mET_Account.setText(name);
						mET_PassWord.setText(password);
						if (isOfficeWeb()) {// 官网如果选择已保存的账号，就前移到第一个，保持最新使用的一个
							LoginInfoUtils.delAccountFormSDCard(name);
							LoginInfoUtils.addLoginInfoToSDCard(getContext(), name, password);
							loadAccountHistory();
						}
						mAdapter.notifyDataSetChanged();

					}
				});

				if (!isOfficeWeb()) { // 非官网不显示删除按钮
					holder.iv_del_account.setVisibility(View.GONE);
				} else {
					holder.iv_del_account.setVisibility(View.VISIBLE);
				}
				
				holder.iv_del_account.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Removes from the store only on official channels; the fields are cleared
						// when the deleted name equals the trimmed account text, and the refresh
						// may dismiss the popup via getCount.
						if(isOfficeWeb()){
							LoginInfoUtils.delAccountFormSDCard(name);
							loadAccountHistory();
						}
						if(name.equals(mET_Account.getText().toString().trim())){
							mET_Account.setText("");
							mET_PassWord.setText("");
						}
						notifyDataSetChanged();
					}
				});
			}

			return convertView;
		}

	}

}

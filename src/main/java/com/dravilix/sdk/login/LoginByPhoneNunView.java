/*
 * Shows a phone-number login form: one button asks the server to send a verification code for the
 * typed number, the other submits the entered code to log in. Both requests go through
 * SDKHttpUtils with a CallBackAdapter, and on error the loading dialog is closed and the server's
 * message is shown. Login is held back with a toast while the policy check exists, its init flag
 * is 1 and the stored agreement flag is not true. A successful login stores the result in
 * BaseInfo.gSessionObj before the float view service is started with the returned name and P
 * value.
 */
package com.dravilix.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.dravilix.gather.SDK;
import com.dravilix.gather.connect.ConnectSDK;
import com.dravilix.logreport.LogReportUtils;
import com.dravilix.sdk.LoginControl;
import com.dravilix.sdk.net.http.CallBackAdapter;
import com.dravilix.sdk.net.http.SDKHttpUtils;
import com.dravilix.sdk.net.model.BaseData;
import com.dravilix.sdk.net.model.LoginReturn;
import com.dravilix.sdk.net.status.BaseInfo;
import com.dravilix.sdk.statistics.util.ToastUtils;
import com.dravilix.sdk.utils.SPUtils;
import com.dravilix.sdk.utils.Utils;
import com.dravilix.sdk.widget.CountDownTimerButton;
import com.dravilix.sdk.widget.LoadingDialog;

/** 
 * @ClassName: LoginByPhoneNunView 
 * @Description: 用户登录界面
 *  
 */
public class LoginByPhoneNunView extends FrameLayout implements View.OnClickListener {

	private View mView;
	private EditText mET_PhoneNumInput;
	private EditText mET_VerificationCodeInput;

	private CountDownTimerButton mBtn_GetVerificationCode;
	private Button mBtn_LoginByPhoneNum;
	private Activity mActivity;
	/**
	 * 
	 * 功能：初始化
	 * 
	 * */
	public LoginByPhoneNunView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast needs an Activity as context; any other Context throws ClassCastException here,
		// in both constructors.
		mActivity = (Activity) context;
		// With this view as root the layout is attached to this FrameLayout, so mView is this view
		// itself; layout and ids are resolved from string names through Utils.addRInfo rather than
		// R constants.
		mView = inflate(context, Utils.addRInfo("layout", "dravilix_login_phonenum"), this);
		initView();
	}

	/**
	 * 功能：初始化
	 * 
	 * */
	public LoginByPhoneNunView(Context context) {
		super(context);
		mActivity = (Activity) context;
		mView = inflate(context, Utils.addRInfo("layout", "dravilix_login_phonenum"), this);
		initView();
	}

	/**
	 * Must run after inflate, because the lookups need the inflated children; a missing id gives
	 * null and the listener calls then fail.
	 */
	private void initView() {
		mET_PhoneNumInput = (EditText) mView.findViewById(Utils.addRInfo("id", "dravilix_phonenum_input"));
		mET_VerificationCodeInput = (EditText) mView.findViewById(Utils.addRInfo("id", "dravilix_verificationcode_input"));
		mBtn_GetVerificationCode = (CountDownTimerButton) mView.findViewById(Utils.addRInfo("id", "dravilix_btn_getverificationcode"));
		mBtn_LoginByPhoneNum = (Button) mView.findViewById(Utils.addRInfo("id", "dravilix_btn_login_phonenum"));

		mBtn_GetVerificationCode.setOnClickListener(this);
		mBtn_LoginByPhoneNum.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatch compares identity against the two stored buttons, the only views given this
		// listener.
		if (v == mBtn_GetVerificationCode) {// 点击获取验证码按钮
			getVerificationCode();
		} else if (v == mBtn_LoginByPhoneNum) {// 验证码登录
			//判断是否显示政策认证界面
			if(ConnectSDK.getInstance().getPoliceCheck() != null && ConnectSDK.getInstance().getPoliceCheck().getInit() == 1 &&
					!(Boolean) SPUtils.get(mActivity,"IS_AGREE_YINSIXIEYI",false)){
				// No request is sent in this case; the check reads IS_AGREE_YINSIXIEYI with false
				// as default, so a never-saved flag also blocks login.
				ToastUtils.toastShow(mActivity, "请先认真阅读并同意用户协议和隐私协议");
			}else{
				doPhoneLogin();
			}
		}
	}
	
	/** 
	* @Title: getVerificationCode 
	* @Description: 获取验证码 
	*/
	private void getVerificationCode() {
		LoadingDialog.showDialogForLoading(mActivity, "验证码发送中", true);
		// The phone text is sent as typed, with no local format or empty check.
		SDKHttpUtils.getInstance().postBASE_URL()
				.addDo("get_login_phone_code")
				.addParams("phone", mET_PhoneNumInput.getText().toString())
				.build()
				.execute(new CallBackAdapter<BaseData>(BaseData.class) {

					@Override
					protected void onNext(BaseData t) {
						// The countdown starts only once the server accepts the request, so a
						// failed send does not start it.
						mBtn_GetVerificationCode.startTimer();
						ToastUtils.toastShow(mActivity, "发送验证码成功");
					}

					@Override
					protected void onError(int ret, String msg) {
						LoadingDialog.cancelDialogForLoading();
						ToastUtils.toastShow(mActivity, msg);
					}
				});
	}

	/** 
	* @Title: doPhoneLogin 
	* @Description: 进行验证码登录 
	*/
	private void doPhoneLogin() {
		LoadingDialog.showDialogForLoading(mActivity, "登陆中...", true);
		// Only the code field is sent with check_login_phone_code.
		SDKHttpUtils.getInstance().postBASE_URL().addDo("check_login_phone_code")
				.addParams("code", mET_VerificationCodeInput.getText().toString())
				.build()
				.execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {

					@Override
					protected void onNext(LoginReturn results) {
						// A reg value of 1 marks a login that also created the account, and it is
						// reported as a registration before the session is stored.
						if (results.getReg() == 1) {
							LogReportUtils.getDefault().onRegisterSuccReport(mActivity);
						}
						// 用户登陆结果返回
						BaseInfo.gSessionObj = results;
						LoginControl.getInstance().startFloatViewService(SDK.getInstance().getContext(),
								results.getUname(), results.getP(), "1");
					}

					@Override
					protected void onError(int ret, String msg) {
						LoadingDialog.cancelDialogForLoading();
						ToastUtils.toastShow(mActivity, msg);
					}
				});
	}
}

/*
 * Password-entry step of the login flow for a phone number passed in the "phone" intent extra.
 * Typing enables the login button only for plausible password lengths, and a click hands the phone
 * and password to LoginPresenter, which reports back through loginSuccess or error. Wrong-password
 * errors are counted per phone and per calendar day in Config.sp, and five such failures on the
 * current day block further attempts. A separate chain of rationale dialogs requests location and
 * then file permissions, recording "1" under hasShowPermission once the file request completes
 * from the first button.
 */
package com.belredor.taxiuser.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import cn.key.KeyboardUtil;

import com.alibaba.fastjson.JSONObject;
import com.permissionx.guolindev.callback.RequestCallback;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.app.MyApplication;
import com.belredor.taxiuser.base.BaseActivity;
import com.belredor.taxiuser.config.Config;
import com.belredor.taxiuser.http.api.constants;
import com.belredor.taxiuser.permission.ApplyPermissionGroup;
import com.belredor.taxiuser.presenter.LoginPresenter;
import com.belredor.taxiuser.view.ILoginView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simple.eventbus.Subscriber;

import util.SharedPreferencesUtil;

public class LoginPasswordActivity extends BaseActivity implements ILoginView, TextWatcher {

	private Activity act;
	private Context context;
	/**
	 * Read from the intent in fillData; it keys the failure counter and is sent with every login
	 * request.
	 */
	private String phone;
	private EditText passwordEdit;
	private Button loginBtn;
	private KeyboardView keyboardView;
	private KeyboardUtil mKeyboardUtil;
	private LoginPresenter presenter;

	/**
	 * Event-bus handler for the "clientid" tag. An empty id keeps the loading dialog up, while a
	 * non-empty one is stored in constants.clientId and closes the dialog.
	 */
	@Subscriber(tag = "clientid")
	private void getClientIdSuccess(String clientid) {
		Log.e(TAG, "clientid: " + clientid);
		if (TextUtils.isEmpty(clientid)) {
			showLoadingDialog();
		} else {
			Log.e(TAG, "getClientIdSuccess:111111 ");
			constants.clientId = clientid;
			dismissLoadingDialog();
		}
	}

	@Override
	protected void fillData() {
		phone = getIntent().getStringExtra("phone");
	}

	/**
	 * The result depends only on the stored flag. A missing preference reads as "" and so gives
	 * true, and only the value "1" gives false.
	 */
	private boolean needShowPermission(){
		List<String> permissions = new ArrayList<>();
		permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
		permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
			permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
			permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
		}else {
			permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		String[] list_permission = new String[permissions.size()];
		for (int i = 0; i < permissions.size(); i++) {
			list_permission[i] = permissions.get(i);
		}
		String  hasShowPermission = (String) SharedPreferencesUtil.getData(this,"hasShowPermission","");
		return !"1".equals(hasShowPermission);
	}

	/**
	 * One helper, named after this screen, serves both the location and the file dialogs.
	 */
	ApplyPermissionGroup applyPermission = new ApplyPermissionGroup("LoginPasswordActivity");
	private void beginPermissionApply(){
		String message = "尊敬的用户，\n\n" +
				"为了提供更精准的服务和个性化的体验，我们的Android应用程序将申请访问您的设备定位权限。我们承诺，仅在您使用需要定位功能的服务时，才会收集您的位置信息，并且这些信息将仅用于以下目的：" +
				"\n提供基于位置的服务，如乘车下单选址等。" +
				"\n优化应用程序的性能和内容展示。" +
				"\n进行位置相关的数据分析以改进我们的服务。" +
				"\n请放心，我们非常重视您的隐私保护，不会将您的位置信息泄露给任何第三方，也不会用于任何其他无关的用途。您随时可以在应用设置中关闭定位权限，或者通过设备设置管理应用权限。" +
				"\n如果您同意我们访问您的定位信息，请点击“同意”按钮。如果您拒绝，我们将无法为您提供基于位置的服务，但您仍然可以正常使用应用程序的其他功能。" +
				"\n感谢您的理解与支持，我们将持续努力为您提供更好的服务。\n\n" +
				"祝您使用愉快！\n";
		// Both dialog buttons request location permission, and the callback ignores the grant
		// result, so the file-permission dialog always follows.
		applyPermission.showPermissionDialog(getSupportFragmentManager(), message,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						applyPermission.applyLocationPermission(getThisActivity(), new RequestCallback() {
							@Override
							public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
								applyFilePermission();
							}
						});
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						applyPermission.applyLocationPermission(getThisActivity(), new RequestCallback() {
							@Override
							public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
								applyFilePermission();
							}
						});
					}
				});
	}

	private void applyFilePermission(){
		String message = "尊敬的用户，\n" +
				"为了提供更好的服务和用户体验，我们的Android应用程序将申请访问您的设备文件读写权限。获得您的许可后，我们将在以下场景中使用这些权限：" +
				"\n临时缓存乘车订单执行信息，用于最终呈现订单结果" +
				"\n保存和读取应用设置和偏好设置。" +
				"\n读取和写入临时文件，以优化应用性能和功能。" +
				"\n读取和写入必要的日志文件，以帮助我们的技术团队诊断和解决可能出现的问题。" +
				"\n我们承诺，您的文件读写权限将仅用于上述目的，我们不会收集、存储或分享您的个人文件。您的隐私对我们至关重要，我们将严格遵守隐私保护原则，确保您的信息安全。" +
				"\n如果您同意我们申请文件读写权限，请点击“同意”按钮。如果您拒绝，您仍可以正常使用应用程序的基本功能，但可能无法完全体验到我们提供的个性化服务和优化。" +
				"\n感谢您的理解与支持，我们将竭尽全力为您提供更好的服务。" +
				"\n祝您使用愉快！" + "";
		// In the first button's callback, storing "1" makes needShowPermission return false from
		// then on.
		applyPermission.showPermissionDialog(getSupportFragmentManager(), message,
				view -> applyPermission.applyCameraFilePermission(LoginPasswordActivity.this.getThisActivity(), new RequestCallback() {
					@Override
					public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
						SharedPreferencesUtil.saveData(LoginPasswordActivity.this.getThisActivity(),"hasShowPermission","1");
					}
				}), view -> applyPermission.applyCameraFilePermission(LoginPasswordActivity.this.getThisActivity(), new RequestCallback() {
					@Override
					public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
						SharedPreferencesUtil.getData(LoginPasswordActivity.this.getThisActivity(),"hasShowPermission","1");
					}
				})) ;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login_password);
		loginBtn = (Button) findViewByIds(R.id.loginBtn);
		passwordEdit = (EditText) findViewByIds(R.id.passwordEdit);
		keyboardView = (KeyboardView) findViewByIds(R.id.keyboard_view);
		context = this;
		act = this;
	}

	@Override
	protected void setListener() {
		loginBtn.setOnClickListener(this);
		findViewByIds(R.id.forgetPasswordBtn).setOnClickListener(this);
		passwordEdit.addTextChangedListener(this);
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		presenter = new LoginPresenter(mActivity, this);
	}

	@Override
	protected void setStatus() {
	}

	@Override
	public void upDataUserInfoSuccess(JSONObject jsonObject) {

	}

	/**
	 * The phone is saved as userPhone before IndexActivity starts. Both application flags are
	 * cleared, and finish removes this screen so Back does not return to it.
	 */
	@Override
	public void loginSuccess(JSONObject jsonObject) {
		SharedPreferencesUtil.saveData(mActivity, "userPhone", phone);
		startActivity(new Intent(mActivity, IndexActivity.class));
		MyApplication.getInstance().updateIsFirst(false);
		MyApplication.getInstance().updataIsOutLogin(false);
		finish();
	}

	@Override
	public void onWXBinding(JSONObject jsonObject) {

	}

	@Override
	public void onResultSuccess(JSONObject jsonObject) {

	}

	@Override
	public void onResultError(String error) {

	}

	/**
	 * Only constants.errorPass changes the counter. If the stored date is yesterday and the count
	 * is 3, the count resets to 0 and becomes 1, and the toast shows 4 chances. If the date is
	 * today and the count is 2, the count becomes 3 and the toast shows 2.
	 */
	@Override
	public void error(String error) {
		if (error.equals(constants.errorPass)) {
			DateFormat dateFormat = DateFormat.getDateInstance();
			String date = dateFormat.format(new Date());
			// The date is stored once, not per phone, so writing it for one phone can reset how
			// another phone's count is read.
			String spDate = Config.sp.getErrorDate();
			int spCount = Config.sp.getErrorPhoneAndCount(phone);
			if (!date.equals(spDate)) {
				spCount = 0;
			}
			spCount += 1;
			Config.sp.setErrorDate(date);
			Config.sp.setErrorPhoneAndCount(phone, spCount);
			showToast(constants.youhaves + (5 - spCount) + constants.youchance);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// When "wxlc" is "true", every click delivered here goes straight to the presenter. This
		// path skips both the five-failure check and forgot-password handling.
		if (!"true".equals(getIntent().getStringExtra("wxlc"))) {
			if (v.getId() == R.id.loginBtn) {
				int spCount = Config.sp.getErrorPhoneAndCount(phone);
				// Five failures for this phone today block the request before it reaches the
				// presenter. A count stored on an earlier day no longer blocks it.
				if (spCount >= 5 && DateFormat.getDateInstance().format(new Date()).equals(Config.sp.getErrorDate())) {
					Config.Toast(constants.ultralimit);
					return;
				}
				presenter.loginPassWord(phone, passwordEdit.getText().toString());
			}
			// The forgot-password button reopens the SMS login screen with the same phone and a
			// "forgetPassword" marker.
			if (v.getId() == R.id.forgetPasswordBtn) {
				Intent intent = new Intent(mActivity, LoginSMSActivity.class);
				intent.putExtra("phone", phone);
				intent.putExtra("forgetPassword", "true");
				startActivity(intent);
			}
		} else {
			presenter.loginPassWord(phone, passwordEdit.getText().toString());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The button is enabled for lengths 6 to 16 inclusive. Five characters leave it grey and
		// disabled, six enable it in orange, and seventeen disable it again.
		if (s.length() > 5 && s.length() < 17) {
			loginBtn.setEnabled(true);
			loginBtn.setTextColor(ContextCompat.getColor(Config.context, R.color.colorOrange));
		} else {
			loginBtn.setEnabled(false);
			loginBtn.setTextColor(ContextCompat.getColor(Config.context, R.color.colorGrayC));
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * Lets the anonymous listeners pass this screen, typed as FragmentActivity, to the permission
	 * helper.
	 */
	private FragmentActivity getThisActivity(){
		return this;
	}
}

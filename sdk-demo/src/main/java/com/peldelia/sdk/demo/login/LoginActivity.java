/*
 * Demo launcher screen that prefills the inputs, plays an entrance animation and sends each button
 * to an SDK action. The actions are: opening the app store after storing fixed user data, opening
 * the local app list, or installing, starting and uninstalling one bundled micro app. Text
 * watchers keep mIdString and mPwdString in step with the inputs. One onClick handles every button
 * by comparing view ids.
 */
package com.peldelia.sdk.demo.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.peldelia.emp.client.AppStoreActivity;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.sdk.PeldeliaSDK;
import com.peldelia.sdk.demo.appstore.R;
import com.peldelia.sdk.demo.inter.InterActivity;

/**
 * 登录Activity
 * 
 */
@SuppressLint("ShowToast")
public class LoginActivity extends Activity implements View.OnClickListener {
	protected static final String TAG = "LoginActivity";
	private PopupWindow mPop;
	private LinearLayout mLoginLinearLayout;
	private LinearLayout mUserIdLinearLayout;
	private LinearLayout userIdLinearLayoutpw;
	private ImageView mMoreUser;
	private ImageView mLoginMoreUserView;
	/**
	 * 用户名输入框
	 */
	private EditText mIdEditText;
	/**
	 * 密码输入框
	 */
	private EditText mPwdEditText;
	/**
	 * 用户名字符串
	 */
	private String mIdString;
	/**
	 * 密码字符串
	 */
	private String mPwdString;
	/**
	 * Logining时对话框
	 */
	private Dialog mLoginingDlg;
	/**
	 * 登陆界面加载动画
	 */
	private Animation mTranslate;
	/** 登录按钮 */
	private Button mLoginButton;

	private Button mInterButton;
	
	private Button mInstallButton;
	
	private Button mOpenButton;
	
	private Button mUninstallButton;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_login);
		initView();
		// setListener dereferences the fields that initView assigns, and the animation needs
		// mTranslate from initView, so this order must hold or a NullPointerException is thrown.
		setListener();
		/** 登陆动画 */
		mLoginLinearLayout.startAnimation(mTranslate);
	}

	private void setListener() {
		/** 账号监听 */
		mIdEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Updated on every keystroke, so the field holds the whole current text, not just
				// the changed part.
				mIdString = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		/** 密码监听 */
		mPwdEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				mPwdString = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		/** 登录按钮 */
		mLoginButton.setOnClickListener(this);
		
		// All five buttons share this activity as their listener, and onClick tells them apart by
		// view id.
		mInterButton.setOnClickListener(this);
		mInstallButton.setOnClickListener(this);
		mOpenButton.setOnClickListener(this);
		mUninstallButton.setOnClickListener(this);
	}

	/**
	 * 初始化界面控件
	 */
	private void initView() {
		mIdEditText = (EditText) findViewById(R.id.login_edtId);
		// setText would fire the watchers, but they are not attached yet at this point. mIdString
		// and mPwdString therefore stay null until the user edits a field.
		mIdEditText.setText("demo_user");
		mPwdEditText = (EditText) findViewById(R.id.login_edtPwd);
		mPwdEditText.setText("000000");
		mLoginButton = (Button) findViewById(R.id.login_btnLogin);
		mInterButton =(Button) findViewById(R.id.login_inter);
		mInstallButton = (Button) findViewById(R.id.login_install);
		mUninstallButton = (Button) findViewById(R.id.login_uninstall);
		mOpenButton = (Button) findViewById(R.id.login_open);
		mLoginLinearLayout = (LinearLayout) findViewById(R.id.login_linearLayout);
		mUserIdLinearLayout = (LinearLayout) findViewById(R.id.userId_LinearLayout);
		userIdLinearLayoutpw = (LinearLayout) findViewById(R.id.userId_LinearLayout_pwd);
		mTranslate = AnimationUtils.loadAnimation(this, R.anim.my_translate);
	}

	/**
	 * 关闭正在登陆时对话框
	 * 
	 */
	private void closeLoginingDlg() {
		// Does nothing when no dialog was created or the dialog is already hidden.
		if (mLoginingDlg != null && mLoginingDlg.isShowing()) {
			mLoginingDlg.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// The ids differ, so at most one of these independent branches runs per click.
		if (v.getId() == R.id.login_btnLogin) {
			closeLoginingDlg();
			
			// The stored values are fixed and not read from the inputs. Each is wrapped as a
			// string such as {value:'demo_user',paramIsObject:false} and saved under the key
			// userid or usertoken in the private workbench preferences.
			String userId = "demo_user";
			SharedPreferences sp = getSharedPreferences("workbench",Context.MODE_PRIVATE);
			String user = "{value:'"+userId+"',paramIsObject:false}";
			// commit writes synchronously, so both entries are saved before AppStoreActivity is
			// started below.
			sp.edit().putString("userid", user).commit();
			
			String token = "12345-token";
			String userToken = "{value:'"+token+"',paramIsObject:false}";
			sp.edit().putString("usertoken", userToken).commit();

			Intent intent = new Intent(this, AppStoreActivity.class);
			startActivity(intent);
		}
		
		if (v.getId() == R.id.login_inter) {
			closeLoginingDlg();
			
			Intent intent = new Intent(this, InterActivity.class);
			startActivity(intent);
		}
		if(v.getId() == R.id.login_install) {
			installMicroApp();    
		}
		if(v.getId() == R.id.login_open) {
			openMicroApp();
		}
		if(v.getId() == R.id.login_uninstall) {
			unInstallMicroApp();
		}
	}
	
	/**
	 * 安装微应用
	 */
	private void installMicroApp() {
		// Install, start and uninstall all use the same appid, so they act on one micro app. The
		// package comes from financialsharing.zip, resolved through ResourceManager.
		String appid = "financialsharing";
		String sourceFile = ResourceManager.getResourcePathFormRes("file://financialsharing.zip");
		// The SDK returns a boolean, and the toast reports it as success or failure.
		boolean result = PeldeliaSDK.installMicroApp(this, appid, sourceFile);
		if(result){
			Toast.makeText(LoginActivity.this, "安装成功", 2000).show();
		}
		else{
			Toast.makeText(LoginActivity.this, "安装失败", 2000).show();
		}
	}
	
	/**
	 * 卸载微应用
	 */
	private void unInstallMicroApp() {
		String appid = "financialsharing";
		boolean  result = PeldeliaSDK.uninstallMicroApp(this, appid);
		if(result){
			Toast.makeText(LoginActivity.this, "卸载成功", 2000).show();
		}
		else{
			Toast.makeText(LoginActivity.this, "卸载失败", 2000).show();
		}
	}
	
	/**
	 * 启动微应用
	 */
	private void openMicroApp() {
		String appid = "financialsharing";
		// Only a failed start shows a toast. The third argument is a JSON-style string with
		// usertoken and businessData fields.
		boolean  result = PeldeliaSDK.startMicroAppByAppId(this, appid, "{usertoken:\"YOUR_USER_TOKEN\",businessData:\"doucmentID-typeID-Sid\"}");
		if(!result){
			Toast.makeText(LoginActivity.this, "打开失败", 2000).show();
		}
	}

}

/*
 * Logs a user in by posting the username and an MD5 hash of the password as a "userlogin" request
 * on a worker thread. On success it saves the raw response under "logindata" and the user id under
 * Constants.USER_ID for other screens to read. After a two-second delay the handler then returns
 * RESULT_OK and closes the screen. On failure it shows the server's message when the code is "0",
 * or else a generic failure toast.
 */
package com.c.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.c.app.constant.Constants;
import com.c.app.entity.LoginEntity;
import com.prilatia.library.application.ThisApplication;
import com.prilatia.library.manager.MD5Util;
import com.prilatia.library.manager.PerfHelper;
import com.prilatia.library.manager.Util;
import com.branefen.android.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class LoginActivity extends Activity {
	private EditText userName,userPass;
	protected LoginEntity homeData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitylogin);
		
		userName = (EditText) findViewById(R.id.login_editText1);
		userPass = (EditText) findViewById(R.id.login_editText2);
		
		changColor();
	}

	private void changColor() {
		findViewById(R.id.login_content_banner).setBackgroundColor(Color.parseColor(MainActivity.base_Wel_Entity.list.ui.color.topcolor));
		if (new File(WelcomeActivity.base_Bg).exists()) {
			((ImageView) findViewById(R.id.content_bg)).setImageBitmap(Util.setBitmapSize(WelcomeActivity.base_Bg, 100));
		}
		ThisApplication.getImageLoader().displayImage(MainActivity.base_Wel_Entity.list.ui.toppic.left, (ImageView) findViewById(R.id.login_content_menu), ThisApplication.options);
	}
	
	public void go_To(View v) {
		switch (v.getId()) {
		case R.id.login_content_menu:
			finish();
			Util.activity_Out(this);
			break;
		// Opens registration with the entry transition, leaving this screen on the back stack.
		case R.id.register_button1:
			startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
			Util.activity_In(this);
			break;
		case R.id.login_button1:
			String  username = userName.getText().toString().trim();
			String password = userPass.getText().toString().trim();
			// The values are trimmed, so input made only of spaces counts as empty.
			if (username.length() == 0) {
				Util.Toasts("请输入账号!");
				return;
			}
			if (password.length() == 0) {
				Util.Toasts("请输入密码!");
				return;
			}
			initData(username, password);
			break;
		}
	}
	protected void initData(final String...params) {
		Util.showLoadingDialog(this, "登录中", false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
				param.add(new BasicNameValuePair("username", params[0]));
				// Only the hash of the password is sent; the hashing is done on the worker thread.
				param.add(new BasicNameValuePair("password", MD5Util.getMD5(params[1])));
				String result = Util.commonHttpPost(getString(R.string.baseposturl), param,"userlogin");
				// An empty response posts what 3 with no obj, which the handler shows as the
				// generic failure toast.
				if (result.trim().length()==0) {
					handler.sendEmptyMessage(3);
				}else {
					homeData = Util.parsonHttp(result, LoginEntity.class);
					if (homeData != null && "1".equals(homeData.getCode())) {
						// The whole response is stored, not only the id, because GuestBookActivity
						// parses it again to get the user id.
						PerfHelper.setInfo("logindata", result);
						PerfHelper.setInfo(Constants.USER_ID, homeData.list.userid);
						handler.sendEmptyMessageDelayed(0, 2000);
					} else {
						Message msg = handler.obtainMessage();
						msg.what = 3;
						if (homeData != null && "0".equals(homeData.getCode())) {
							msg.obj = homeData.getMsg();
						}
						handler.sendMessage(msg);
					}
				}
			}
		}).start();
	}

	/**
	 * Every message closes the loading dialog first, then branches: 0 means success and any other
	 * value means failure.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Util.cancelLoadingDialog();
			switch (msg.what) {
			case 0:
				setResult(RESULT_OK);
				finish();
				Util.activity_Out(LoginActivity.this);
				break;
			default:
				if (msg.obj != null) {
					Util.Toasts((String) msg.obj);
				}else{
					Util.Toasts("登录失败");
				}
				break;
			}
		};
	};
	
}

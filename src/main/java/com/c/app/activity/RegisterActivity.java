/*
 * Collects the registration fields, checks the required ones on the UI thread, then posts
 * everything from a background thread and reports the outcome through a Handler on the main
 * thread. The password is sent as an MD5 hash, and the optional contact fields are sent only when
 * they are not blank. On success the activity returns RESULT_OK to its caller and closes after a
 * two-second delay. On failure it shows the server's message when there is one, or a generic
 * failure text.
 */
package com.c.app.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.c.app.entity.CommentStringEntity;
import com.c.app.utils.MyUtils;
import com.prilatia.library.application.ThisApplication;
import com.prilatia.library.manager.MD5Util;
import com.prilatia.library.manager.Util;
import com.branefen.android.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class RegisterActivity extends Activity{
	private EditText userName,userPass,eMail,truename,mobile,msn,qq,ali,skype;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activityregister);
		
		userName=(EditText) findViewById(R.id.register_editText1);
		userPass=(EditText) findViewById(R.id.register_editText2);
		eMail=(EditText) findViewById(R.id.register_editText3);
		truename=(EditText) findViewById(R.id.register_editText4);
		mobile=(EditText) findViewById(R.id.register_editText5);
		msn=(EditText) findViewById(R.id.register_editText6);
		qq=(EditText) findViewById(R.id.register_editText7);
		ali=(EditText) findViewById(R.id.register_editText8);
		skype=(EditText) findViewById(R.id.register_editText9);
		
		changColor();
	}
	/**
	 * Applies the same banner color, background and menu image as the other screens, so
	 * MainActivity.base_Wel_Entity must already be set.
	 */
	private void changColor() {
		findViewById(R.id.register_content_banner).setBackgroundColor(
				Color.parseColor(MainActivity.base_Wel_Entity.list.ui.color.topcolor));
		File file = new File(WelcomeActivity.base_Bg);
		if (file.exists()) {
			((ImageView) findViewById(R.id.content_bg))
					.setImageBitmap(Util.setBitmapSize(WelcomeActivity.base_Bg, 100));
		}
		ThisApplication.getImageLoader().displayImage(MainActivity.base_Wel_Entity.list.ui.toppic.left, ((ImageView)findViewById(R.id.register_content_menu)), ThisApplication.options);
	}
	public void go_To(View view){
		String _userName,_userPass,_eMail,_truename,_mobile;
		switch (view.getId()) {
		case R.id.register_button1:///注册
			_userName=userName.getText().toString().trim();
			_userPass=userPass.getText().toString().trim();
			_eMail=eMail.getText().toString().trim();
			_truename=truename.getText().toString().trim();
			_mobile=mobile.getText().toString().trim();
			
			// The checks run in order and only the first failure is shown. Values are trimmed
			// first, so a password of "  abc  " counts as 3 characters and is rejected as too
			// short. Mobile has no separate empty check, so a blank number is left to
			// MyUtils.isMobileNO.
			if (_userName.length()==0) {
				Util.Toasts("请输入账号!");
			}else if (_userPass.length()==0) {
				Util.Toasts("请输入密码!");
			}else if (_userPass.length()<6) {
				Util.Toasts("请输入至少6位密码!");
			}else if (_eMail.length()==0) {
				Util.Toasts("请输入邮箱!");
			}else if (!MyUtils.isEmail(_eMail)) {
				Util.Toasts("请输入正确的邮箱!");
			}else if (_truename.length()==0) {
				Util.Toasts("请输入真实姓名!");
			}else if (!MyUtils.isMobileNO(_mobile)) {
				Util.Toasts("请输入正确的手机号码!");
			}else {
				// Passes exactly five values in a fixed order (username, password, email,
				// truename, mobile), and initData reads them by index 0 to 4.
				initData(_userName,_userPass,_eMail,_truename,_mobile);
			}
			break;
		case R.id.register_content_menu:
			finish();
			Util.activity_Out(RegisterActivity.this);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Written by the worker thread and read only there, within the same run.
	 */
	protected CommentStringEntity homeData;

	protected void initData(final String... params) {
		// The dialog stays up until the handler cancels it, which it does for every message,
		// including the delayed success message.
		Util.showLoadingDialog(RegisterActivity.this, "注册中...",false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 定义请求参数信息
				List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
				param.add(new BasicNameValuePair("username", params[0]));
				param.add(new BasicNameValuePair("password", MD5Util.getMD5(params[1])));
				param.add(new BasicNameValuePair("email",params[2]));
				param.add(new BasicNameValuePair("truename",params[3]));
				param.add(new BasicNameValuePair("mobile",params[4]));
				// The optional fields are read here in the worker rather than passed in. Each one
				// is added only if it is non-blank after trimming.
				String _msn=msn.getText().toString().trim();
				String _qq=qq.getText().toString().trim();
				String _ali=ali.getText().toString().trim();
				String _skype=skype.getText().toString().trim();
				if (_msn.trim().length() > 0) {
					param.add(new BasicNameValuePair("msn", _msn));
				}
				if (_qq.trim().length() > 0) {
					param.add(new BasicNameValuePair("qq", _qq));
				}
				if (_ali.trim().length() > 0) {
					param.add(new BasicNameValuePair("ali", _ali));
				}
				if (_skype.trim().length() > 0) {
					param.add(new BasicNameValuePair("skype",_skype));
				}
				// 获取网络访问结果
				String result = Util.commonHttpPost(getString(R.string.baseposturl),param,"userreg");
				// An empty reply sends what 3 with no obj, so the handler shows the generic
				// failure text.
				if (result.trim().length() == 0) {

					handler.sendEmptyMessage(3);

				} else {
					// 解析JSON数据
					homeData = Util.parsonHttp(result,
							CommentStringEntity.class);
					// 表示操作成功
					if (homeData != null && "1".equals(homeData.getCode())) {
						// The two-second delay keeps the loading dialog up before the success
						// toast and the close.
						handler.sendEmptyMessageDelayed(0, 2000);
					} else {
						Message msg=handler.obtainMessage();
						msg.what=3;
						// Only code "0" carries the server's message to the user. Any other code,
						// or a reply that could not be parsed, falls back to the generic text.
						if (homeData != null && "0".equals(homeData.getCode())) {
							msg.obj=homeData.getMsg();
						}
						handler.sendMessage(msg);
					}
				}
			}
		}).start();
	}
	

	/**
	 * Created in a field initializer while the activity is constructed on the main thread, so its
	 * messages are handled on the main thread, where the UI can be touched.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Util.cancelLoadingDialog();
			switch (msg.what) {
			case 0:
				Util.Toasts("注册成功");
				// The result is set before finish so that the caller receives RESULT_OK.
				setResult(Activity.RESULT_OK);
				finish();
				Util.activity_Out(RegisterActivity.this);
				break;
			default:
				if (msg.obj != null) {
					String data=(String)msg.obj;
					Util.Toasts(data);
				}else {
					Util.Toasts("注册失败");
				}
			}
		}
	};
}

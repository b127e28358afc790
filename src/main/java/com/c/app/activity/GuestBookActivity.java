/*
 * Collects a contact name, a phone number, a date and time, and a place, then posts them as a
 * "guestbook" request for the logged-in user. onResume fills uid from the "logindata" preference
 * that LoginActivity stores. While uid is empty, showAlertDialog blocks submission with a login
 * prompt. The time field is filled by two chained dialogs: closing the date picker opens the time
 * picker, and closing that one writes the combined text. The post runs on a worker thread, and
 * handler closes the loading dialog and shows a toast.
 */
package com.c.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.c.app.entity.CommentStringEntity;
import com.c.app.entity.LoginEntity;
import com.c.app.utils.MyUtils;
import com.prilatia.library.application.ThisApplication;
import com.prilatia.library.manager.PerfHelper;
import com.prilatia.library.manager.Util;
import com.branefen.android.app.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GuestBookActivity extends Activity{
	/**
	 * Empty means no user is logged in; getAccountData sets it from the stored login response, and
	 * initData sends it as the "uid" parameter.
	 */
	String uid = "";
	private EditText name,phone,add;
	private TextView time;
	private LinearLayout hideLayout;
	/**
	 * Formatted pieces written by the picker callbacks and joined into the time view; they start
	 * empty and keep their last value if a picker is closed without setting one.
	 */
	String date = "";
	String hour = "";
	private DatePickerDialog datePicker;
	private TimePickerDialog timePicker;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activityguestbook);
		name = (EditText) findViewById(R.id.qiugou_conditions1);
		phone = (EditText) findViewById(R.id.qiugou_conditions2);
		time = (TextView) findViewById(R.id.qiugou_conditions3);
		add = (EditText) findViewById(R.id.qiugou_conditions4);
		hideLayout = (LinearLayout) findViewById(R.id.message_e_layout);
		changColor();
	}

	/**
	 * Applies the shared theme (banner colour, optional background image, menu icon), then builds
	 * both pickers, starting from the current date and time, with a 24-hour time picker.
	 */
	private void changColor() {
		findViewById(R.id.message_content_banner).setBackgroundColor(Color.parseColor(MainActivity.base_Wel_Entity.list.ui.color.topcolor));
		if (new File(WelcomeActivity.base_Bg).exists()) {
			((ImageView) findViewById(R.id.content_bg)).setImageBitmap(Util.setBitmapSize(WelcomeActivity.base_Bg, 100));
		}
		ThisApplication.getImageLoader().displayImage(MainActivity.base_Wel_Entity.list.ui.toppic.left, (ImageView) findViewById(R.id.message_content_menu), ThisApplication.options);
		
		Calendar cal = Calendar.getInstance();
		datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// monthOfYear is zero-based
				date = new StringBuilder().append(year).append("年").append(monthOfYear + 1).append("月").append(dayOfMonth).append("日").toString();
			}
		}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		
		// Fires whether the date was set or cancelled, so the time picker always follows the date
		// picker.
		datePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				timePicker.show();
			}
		});
		
		timePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// No zero padding: hourOfDay 9 and minute 5 give "9时5分".
				hour = new StringBuilder().append(hourOfDay).append("时").append(minute).append("分").toString();
			}
		}, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
		
		timePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// After a set-then-set pass this shows the date text followed by the time text;
				// after a cancel it shows whatever pieces were stored before, possibly empty.
				time.setText(date+hour);
			}
		});
	}

	public void go_To(View v) {
		switch (v.getId()) {
		case R.id.message_content_menu:
			finish();
			Util.activity_Out(this);
			break;
		case R.id.qiugou_conditions3:
			// Keeps a second tap from reopening a picker that is already showing.
			if (!datePicker.isShowing()) {
				datePicker.show();
			}
			break;
		case R.id.message_button1:
			// The login check runs before any field is read; a true result means the prompt is
			// already showing.
			if (showAlertDialog()) {
				return;
			}
			String contact = name.getText().toString().trim();
			String message = phone.getText().toString().trim();
			String timeStr = time.getText().toString().trim();
			String address = add.getText().toString().trim();
			if (TextUtils.isEmpty(contact)) {
				Util.Toasts("请输入联系人!");
				return;
			}
			if (TextUtils.isEmpty(message)) {
				Util.Toasts("请输入内容!");
				return;
			}
			// The phone field, held in message, must be non-empty and pass MyUtils.isMobileNO; it
			// is sent as the "content" parameter.
			if (!MyUtils.isMobileNO(message)) {
				Util.Toasts("请输入正确的联系电话!");
				return;
			}
			if (TextUtils.isEmpty(timeStr)) {
				Util.Toasts("请选择时间!");
				return;
			}
			if (TextUtils.isEmpty(address)) {
				Util.Toasts("请输入地点!");
				return;
			}
			// Argument order matters: initData reads the values as params[0] to params[3] for
			// title, content, time and address.
			initData(contact,message,timeStr,address);
			break;
		}
	}
	protected CommentStringEntity homeData;
	/**
	 * Each value except uid is URL-encoded as UTF-8. An empty response posts what 3. Code "1"
	 * posts what 0 after 2000 ms. Any other response posts what 3, and the server message is
	 * attached only when the code is "0".
	 */
	protected void initData(final String... params) {
		Util.showLoadingDialog(this, "预订中...", false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
					param.add(new BasicNameValuePair("uid", uid));
					param.add(new BasicNameValuePair("title", URLEncoder.encode(params[0],"UTF-8")));
					param.add(new BasicNameValuePair("content", URLEncoder.encode(params[1],"UTF-8")));
					param.add(new BasicNameValuePair("time", URLEncoder.encode(params[2],"UTF-8")));
					param.add(new BasicNameValuePair("address", URLEncoder.encode(params[3],"UTF-8")));
					String result = Util.commonHttpPost(getString(R.string.baseposturl), param,"guestbook");
					if (result.trim().length()== 0) {
						handler.sendEmptyMessage(3);
					}else {
						homeData = Util.parsonHttp(result, CommentStringEntity.class);
						if (homeData != null && "1".equals(homeData.getCode())) {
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
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}
			}
		}).start();
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there;
	 * any what other than 0 counts as a failure.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Util.cancelLoadingDialog();
			switch (msg.what) {
			case 0:
				Util.Toasts("发送成功");
				break;

			default:
				if (msg.obj != null) {
					Util.Toasts((String)msg.obj);
				}else{
					Util.Toasts("发送失败");
				}
				break;
			}
		};
	};
	
	/**
	 * Returns true and shows the login prompt, hiding hideLayout, when uid is empty; otherwise it
	 * makes hideLayout visible and returns false.
	 */
	private boolean showAlertDialog() {
		boolean isNeedRegister=false;
		
		if (TextUtils.isEmpty(uid)) {
			isNeedRegister=true;
			hideLayout.setVisibility(View.GONE);
			new AlertDialog.Builder(GuestBookActivity.this).setTitle("提示").setMessage("您还没有登录,请先登录").setNegativeButton("取消",null)
			.setPositiveButton("登录", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(GuestBookActivity.this,LoginActivity.class);
					startActivity(intent);
				}
			}).show();
		} else {
			hideLayout.setVisibility(View.VISIBLE);
		}
		return isNeedRegister;
	}

	/**
	 * Re-parses the stored login response, copies its userid into uid and MainActivity.UID, then
	 * refreshes hideLayout through showAlertDialog.
	 */
	private void getAccountData() {
		String result = PerfHelper.getStringData("logindata");
		LoginEntity loginData = Util.parsonHttp(result, LoginEntity.class);
		uid = loginData.list.userid;
		MainActivity.UID = uid;
		showAlertDialog();
	}

	@Override
	protected void onResume() {
		// Runs only while uid is empty, so coming back from a successful LoginActivity picks up
		// the newly stored "logindata".
		if (TextUtils.isEmpty(uid)) {
			if (PerfHelper.getStringData("logindata").trim().length() > 0) {
				getAccountData();
			} else {
				uid = "";
				MainActivity.UID = "";
				showAlertDialog();
			}
		}
		super.onResume();
	}
}

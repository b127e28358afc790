/*
 * Lets the user send a titled feedback message, tagged with MainActivity.UID, to the server's
 * guestbook endpoint. The send button validates both fields, then initData shows a loading dialog
 * and posts the URL-encoded title and body on a background thread. The result comes back through
 * the handler, which always closes the dialog and shows a success or failure toast. The banner and
 * background follow the same shared theme as the other screens.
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
import com.prilatia.library.application.ThisApplication;
import com.prilatia.library.manager.Util;
import com.branefen.android.app.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class FeedBackActivity extends Activity{
	private EditText title,content;
	protected CommentStringEntity homeData;
	/**
	 * Code 0 means success. Every other code is a failure and shows the server message carried in
	 * msg.obj when one was attached, or a generic failure text otherwise.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Util.cancelLoadingDialog();
			switch (msg.what) {
			case 0:
                Util.Toasts("发送成功");
				break;
            default:
                if (msg.obj != null) {
                    Util.Toasts((String)msg.obj);
                } else {
                    Util.Toasts("发送失败");
                }
                break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitymessage);
		title = (EditText)findViewById(R.id.message_editText1);
		content = (EditText)findViewById(R.id.message_editText2);
		changColor();
	}

	private void changColor() {
		findViewById(R.id.message_content_banner)
				.setBackgroundColor(
						Color.parseColor(MainActivity.base_Wel_Entity.list.ui.color.topcolor));
		File f = new File(WelcomeActivity.base_Bg);
		if (f.exists()) {
			((ImageView)findViewById(R.id.content_bg)).setImageBitmap(Util.setBitmapSize(WelcomeActivity.base_Bg, 100));
		}
		ThisApplication
				.getImageLoader()
				.displayImage(
						MainActivity.base_Wel_Entity.list.ui.toppic.left,
						(ImageView) findViewById(R.id.message_content_menu),
								ThisApplication.options);
	}


	public void go_To(View v) {
		switch (v.getId()) {
		case R.id.message_content_menu:
			finish();
			Util.activity_Out(this);
			break;
		case R.id.message_button1:
			// The feedback title and body must both be non-empty after trim before anything is
			// sent.
			String titleStr = title.getText().toString().trim();
			String contentStr=content.getText().toString().trim();
			if(titleStr.length()==0){
				Util.Toasts("请输入标题!");
				return;
			}
			if(contentStr.length()==0){
				Util.Toasts("请输入内容!");
				return;
			}
			initData(titleStr, contentStr);
			break;
		}
	}
	/**
	 * Expects two strings, title then body, which is how go_To passes them; with fewer, the worker
	 * thread throws ArrayIndexOutOfBoundsException.
	 */
	protected void initData( final String... params) {
		Util.showLoadingDialog(this,"发送中...", false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
					param.add(new BasicNameValuePair("uid", MainActivity.UID));
					// Both texts are URL-encoded as UTF-8 before being added, so the server
					// receives them percent-encoded. UTF-8 is always supported, but the checked
					// exception still routes to failure code 3.
					param.add(new BasicNameValuePair("title",URLEncoder.encode(params[0], "UTF-8")));
					param.add(new BasicNameValuePair("content", URLEncoder.encode(params[1],"UTF-8")));
					String result = Util.commonHttpPost(getString(R.string.baseposturl), param, "guestbook");
			        if (result.trim().length() == 0) {
						handler.sendEmptyMessage(3);
					} else {
						homeData = Util.parsonHttp(
								result, CommentStringEntity.class);
						if (homeData != null && "1".equals(homeData.getCode())) {
							// Success is reported two seconds later, so the loading dialog stays
							// up for that time before the toast appears.
							handler.sendEmptyMessageDelayed(0, 2000);
						} else {
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            // The server message is attached only when the server answers with
                            // code "0". An unparsable reply or any other code leaves obj null, and
                            // the generic text is shown.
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
}

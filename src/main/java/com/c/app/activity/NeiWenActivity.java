/*
 * Detail screen for one item. It fetches the item by id, plus cid when the Intent carries one,
 * renders its HTML in a WebView, and lets the user store the item in a local collect table or post
 * a comment. onCreate starts the fetch, and handler, on the main thread, sets up and fills the
 * WebView on success. Only then does it set isClick, which gates every button in go_To. Commenting
 * needs stored login data: onResume reads the username, go_To opens the login screen or shows the
 * input box, and the editor action posts the comment. Touching the page hides the input box again.
 */
package com.c.app.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.c.app.entity.CommentStringEntity;
import com.c.app.entity.LoginEntity;
import com.c.app.entity.NeiWenEntity;
import com.prilatia.library.application.ThisApplication;
import com.prilatia.library.manager.PerfHelper;
import com.prilatia.library.manager.Util;
import com.norrevan.app.view.MyDataBaseHelper;
import com.branefen.android.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class NeiWenActivity extends Activity implements View.OnTouchListener {
	private WebView web;
	private NeiWenEntity entity;
	private String id;
	private String action;
	private ImageView dzTv;
	private ImageView plTv;
	private EditText plEd;
	private TextView plClick;
	private LinearLayout textLinear;
	private boolean iscollect;
	private String cid = "";
	String url = "";
	
	/**
	 * Taken from getDBHelper in onCreate; used for the collect lookup and for inserts into the
	 * collect and comment tables.
	 */
	MyDataBaseHelper helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Has to come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_neiwen);
		this.dzTv = ((ImageView) findViewById(R.id.content_fav));
		this.plTv = ((ImageView) findViewById(R.id.content_comment));
		this.plClick = ((TextView) findViewById(R.id.content_pl_click));
		this.plEd = ((EditText) findViewById(R.id.content_pl_ed));
		this.textLinear = ((LinearLayout) findViewById(R.id.content_linearlayout));
		this.web = ((WebView) findViewById(R.id.content_webview));
		
		// Reads the layout's views, so it must follow setContentView.
		changColor();
		
		this.action = getIntent().getStringExtra("action");
		this.id = getIntent().getStringExtra("id");
		
		// For action "supply", id "42" and an empty cid extra this becomes
		// "&action=supplyview&id=42&cid=".
		url = "&action="+action+"view&id="+id;
		
		if (getIntent().hasExtra("cid")) {
			cid = getIntent().getStringExtra("cid");
			this.url = (this.url + "&cid=" + this.cid);
			
		}
		
		
		// Trims the input and ignores blank text. Otherwise it hides the keyboard, posts the
		// comment and clears the box. commentStr is kept because handler case 1 stores it, and
		// returning false leaves the default editor handling in place.
		this.plEd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				commentStr = plEd.getText().toString().trim();
				if (commentStr.length() > 0) {
					Util.hideInputMethod(NeiWenActivity.this);

					comment(commentStr,id);
					plEd.setText("");

				}
				return false;
			}

		});
		helper = MyDataBaseHelper.getDBHelper();
		this.web.setOnTouchListener(this);
		Util.showLoadingDialog(this, "正在加载中", false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
				param.add(new BasicNameValuePair("id", id));
				// cid is sent whenever the extra exists, even when it is an empty string.
				if (getIntent().hasExtra("cid")) {
					cid = getIntent().getStringExtra("cid");
					
					param.add(new BasicNameValuePair("cid", cid));
				}
				
				// The request name is the action plus "view", for example "supplyview".
				String result = Util.commonHttpPost(getString(R.string.baseposturl),
						param, action+"view");
				
				// Blank response: what 3 with no obj, so the default branch shows the generic
				// failure toast.
				if (result.trim().length() == 0) {
					handler.sendEmptyMessage(3);
				} else {
					entity = Util.parsonHttp(result, NeiWenEntity.class);
					// Code "1" leads to rendering (what 0), code "0" sends the server message as
					// what 3, and any other code sends what 3 with no message. If parsing fails,
					// what 4 shows the raw response in the WebView.
					if (entity != null) {
						if ("1".equals(entity.getCode())) {
							handler.sendEmptyMessage(0);
						} else if ("0".equals(entity.getCode())) {
							Message msg = handler.obtainMessage(3);
							msg.obj = entity.getMsg();
							handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(3);
						}
					} else {
						Message msg = handler.obtainMessage(4);
						msg.obj = result;
						handler.sendMessage(msg);
					}
				}
				
				
			}

		}).start();
	}

	/**
	 * Parses the saved login JSON for the username that is sent with comments and stored with each
	 * comment record. It is only called when that data is non-blank.
	 */
	private void getAccountData() {

		String result = PerfHelper.getStringData("logindata");
		LoginEntity loginData = Util.parsonHttp(result, LoginEntity.class);
		userName = loginData.list.username;

	}

	@Override
	protected void onResume() {

		// Runs on every resume, so a name saved by LoginActivity is picked up when the user comes
		// back.
		if (PerfHelper.getStringData("logindata").trim().length() > 0) {

			getAccountData();

		}
		super.onResume();
	}

	/**
	 * Applies the theme colors, the background bitmap if its file exists, and the four toolbar
	 * icons.
	 */
	private void changColor() {

		findViewById(R.id.main_content_banner).setBackgroundColor(
				Color.parseColor(MainActivity.base_Wel_Entity.list.ui.color.topcolor));
		findViewById(R.id.content_bottom).setBackgroundColor(
				Color.parseColor(MainActivity.base_Wel_Entity.list.ui.color.contentfootcolor));

		if (new File(WelcomeActivity.base_Bg).exists()) {
			((ImageView) findViewById(R.id.content_bg)).setImageBitmap(Util
					.setBitmapSize(WelcomeActivity.base_Bg, 100));
		}

		ThisApplication.getImageLoader().displayImage(
				MainActivity.base_Wel_Entity.list.ui.toppic.right,
				(ImageView) findViewById(R.id.main_content_user),
				ThisApplication.options);

		ThisApplication.getImageLoader().displayImage(
				MainActivity.base_Wel_Entity.list.ui.toppic.left,
				(ImageView) findViewById(R.id.main_content_menu),
				ThisApplication.options);

		ThisApplication.getImageLoader().displayImage(
				MainActivity.base_Wel_Entity.list.ui.contentpic.button1,
				(ImageView) findViewById(R.id.content_fav),
				ThisApplication.options);

		ThisApplication.getImageLoader().displayImage(
				MainActivity.base_Wel_Entity.list.ui.contentpic.button2,
				(ImageView) findViewById(R.id.content_comment),
				ThisApplication.options);
	}

	/**
	 * Each message first closes the loading dialog.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Util.cancelLoadingDialog();
			switch (msg.what) {
			case 1:
				// Comment posted: records it locally with the item's id, action, cid, title, text
				// and author, then opens the comment list for this id. It reads entity.list.title,
				// so the item must already be loaded.
				ContentValues values = new ContentValues();
				values.put("id", id);
				values.put("action", action);
				values.put("c_id", cid);
				values.put("title", entity.list.title);
				values.put("commenttext", commentStr);
				values.put("username", userName);
				helper.insertMainIconDB("table_comment", values);
				

				Intent intent = new Intent(NeiWenActivity.this,
						CommentListActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
				Util.activity_In(NeiWenActivity.this);
				
				break;
			case 0:
				// Settings are applied before loadData so that the zoom, storage and JavaScript
				// options take effect for this content.
				addOptions(web);
				web.loadData(entity.list.content, "text/html; charset=UTF-8",
						null);
				// Buttons work only after the content is shown; a failed load leaves them inert.
				setListener();
				break;
			case 2:
				Util.Toasts("评论失败");
				break;
			case 4:
				web.loadData(String.valueOf(msg.obj), "text/html; charset=UTF-8",
						null);
				break;
			default:
				if (msg.obj != null) {
					Util.Toasts(String.valueOf(msg.obj));
				} else {
					Util.Toasts("加载失败");
				}
				break;
			}
		};
	};
	boolean isClick = false;

	protected void setListener() {
		isClick = true;
	}

	private void addOptions(WebView webView) {
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setSupportZoom(true); // 支持缩放
		webView.getSettings().setBuiltInZoomControls(true);

		webView.getSettings().setJavaScriptEnabled(true);// 启用js

		webView.setOnTouchListener(this);

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onExceededDatabaseQuota(String url,
					String databaseIdentifier, long currentQuota,
					long estimatedSize, long totalUsedQuota,
					WebStorage.QuotaUpdater quotaUpdater) {
				// Raises the web database quota to 5 * 1024 * 1024 = 5,242,880 bytes.
				quotaUpdater.updateQuota(5 * 1024 * 1024);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Opens every link inside this WebView; returning true stops the default handling.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
	}

	private String userName = "";

	/**
	 * activity跳转
	 * 
	 * @param v
	 */
	public void go_To(View v) {
		// Nothing happens until setListener has run after a successful load.
		if (isClick) {
			switch (v.getId()) {
			case R.id.main_content_menu:
				this.finish();
				break;
			case R.id.main_content_user:
				this.finish();
				break;
			case R.id.content_fav:
				// Inserts only when no collect record exists for this id, so tapping again just
				// shows a toast.
				iscollect = helper.getSingleCollectData(id);
				if (iscollect) {
					Util.Toasts("已收藏");
				}else {
					ContentValues values = new ContentValues();
					values.put("id", id);
					values.put("action", action);
					values.put("c_id", cid);
					values.put("title", entity.list.title);
					Log.e("values", values.toString());
					helper.insertMainIconDB("table_collect", values);
					Util.Toasts("收藏成功");
				}
				
				
				break;
			case R.id.content_comment:
			case R.id.content_pl_click:
				// With no stored login, opens the login screen with request code 10011; otherwise
				// the toolbar row is swapped for the comment box and the keyboard is opened.
				if (PerfHelper.getStringData("logindata").trim().length() == 0) {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivityForResult(intent, 10011);
					Util.activity_In(this);
				} else {
					this.textLinear.setVisibility(View.GONE);
					this.plEd.setVisibility(View.VISIBLE);
					this.plEd.requestFocus();
					Util.openInputMethod(this);
				}
				break;
			}
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any touch while the comment box is open closes it and brings the toolbar row back.
		// Returning false lets the WebView still scroll and follow clicks.
		if (this.plEd.getVisibility() == View.VISIBLE) {
			Util.hideInputMethod(this);
			this.textLinear.setVisibility(View.VISIBLE);
			this.plEd.setVisibility(View.GONE);
		}
		return false;
	}

	protected CommentStringEntity usData;
	private String commentStr;

	/**
	 * Posts the content, the current userName and the item id off the main thread. A parse failure
	 * or any code other than "1" sends what 2 (a failure toast), and success sends what 1.
	 */
	private void comment(final String content,final String articleId) {
		Util.showLoadingDialog(this, "正在加载中...", false);

		new Thread(new Runnable() {
			@Override
			public void run() {
				List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
				param.add(new BasicNameValuePair("content", content));
				param.add(new BasicNameValuePair("username", userName));
				param.add(new BasicNameValuePair("id", articleId));
				String result = Util.commonHttpPost(getString(R.string.baseposturl),
						param,
						"comment");
				usData = Util.parsonHttp(result,
						CommentStringEntity.class);
				if (usData == null || !"1".equals(usData.getCode())) {
					handler.sendEmptyMessage(2);

				} else {

					handler.sendEmptyMessage(1);
				}
			}

		}).start();
	}
}

/*
 * Base list activity that fetches data over HTTP, turns each reply into a handler Message and
 * switches the loading layout according to the outcome. getData routes absolute http addresses to
 * GET and anything else to a POST of the action to the base post URL from resources. Both paths
 * pass the reply through sendMessage, which strips JSONP-style parentheses, checks the JSON status
 * tag against the configured success value and sets DATA_UPDATE, DATA_NODATA, DATA_NODATA_INIT,
 * DATA_ERROR or DATA_NETWORK_FAIL. The overridden h* callbacks show error or no-data layouts, and
 * loadingClick arms the loading layout so one tap reloads the current action.
 */
package com.c.app.base;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.c.app.entity.DataEntity;
import com.c.app.utils.Logger;
import com.c.app.utils.MyUtils;
import com.prilatia.libary.base.activity.BaseListActivity;
import com.prilatia.libary.constant.Constant;
import com.prilatia.library.manager.Util;
import com.branefen.android.app.R;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBaseActivity extends BaseListActivity {

	/**
	 * Action reloaded by refresh, load-more and the retry tap; subclasses can replace the default.
	 */
	protected String action = "data";
	/**
	 * Rows held so far; hnetWorkFail and onLoadMore read its size.
	 */
	protected List<DataEntity> contentData;

	@Override
	protected void initView() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHandler();
	}

	@Override
	protected void hintLoadingLayout() {
		super.hintLoadingLayout();
	}

	@Override
	public void hstart(Message msg) {
		showLoadingLayout();
		super.hstart(msg);
	}

	/**
	 * 加载有错误
	 */
	@Override
	public void hnetWorkFail(Message msg) {
		// The error layout and tap-to-retry appear only while nothing is loaded, so a failure with
		// rows already shown leaves them untouched.
		if (contentData == null || contentData.isEmpty()) {
			showLoadingLayoutNetWorkError();
			loadingClick(action);
		}
	}
	
	@Override
	public void hnodata(Message msg) {
		Object obj = msg.obj;
		// An error object whose text contains the expired-data marker goes to hDefault instead of
		// the no-data layout.
		if (obj != null && String.valueOf(obj).contains("数据过期")) {
			hDefault(msg);
		}else {
			showLoadingLayoutNodata();
			loadingClick(action);
		}
	}
	
	@Override
	public synchronized void hinitNodata(Message msg) {
		showLoadingLayoutNodata();
		loadingClick(action);
		super.hinitNodata(msg);
	}

	/**
	 * 解析错误
	 */
	@Override
	public void herror(Message msg) {
		showLoadingLayoutNetWorkError();
		MyUtils.Toast("解析错误");
		loadingClick(action);
	}

	/**
	 * 正常
	 */
	@Override
	public void hupdate(Message msg) {
		hintLoadingLayout();
		super.hupdate(msg);
	}

	@Override
	protected void getData(String url) {
		Logger.e(url);
		Message sendMessage;
		// Addresses starting with http (including https) are fetched by GET; any other string is
		// treated as an action name and posted to the base post URL.
		if (url.startsWith("http")) {
			sendMessage = getDataByGet(url, false);
		} else {
			// With no parameters set, the parent's getData runs first, and the POST below is still
			// sent afterwards.
			if (netParams == null) {
				super.getData(url);
			}
			sendMessage = getDataByPost(getString(R.string.baseposturl), url,
					netParams, false);
		}
		this.handler.sendMessage(sendMessage);
	}

	@Override
	protected Message getDataByGet(String url, boolean isFirst) {
		String result = Util.commonHttpGet(url);
		Message msg = sendMessage(result, isFirst);
		// Records the requested URL under the action key of the message data, as getDataByPost
		// does with the action name.
		msg.getData().putString("action", url);
		return msg;
	}

	@Override
	protected Message sendMessage(String result, boolean isFirst) {
		Logger.e(result);
		Message msg = Message.obtain(this.handler);
		// A null or empty reply counts as a network failure.
		if (TextUtils.isEmpty(result)) {
			msg.what = Constant.DATA_NETWORK_FAIL;
		} else {
			// 去掉 JSONP 形式的外层括号
			if (result.startsWith("(")) {
				// Strips JSONP-style wrapping, so ({"a":1}) becomes {"a":1}; each side is checked
				// on its own.
				result = result.substring(1, result.length());
			}
			if (result.endsWith(")")) {
				result = result.substring(0, result.length() - 1);
			}
			try {
				JSONObject jo = new JSONObject(result);
				// A reply without the status tag, or one that fails to parse, becomes DATA_ERROR;
				// with no success value configured, the tag's presence alone means success.
				if (jo.has(this.baseJsonTag)) {
					if (this.baseJsonTagSuccessValue == null) {
						msg.what = Constant.DATA_UPDATE;
						msg.obj = result;
					} else {
						String tempValue = jo.getString(this.baseJsonTag);
						if (this.baseJsonTagSuccessValue.equals(tempValue)) {
							msg.what = Constant.DATA_UPDATE;
							msg.obj = result;
						} else {
							// A mismatching status gives DATA_NODATA_INIT on the first load and
							// DATA_NODATA otherwise, with the error tag's value, possibly null, as
							// obj.
							if (isFirst) {
								msg.what = Constant.DATA_NODATA_INIT;
							} else {
								msg.what = Constant.DATA_NODATA;
							}
							msg.obj = jo.opt(this.baseJsonErrorTag);
						}
					}
				} else {
					msg.what = Constant.DATA_ERROR;
				}
			} catch (JSONException e) {
				msg.what = Constant.DATA_ERROR;
			}
		}
		return msg;
	}

	@Override
	protected Message getDataByPost(String url, String action,
			List<BasicNameValuePair> params, boolean isFirst) {
		String result = MyUtils.commonHttpPost(url, params, this, action);
		Message msg = sendMessage(result, isFirst);
		msg.getData().putString("action", action);
		return msg;
	}

	@Override
	public void onRefresh() {
		this.page = 1;
		initData(this.action);
	}

	@Override
	public void onLoadMore() {
		// Next page from rows held, by integer division: 25 rows with offset 10 give 25 / 10 + 1 =
		// 3, and 20 rows also give 3.
		this.page = (contentData.size() / this.offset + 1);
		initData(this.action);
	}

	View.OnClickListener loadingClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			showLoadingLayout();
			initData(action);
			// The listener removes itself, so one tap triggers one reload until loadingClick arms
			// it again.
			loadingLayout.setOnClickListener(null);
		}
	};
	protected void loadingClick(String url) {
		if (null != this.loadingLayout){
			this.loadingLayout.setOnClickListener(loadingClickListener);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Closes the soft keyboard whenever the activity stops.
		Util.hideInputMethod(this);
	}

}

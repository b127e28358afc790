/*
 * Generic list fragment that loads data like the activity base: GET for http addresses, otherwise
 * a POST of the action to the base post URL. sendMessage turns the reply into DATA_UPDATE,
 * DATA_NODATA, DATA_NODATA_INIT, DATA_ERROR or DATA_NETWORK_FAIL, but does not strip JSONP
 * parentheses. The failure callbacks show a full-screen error or no-data layout with tap-to-retry
 * only while the first page is empty. Otherwise they keep the existing rows, toast when the
 * fragment is visible and hide the loading layout. Most failure handlers also call completeRefresh
 * on the list when it exists.
 */
package com.c.app.base;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.c.app.utils.MyUtils;
import com.prilatia.libary.base.fragment.BaseListFragment;
import com.prilatia.libary.constant.Constant;
import com.prilatia.library.manager.Util;
import com.branefen.android.app.R;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBaseListFragment<T> extends BaseListFragment {

	protected List<T> contentData;
	protected String tag = "";
	protected String keyWord = "";
	/**
	 * Empty by default, so subclasses set the action used by refresh, load-more and retry.
	 */
	protected String action = "";
	/**
	 * When true, initData sends DATA_START to the handler before the parent's load begins.
	 */
	protected boolean isNeedshowLoading = false;

	@Override
	protected void initData(String action, String loadingtext) {
		if (isNeedshowLoading && handler != null) {
			handler.sendEmptyMessage(Constant.DATA_START);
		}

		super.initData(action, loadingtext);
	}

	@Override
	protected void getData(String url) {
		Message sendMessage;
		// Same routing as the activity: http addresses by GET, and other strings as an action
		// posted to the base post URL.
		if (url.startsWith("http")) {
			sendMessage = getDataByGet(url, false);
		} else {
			if (netParams == null) {
				// With no parameters set, the parent's getData runs first, and the POST below is
				// still sent afterwards.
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
		Log.e("getDataByGet", "" + result);

		Message msg = sendMessage(result, isFirst);
		msg.getData().putString("action", url);
		return msg;
	}

	@Override
	protected Message sendMessage(String result, boolean isFirst) {
		Message msg = Message.obtain(this.handler);
		// A null or empty reply becomes DATA_NETWORK_FAIL; no parentheses are stripped here, so a
		// JSONP-wrapped reply fails to parse and becomes DATA_ERROR.
		if (TextUtils.isEmpty(result)) {
			msg.what = Constant.DATA_NETWORK_FAIL;
		} else {
			try {
				JSONObject jo = new JSONObject(result);
				if (jo.has(this.baseJsonTag)) {
					if (this.baseJsonTagSuccessValue == null) {
						msg.what = Constant.DATA_UPDATE;
						msg.obj = result;
					} else {
						// optString reads the status as text; any mismatch falls through to the
						// no-data codes below.
						String tempValue = jo.optString(this.baseJsonTag);
						if (this.baseJsonTagSuccessValue.equals(tempValue)) {
							msg.what = Constant.DATA_UPDATE;
							msg.obj = result;
						} else {
							// First loads get DATA_NODATA_INIT and later ones DATA_NODATA, with
							// the error tag's value, possibly null, as obj.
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
	protected void hintLoadingLayout() {
		super.hintLoadingLayout();
	}

	@Override
	public void hstart(Message msg) {
		super.hstart(msg);
		showLoadingLayout();
	}

	@Override
	public void hnetWorkFail(Message msg) {
		// Full-screen error with retry only while nothing is loaded, meaning a null list or page 1
		// with zero rows; a failed page 3, for example, keeps its rows and only toasts.
		if (contentData == null || (page == 1 && contentData.size() == 0)) {
			showLoadingLayoutNetWorkError();
			loadingClick();
		} else {
			// The toast shows only while the fragment is visible to the user.
			if (getUserVisibleHint())
				Util.Toasts("网络异常，请检查网络配置", getActivity());
			hintLoadingLayout();
		}
		// Ends the list's refresh or load-more state in both branches.
		if (baseXList != null) {
			baseXList.completeRefresh();
		}
	}

	@Override
	public synchronized void hnodata(Message msg) {
		
		Object obj = msg.obj;
		// Expired-data replies go to hDefault and skip completeRefresh here.
		if (obj != null && String.valueOf(obj).contains("数据过期")) {
			hDefault(msg);
		}else {
			if (contentData == null || (page == 1 && contentData.size() == 0)) {
				showLoadingLayoutNodata();
				loadingClick();
			} else {
				if (getUserVisibleHint())
					Util.Toasts("暂无数据", getActivity());
				hintLoadingLayout();
			}
			if (baseXList != null) {
				baseXList.completeRefresh();
			}
		}
	}

	@Override
	public void herror(Message msg) {
		// Parse errors get the same handling and the same toast text as network failures.
		if (contentData == null || (page == 1 && contentData.size() == 0)) {
			showLoadingLayoutNetWorkError();
			loadingClick();
		} else {
			if (getUserVisibleHint())
				Util.Toasts("网络异常，请检查网络配置", getActivity());
			hintLoadingLayout();
		}
		if (baseXList != null) {
			baseXList.completeRefresh();
		}
	}

	@Override
	public void hupdate(Message msg) {
		super.hupdate(msg);
	}

	@Override
	public void hinitNodata(Message msg) {
		showLoadingLayoutNodata();
		loadingClick();
		if (baseXList != null) {
			baseXList.completeRefresh();
			// On an empty first load, load-more is switched off and the footer removed, so the
			// list cannot page further.
			baseXList.setPullLoadEnable(false);
			baseXList.removeFooterView(baseXList.mFooterView);
		}
	}

	protected void loadingClick() {
		if (null != this.loadingLayout)
			this.loadingLayout.setOnClickListener(loadingClickListener);
	}

	@Override
	protected Message getDataByPost(String url, String action,
			List<BasicNameValuePair> params, boolean isFirst) {
		String result = MyUtils.commonHttpPost(url, params, getActivity(),
				action);
		Message msg = sendMessage(result, isFirst);
		msg.getData().putString("action", action);
		return msg;
	}

	@Override
	public void onRefresh() {
		this.page = 1;
		initData(action);
	}

	@Override
	public void onLoadMore() {
		// Page derived from rows held: 30 rows with offset 10 give 30 / 10 + 1 = 4.
		this.page = (contentData.size() / this.offset + 1);
		initData(action);
	}

	View.OnClickListener loadingClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showLoadingLayout();
			// Passes null loading text to initData, which also sends DATA_START first when
			// isNeedshowLoading is set.
			initData(action, null);
			// Unregisters itself, so the layout reloads once per tap until loadingClick arms it
			// again.
			loadingLayout.setOnClickListener(null);
		}
	};

	@Override
	protected void resetLoadingLayoutNodata(String nodataText) {
		super.resetLoadingLayoutNodata(nodataText);
		// Re-arms tap-to-retry each time the no-data text is reset.
		loadingClick();
	}

}

/*
 * Shows the intro page as HTML in a WebView that the fragment builds in code. When the activity is
 * created, a worker thread takes the reply cached under "introfragment", or posts "intro" to the
 * base URL when that cache is blank, and parses it into an AboutUsEntity. A code of "1" caches the
 * reply and sends message 0, and the main-thread handler then loads the entity's content into the
 * WebView. Every other outcome sends 3, which shows a failure toast.
 */
package com.c.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.c.app.entity.AboutUsEntity;
import com.prilatia.library.manager.PerfHelper;
import com.prilatia.library.manager.Util;
import com.branefen.android.app.R;

import java.util.ArrayList;

/**
 * 
 *         Package_name:com.c.app.fragment
 * 
 *         description:关于我们界面
 */
public class AboutUsFragment extends Fragment {
	private WebView webView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The loading dialog is shown only when there is no cached reply to read.
		if (PerfHelper.getStringData("introfragment").trim()
				.length() == 0) {
			Util.showLoadingDialog(getActivity(), "正在加载中...",false);
		}
		new Thread(new Runnable() {
			public void run() {
				String result = "";
				if (PerfHelper.getStringData("introfragment").trim().length() == 0) {
					result = Util.commonHttpPost(getString(R.string.baseposturl),
							new ArrayList<>(), "intro");
				} else {
					result = PerfHelper.getStringData("introfragment");
				}
				// A blank reply, whether from the post or from the cache, counts as a failure.
				if (result.trim().length() == 0) {
					handler.sendEmptyMessage(3);
				} else {
					usData = Util.parsonHttp(result,
							AboutUsEntity.class);
					if (usData != null) {
						if ("1".equals(usData.getCode())) {
							// Only a successful reply is cached, so a failed one is fetched again.
							PerfHelper.setInfo("introfragment", result);
							PerfHelper.setInfo("homeresult", result);
							handler.sendEmptyMessage(0);
						} else {
							handler.sendEmptyMessage(3);
						}
					} else {
						handler.sendEmptyMessage(3);
					}
				}
			}
		}).start();
	}
	protected AboutUsEntity usData;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The dialog is dismissed for every message, even when it was never shown.
			Util.cancelLoadingDialog();
			switch (msg.what) {
			case 0:
				webView.loadData(usData.list.content, "text/html; charset=UTF-8", null);
				
				break;
			default:
				Util.Toasts("加载失败");
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		webView = new WebView(getActivity());
		return webView;
	}

}

/*
 * Shows a paged list of news items in a pull-to-refresh staggered grid and fetches each page with
 * a POST on a worker thread. onCreateView reads the action and id arguments, wires the grid and
 * its three triggers (pull, load-more and footer tap), then starts the first load. Each trigger
 * sets page and calls initData. The worker parses the reply into newsData and reports to the
 * main-thread handler, which fills or extends listData and resets click. The click flag and page
 * counter are shared by the listeners, the worker and the handler, and each trigger starts nothing
 * while click is 1.
 */
package com.c.app.fragment;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bulletnoid.android.widget.StaggeredGridView.StaggeredGridView;
import com.bulletnoid.android.widget.StaggeredGridViewDemo.STGVAdapter;
import com.c.app.adapter.MySTGVAdapter;
import com.c.app.entity.AboutUsEntity;
import com.c.app.entity.NewsEntity;
import com.prilatia.library.manager.Util;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.branefen.android.app.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class WaterPicFragment extends Fragment {
	MySTGVAdapter mAdapter;
	PullToRefreshStaggeredGridView ptrstgv;
	/**
	 * Page to request next: it starts at 1, rises on load-more and footer taps, returns to 1 on
	 * pull, and drops by one (never below 1) when a request fails.
	 */
	int page = 1;
	/**
	 * Argument keys shared by newInstance and onCreateView.
	 */
	private static final String IMAGE_DATA_EXTRA = "resId";
	private static final String IMAGE_DATA_ACTION = "action";
	private String action;
	private String id;
	/**
	 * Backing list handed to the adapter in onCreateView; the handler and the page-1 runnable
	 * change it in place and then notify the adapter.
	 */
	private List<NewsEntity.Newslist> listData;
	/**
	 * 1 while a request runs, 0 otherwise; set by initData and the footer, cleared by the handler.
	 */
	int click = 0;


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * Creates a new instance carrying the given action and id as arguments.
	 */
	public static WaterPicFragment newInstance(String action, String number,
			ViewPager viewPager, Context context) {
		final WaterPicFragment f = new WaterPicFragment();
		final Bundle args = new Bundle();

		// The number is stored under the resId key and read back into id in onCreateView.
		args.putString(IMAGE_DATA_EXTRA, number);
		args.putString(IMAGE_DATA_ACTION, action);
		f.setArguments(args);

		return f;
	}
	/**
	 * Last parsed reply, written by the worker thread and read by the handler's case 0 and by the
	 * page-1 runnable.
	 */
	protected NewsEntity newsData;
	protected AboutUsEntity usData;

	/**
	 * Every message closes the loading dialog and the pull indicator first, whatever its outcome,
	 * and ends the request, so the grid may ask for the next one.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Util.cancelLoadingDialog();
			ptrstgv.onRefreshComplete();
			click = 0;
			// what 0 appends a later page. what 1 shows msg.obj when the server sent a message;
			// the page-1 path sends it with no obj, only to end the request. Any other value, such
			// as the 3 sent for empty or unreadable replies, shows a fixed failure text.
			switch (msg.what) {
			case 0:
				listData.addAll(newsData.list);
				mAdapter.notifyDataSetChanged();
				ptrstgv.onRefreshComplete();
				break;
			case 1:
				if (msg != null && msg.obj != null) {
					Util.Toasts(String.valueOf(msg.obj));
				}
				break;
			default:
				Util.Toasts("\u52a0\u8f7d\u5931\u8d25");
				break;
			}
		};
	};

	private void initData() {
		// click stays 1 until the handler gets this request's answer, so only one request runs
		// at a time and page and newsData belong to it.
		click = 1;
		Util.showLoadingDialog(getActivity(),
				"\u6b63\u5728\u52a0\u8f7d\u4e2d...", false);

		new Thread(new Runnable() {
			public void run() {
				List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
				param.add(new BasicNameValuePair("id", id));
				param.add(new BasicNameValuePair("page", page + ""));
				String result =
				Util.commonHttpPost(getString(R.string.baseposturl), param,
						action);
				// An empty body counts as a failure and sends 3, which reaches the handler's
				// default branch.
				if (result.trim().length() == 0) {
					handler.sendEmptyMessage(3);
				} else {
					// A null parse or any code other than "1" is a failure. Code "0" carries a
					// server message, shown through what 1; anything else falls to what 3.
					newsData = Util.parsonHttp(result, NewsEntity.class);
					if (newsData == null
							|| !"1".equals(newsData.getCode())) {
						// Undoes the increment so the failed page is asked for again: from page 3
						// this gives 2, and the next load-more requests 3 again. Page 1 stays 1.
						page = page - 1 < 1 ? 1 : page - 1;
						if (newsData != null
								&& "0".equals(newsData.getCode())) {
							Message msg = handler.obtainMessage();
							msg.obj = newsData.getMsg();
							msg.what = 1;
							handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(3);
						}
					} else if (page == 1) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								listData.clear();
								listData.addAll(newsData.list);
								mAdapter.notifyDataSetChanged();
								ptrstgv.onRefreshComplete();
								handler.sendEmptyMessage(1);
							}
						});
					} else {
						// Pages after the first are appended by the handler's case 0.
						handler.sendEmptyMessage(0);
					}
				}

			}
		}).start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle bun = this.getArguments();
		if (bun != null) {
			this.action = bun.getString(IMAGE_DATA_ACTION);
			this.id = bun.getString(IMAGE_DATA_EXTRA);
		}
		// Created before the adapter, so the adapter and the handler share this list.
		listData = new ArrayList<NewsEntity.Newslist>();
		View view = inflater.inflate(R.layout.ac_stgv_with_ptr, null);
		ptrstgv = (PullToRefreshStaggeredGridView) view
				.findViewById(R.id.ptrstgv);
		mAdapter = new MySTGVAdapter(getActivity(), getActivity().getApplication(), this.listData, action);
		// Only a pull from the top refreshes; later pages come from the load-more listener or the
		// footer.
		ptrstgv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		View footerView =inflater.inflate(R.layout.layout_loading_footer, null);
		ptrstgv.getRefreshableView().setFooterView(footerView);

		ptrstgv.setAdapter(mAdapter);
		ptrstgv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
				// Pull-to-refresh always restarts from the first page, which makes the next result
				// replace the list; while a request runs, its answer ends the pull.
				if (click != 1) {
					page = 1;
					initData();
				}
			}
		});

		ptrstgv.setOnLoadmoreListener(new StaggeredGridView.OnLoadmoreListener() {

			@Override
			public void onLoadmore() {
				// Ignored while a request runs, so one request never advances page twice.
				if (click != 1) {
					page++;
					initData();
				}
			}
		});

		footerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// click is 1 while a request runs, which limits the footer to one page increment
				// per request.
				if (click == 1) {
				} else {
					click = 1;
					page++;
					initData();
				}
			}

		});

		// First load, with page still 1.
		initData();
		return view;

	}

	class MyStvAdapter extends STGVAdapter {

		public MyStvAdapter(Context context, Application application) {
			super(context,application);
		}

	}
}

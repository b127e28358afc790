/*
 * Shows a paged, pull-to-refresh list of the entries published by the user whose uid comes in the
 * launching Intent, and opens a detail screen when a row is tapped. onCreate reads the extras and
 * calls initView, which wires the list callbacks and starts initData. onRefresh and onLoadMore
 * change page and then call initData again. initData fetches on a background thread and reports
 * back through handler, which either appends a page, shows a server message or shows a failure
 * toast. listData is one list object shared by the fetch results and the adapter.
 */
package com.c.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.c.app.entity.CommentListEntity;
import com.prilatia.library.application.ThisApplication;
import com.prilatia.library.manager.Util;
import com.prilatia.library.widget.IxListView.XListView;
import com.branefen.android.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class MyPublishActivity extends Activity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private XListView listView;

	private ProgressBar rFooter_pb;
	private TextView rFooter_text;
	private View rMList_footer;
	private View rMLoading;
	private TextView titleText;

	protected CommentListEntity newsData;

	private List<CommentListEntity.Commentlist> listData;

	/**
	 * Fixed at "supply"; it prefixes the list tag and is passed to the detail screen, where
	 * "supply" also adds an empty cid extra.
	 */
	private String action = "supply";

	/**
	 * 1-based page index: refresh resets it to 1, load-more increments it before fetching, and a
	 * failed fetch steps it back without going below 1, so a failed load of page 3 leaves it at 2.
	 */
	int page = 1;

	String uid = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitycommentlist);

		// Looks up views, so it must follow setContentView.
		changColor();

		uid = getIntent().getStringExtra("uid");
		titleStr = getIntent().getStringExtra("titleStr");
		listView = (XListView) findViewById(R.id.commentlist_list);
		titleText = (TextView) findViewById(R.id.commentlist_content_title);
		titleText.setText(titleStr);
		// Must exist before initView starts the first fetch, whose success path clears and refills
		// it.
		listData = new ArrayList<CommentListEntity.Commentlist>();
		initView();
	}

	/**
	 * Applies the theme held in MainActivity.base_Wel_Entity: the banner color, the background
	 * bitmap only if that file exists, and the menu icon.
	 */
	private void changColor() {

		findViewById(R.id.commentlist_content_banner).setBackgroundColor(
				Color.parseColor(MainActivity.base_Wel_Entity.list.ui.color.topcolor));

		if (new File(WelcomeActivity.base_Bg).exists()) {
			((ImageView) findViewById(R.id.content_bg))
					.setImageBitmap(Util.setBitmapSize(
							WelcomeActivity.base_Bg, 100));
		}

		ThisApplication.getImageLoader().displayImage(
				MainActivity.base_Wel_Entity.list.ui.toppic.left,
				(ImageView) findViewById(R.id.commentlist_content_menu),
				ThisApplication.options);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		Util.showLoadingDialog(this, "正在加载中...", false);

		// The request runs off the main thread; every view change is routed through handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
				param.add(new BasicNameValuePair("uid", uid));
				param.add(new BasicNameValuePair("page", page + ""));
				String result = Util.commonHttpPost(
						getString(R.string.baseposturl), param,
						"mypublish");
				// A blank response is sent as what 3, which falls into the handler's default
				// failure toast.
				if (result.trim().length() == 0) {
					handler.sendEmptyMessage(3);
				} else {
					newsData = Util.parsonHttp(result,
							CommentListEntity.class);
					// Only code "1" counts as success; code "0" forwards its message as what 1 for
					// a toast, and a parse failure or any other code sends what 3.
					if (newsData == null || !"1".equals(newsData.getCode())) {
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
					} else {
						// First page, or no adapter yet: replace the contents and attach a new
						// adapter on the main thread. The empty what 1 afterwards only stops the
						// indicators and closes the dialog, because obj is null.
						if (page == 1 || adapter == null) {
							handler.post(new Runnable() {

								@Override
								public void run() {
									listData.clear();
									listData.addAll(newsData.list);
									adapter = new ListAdapter(listData,
											MyPublishActivity.this);
									listView.setAdapter(adapter);
									handler.sendEmptyMessage(1);
								}
							});

						} else {

							// Later pages: handler case 0 appends newsData.list, so newsData must
							// not be replaced before that message runs.
							handler.sendEmptyMessage(0);
						}

					}

				}

			}
		}).start();

	}

	ListAdapter adapter = null;

	protected void initView() {
		listView.setTag(action + "mypublish");
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		// The footer view of the list holds the load-more progress bar and hint text looked up
		// below.
		rMList_footer = listView.mFooterView; // 加载更多布局
		rFooter_pb = (ProgressBar) rMList_footer.findViewById(R.id.xlistview_footer_progressbar);
		rFooter_text = (TextView) rMList_footer.findViewById(R.id.xlistview_footer_hint_textview);

		initData();

	}

	/**
	 * Every message first stops both list indicators and closes the loading dialog, whatever the
	 * outcome.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			listView.stopLoadMore();
			listView.stopRefresh();
			Util.cancelLoadingDialog();
			switch (msg.what) {
			case 1:

				if (msg != null && msg.obj != null) {
					Util.Toasts(String.valueOf(msg.obj));
				}

				break;
			case 0:
				listData.addAll(newsData.list);
				adapter.notifyDataSetChanged();
				break;
			default:
				Util.Toasts("加载失败");
				break;
			}
		};
	};
	String titleStr = "";

	/**
	 * activity跳转
	 * 
	 * @param v
	 */
	public void go_To(View v) {
		switch (v.getId()) {
		case R.id.commentlist_content_menu:
			// Closes this screen and then plays the exit transition.
			this.finish();
			Util.activity_Out(this);
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		initData();
	}

	@Override
	public void onLoadMore() {
		// The increment is undone by initData if the fetch fails.
		page++;
		initData();
	}

	/**
	 * Holds the same list object as the activity, so appends to listData show after
	 * notifyDataSetChanged.
	 */
	class ListAdapter extends BaseAdapter {

		private List<CommentListEntity.Commentlist> listData;
		private Context context;

		public ListAdapter(List<CommentListEntity.Commentlist> data,
				Context context) {
			this.listData = data;
			this.context = context;
		}

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// Inflates and caches child views only for new rows; recycled rows reuse the holder
			// stored in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_comment, null);
				holder.des = (TextView) convertView
						.findViewById(R.id.comment_textView2);
				holder.title = (TextView) convertView
						.findViewById(R.id.comment_textView1);
				holder.bg = (ImageView) convertView
						.findViewById(R.id.comment_bg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			CommentListEntity.Commentlist obj = listData.get(position);

			holder.title.setText(obj.content);

			// Every row gets the same background image from the theme.
			ThisApplication.mImageWorker.loadImage(
					MainActivity.base_Wel_Entity.list.ui.listpic.listbg,
					holder.bg);

			return convertView;
		}
	}

	static class ViewHolder {
		TextView title;
		ImageView bg;
		TextView des;
	}

	// item跳转

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CommentListEntity.Commentlist obj = (CommentListEntity.Commentlist) parent
				.getItemAtPosition(position);
		Intent intent = new Intent();
		intent.putExtra("action", action);
		// Both branches open NeiWenActivity with the id. For "supply" and "job" an empty cid extra
		// is added, which makes the detail screen append "&cid=" to its url and send a cid
		// parameter.
		if ("supply".equals(action) || "job".equals(action)) {
			intent.setClass(this, NeiWenActivity.class);
			intent.putExtra("id", "" + obj.id);
			intent.putExtra("cid", "");
		} else {
			intent.setClass(this, NeiWenActivity.class);
			intent.putExtra("id", "" + obj.id);
		}
		startActivity(intent);
		Util.activity_In(this);
	}
}

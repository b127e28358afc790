/*
 * Shows the comments for one item, whose id arrives as the intent extra "id", in a pull-to-refresh
 * list that loads pages of results from the server. Each load runs the HTTP post on a background
 * thread and reports back through the handler. On every message the handler stops both the refresh
 * and load-more indicators and dismisses the loading dialog before acting on the message code. The
 * page counter is shared state: refresh resets it to 1, load-more increments it before the
 * request, and a failed request steps it back. Results land in the newsData field, which the
 * worker thread writes and the UI thread reads.
 */
package com.c.app.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

public class CommentListActivity extends Activity implements
		XListView.IXListViewListener {
	private XListView listView;
	private String id, action;
    protected CommentListEntity newsData;
    private List<CommentListEntity.Commentlist> listData;
	private View rMList_footer;
	private ProgressBar rFooter_pb;
	private TextView rFooter_text;
	private View rMLoading;
	int page = 1;
	ListAdapter adapter = null;
	/**
	 * Message codes: 1 shows msg.obj as a toast when present and otherwise only ends the loading
	 * state; 0 appends the latest page from newsData to the list; any other code, such as 3, shows
	 * a generic failure toast.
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
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitycommentlist);
		changColor();
		id = getIntent().getStringExtra("id");
		listView = (XListView) findViewById(R.id.commentlist_list);
		// The list starts empty so that later clear and addAll calls on the UI thread always have
		// a list to work on.
		listData =new ArrayList<CommentListEntity.Commentlist>();
		initView();
	}

	private void changColor() {
		findViewById(R.id.commentlist_content_banner)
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
						(ImageView) findViewById(R.id.commentlist_content_menu),
								ThisApplication.options);
	}
	
	/**
	 * Posts id and page to the commentlist endpoint. An empty reply sends 3, a code of "1" shows
	 * the page, and a code of "0" sends the server message as message 1. Anything else, including
	 * an unparsable reply, sends 3.
	 */
	private void initData() {
		Util.showLoadingDialog(this,"正在加载中...", false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
				param.add(new BasicNameValuePair("id", id));
				param.add(new BasicNameValuePair("page", page + ""));
				String result = Util.commonHttpPost(getString(R.string.baseposturl), param, "commentlist");
		        if (result.trim().length() == 0) {
					handler.sendEmptyMessage(3);
				} else {
					newsData = Util.parsonHttp(
							result, CommentListEntity.class);
					if (newsData != null && "1".equals(newsData.getCode())) {
		                // Page 1, or the first page shown after a failed first load, replaces the whole
		                // list and builds a new adapter on the UI thread through handler.post, because
		                // views may only be touched there. Later pages append through message 0.
		                if (page == 1 || adapter == null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listData.clear();
                                    listData.addAll(newsData.list);
                                    adapter = new ListAdapter(listData, CommentListActivity.this);
                                    listView.setAdapter(adapter);
                                    // Message 1 with no obj only runs the handler's common
                                    // cleanup, which ends the refresh animation and closes the
                                    // dialog once the new adapter is in place.
                                    handler.sendEmptyMessage(1);
                                }
                            });
		                } else {
							handler.sendEmptyMessage(0);
		                }
					} else {
						// Undoes the increment made by onLoadMore without going below 1: a failed
						// load of page 3 leaves page at 2, and a failed page 1 stays at 1.
						page = page - 1 < 1 ? 1 : page - 1;
						if (newsData != null && "0".equals(newsData.getCode())) {
							Message msg = handler.obtainMessage();
							msg.obj = newsData.getMsg();
							msg.what = 1;
							handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(3);
						}
					}
				}
			}
		}).start();
	}

	protected void initView() {
		listView.setTag(action + id);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		rMList_footer = listView.mFooterView;
		rFooter_pb = (ProgressBar) rMList_footer.findViewById(R.id.xlistview_footer_progressbar);
		rFooter_text = (TextView) rMList_footer.findViewById(R.id.xlistview_footer_hint_textview);
		// initData is called last, so the list is fully configured before the first load starts.
		initData();
	}

	public void go_To(View v) {
		switch (v.getId()) {
		case R.id.commentlist_content_menu:
			finish();
			Util.activity_Out(this);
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
		// The page is raised before the request so that initData sends the next page number;
		// initData lowers it again if the server does not return code 1.
		page++;
		initData();
	}

	class ListAdapter extends BaseAdapter {

		private List<CommentListEntity.Commentlist> listData;
		private Context context;

		public ListAdapter(List<CommentListEntity.Commentlist> data, Context context) {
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
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_comment, null);
				holder.des = (TextView) convertView.findViewById(R.id.comment_textView2);
				holder.title = (TextView) convertView.findViewById(R.id.comment_textView1);
				holder.bg = (ImageView)convertView.findViewById(R.id.comment_bg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final CommentListEntity.Commentlist obj = listData.get(position);
			holder.title.setText(obj.content);
			// Every row uses the same list background image from the shared welcome data, not a
			// per-comment image.
			ThisApplication.mImageWorker.loadImage(MainActivity.base_Wel_Entity.list.ui.listpic.listbg, holder.bg);
			return convertView;
		}

	}

	static class ViewHolder {
		TextView title, des;
		ImageView bg;
	}
}

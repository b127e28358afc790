/*
 * Shows keyword search results in a pull-to-refresh list. An editor action on the search box
 * stores the keyword and calls initData, which posts it from a background thread; on code "1" the
 * list is either replaced (page 1) or extended (later pages) through the handler. actionID serves
 * as a busy flag: the editor action sets it and the handler resets it to -1 on every message, so a
 * new search cannot start while one is pending. Tapping a row opens NeiWenActivity with that
 * item's id, and the row layout depends on action.
 */
package com.c.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.c.app.activity.MainActivity;
import com.c.app.activity.NeiWenActivity;
import com.c.app.entity.NewsEntity;
import com.prilatia.library.application.ThisApplication;
import com.prilatia.library.manager.Util;
import com.prilatia.library.widget.IxListView.XListView;
import com.branefen.android.app.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class SearchDetailFragment extends Fragment implements  AdapterView.OnItemClickListener,XListView.IXListViewListener {
	
	/**
	 * Argument keys under which newInstance stores the id and action.
	 */
	private static final String IMAGE_DATA_EXTRA = "resId";
	private static final String IMAGE_DATA_ACTION= "action";
	private String action;
	private String id;

	public SearchDetailFragment() {
	}

	/**
	 * Stores action and id directly; newInstance also writes them into the arguments bundle, so a
	 * fragment re-created through the empty constructor gets them back in onCreateView.
	 */
	public SearchDetailFragment(String action, String number, ViewPager pager, Context context) {
		this.action = action;
		this.id = number;
	}
	public static SearchDetailFragment newInstance(String action, String number,  ViewPager pager, Context context) {
		final SearchDetailFragment f = new SearchDetailFragment(action,number, pager, context);
		final Bundle args = new Bundle();
		args.putString(IMAGE_DATA_EXTRA, number);
		args.putString(IMAGE_DATA_ACTION, action);
		f.setArguments(args);
		return f;
	}
	private EditText searchEdit;
	/**
	 * LISTVIEW控件 适配器 列表数据
	 */
	private List<NewsEntity.Newslist> listData;

	private XListView listView;
	private Activity mActivity;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Values from the arguments bundle replace those set by the constructor.
		final Bundle bun=getArguments();
		if(bun!=null){
			action=bun.getString(IMAGE_DATA_ACTION);
			id=bun.getString(IMAGE_DATA_EXTRA);
		}
		final View v = inflater.inflate(R.layout.fragment_searchlist, container, false);
		
		searchEdit=(EditText)v.findViewById(R.id.fwxm_main_search_edit);
		listView = (XListView) v.findViewById(R.id.list_list);
		listData = new ArrayList<NewsEntity.Newslist>();

		initView();
		return v;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}
	protected NewsEntity newsData;
	/**
	 * Only decides whether a result replaces the list (1) or is appended (greater than 1); it is
	 * not sent with the request.
	 */
	int page = 1;
/**
 * 搜索关键字
 */
	private String kw="";
	/**
	 * 用于判定是否正在上一次搜索中
	 */
	int actionID = -1;
	/**
	 * Created on the first successful page-1 result; the handler's append case calls
	 * notifyDataSetChanged on it, so it must already exist by then.
	 */
	ListAdapter adapter=null;
	private void initData() {
		Util.showLoadingDialog(getActivity(), "正在加载中...", false);
		new Thread(new Runnable() {
			@Override
			public void run() {

				List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
				param.add(new BasicNameValuePair("kw", kw));
				final String result = Util.commonHttpPost(getString(R.string.baseposturl), param,"search");
				if (result.trim().length() == 0) {
					handler.sendEmptyMessage(3);
				} else {
					newsData = Util.parsonHttp(result,NewsEntity.class);
					if (newsData != null && "1".equals(newsData.getCode())) {
						// For page 1 the list is cleared and the adapter rebuilt inside a runnable
						// posted to the handler, so these view changes run on the handler's
						// thread; the following what 1 carries no obj and only resets the loading
						// state.
						if(page==1){
							handler.post(new Runnable() {
								@Override
								public void run() {
									listData.clear();
									listData.addAll(newsData.list);
									adapter = new ListAdapter(listData,getActivity());
									listView.setAdapter(adapter);
									handler.sendEmptyMessage(1);
								}
							});
						}else{
							handler.sendEmptyMessage(0);
						}
					} else {
						// Steps page back by one but never below 1: page 3 becomes 2, page 1 stays
						// 1.
						page = ((page - 1) < 1) ? 1 : (page - 1);
						// Code "0" shows the server's own message via what 1; a null parse or any
						// other code shows the generic failure toast.
						if (newsData != null &&"0".equals(newsData.getCode())) {
							Message msg = handler.obtainMessage();
							msg.obj = newsData.getMsg();
							msg.what=1;
							handler.sendMessage(msg);
						}else{
							handler.sendEmptyMessage(3);
						} 
					}
				}
			}
		}).start();
	}
	
	/**
	 * 列表区域尾部脚标 正在加载 控件
	 */
	private ProgressBar rFooter_pb;
	private TextView rFooter_text;
	
	/**
	 * 列表区域尾部脚标 加载完成 控件
	 */
	private View rMLoading,rMList_footer;
	
	protected void initView() {
		// Tag is the string concatenation of action and id.
		listView.setTag(action+id);
		// Only pull-to-refresh is enabled, so onLoadMore is not triggered by the list itself.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		
		// Footer progress bar and hint text are taken from the XListView's own footer view.
		rMList_footer = listView.mFooterView;
		rFooter_pb = (ProgressBar) rMList_footer.findViewById(R.id.xlistview_footer_progressbar);
		rFooter_text = (TextView) rMList_footer.findViewById(R.id.xlistview_footer_hint_textview);

		listView.setOnItemClickListener(this);
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				kw=searchEdit.getText().toString().trim();
				// Starts a search only for a non-empty keyword with no search pending; returning
				// false leaves the editor's default handling in place.
				if(kw.length()>0 && actionID<0){
					actionID = actionId;
					Util.hideInputMethod(getActivity());
					initData();
				}
				return false;
			}
		});
	}
	Handler handler = new Handler() {
		// Each message first clears the busy flag, stops both list animations and closes the
		// dialog, whatever its what value.
		public void handleMessage(android.os.Message msg) {
			actionID = -1;
			listView.stopLoadMore();
			listView.stopRefresh();
			Util.cancelLoadingDialog();
			switch (msg.what) {
			case 0:
				// Appends the list from the most recent parsed reply, the same newsData written by
				// initData.
				listData.addAll(newsData.list);
				adapter.notifyDataSetChanged();
				break;
			case 1:
				if(msg!=null && msg.obj!=null){
					Util.Toasts(String.valueOf(msg.obj));
				}
				break;
			default:
				Util.Toasts("加载失败");
				break;
			}
		}
	};
	
	@Override
	public void  onItemClick(AdapterView<?> parent, View view,int position, long id) {
		// The row's item id is sent as a string extra together with the fixed action "news".
		final NewsEntity.Newslist obj = (NewsEntity.Newslist) parent.getItemAtPosition(position);
		Intent intent = new Intent();
		intent.putExtra("action", "news");
		intent.setClass(getActivity(), NeiWenActivity.class);
		intent.putExtra("id", obj.id + "");
		startActivity(intent);
		Util.activity_In(getActivity());
	}
	
	@Override
	public void onRefresh() { page=1;
		initData();
	}

	@Override
	public void onLoadMore() { page+=1;
		initData();
	}
	
	/**
	 * Holds the fragment's own listData instance, so items appended in the handler show up after
	 * notifyDataSetChanged.
	 */
	class ListAdapter extends BaseAdapter {
		private List<NewsEntity.Newslist> listData;
		private Context context;

		public ListAdapter(List<NewsEntity.Newslist> data, Context context) {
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
			// The row id is just its position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row inflates the layout and caches its child views in a ViewHolder tag;
			// recycled rows reuse that holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_content_hasicon, null);
				holder.bg = (ImageView) convertView.findViewById(R.id.item_content_bg);
				holder.img = (ImageView) convertView.findViewById(R.id.item_content_icon);
				holder.next = (ImageView) convertView.findViewById(R.id.item_content_next);
				holder.title = (TextView) convertView.findViewById(R.id.item_content_title);
				holder.des = (TextView) convertView.findViewById(R.id.item_content_des);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
				final NewsEntity.Newslist obj = listData.get(position);

			// Three layouts: "supply" exactly shows intro plus thumbnail; any action containing
			// "link" shows linkurl plus thumbnail; everything else shows intro with no thumbnail
			// handling.
			if ("supply".equals(action)) {
				holder.title.setText(obj.title);
				holder.des.setText(obj.intro);
				ThisApplication.mImageWorker.loadImage(MainActivity.base_Wel_Entity.list.ui.listpic.listsign,holder.next);	
				// Visibility is set in both branches because a recycled row keeps whatever
				// visibility its earlier item left.
				if(obj.thumb!=null && obj.thumb.length()>0){
					ThisApplication.mImageWorker.loadImage(obj.thumb,holder.img);
					holder.img.setVisibility(View.VISIBLE);
				}else{
					holder.img.setVisibility(View.GONE);
				}
			}else if(action.indexOf("link") >= 0){
				holder.title.setText(obj.title);
				holder.des.setText(obj.linkurl);
				ThisApplication.mImageWorker.loadImage(MainActivity.base_Wel_Entity.list.ui.listpic.listsign,holder.next);	
				if(obj.thumb!=null && obj.thumb.length()>0){
					ThisApplication.mImageWorker.loadImage(obj.thumb,holder.img);
					holder.img.setVisibility(View.VISIBLE);
				}else{
					holder.img.setVisibility(View.GONE);
				}
			}else {
				holder.title.setText(obj.title);
				holder.des.setText(obj.intro);
				ThisApplication.mImageWorker.loadImage(MainActivity.base_Wel_Entity.list.ui.listpic.listsign,holder.next);	
			}
			
			// Every row, whatever its action, loads the shared list background image.
			ThisApplication.mImageWorker.loadImage(MainActivity.base_Wel_Entity.list.ui.listpic.listbg,holder.bg);		
			return convertView;
		}
	}
	static class ViewHolder {
		ImageView bg;
		ImageView img;
		ImageView next;
		TextView title;
		TextView des;
	}
}

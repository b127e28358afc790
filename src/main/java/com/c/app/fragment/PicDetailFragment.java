/*
 * Shows a paged, pull-to-load list of entries for one id and one action, and opens an entry's
 * detail on tap. getData builds the request parameters and hands off to the base class, and
 * hupdate receives the raw response in msg.obj and merges it into listData. getItemView then
 * renders each row in one of three styles chosen by action: "supply", anything containing "link",
 * or plain. listData is shared by all of these, and its size drives the page requested by
 * onLoadMore. onCreateView creates listData, so it must run before any load or render.
 */
package com.c.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.c.app.activity.MainActivity;
import com.c.app.activity.NeiWenActivity;
import com.c.app.base.MyBaseListFragment;
import com.c.app.entity.DataEntity;
import com.c.app.entity.NewsEntity;
import com.prilatia.libary.constant.Constant;
import com.prilatia.library.application.ThisApplication;
import com.prilatia.library.manager.Util;
import com.prilatia.library.widget.IxListView.XListView;
import com.branefen.android.app.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 明细界面的listfragment（主要种类：普通,供应,外链）
 * 
 */
public class PicDetailFragment extends
		MyBaseListFragment<DataEntity> implements
		AdapterView.OnItemClickListener , XListView.IXListViewListener {
	/**
	 * Rows backing the list. hupdate clears it when page 1 arrives and appends later pages to it,
	 * so its size tells onLoadMore how many pages are already held.
	 */
	private List<NewsEntity.Newslist> listData;
	protected NewsEntity newsData;

	/**
	 * Entry id sent as the "id" request parameter; for supply and job taps it is also passed on as
	 * "cid".
	 */
	private String id;

	/**
	 * Argument-bundle keys under which newInstance stores the id and the action.
	 */
	private static final String IMAGE_DATA_EXTRA = "resId";
	private static final String IMAGE_DATA_ACTION = "action";

	public PicDetailFragment() {
		super();
	}

	/**
	 * Sets action and id both directly and in the argument bundle, so a fragment re-created
	 * through the empty constructor still recovers them in onCreateView.
	 */
	public static PicDetailFragment newInstance(String action, String dataId,
			ViewPager pages, Context context) {
		final PicDetailFragment f = new PicDetailFragment(action, dataId,
				pages, context);
		final Bundle args = new Bundle();
		args.putString(IMAGE_DATA_EXTRA, dataId);
		args.putString(IMAGE_DATA_ACTION, action);
		f.setArguments(args);
		return f;
	}

	public PicDetailFragment(String action, String dataId, ViewPager pages,
			Context context) {
		super();
		this.action = action;
		this.id = dataId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Argument values overwrite whatever the constructor set; without arguments the
		// constructor values stay.
		Bundle bun = getArguments();
		if (bun != null) {
			action = bun.getString(IMAGE_DATA_ACTION);
			id = bun.getString(IMAGE_DATA_EXTRA);
		}
		View rootView = inflater.inflate(R.layout.fragment_list, container,
				false);
		initHandler();// handler的功能很多,用以各种更新
	
		initLoadingLayout(rootView, true);
		baseXList = (XListView) rootView.findViewById(R.id.list_list);
		listData = new ArrayList<NewsEntity.Newslist>();
		baseXList.setOnItemClickListener(this);
		setXListViewParam(listData, IMAGE_DATA_ACTION);
		initData(action);

		return rootView;
	}

	@Override
	public void onLoadMore() {
		// Next page number from rows already held, e.g. 20 rows with offset 10 gives 20/10+1 = 3.
		page = (listData.size() / offset) + 1;
		initData(action);
	}

	@Override
	protected void getData(String action) {
		// Only the exact action "link" is renamed to "getlink" for the request; every other action
		// is sent unchanged.
		String netType = action;
		if ("link".equals(action)) {
			netType = "getlink";
		}
		// A fresh parameter list per request, carrying the current id, page and page size.
		netParams = new ArrayList<BasicNameValuePair>();
		netParams.add(new BasicNameValuePair("id", id));
		netParams.add(new BasicNameValuePair("page", String.valueOf(page)));
		netParams.add(new BasicNameValuePair("offset", String.valueOf(offset)));
		super.getData(netType);
	}

	@Override
	public void hupdate(Message msg) {
		String result = (String) msg.obj;
		newsData = Util.parsonHttp(result,
				NewsEntity.class);
		// Success requires both a parsed entity and the code "1"; page 1 replaces the rows, so a
		// refresh does not duplicate them.
		if (newsData != null && "1".equals(newsData.getCode())) {
			if (page == 1) {
				listData.clear();
			}
			listData.addAll(newsData.list);
			baseXList.completeRefresh();
			baseXList.changeXListFooter(listData, offset);
			myAdapter.notifyDataSetChanged();

			// An empty result on success shows the no-data state instead of the list.
			if (listData.size() == 0) {
				handler.sendEmptyMessage(Constant.DATA_NODATA_INIT);
			} else {
				hintLoadingLayout();
			}

		} else {
			// On failure or unparsable input the existing rows are kept; the no-data state appears
			// only if nothing was loaded before.
			baseXList.completeRefresh();
			if (listData.size() == 0) {
				handler.sendEmptyMessage(Constant.DATA_NODATA_INIT);
			} else {
				hintLoadingLayout();
			}
		}

	}

	/**
	 * Caches a row's child views in the row's tag so recycled rows skip repeated lookups.
	 */
	static class ViewHolder {
		ImageView img, bg, next;
		TextView title, des;
	}

	@Override
	public View getItemView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getActivity(),
					R.layout.item_content_hasicon, null);
			holder.bg = (ImageView) convertView
					.findViewById(R.id.item_content_bg);
			holder.img = (ImageView) convertView
					.findViewById(R.id.item_content_icon);
			holder.next = (ImageView) convertView
					.findViewById(R.id.item_content_next);
			holder.title = (TextView) convertView
					.findViewById(R.id.item_content_title);
			holder.des = (TextView) convertView
					.findViewById(R.id.item_content_des);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		NewsEntity.Newslist obj = listData.get(position);
		// Supply rows show the intro and the thumbnail, hiding the icon when thumb is null or
		// empty.
		if ("supply".equals(action)) {
			holder.title.setText(obj.title);
			holder.des.setText(obj.intro);
			ThisApplication.mImageWorker
					.loadImage(
							MainActivity.base_Wel_Entity.list.ui.listpic.listsign,
							holder.next);
			if (obj.thumb != null && obj.thumb.length() > 0) {
				ThisApplication.mImageWorker.loadImage(obj.thumb, holder.img);
				holder.img.setVisibility(View.VISIBLE);
			} else {
				holder.img.setVisibility(View.GONE);
			}
		} else if (action.indexOf("link") >= 0) {
			holder.title.setText(obj.title);
			holder.des.setText(obj.linkurl);
			ThisApplication.mImageWorker
					.loadImage(
							MainActivity.base_Wel_Entity.list.ui.listpic.listsign,
							holder.next);
			if (obj.thumb != null && obj.thumb.length() > 0) {
				ThisApplication.mImageWorker.loadImage(obj.thumb, holder.img);
				holder.img.setVisibility(View.VISIBLE);
			} else {
				holder.img.setVisibility(View.GONE);
			}
		} else {// 普通
			holder.title.setText(obj.title);
			holder.des.setText(obj.intro);
			ThisApplication.mImageWorker
			.loadImage(
					MainActivity.base_Wel_Entity.list.ui.listpic.listsign,
					holder.next);
		}

		// Every row gets the shared list background image, whatever the action.
		ThisApplication.mImageWorker.loadImage(
				MainActivity.base_Wel_Entity.list.ui.listpic.listbg,
				holder.bg);

		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		NewsEntity.Newslist obj = (NewsEntity.Newslist) parent
				.getItemAtPosition(position);
		Intent intent = new Intent();
		intent.putExtra("action", action);
		// Supply and job open the detail screen with both the entry id and this list's id as
		// "cid".
		if ("supply".equals(action)|| "job".equals(action)) {
			intent.setClass(getActivity(), NeiWenActivity.class);
			intent.putExtra("id", obj.id+"");
			intent.putExtra("cid", this.id);
		} else if (action.indexOf("link") >= 0) {
			if (obj.linkurl != null) {
				intent.setData(Uri.parse(obj.linkurl));
				intent.setAction(Intent.ACTION_VIEW);
			} else {
				intent.setClass(getActivity(), NeiWenActivity.class);
				intent.putExtra("id", obj.id+"");
			}
		} else {
			intent.setClass(getActivity(), NeiWenActivity.class);
			intent.putExtra("id", obj.id+"");
		}
		startActivity(intent);
		Util.activity_In(getActivity());

	}

}

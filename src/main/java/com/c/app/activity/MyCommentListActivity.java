/*
 * Lists comments read once in onCreate from the local database through MyDataBaseHelper, and opens
 * NeiWenActivity for a tapped row. The adapter and the click listener are attached only when the
 * list has at least one entry, so a null or empty result leaves the list view blank. A tap passes
 * the entry's action and id, plus its c_id when the action is "supply" or "job".
 */
package com.c.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.c.app.entity.CommentEntity;
import com.prilatia.library.application.ThisApplication;
import com.prilatia.library.manager.Util;
import com.norrevan.app.view.MyDataBaseHelper;
import com.branefen.android.app.R;

import java.io.File;
import java.util.List;

public class MyCommentListActivity extends Activity implements AdapterView.OnItemClickListener {
	private String cid = "";
	private String id;
	private String action;
	
	String url = "";
	private List<CommentEntity> listData = null;
	MyDataBaseHelper helper;

	private ListAdapter adapter;

	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitycollect);
		listView = (ListView) findViewById(R.id.collect_list);
		changColor();
		helper = MyDataBaseHelper.getDBHelper();
		listData = helper.getCommentData();
		adapter = new ListAdapter(listData, this);
		// This check keeps a null list from reaching ListAdapter.getCount, which would call size()
		// on it.
		if (listData != null && !listData.isEmpty()) {
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		}
	}

	private void changColor() {
		findViewById(R.id.collect_content_banner).setBackgroundColor(Color.parseColor(MainActivity.base_Wel_Entity.list.ui.color.topcolor));
		if (new File(WelcomeActivity.base_Bg).exists()) {
			((ImageView) findViewById(R.id.content_bg)).setImageBitmap(Util.setBitmapSize(WelcomeActivity.base_Bg, 100));
		}
		ThisApplication.getImageLoader().displayImage(MainActivity.base_Wel_Entity.list.ui.toppic.left, (ImageView) findViewById(R.id.collect_content_menu), ThisApplication.options);
	}

	/**
	 * Holds the same list reference it is given; rows map one-to-one to list entries by position.
	 */
	class ListAdapter extends BaseAdapter {
		private List<CommentEntity> listData;
		private Context context;

		public ListAdapter(List<CommentEntity> listDatas, Context context) {
			listData = listDatas;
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
			// The position is used as the id, since the entries supply none of their own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// New rows are inflated once and their child views cached in the tag, so a recycled
			// row skips the findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_comment, null);
				holder.des = (TextView) convertView.findViewById(R.id.comment_textView2);
				holder.title = (TextView) convertView.findViewById(R.id.comment_textView1);
				holder.bg = (ImageView) convertView.findViewById(R.id.comment_bg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(listData.get(position).title);
			holder.des.setText(listData.get(position).commenttext);
			// Every row loads the same theme list background, whatever the entry holds.
			ThisApplication.mImageWorker.loadImage(MainActivity.base_Wel_Entity.list.ui.listpic.listbg, holder.bg);
			return convertView;
		}

	}

	public void go_To(View v) {
		switch (v.getId()) {
		case R.id.collect_content_menu:
			finish();
			Util.activity_Out(this);
			break;

		default:
			break;
		}
	}

	static class ViewHolder {
		TextView title;
		TextView des;
		ImageView bg;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition goes through ListAdapter.getItem, so the cast gets back the
		// CommentEntity shown in that row.
		CommentEntity obj = (CommentEntity) parent.getItemAtPosition(position);
		Intent intent = new Intent();
		intent.putExtra("action", obj.action);
		// Both branches start the same activity; the only difference is the extra "cid" for
		// "supply" and "job".
		if (("supply".equals(obj.action) || "job".equals(obj.action))) {
			intent.setClass(this, NeiWenActivity.class);
			// Appending "" sends the id as a String extra, whatever its field type.
			intent.putExtra("id", obj.id+"");
			intent.putExtra("cid", obj.c_id);
		} else {
			intent.setClass(this, NeiWenActivity.class);
			intent.putExtra("id", obj.id +"");
		}
		startActivity(intent);
		Util.activity_In(this);
	}
}

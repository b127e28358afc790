/*
 * Shows the user's saved articles in a list, read once from the local database when the screen is
 * created. Tapping a row opens the article in NeiWenActivity, and long-pressing asks for
 * confirmation before deleting it. The activity and its inner ListAdapter share one List instance,
 * so a delete removes the row from the database by id, removes it from that list, and then tells
 * the adapter to redraw. Theme colour and images come from the static welcome data held by
 * MainActivity and WelcomeActivity, which must be loaded before this screen starts.
 */
package com.c.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.c.app.entity.CollectEntity;
import com.prilatia.library.application.ThisApplication;
import com.prilatia.library.manager.Util;
import com.norrevan.app.view.MyDataBaseHelper;
import com.branefen.android.app.R;

import java.io.File;
import java.util.List;

public class CollectActivity extends Activity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private ListView listView;
	private String action, id, cid = "";
	String url = "";
	private ListAdapter adapter;
	MyDataBaseHelper helper;
	private List<CollectEntity> listData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, which is why it comes
		// ahead of the layout call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitycollect);
		listView = (ListView) findViewById(R.id.collect_list);
		changColor();
		helper = MyDataBaseHelper.getDBHelper();
		listData = helper.getCollectData();
		adapter = new ListAdapter(listData, CollectActivity.this);
		// The adapter and both listeners are attached only when the query returned at least one
		// row. With null or empty data the list gets no adapter and rows cannot be clicked.
		if (listData != null && !listData.isEmpty()) {
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			listView.setOnItemLongClickListener(this);
		}
	}

	/**
	 * Applies the shared theme: the banner colour is parsed from the topcolor string, the
	 * background image is set only if the file at WelcomeActivity.base_Bg exists, and the menu
	 * icon is loaded asynchronously from the toppic.left address.
	 */
	private void changColor() {
		findViewById(R.id.collect_content_banner)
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
						(ImageView) findViewById(R.id.collect_content_menu),
								ThisApplication.options);
	}

	/**
	 * Click handler that receives the pressed view; the menu icon closes the screen and then runs
	 * Util's exit transition.
	 */
	public void go_To(View v) {
		switch (v.getId()) {
		case R.id.collect_content_menu:
			finish();
			Util.activity_Out(this);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CollectEntity obj = (CollectEntity) parent.getItemAtPosition(position);
		Intent intent = new Intent();
		intent.putExtra("action", obj.action);
		// Both branches open NeiWenActivity with the action and the id as a string. Supply and job
		// entries also carry their c_id as cid, so a job entry with id 7 sends id "7" plus its
		// cid.
		if ("supply".equals(obj.action) || "job".equals(obj.action)) {
			intent.setClass(CollectActivity.this, NeiWenActivity.class);
			intent.putExtra("id", "" + obj.id);
			intent.putExtra("cid", obj.c_id);
		} else {
			intent.setClass(CollectActivity.this, NeiWenActivity.class);
			intent.putExtra("id", "" + obj.id);
		}
		startActivity(intent);
		Util.activity_In(CollectActivity.this);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		final CollectEntity obj = (CollectEntity) parent.getItemAtPosition(position);
		new AlertDialog.Builder(this)
				.setTitle("删除收藏")
				.setMessage("确定删除该文章")
				.setNegativeButton("取消", null)
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The database row is deleted by id first, then the row at the
								// pressed position is removed from the shared list. This depends
								// on list positions matching adapter positions, which holds
								// because getItem reads that same list.
								helper.deleteByWhere("table_collect", "id=" + obj.id);
								listData.remove(position);
								adapter.notifyDataSetChanged();
							}
						}).show();
		// The long press is consumed, so the article does not open behind the dialog.
		return true;
	}

	class ListAdapter extends BaseAdapter {

		private List<CollectEntity> listData;
		private Context context;

		public ListAdapter(List<CollectEntity> data, Context context) {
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
			// The row position doubles as its id, so ids shift after a delete.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_collect, null);
				holder.title = (TextView) convertView.findViewById(R.id.collec_textView1);
				holder.bg = (ImageView)convertView.findViewById(R.id.collect_bg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(listData.get(position).title);
			ThisApplication.mImageWorker.loadImage(MainActivity.base_Wel_Entity.list.ui.listpic.listbg, holder.bg);//圖片賦值
			return convertView;
		}

	}

	static class ViewHolder {
		TextView title;
		ImageView bg;
	}
}

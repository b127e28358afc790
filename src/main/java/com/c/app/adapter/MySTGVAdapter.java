/*
 * Adapter for the staggered picture grid. Each cell is a vertical LinearLayout built in code, with
 * a fixed-height center-cropped image above a black title. Cells are recycled through a ViewHolder
 * kept in the view's tag. Each bind resets the image, starts an asynchronous load of the item's
 * thumbnail and replaces the click listener. A click opens NeiWenActivity with the adapter's
 * action and the item's id as a string, then applies the enter animation.
 */
package com.c.app.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bulletnoid.android.widget.StaggeredGridViewDemo.STGVAdapter;
import com.c.app.activity.NeiWenActivity;
import com.c.app.entity.NewsEntity;
import com.prilatia.library.application.ThisApplication;
import com.prilatia.library.loadimage.Dp2Px;
import com.prilatia.library.manager.Util;
import com.branefen.android.app.R;

import java.util.List;

/**
 * 图片墙的适配器: 每格显示缩略图和标题, 点击打开内文
 */
public class MySTGVAdapter extends STGVAdapter {
	private List<NewsEntity.Newslist> listData;
	private String action;

	public MySTGVAdapter(Context context, Application application, List<NewsEntity.Newslist> listData, String action) {
		super(context, application);
		this.listData = listData;
		this.action = action;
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LinearLayout layout = new LinearLayout(mContext);
			layout.setOrientation(LinearLayout.VERTICAL);
			int pad = Dp2Px.dip2px(mContext, 4);
			layout.setPadding(pad, pad, pad, pad);
			holder.img = new ImageView(mContext);
			holder.img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			layout.addView(holder.img, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, Dp2Px.dip2px(mContext, 120)));
			holder.title = new TextView(mContext);
			holder.title.setTextColor(Color.BLACK);
			layout.addView(holder.title);
			convertView = layout;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final NewsEntity.Newslist obj = listData.get(position);
		// The placeholder goes in first so a recycled cell never shows the previous item's picture
		// while the new thumbnail loads.
		holder.img.setImageResource(R.drawable.ic_launcher);
		ThisApplication.mImageWorker.loadImage(obj.thumb, holder.img);
		holder.title.setText(obj.title);
		// The listener is replaced on every bind because it captures this position's item; keeping
		// an old one would open the wrong entry.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, NeiWenActivity.class);
				intent.putExtra("action", action);
				intent.putExtra("id", obj.id + "");
				mContext.startActivity(intent);
				// mContext must be an Activity for this cast, and the transition must follow
				// startActivity directly to take effect.
				Util.activity_In((Activity) mContext);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView img;
		TextView title;
	}
}

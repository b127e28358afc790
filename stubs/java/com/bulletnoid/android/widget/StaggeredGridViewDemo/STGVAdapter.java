package com.bulletnoid.android.widget.StaggeredGridViewDemo;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Stand-in for the StaggeredGridView demo's adapter: keeps the context and the application for
 * subclasses and holds no items itself.
 */
public class STGVAdapter extends BaseAdapter {
	protected Context mContext;
	protected Application mApp;

	public STGVAdapter(Context context, Application app) {
		mContext = context;
		mApp = app;
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}

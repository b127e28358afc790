/*
 * Rebuilds its whole content on every adapter change: each cell is fetched again, measured at half
 * the padded width and placed in whichever of the two fixed columns is shorter so far (the left
 * one on a tie), with the footer below both. The load-more listener fires once each time scrolling
 * newly reaches the bottom of the content.
 */
package com.bulletnoid.android.widget.StaggeredGridView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the StaggeredGridView project's grid: the adapter's cells in two columns, each cell
 * going to the column that is shorter so far, then the footer view; scrolling to the end asks the
 * OnLoadmoreListener for more.
 */
public class StaggeredGridView extends ScrollView {

	public interface OnLoadmoreListener {
		void onLoadmore();
	}

	private LinearLayout mContent;
	private LinearLayout[] mColumns = new LinearLayout[2];
	private List<View> mCells = new ArrayList<View>();
	private View mFooterView;
	private ListAdapter mAdapter;
	private OnLoadmoreListener mLoadmoreListener;
	private boolean mAtEnd;

	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillCells();
		}
	};

	public StaggeredGridView(Context context) {
		this(context, null);
	}

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContent = new LinearLayout(context);
		mContent.setOrientation(LinearLayout.VERTICAL);
		LinearLayout row = new LinearLayout(context);
		for (int i = 0; i < mColumns.length; i++) {
			mColumns[i] = new LinearLayout(context);
			mColumns[i].setOrientation(LinearLayout.VERTICAL);
			row.addView(mColumns[i], new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		mContent.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(mObserver);
		fillCells();
	}

	public void setFooterView(View view) {
		if (mFooterView != null) {
			mContent.removeView(mFooterView);
		}
		mFooterView = view;
		mContent.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	public void setOnLoadmoreListener(OnLoadmoreListener listener) {
		mLoadmoreListener = listener;
	}

	/**
	 * Lays all cells out again; the old cells are handed back to the adapter as convert views.
	 */
	private void fillCells() {
		List<View> oldCells = new ArrayList<View>(mCells);
		mCells.clear();
		int[] heights = new int[mColumns.length];
		for (LinearLayout column : mColumns) {
			column.removeAllViews();
		}
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		int columnWidth = (width - getPaddingLeft() - getPaddingRight()) / mColumns.length;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			int shortest = heights[1] < heights[0] ? 1 : 0;
			View cell = mAdapter.getView(i, i < oldCells.size() ? oldCells.get(i) : null, mColumns[shortest]);
			cell.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			heights[shortest] += cell.getMeasuredHeight();
			mColumns[shortest].addView(cell);
			mCells.add(cell);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		boolean atEnd = t + getHeight() - getPaddingTop() - getPaddingBottom() >= mContent.getHeight();
		if (atEnd && !mAtEnd && mLoadmoreListener != null) {
			mLoadmoreListener.onLoadmore();
		}
		mAtEnd = atEnd;
	}
}

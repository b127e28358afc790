/*
 * ListView with a header that grows as the user drags down from the top and a footer that asks for
 * more data; both report through IXListViewListener. The header content's layout height is also
 * the pull state, and releasing past the full header height starts a refresh. A refresh or load
 * stays active, and blocks a new one, until stopRefresh, stopLoadMore or completeRefresh ends it.
 * setPullLoadEnable also ends a load.
 */
package com.prilatia.library.widget.IxListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.CheckLibary.R;

import java.util.List;

/**
 * ListView with a pull-down refresh header and a load-more footer.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	// 下拉距离的阻力系数
	private static final float PULL_RATIO = 1.8f;

	private IXListViewListener mListener;
	private float mLastY = -1;

	private View mHeaderView, mHeaderContent;
	private TextView mHeaderHint;
	private ProgressBar mHeaderProgress;
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	public View mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	private boolean mFooterAdded = false;
	private boolean mEnablePullLoad = true;
	private boolean mPullLoading = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mHeaderView = View.inflate(context, R.layout.xlistview_header, null);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		// The full height is read from the layout before the header collapses to 0, because
		// afterwards the params hold 0.
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		setHeaderHeight(0);
		addHeaderView(mHeaderView, null, false);

		mFooterView = View.inflate(context, R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});

		// Set through super because this listener drives automatic loading; a scroll listener set
		// later by a caller replaces it.
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滚动到底部(列表可滚动且最后一项可见)时加载更多
				if (scrollState == SCROLL_STATE_IDLE
						&& getLastVisiblePosition() == getCount() - 1
						&& canScrollVertically(-1)) {
					// getCount includes the header and footer, so this fires when the footer is
					// the last visible row. When all rows fit on screen the list cannot scroll up,
					// so loading needs a tap on the footer.
					startLoadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 只添加一次footer,且不可选中,点击不会传给onItemClick
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Clearing mPullLoading ends any load in progress. When disabled, only the footer's
		// content is hidden; the footer row stays, and startLoadMore ignores taps on it.
		mPullLoading = false;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		setFooterLoading(false);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHint(false);
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterLoading(false);
		}
	}

	/**
	 * Ends both the refresh and the load-more state.
	 */
	public void completeRefresh() {
		stopRefresh();
		stopLoadMore();
	}

	/**
	 * Loading more stays on only when the last page came back full.
	 */
	public void changeXListFooter(List<?> list, int offset) {
		// With offset 10, a size of 20 enables loading while 23 and 0 disable it; offset must be
		// non-zero whenever the list is not empty.
		setPullLoadEnable(list.size() > 0 && list.size() % offset == 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The first event seen may be a move rather than a down, so the start point is taken from
		// whatever event arrives.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int height = getHeaderHeight();
			// The header grows only while the list is at its top; height > 0 also lets an upward
			// drag shrink a header that is already open.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (height > 0 || deltaY > 0)) {
				// The drag is damped: a 90px finger move grows the header by 50px, and
				// setHeaderHeight keeps the height from going below 0.
				height += (int) (deltaY / PULL_RATIO);
				setHeaderHeight(height);
				setHeaderHint(height > mHeaderHeight);
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (!mPullRefreshing && getHeaderHeight() > 0) {
				// Released beyond the full height, the header snaps to it and a refresh starts;
				// otherwise the header collapses.
				if (mEnablePullRefresh && getHeaderHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					mHeaderHint.setText("正在加载...");
					mHeaderProgress.setVisibility(View.VISIBLE);
					setHeaderHeight(mHeaderHeight);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHint(false);
					setHeaderHeight(0);
				}
			}
			break;
		}
		// The list still gets every event, so ordinary scrolling continues alongside the header
		// handling.
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		// Further scroll stops or taps while a load is running do nothing until the load is
		// stopped.
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			setFooterLoading(true);
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	private void setFooterLoading(boolean loading) {
		mFooterProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		mFooterHint.setText(loading ? "正在加载..." : "查看更多");
	}

	private void setHeaderHint(boolean ready) {
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderHint.setText(ready ? "松开刷新数据" : "下拉刷新");
	}

	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		lp.height = height < 0 ? 0 : height;
		mHeaderContent.setLayoutParams(lp);
	}
}

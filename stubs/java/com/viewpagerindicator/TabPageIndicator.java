package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ViewPagerIndicator library's TabPageIndicator: a scrolling row of page titles
 * with the current page's tab in bold and underlined. It leaves the pager's single
 * OnPageChangeListener to its owner and follows the current page on each draw instead.
 */
public class TabPageIndicator extends HorizontalScrollView implements View.OnClickListener {
	private static final int SELECTED_COLOR = 0xFF33B5E5;

	private LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private int mSelectedIndex = -1;
	private Paint mLinePaint = new Paint();
	private int mLineHeight;

	private ViewTreeObserver.OnPreDrawListener mPageFollower = new ViewTreeObserver.OnPreDrawListener() {
		@Override
		public boolean onPreDraw() {
			if (mViewPager.getCurrentItem() != mSelectedIndex) {
				setCurrentTab(mViewPager.getCurrentItem());
			}
			return true;
		}
	};

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		mLinePaint.setColor(SELECTED_COLOR);
		mLineHeight = dip(3);
	}

	/**
	 * Setting the same pager again rebuilds every tab in this stub, unlike the library, which
	 * returns early when the pager is unchanged.
	 */
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		mTabLayout.removeAllViews();
		// A pager with no adapter fails here with a NullPointerException in this stub, unlike the
		// library, which throws an IllegalStateException.
		PagerAdapter adapter = view.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setTag(i);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setPadding(dip(16), dip(10), dip(16), dip(10));
			tab.setOnClickListener(this);
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		mSelectedIndex = -1;
		setCurrentTab(view.getCurrentItem());
		view.getViewTreeObserver().addOnPreDrawListener(mPageFollower);
	}

	@Override
	public void onClick(View v) {
		mViewPager.setCurrentItem((Integer) v.getTag());
	}

	private void setCurrentTab(int index) {
		mSelectedIndex = index;
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			TextView tab = (TextView) mTabLayout.getChildAt(i);
			boolean selected = i == index;
			tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
			tab.setTextColor(selected ? SELECTED_COLOR : Color.DKGRAY);
		}
		final View tab = mTabLayout.getChildAt(index);
		if (tab != null) {
			// Once laid out, scroll so the marked tab sits in the middle
			post(new Runnable() {
				@Override
				public void run() {
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
			});
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View tab = mTabLayout.getChildAt(mSelectedIndex);
		if (tab != null) {
			int left = mTabLayout.getLeft() + tab.getLeft();
			canvas.drawRect(left, getHeight() - mLineHeight, left + tab.getWidth(), getHeight(), mLinePaint);
		}
	}

	private int dip(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}

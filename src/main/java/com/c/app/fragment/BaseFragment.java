/*
 * Builds a row of category titles over a ViewPager, one page per title, with a moving strip under
 * the selected title. The type and title list arrive as arguments, read back in onCreateView, or
 * through init. onActivityCreated then calls update, which needs both of them plus the views found
 * in onCreateView. update gives every title a common width, perWidth, which onPageScrolled also
 * uses to place the strip. Each page is built on demand from its title's cid: a WaterPicFragment
 * for type "pic", otherwise a PicDetailFragment. Tapping a title jumps to its page.
 */
package com.c.app.fragment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.c.app.activity.MainActivity;
import com.c.app.entity.homelist;
import com.prilatia.library.manager.PerfHelper;
import com.norrevan.app.view.MoveStrip;
import com.viewpagerindicator.TabPageIndicator;
import com.branefen.android.app.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends Fragment implements ViewPager.OnPageChangeListener,
		View.OnClickListener {

	private LinearLayout myTitleLayout;
	private HorizontalScrollView hScroll;
	private List<homelist.Home_News> titlelistData;
	private ViewPager pager;
	private MoveStrip moveStrip;
	private BitmapDrawable bitmap;
	private LayoutInflater inflater;
	/**
	 * Width in pixels given to every title, based on the longest title; it is also the step by
	 * which the strip moves per page.
	 */
	private int perWidth;
	private String typeStr;
	private ImagePagerAdapter mAdapter;
	TabPageIndicator indicator;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		update();
	}

	public void init(String type, List<homelist.Home_News> titlelist) {
		this.typeStr = type;
		this.titlelistData = titlelist;
	}

	/**
	 * Puts the type and titles in arguments, so onCreateView can restore them after the system
	 * recreates the fragment, and also sets them directly through init.
	 */
	public static BaseFragment newInstance(String type,
			List<homelist.Home_News> titlelist) {
		final BaseFragment bf = new BaseFragment();

		final Bundle bun = new Bundle();

		bun.putString("type", type);

		bun.putSerializable("title", (Serializable) titlelist);

		bf.setArguments(bun);

		bf.init(type, titlelist);

		return bf;
	}

	public BaseFragment(String type, List<homelist.Home_News> titlelist) {
		Bundle bun = new Bundle();
		bun.putString("type", type);
		bun.putSerializable("title", (Serializable) titlelist);
		this.init(type, titlelist);
		this.setArguments(bun);
	}

	public BaseFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_base_honrlist, null);
		pager = (ViewPager) view.findViewById(R.id.base_viewpager);
		myTitleLayout = (LinearLayout) view.findViewById(R.id.fragment_base_linear);
		hScroll = (HorizontalScrollView) view.findViewById(R.id.fragment_base_hscroll);
		indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
		
		moveStrip = (MoveStrip) view.findViewById(R.id.fragment_base_MoveStrip);
		Bundle bun = getArguments();

		if (bun != null) {
			typeStr = bun.getString("type");
			titlelistData = (List<homelist.Home_News>) bun
					.getSerializable("title");
		}
		return view;
	}

	public void update() {
		inflater = LayoutInflater.from(getActivity());
		listDataFragment = new ArrayList<Fragment>();
		resourceEntity = new ArrayList<String>();
		moveStrip.setColor(MainActivity.base_Wel_Entity.list.ui.color.listtopcolor);
		// titlelistData must already be set here, from arguments or init, or this throws.
		int titleSize = titlelistData.size();
		int length = 0;// 找出所有标题栏中最长的标题
		for (int i = 0; i < titleSize; i++) {
			if (length < titlelistData.get(i).cname.length()) {
				length = titlelistData.get(i).cname.length();
			}
		}
		// The density preference must hold a parsable float. Example: below 2.0, a longest title
		// of 4 characters gives 4*28-14 = 98 and one of 2 characters gives 56; at 2.0 or more, 4
		// characters give 126.
		if (Float.parseFloat(PerfHelper.getStringData("density")) < 2.0f) {
			if (length <= 2) {
				perWidth = length * 28;
			} else {
				perWidth = length * 28 - 14;
			}
		} else {
			perWidth = length * 28 + 14;
		}
		moveStrip.setWidth(perWidth);
		bitmap = new BitmapDrawable(getResources(),
				moveStrip.getDrawingCache());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(perWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		for (int i = 0; i < titleSize; i++) {
			LinearLayout layout = (LinearLayout) inflater.inflate(
					R.layout.haslinelayout, null);
			TextView view = new TextView(getActivity());

			view.setTextColor(getResources().getColor(
					com.CheckLibary.R.drawable.black));

			view.setId(i);

			view.setText(titlelistData.get(i).cname);
			
			// The tag, not the id, holds the page index that onClick reads.
			view.setId(titlelistData.get(i).cid);

			view.setTag(i);
			// The cids are kept in title order, so page position i maps to title i.
			resourceEntity.add(titlelistData.get(i).cid + "");
			view.setTextSize(14);
			view.setOnClickListener(this);
			view.setLayoutParams(params);
			
			view.setPadding(0, 5, 0, 5);
			view.setGravity(Gravity.CENTER);
			myTitleLayout.addView(view);
		}
		// The page count equals the number of titles.
		mAdapter = new ImagePagerAdapter(getFragmentManager(),
				resourceEntity.size(), getActivity());
		pager.setAdapter(mAdapter);
		pager.setOnPageChangeListener(this);
		indicator.setViewPager(pager);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Example: with perWidth 98, page 1 scrolled halfway gives left = 98 + 49 = 147. The strip
		// moves only while its right edge, 245 here, stays within the stored screen width.
		float left = perWidth * position + perWidth * positionOffset;
		if (perWidth + left > PerfHelper.getIntData("width")) {

		} else {
			moveStrip.setLeft(left);
		}

	}

	@Override
	public void onPageSelected(int position) {
		if (resourceEntity.size() == 1) {
			
		} else {

		}
	}

	private List<Fragment> listDataFragment;
	private List<String> resourceEntity;

	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		private int mSize;
		private Context context;

		public ImagePagerAdapter(FragmentManager fm, int size, Context context) {
			super(fm);
			this.context = context;
			mSize = size;
		}

		@Override
		public int getCount() {
			return mSize;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			// Each page receives the shared pager and the activity context along with its cid.
			if ("pic".equals(typeStr)) {
				String li = resourceEntity.get(position);

				fragment = WaterPicFragment.newInstance(typeStr, li, pager,
						context);
			} else {
				String li = resourceEntity.get(position);

				fragment = PicDetailFragment.newInstance(typeStr, li, pager,
						context);
			}
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			PicDetailFragment fragment = (PicDetailFragment) object;
			try {
				super.destroyItem(container, position, object);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public CharSequence getPageTitle(int position) {

			// The indicator's tab labels come from the same title list, by position.
			return titlelistData.get(position).cname;
		}

	}

	@Override
	public void onClick(View v) {
		// The tag was set to the title's index, so this selects the matching page.
		pager.setCurrentItem(Integer.parseInt(String.valueOf(v.getTag())));
	}
}

/*
 * Shows the home screen: an image slider with page dots and a caption, above a grid of menu
 * entries. The menu list comes from the constructor or from arguments. The slider data is read
 * from the "mainfragment" cache, or posted for "home" on a worker thread when that cache is empty.
 * On a reply with code "1" the data is cached, the "map" value and MainActivity.mainHomeData are
 * set, and the handler builds the views in initView. initView therefore runs only after
 * onCreateView has found those views. Tapping a grid entry dials a number, opens route planning,
 * feedback or favourites, or asks MainActivity to switch fragment.
 */
package com.c.app.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.c.app.activity.CollectActivity;
import com.c.app.activity.FeedBackActivity;
import com.c.app.activity.LoginActivity;
import com.c.app.activity.MainActivity;
import com.c.app.activity.NeiWenActivity;
import com.c.app.activity.RoutePlanActivity;
import com.c.app.adapter.ViewPagerAdapter;
import com.c.app.entity.HomeEntity;
import com.c.app.entity.MenuEntity;
import com.c.app.entity.homelist;
import com.prilatia.library.application.ThisApplication;
import com.prilatia.library.manager.PerfHelper;
import com.prilatia.library.manager.Util;
import com.norrevan.app.view.MyViewPager;
import com.branefen.android.app.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 *         description:主界面
 */
public class MainFragment extends Fragment implements AdapterView.OnItemClickListener {
	private MyViewPager pager;
	private GridView gridView;
	private LinearLayout point_Linear;
	private TextView pointText;
	private List<MenuEntity> homeGridData;
	/**
	 * One ImageView per slide, in slide order, handed to the pager adapter.
	 */
	private List<View> resourceEntity;
	private List<homelist.Home_Picture> home_viewPageData;
	private HomeEntity homeData;
	/**
	 * Index of the dot currently drawn as selected; it starts at the first slide.
	 */
	private int curPosition = 0;

	/**
	 * The menu list is also put in arguments, and onCreateView reads it back from there, so a
	 * fragment that the system recreates with the empty constructor keeps its menu.
	 */
	public MainFragment(List<MenuEntity> homeGridViewData) {
		this.homeGridData = homeGridViewData;

		Bundle bun = new Bundle();

		bun.putSerializable("data", (Serializable) homeGridData);

		setArguments(bun);
	}

	/**
	 * Used when the fragment is recreated; the menu then comes only from arguments.
	 */
	public MainFragment() {
		super();
	}



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Same cache-first load as the intro screen, with key "mainfragment"; only a successful
		// response is kept.
		if (PerfHelper.getStringData("mainfragment").trim()
				.length() == 0) {
			Util.showLoadingDialog(getActivity(), "正在加载中...",false);
		}
		// The URL is read here, on the main thread while the fragment is attached, and captured
		// for the worker thread.
		final String url = getString(R.string.baseposturl);
		new Thread(new Runnable() {
			public void run() {
				String result = "";
				if (PerfHelper.getStringData("mainfragment").trim().length() == 0) {
					result = Util.commonHttpPost(url,
							new ArrayList<>(), "home");
				} else {
					result = PerfHelper.getStringData("mainfragment");
				}
				if (result.trim().length() == 0) {
					// Every failure sends 3; the handler shows a toast for any message other than
					// 0.
					handler.sendEmptyMessage(3);
				} else {
					homeData = Util.parsonHttp(result,
							HomeEntity.class);
					if (homeData != null) {
						if ("1".equals(homeData.getCode())) {
							PerfHelper.setInfo("mainfragment", result);
							PerfHelper.setInfo("homeresult", result);
							// Besides the caches, a successful reply stores its map value and
							// publishes the parsed entity through a static field of MainActivity.
							PerfHelper.setInfo("map", homeData.list.map);
							MainActivity.mainHomeData = homeData;
							handler.sendEmptyMessage(0);
						} else {
							handler.sendEmptyMessage(3);
						}
					} else {
						handler.sendEmptyMessage(3);
					}
				}
			}
		}).start();
		
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The loading dialog is dismissed on every result.
			Util.cancelLoadingDialog();
			switch (msg.what) {
			case 0:
				// The screen may have been left while the load ran.
				if (getActivity() != null)
					initView();
				break;
			default:
				Util.Toasts("加载失败");
				break;
			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main, null);
		// Arguments replace the list set by the constructor; without arguments, that list stays.
		if (getArguments() != null)
			homeGridData = (List<MenuEntity>) getArguments().getSerializable("data");
		pager = (MyViewPager) view.findViewById(R.id.fragment_main_viewpager);
		gridView = (GridView) view.findViewById(R.id.fragment_main_grid);

		point_Linear = (LinearLayout) view
				.findViewById(R.id.fragment_main_linear);
		pointText = (TextView) view
				.findViewById(R.id.fragment_main_linear_textview);

		return view;
	}

	private void initView() {// 初始化的时候调用
		int imgSize = 0;
		resourceEntity = new ArrayList<View>();
		ImageView imgView;

		// A null slide list leaves imgSize at 0, so there is no pager adapter, no dots and no
		// caption.
		home_viewPageData = homeData.list.slide;
		if (home_viewPageData != null) {
			imgSize = home_viewPageData.size();
		}
		for (int i = 0; i < imgSize; i++) {
			imgView = new ImageView(getActivity());
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			ThisApplication.mImageWorker.loadImage(
					home_viewPageData.get(i).thumb, imgView);

			// The loop index is copied to a final local so each click opens the news item of its
			// own slide.
			final int index = i;
			imgView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("action", "news");
					intent.setClass(getActivity(), NeiWenActivity.class);
					// NeiWenActivity receives the action "news" and the slide id as a string.
					intent.putExtra("id", home_viewPageData.get(index).id
							+ "");
					startActivity(intent);
					Util.activity_In(getActivity());
				}
			});

			resourceEntity.add(imgView);
		}
		if (resourceEntity != null && !resourceEntity.isEmpty()) {
			pager.setAdapter(new ViewPagerAdapter(getActivity(), resourceEntity));
			pager.setOnPageChangeListener(new PageChange());
		}
		if (homeGridData != null && !homeGridData.isEmpty()) {
			gridView.setAdapter(new GridAdapter(homeGridData));
			gridView.setOnItemClickListener(this);
		}
		if (imgSize != 0) {
			if (point_Linear != null) {
				// The dots are cleared first so a second load does not add a second row.
				point_Linear.removeAllViews();
			}
			for (int i = 0; i < imgSize; i++) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = 3;
				ImageView pointView = new ImageView(getActivity());
				pointView.setLayoutParams(params);
				// Slide 0 starts as the selected one, matching the initial value of curPosition.
				if (i == 0) {
					pointView.setImageResource(R.drawable.feature_point_cur);
				} else {
					pointView.setImageResource(R.drawable.feature_point);
				}
				point_Linear.addView(pointView);
			}
			pointText.setText(home_viewPageData.get(0).title);
		}
	}

	class PageChange implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			changePointView(position);
		}

	}

	/**
	 * Moves the highlight from curPosition to cur. Example: at 0, selecting 2 resets dot 0, marks
	 * dot 2 and sets curPosition to 2. If either dot is missing, nothing changes, but the caption
	 * still takes slide cur's title.
	 */
	private void changePointView(int cur) {
		View view = point_Linear.getChildAt(curPosition);
		View curView = point_Linear.getChildAt(cur);
		if (view != null && curView != null) {
			ImageView pointView = (ImageView) view;
			ImageView curPointView = (ImageView) curView;
			pointView.setImageResource(R.drawable.feature_point);
			curPointView.setImageResource(R.drawable.feature_point_cur);
			curPosition = cur;
		}
		pointText.setText(home_viewPageData.get(cur).title);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The grid adapter returns the MenuEntity itself as the item. Any type not handled below
		// is passed, with its cname, to MainActivity.setFragment.
		Object obj = parent.getItemAtPosition(position);
		if (obj instanceof MenuEntity) {
			if ("contact".equals(((MenuEntity) obj).type)) {
				// Asks for confirmation, then uses ACTION_CALL to dial the phone number from
				// MainActivity.base_Wel_Entity.
				new AlertDialog.Builder(getActivity()).setTitle("一键拨号")
						.setMessage("确定拨打该号码")
						.setNegativeButton("取消", null)
						.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel:"
												+ MainActivity.base_Wel_Entity.list.phone));
								startActivity(intent);
							}
						}).show();
			} else if ("map".equals(((MenuEntity) obj).type)) {
				Intent intent = new Intent(getActivity(),
						RoutePlanActivity.class);
				startActivity(intent);
				Util.activity_In(getActivity());
			} else if ("guestbook".equals(((MenuEntity) obj).type)) {
				// Without a user id, the login screen opens for a result with request code 10086;
				// otherwise the feedback screen opens.
				if (TextUtils.isEmpty(MainActivity.UID)) {
					Intent intent2 = new Intent(getActivity(),
							LoginActivity.class);
					startActivityForResult(intent2, 10086);
					Util.activity_In(getActivity());
				} else {
					Intent intent3 = new Intent(getActivity(),
							FeedBackActivity.class);
					startActivity(intent3);
				}
				Util.activity_In(getActivity());
			} else if ("collect".equals(((MenuEntity) obj).type)) {
				Intent intent = new Intent(getActivity(),
						CollectActivity.class);
				startActivity(intent);
				Util.activity_In(getActivity());
			} else {
				((MainActivity) getActivity()).setFragment(((MenuEntity) obj).type,((MenuEntity) obj).cname);
			}
		}
	}

	class GridAdapter extends BaseAdapter {
		private List<MenuEntity> listData;

		public GridAdapter(List<MenuEntity> homeGridData) {
			this.listData = homeGridData;
		}

		@Override
		public int getCount() {
			// The grid size equals the menu list size; initView creates this adapter only for a
			// non-null, non-empty list.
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
			// Rows are reused: a new row inflates the layout and stores its views in a ViewHolder
			// tag, and a recycled row reads them back.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(),
						R.layout.item_main_grid, null);
				holder.img = (ImageView) convertView
						.findViewById(R.id.item_main_grid_img);
				holder.text = (TextView) convertView
						.findViewById(R.id.item_main_grid_text);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(listData.get(position).cname);
			// The icon is loaded through the application's shared image loader and display
			// options.
			ThisApplication.getImageLoader().displayImage(
					listData.get(position).icon, holder.img,ThisApplication.options);
			return convertView;
		}
	}

	static class ViewHolder {
		ImageView img;
		TextView text;
	}

}

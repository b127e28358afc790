/*
 * Hosts the app's main screen: a sliding menu with a left menu list, a right account panel and a
 * center area whose fragment is swapped by tag. initView builds the three panes from the static
 * welcome data base_Wel_Entity. changColor then styles them and posts message 0 to the handler,
 * which marks the screen ready and loads the "index" fragment; go_To ignores clicks until then.
 * Left menu picks in onItemClick either start other activities or call setFragment, which builds
 * category lists from the static mainHomeData. onResume rereads the saved login into uid and UID,
 * and onKeyDown maps back presses to closing menus, returning home or a timed double-press exit.
 */
package com.c.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.CheckLibary.R;
import com.c.app.entity.HomeEntity;
import com.c.app.entity.LoginEntity;
import com.c.app.entity.MenuEntity;
import com.c.app.entity.WelEntity;
import com.c.app.entity.homelist.Home_News;
import com.c.app.fragment.AboutUsFragment;
import com.c.app.fragment.BaseFragment;
import com.c.app.fragment.MainFragment;
import com.c.app.fragment.SearchDetailFragment;
import com.prilatia.library.application.ThisApplication;
import com.prilatia.library.manager.PerfHelper;
import com.prilatia.library.manager.Util;
import com.prilatia.library.widget.slidingmenu.SlidingMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity implements AdapterView.OnItemClickListener {

	/**
	 * Root container holding the left menu, the right account panel and the center content;
	 * configured once in initView.
	 */
	private SlidingMenu main_SlidingMenu;
	private View mLeftContentView;
	private View mRightPersonalCenterView;
	private View mCenterContentView;
	private ListView listView;

	private TextView titleText;

	/**
	 * Tag of the fragment last requested through setFragment. It starts empty, so the first call
	 * with any non-empty tag always builds a fragment.
	 */
	private String tagStr = "";

	/**
	 * Left menu rows in fixed order, built only from non-null entries; stays null when the welcome
	 * data has no leftmenu.
	 */
	private List<MenuEntity> leftListViewData = null;
	/**
	 * Home grid entries handed to MainFragment when the "index" fragment is created.
	 */
	private List<MenuEntity> homeGridViewData = null;
	private TextView account;
	private TextView accountHint;

	/**
	 * Fragment now shown in the center container; setFragment detaches or removes it before
	 * showing the next one.
	 */
	Fragment curFrag;

	String curTag;

	/**
	 * Static copy of uid, set together with it in getAccountData and cleared with it in onResume,
	 * so other classes can read the logged-in user id.
	 */
	public static String UID = "";

	/**
	 * Logged-in user id; empty or blank means not logged in, and login-only actions then open
	 * LoginActivity instead.
	 */
	private String uid = "";

	/**
	 * Scaled background drawable, shared statically and set only when the background file exists.
	 */
	public static Drawable baseDrawable;

	/**
	 * Becomes true once the handler has processed message 0; until then go_To ignores every click.
	 */
	private boolean isSuccess;

	/**
	 * Created during field initialization on the main thread, so messages are handled on the UI
	 * thread. The what value 0 means setup finished; any other value shows a load-failure toast.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Util.cancelLoadingDialog();
			switch (msg.what) {
			case 0:
				isSuccess = true;
				// Showing the home fragment here, after the loading dialog is cancelled, is what
				// makes the first screen appear.
				setFragment("index", getString(R.string.app_name));
				break;
			default:
				Util.Toasts("加载失败");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this call comes ahead of
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(com.branefen.android.app.R.layout.activity_main);
		// Menus and content are built only when the static welcome data is present; otherwise the
		// bare layout stays without menus or a fragment.
		if (base_Wel_Entity != null)
			initView();
	}

	protected void initView() {
		curTag = getResources().getString(R.string.app_name);
		DisplayMetrics mdm = new DisplayMetrics();
		// Screen metrics are used below to size both side panes to three quarters of the screen
		// width.
		getWindowManager().getDefaultDisplay().getMetrics(mdm);
		main_SlidingMenu = (SlidingMenu) findViewById(com.branefen.android.app.R.id.main_slidingMenu);
		main_SlidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		main_SlidingMenu.setFadeEnabled(false);
		main_SlidingMenu.setShadowDrawable(null);
		main_SlidingMenu.setBehindScrollScale(0.5f);
		// Touch mode 0 is passed as is to the sliding menu for the content area.
		main_SlidingMenu.setTouchModeAbove(0);
		LayoutInflater inflater = LayoutInflater.from(this);
		mRightPersonalCenterView = inflater.inflate(
				com.branefen.android.app.R.layout.activity_main_rightlayout, null);
		// Integer arithmetic multiplies before dividing, so a 1080 px wide screen gives 1080 * 3 /
		// 4 = 810 px.
		main_SlidingMenu.setBehindSecondaryWidth(mdm.widthPixels * 3 / 4);
		main_SlidingMenu.setSecondaryMenu(mRightPersonalCenterView);

		mCenterContentView = inflater.inflate(
				com.branefen.android.app.R.layout.activity_main_contentlayout, null);
		titleText = (TextView) mCenterContentView
				.findViewById(com.branefen.android.app.R.id.main_content_title);
		main_SlidingMenu.setContent(mCenterContentView);
		titleText.setText(getString(R.string.app_name));
		mLeftContentView = inflater.inflate(
				com.branefen.android.app.R.layout.activity_main_leftlayout, null);
		main_SlidingMenu.setMenu(mLeftContentView);
		main_SlidingMenu.setBehindWidth(mdm.widthPixels * 3 / 4);
		// Looked up through the activity, which works because setMenu has just placed the left
		// layout inside the sliding menu.
		listView = (ListView) findViewById(com.branefen.android.app.R.id.main_left_listView);
		// Each level of the welcome data is checked for null, and each menu entry is added only
		// when present, so the list order is the fixed order of these checks with absent entries
		// skipped.
		if (base_Wel_Entity != null) {
			if (base_Wel_Entity.list != null) {
				if (base_Wel_Entity.list.ui != null) {
					if (base_Wel_Entity.list.ui.leftmenu != null) {
						leftListViewData = new ArrayList<MenuEntity>();
						if (base_Wel_Entity.list.ui.leftmenu.index != null)
							leftListViewData
									.add(base_Wel_Entity.list.ui.leftmenu.index);
						if (base_Wel_Entity.list.ui.leftmenu.news != null)
							leftListViewData
									.add(base_Wel_Entity.list.ui.leftmenu.news);
						if (base_Wel_Entity.list.ui.leftmenu.link != null)
							leftListViewData
									.add(base_Wel_Entity.list.ui.leftmenu.link);
						if (base_Wel_Entity.list.ui.leftmenu.pic != null)
							leftListViewData
									.add(base_Wel_Entity.list.ui.leftmenu.pic);
						if (base_Wel_Entity.list.ui.leftmenu.supply != null)
							leftListViewData
									.add(base_Wel_Entity.list.ui.leftmenu.supply);
						if (base_Wel_Entity.list.ui.leftmenu.intro != null)
							leftListViewData
									.add(base_Wel_Entity.list.ui.leftmenu.intro);
						if (base_Wel_Entity.list.ui.leftmenu.seach != null)
							leftListViewData
									.add(base_Wel_Entity.list.ui.leftmenu.seach);
						if (base_Wel_Entity.list.ui.leftmenu.phone != null)
							leftListViewData
									.add(base_Wel_Entity.list.ui.leftmenu.phone);
						if (base_Wel_Entity.list.ui.leftmenu.map != null)
							leftListViewData
									.add(base_Wel_Entity.list.ui.leftmenu.map);
						if (base_Wel_Entity.list.ui.leftmenu.sell != null)
							leftListViewData
									.add(base_Wel_Entity.list.ui.leftmenu.sell);
						if (base_Wel_Entity.list.ui.leftmenu.invest != null)
							leftListViewData
									.add(base_Wel_Entity.list.ui.leftmenu.invest);
						if (base_Wel_Entity.list.ui.leftmenu.tec != null)
							leftListViewData
									.add(base_Wel_Entity.list.ui.leftmenu.tec);
						if (base_Wel_Entity.list.ui.leftmenu.exhibit != null)
							leftListViewData
									.add(base_Wel_Entity.list.ui.leftmenu.exhibit);
						if (base_Wel_Entity.list.ui.leftmenu.job != null)
							leftListViewData
									.add(base_Wel_Entity.list.ui.leftmenu.job);
						if (base_Wel_Entity.list.ui.leftmenu.company != null)
							leftListViewData
									.add(base_Wel_Entity.list.ui.leftmenu.company);
						if (base_Wel_Entity.list.ui.leftmenu.contact != null)
							leftListViewData
									.add(base_Wel_Entity.list.ui.leftmenu.contact);
					}
					// Home grid entries follow their own fixed order, which differs from the left
					// menu order.
					if (base_Wel_Entity.list.ui.homemenu != null) {
						homeGridViewData = new ArrayList<MenuEntity>();
						if (base_Wel_Entity.list.ui.homemenu.news != null)
							homeGridViewData
									.add(base_Wel_Entity.list.ui.homemenu.news);
						if (base_Wel_Entity.list.ui.homemenu.company != null)
							homeGridViewData
									.add(base_Wel_Entity.list.ui.homemenu.company);
						if (base_Wel_Entity.list.ui.homemenu.supply != null)
							homeGridViewData
									.add(base_Wel_Entity.list.ui.homemenu.supply);
						if (base_Wel_Entity.list.ui.homemenu.pic != null)
							homeGridViewData
									.add(base_Wel_Entity.list.ui.homemenu.pic);
						if (base_Wel_Entity.list.ui.homemenu.guestbook != null)
							homeGridViewData
									.add(base_Wel_Entity.list.ui.homemenu.guestbook);
						if (base_Wel_Entity.list.ui.homemenu.intro != null)
							homeGridViewData
									.add(base_Wel_Entity.list.ui.homemenu.intro);
						if (base_Wel_Entity.list.ui.homemenu.seach != null)
							homeGridViewData
									.add(base_Wel_Entity.list.ui.homemenu.seach);
						if (base_Wel_Entity.list.ui.homemenu.map != null)
							homeGridViewData
									.add(base_Wel_Entity.list.ui.homemenu.map);
						if (base_Wel_Entity.list.ui.homemenu.contact != null)
							homeGridViewData
									.add(base_Wel_Entity.list.ui.homemenu.contact);
						if (base_Wel_Entity.list.ui.homemenu.hangye != null)
							homeGridViewData
									.add(base_Wel_Entity.list.ui.homemenu.hangye);
						if (base_Wel_Entity.list.ui.homemenu.hangqing != null)
							homeGridViewData
									.add(base_Wel_Entity.list.ui.homemenu.hangqing);
						if (base_Wel_Entity.list.ui.homemenu.job != null)
							homeGridViewData
									.add(base_Wel_Entity.list.ui.homemenu.job);
						if (base_Wel_Entity.list.ui.homemenu.invest != null)
							homeGridViewData
									.add(base_Wel_Entity.list.ui.homemenu.invest);
						if (base_Wel_Entity.list.ui.homemenu.exhibit != null)
							homeGridViewData
									.add(base_Wel_Entity.list.ui.homemenu.exhibit);
						if (base_Wel_Entity.list.ui.homemenu.link != null)
							homeGridViewData
									.add(base_Wel_Entity.list.ui.homemenu.link);
					}
				}
			}
		}
		// changColor runs after the lists are built and ends by posting message 0, so the index
		// fragment is created with homeGridViewData already filled.
		changColor();
		// The adapter holds the same list object; the left menu shows entries in the order built
		// above.
		listView.setAdapter(new ListAdapter(leftListViewData, this));
		listView.setOnItemClickListener(this);
		account = (TextView) findViewById(com.branefen.android.app.R.id.right_layout_account);
		accountHint = (TextView) findViewById(com.branefen.android.app.R.id.right_layout_account_hint);
	}

	/**
	 * Reads colors, labels, images and the background from the welcome data into the views, then
	 * signals the handler that setup is done. Color.parseColor throws IllegalArgumentException on
	 * a color string it cannot parse, and the topcolor, rightcolor, collect, comment and toppic
	 * parts are used without null checks.
	 */
	private void changColor() {
		findViewById(com.branefen.android.app.R.id.main_content_banner).setBackgroundColor(
				Color.parseColor(base_Wel_Entity.list.ui.color.topcolor));
		findViewById(com.branefen.android.app.R.id.right_layout).setBackgroundColor(
				Color.parseColor(base_Wel_Entity.list.ui.color.rightcolor));
		((TextView) findViewById(com.branefen.android.app.R.id.right_layout_fav_t))
				.setText(base_Wel_Entity.list.ui.rightmenu.collect.cname);
		((TextView) findViewById(com.branefen.android.app.R.id.right_layout_comment_t))
				.setText(base_Wel_Entity.list.ui.rightmenu.comment.cname);
		// The publish labels are optional in the welcome data; when absent the layout's default
		// text stays.
		if (base_Wel_Entity.list.ui.rightmenu.mypublish != null) {
			((TextView) findViewById(com.branefen.android.app.R.id.right_layout_gongying_t))
					.setText(base_Wel_Entity.list.ui.rightmenu.mypublish.cname);
		}
		if (base_Wel_Entity.list.ui.rightmenu.publish != null) {
			((TextView) findViewById(com.branefen.android.app.R.id.right_layout_qiugou_t))
					.setText(base_Wel_Entity.list.ui.rightmenu.publish.cname);
		}
		// 设置背景图
		if (new File(WelcomeActivity.base_Bg).exists()) {
			// The same file is scaled twice with the same argument: once for the shared drawable
			// used by the left pane and once for the center background image.
			baseDrawable = new BitmapDrawable(getResources(),
					Util.setBitmapSize(WelcomeActivity.base_Bg, 100));
			((ImageView) findViewById(com.branefen.android.app.R.id.main_content_bg))
					.setImageBitmap(Util.setBitmapSize(WelcomeActivity.base_Bg,
							100));
			findViewById(com.branefen.android.app.R.id.main_left_layout).setBackgroundDrawable(
					baseDrawable);
		}
		// Image URLs load asynchronously through the application's shared image loader with its
		// common display options.
		ThisApplication.getImageLoader().displayImage(
				base_Wel_Entity.list.ui.toppic.right,
				(ImageView) findViewById(com.branefen.android.app.R.id.main_content_user),
				ThisApplication.options);
		ThisApplication.getImageLoader().displayImage(
				base_Wel_Entity.list.ui.toppic.left,
				(ImageView) findViewById(com.branefen.android.app.R.id.main_content_menu),
				ThisApplication.options);
		ThisApplication.getImageLoader().displayImage(
				base_Wel_Entity.list.ui.rightmenu.collect.icon,
				(ImageView) findViewById(com.branefen.android.app.R.id.right_layout_fav_img),
				ThisApplication.options);
		ThisApplication.getImageLoader().displayImage(
				base_Wel_Entity.list.ui.rightmenu.comment.icon,
				(ImageView) findViewById(com.branefen.android.app.R.id.right_layout_comment_img),
				ThisApplication.options);
		// Sending the message instead of calling setFragment directly defers loading the home
		// fragment until the handler runs on the next loop pass.
		handler.sendEmptyMessage(0);
	}

	/**
	 * Click handler that dispatches by view id. The menu and user icons toggle the left and right
	 * panes without animation; login, favorites and comments open their screens; feedback, my
	 * publications and publishing need a non-blank uid, otherwise LoginActivity is started for
	 * result with request code 10086.
	 */
	public void go_To(View v) {
		if (isSuccess)
			switch (v.getId()) {
			case com.branefen.android.app.R.id.main_content_menu:
				main_SlidingMenu.toggle(false);
				break;
			case com.branefen.android.app.R.id.main_content_user:
				main_SlidingMenu.toggleSecondaryMenu(false);
				break;
			case com.branefen.android.app.R.id.right_layout_login_layout:
				Intent intent1 = new Intent(this, LoginActivity.class);
				startActivityForResult(intent1, 10086);
				Util.activity_In(this);
				break;
			case com.branefen.android.app.R.id.right_layout_fav_layout:
				Intent intent = new Intent(this, CollectActivity.class);
				startActivity(intent);
				Util.activity_In(this);
				break;
			case com.branefen.android.app.R.id.right_layout_comment_layout:
				Intent intent2 = new Intent(this, MyCommentListActivity.class);
				startActivity(intent2);
				Util.activity_In(this);
				break;
			case com.branefen.android.app.R.id.right_layout_feedback_layout:
				if (uid == null || uid.trim().length() == 0) {
					Intent intent3 = new Intent(this, LoginActivity.class);
					startActivityForResult(intent3, 10086);
					Util.activity_In(this);
				} else {
					Intent intent3 = new Intent(this, FeedBackActivity.class);
					intent3.putExtra("uid", uid);
					startActivity(intent3);
				}
				Util.activity_In(this);
				break;
			case com.branefen.android.app.R.id.right_layout_gongying_layout:
				if (uid == null || uid.trim().length() == 0) {
					Intent intent4 = new Intent(this, LoginActivity.class);
					startActivityForResult(intent4, 10086);
					Util.activity_In(this);
				} else {
					Intent intent4 = new Intent(this, MyPublishActivity.class);
					intent4.putExtra("uid", uid);
					// The title extra is added only when the welcome data provides the mypublish
					// entry.
					if (base_Wel_Entity.list.ui.rightmenu.mypublish != null)
						intent4.putExtra("titleStr",
								base_Wel_Entity.list.ui.rightmenu.mypublish.cname);
					startActivity(intent4);
				}
				Util.activity_In(this);
				break;
			case com.branefen.android.app.R.id.right_layout_qiugou_layout:
				if (uid == null || uid.trim().length() == 0) {
					Intent intent5 = new Intent(this, LoginActivity.class);
					startActivityForResult(intent5, 10086);
					Util.activity_In(this);
				} else {
					Intent intent5 = new Intent(this,
							PublishViewPagerActivity.class);
					intent5.putExtra("uid", uid);
					startActivity(intent5);
				}
				Util.activity_In(this);
				break;
			default:
				break;
			}
	}

	/**
	 * Handles left menu picks, and only once mainHomeData is present. contact and phone ask for
	 * confirmation and then dial the welcome data's phone number. map opens route planning,
	 * guestbook needs a login first, and every other type becomes a fragment keyed by its type and
	 * titled by its cname.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		boolean b = false;
		if (mainHomeData != null) {
			Object obj = parent.getItemAtPosition(position);
			if (obj instanceof MenuEntity) {
				if ("contact".equals(((MenuEntity) obj).type)
						|| "phone".equals(((MenuEntity) obj).type)) {
					b = false;
					new AlertDialog.Builder(this)
							.setTitle("一键拨号")
							.setMessage("确定拨打该号码")
							.setNegativeButton("取消", null)
							.setPositiveButton("确认",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// ACTION_CALL dials at once without the dialer screen,
											// which needs the CALL_PHONE permission on the device.
											Intent intent = new Intent(
													Intent.ACTION_CALL, Uri
															.parse("tel:"
																	+ base_Wel_Entity.list.phone));
											startActivity(intent);
										}
									}).show();
				} else if ("map".equals(((MenuEntity) obj).type)) {
					startActivity(new Intent(this, RoutePlanActivity.class));
					Util.activity_In(this);
				} else if ("guestbook".equals(((MenuEntity) obj).type)) {
					if (uid == null || uid.trim().length() == 0) {
						Intent intent3 = new Intent(this, LoginActivity.class);
						startActivityForResult(intent3, 10086);
						Util.activity_In(this);
					} else {
						Intent intent3 = new Intent(this, FeedBackActivity.class);
						startActivity(intent3);
					}
					Util.activity_In(this);
				} else {
					setFragment(((MenuEntity) obj).type,
							((MenuEntity) obj).cname);
				}
			}
			// b is never set to true in the shown code, so the left menu is toggled after every
			// pick, even while a dialog or new activity opens.
			if (!b) {
				main_SlidingMenu.toggle(false);
			}
		}
	}

	/**
	 * 设置FRAGMENT
	 * 
	 * @param tag
	 * @param titleStr
	 */
	public void setFragment(String tag, String titleStr) {
		// Asking again for the current tag does nothing: no transaction and no title change.
		if (!tagStr.equals(tag)) {
			tagStr = tag;
			Fragment mainFragment = null;
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			// Only MainFragment is added with a tag, so this lookup finds a kept fragment only for
			// "index"; every other tag builds a new fragment.
			Fragment oldResult = getSupportFragmentManager().findFragmentByTag(
					tagStr);
			if (curFrag != null) {
				// The home fragment is detached so its instance and state stay in the manager for
				// reuse; every other fragment is removed and dropped.
				if (curFrag instanceof MainFragment) {
					transaction.detach(curFrag);
				} else {
					transaction.remove(curFrag);
				}
			}
			if (oldResult == null) {
				if ("index".equals(tagStr)) {
					oldResult = mainFragment = new MainFragment(
							homeGridViewData);
				} else if ("intro".equals(tagStr)) {
					oldResult = mainFragment = new AboutUsFragment();
				} else if ("seach".equals(tagStr)) {
					oldResult = mainFragment = SearchDetailFragment
							.newInstance("search", "0", null, this);
				} else {
					// titleList gives the new fragment its category tabs. A missing category list
					// gives one entry named 全部 with cid 0.
					List<Home_News> titleList = new ArrayList<Home_News>();
					if ("news".equals(tag)) {
						if (mainHomeData.list.cate_news != null) {
							int size = mainHomeData.list.cate_news.size();
							for (int i = 0; i < size; i++) {
								Home_News news = mainHomeData.list.cate_news
										.get(i);
								// Keeps only the first category whose name and the menu title
								// contain one another. A title "ab" matches a category "abc" or
								// "b". When nothing matches, the list stays empty.
								if (news.cname.contains(titleStr) || titleStr.contains(news.cname)) {
									titleList.add(news);
									break;
								}
							}
						} else {
							Home_News news = new Home_News();
							news.cname = "全部";
							news.cid = 0;
							titleList.add(news);
						}
					} else if ("supply".equals(tag)) {
						if (mainHomeData.list.cate_supply == null) {
							Home_News news = new Home_News();
							news.cname = "全部";
							news.cid = 0;
							titleList.add(news);
						}else{
							// This exact menu title takes the whole supply category list; any
							// other title keeps just the first matching category.
							if ("租赁信息".equals(titleStr)) {
								titleList = mainHomeData.list.cate_supply;
							}else{
							int size = mainHomeData.list.cate_supply.size();
							for (int i = 0; i < size; i++) {
								Home_News news = mainHomeData.list.cate_supply
										.get(i);
								if (news.cname.contains(titleStr) || titleStr.contains(news.cname)) {
									titleList.add(news);
									break;
								}
							}
						}
						}
					} else if ("job".equals(tag)) {
						if (mainHomeData.list.cate_job == null) {
							Home_News news = new Home_News();
							news.cname = "全部";
							news.cid = 0;
							titleList.add(news);
						} else {
							// Assigns the shared list itself rather than a copy, so the fragment
							// gets the same list object held in mainHomeData.
							titleList = mainHomeData.list.cate_job;
						}
					} else if ("invest".equals(tag)) {
						if (mainHomeData.list.cate_invest == null) {
							Home_News news = new Home_News();
							news.cname = "全部";
							news.cid = 0;
							titleList.add(news);
						} else {
							titleList = mainHomeData.list.cate_invest;
						}
					} else if ("tec".equals(tag)) {
						if (mainHomeData.list.cate_tec == null) {
							Home_News news = new Home_News();
							news.cname = "全部";
							news.cid = 0;
							titleList.add(news);
						} else {
							titleList = mainHomeData.list.cate_tec;
						}
					} else if ("sell".equals(tag)) {
						if (mainHomeData.list.cate_sell == null) {
							Home_News news = new Home_News();
							news.cname = "全部";
							news.cid = 0;
							titleList.add(news);
						} else {
							titleList = mainHomeData.list.cate_sell;
						}
					} else if ("xxxxx".equals(tag)) {
						if (mainHomeData.list.publish_sell == null) {
							Home_News news = new Home_News();
							news.cname = "全部";
							news.cid = 0;
							titleList.add(news);
						} else {
							titleList = mainHomeData.list.publish_sell;
						}
					} else if ("yyyyyy".equals(tag)) {
						if (mainHomeData.list.publish_buy == null) {
							Home_News news = new Home_News();
							news.cname = "全部";
							news.cid = 0;
							titleList.add(news);
						} else {
							titleList = mainHomeData.list.publish_buy;
						}
					} else {
						Home_News news = new Home_News();
						news.cname = "全部";
						news.cid = 0;
						titleList.add(news);
					}
					// The "link" tag is passed on under the key "getlink"; every other tag is
					// passed unchanged.
					if ("link".equals(tagStr)) {
						oldResult = mainFragment = BaseFragment.newInstance(
								"getlink",titleList);
					} else {
						oldResult = mainFragment = BaseFragment.newInstance(
								tagStr,titleList);
					}
				}
				// Adding the tag only for the home fragment is what lets the findFragmentByTag
				// lookup above bring it back later.
				if (mainFragment instanceof MainFragment) {
					transaction.add(com.branefen.android.app.R.id.main_content_container, oldResult,
							tagStr);
				} else {
					transaction.add(com.branefen.android.app.R.id.main_content_container, oldResult);
				}
			}
			// For a detached home fragment this reattaches it; for a fragment just added it has no
			// further effect.
			transaction.attach(oldResult);
			curFrag = oldResult;
			titleText.setText(titleStr);
			// Allowing state loss lets the switch run even after the activity state has been
			// saved, for example when the handler fires late; such a change may be lost on
			// restore.
			transaction.commitAllowingStateLoss();
		}
	}

	/**
	 * Left menu adapter that binds each MenuEntity's icon and cname into a reused row view.
	 */
	class ListAdapter extends BaseAdapter {
		private Context context;
		private List<MenuEntity> listData;

		public ListAdapter(List<MenuEntity> data, Context context) {
			listData = data;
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
			// Row ids are just positions, since the entities carry no id used here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when there is no recycled view; its child views are
			// cached in a ViewHolder stored as the view tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, com.branefen.android.app.R.layout.item_left_menu,
						null);
				holder.img = (ImageView) convertView
						.findViewById(com.branefen.android.app.R.id.item_leftmeun_icon);
				holder.text = (TextView) convertView
						.findViewById(com.branefen.android.app.R.id.item_leftmeun_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The icon loads asynchronously, so a reused row may show its old image until the new
			// one arrives.
			ThisApplication.getImageLoader().displayImage(
					listData.get(position).icon, holder.img,
					ThisApplication.options);
			holder.text.setText(listData.get(position).cname);
			return convertView;
		}
	}

	/**
	 * Caches a menu row's icon and label views to avoid repeated findViewById calls while
	 * scrolling.
	 */
	static class ViewHolder {
		ImageView img;
		TextView text;
	}

	/**
	 * Login state is refreshed on every resume, so returning from LoginActivity updates the right
	 * panel without any result handling. Clearing the saved login here also clears both uid
	 * fields and gives the right panel its login row back.
	 */
	@Override
	protected void onResume() {
		if (PerfHelper.getStringData("logindata").trim().length() > 0) {
			getAccountData();
		} else {
			uid = "";
			UID = "";
			if (account != null) {
				account.setText("登录");
				accountHint.setText("登录后可使用更多功能");
				findViewById(com.branefen.android.app.R.id.right_layout_login_layout).setEnabled(true);
			}
		}
		super.onResume();
	}

	/**
	 * Parses the saved login JSON into a LoginEntity and shows truename, or username when truename
	 * is empty, in large bold text. It then sets uid and UID and disables the login row so a
	 * logged-in user cannot open login again from it.
	 */
	private void getAccountData() {
		String result = PerfHelper.getStringData("logindata");
		LoginEntity loginData = Util.parsonHttp(result,
				LoginEntity.class);
		account.setText(TextUtils
				.isEmpty(loginData.list.truename) ? loginData.list.username
				: loginData.list.truename);
		account.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f);
		TextPaint tp = account.getPaint();
		tp.setFakeBoldText(true);
		accountHint.setText("");
		UID = uid = loginData.list.userid;
		findViewById(com.branefen.android.app.R.id.right_layout_login_layout).setEnabled(false);
	}

	/**
	 * Time in milliseconds of the last back press that showed the exit toast; 0 means none yet.
	 */
	long mill = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (main_SlidingMenu.isSecondaryMenuShowing()
					|| main_SlidingMenu.isMenuShowing()) {
				main_SlidingMenu.showContent();
			} else {
				if (!(curFrag instanceof MainFragment)) {
					curTag = getString(R.string.app_name);
					setFragment("index", curTag);
				} else {
					if (System.currentTimeMillis() - mill > 2000) {
						mill = System.currentTimeMillis();
						Util.Toasts("再按一次退出程序");
					} else {
						// Before exiting, the image memory and disk caches are cleared and the
						// "mainfragment" preference is emptied, then System.exit ends the whole
						// process.
						ThisApplication.getImageLoader().clearMemoryCache();
						ThisApplication.getImageLoader().clearDiscCache();
						PerfHelper.setInfo("mainfragment", "");
						System.exit(0);
					}
				}
			}
			// Every back key-down is consumed here so the activity never finishes through the
			// default back handling.
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	/**
	 * Home data shared statically; onItemClick does nothing while it is null, and setFragment
	 * reads its category lists.
	 */
	public static HomeEntity mainHomeData;

	/**
	 * Welcome data shared statically; it controls whether initView runs and supplies the menus,
	 * colors, images and phone number.
	 */
	public static WelEntity base_Wel_Entity;

}

/*
 * Builds a screen with a ViewPager of two fragment pages and a TabPageIndicator that shows their
 * titles, styled from the welcome data loaded earlier. onCreate finds the pager and indicator,
 * applies the banner color and images, and then calls update() to build the title list and
 * adapter. The adapter reads titlelistData for both its page count and its titles, so that list
 * must be filled before the adapter is attached. Tapping the menu image closes the screen.
 */
package com.c.app.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.c.app.fragment.PublishGYFragment;
import com.c.app.fragment.PublishQGFragment;
import com.prilatia.library.application.ThisApplication;
import com.prilatia.library.manager.Util;
import com.viewpagerindicator.TabPageIndicator;
import com.branefen.android.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PublishViewPagerActivity extends FragmentActivity{
	private ViewPager pager;
	TabPageIndicator indicator;
	private List<String> titlelistData;
	private ImagePagerAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, because the window rejects
		// feature requests once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publishviewpager);
		
		pager = (ViewPager) findViewById(R.id.base_viewpager);
		indicator=(TabPageIndicator) findViewById(R.id.indicator);
		
		// Reads MainActivity.base_Wel_Entity.list.ui, so that object must already be filled in by
		// WelcomeActivity before this screen opens.
		changColor();
		
		update();
	}
	
	public void update() {
		// The page count equals this list's size, but getItem maps position 0 to PublishGYFragment
		// and every other position to PublishQGFragment, so adding a third title would give a
		// second PublishQGFragment page.
		titlelistData=new ArrayList<String>();
		titlelistData.add("发布供应信息");
		titlelistData.add("发布求购信息");
		
		mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), this);

		pager.setAdapter(mAdapter);
		// The adapter is set before the indicator is bound because the indicator builds its tabs
		// from the pager's adapter.
		indicator.setViewPager(pager);
	}
	
	private void changColor() {
		findViewById(R.id.publishview_content_banner).setBackgroundColor(
				Color.parseColor(MainActivity.base_Wel_Entity.list.ui.color.topcolor));
		// The background is replaced only when the image downloaded by WelcomeActivity is on disk;
		// otherwise the layout's own background stays.
		File file = new File(WelcomeActivity.base_Bg);
		if (file.exists()) {
			((ImageView) findViewById(R.id.content_bg))
					.setImageBitmap(Util.setBitmapSize(WelcomeActivity.base_Bg, 100));
		}
		ThisApplication.getImageLoader().displayImage(MainActivity.base_Wel_Entity.list.ui.toppic.left, ((ImageView)findViewById(R.id.publishview_content_menu)), ThisApplication.options);
	}
	
	/**
	 * Only the menu image id is handled; a click from any other view does nothing.
	 */
	public void go_To(View view){
		
		switch (view.getId()) {
		case R.id.publishview_content_menu:
			finish();
			Util.activity_Out(PublishViewPagerActivity.this);
			break;
		}
		
	}
	
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		private Context context;

		public ImagePagerAdapter(FragmentManager fm, Context context) {
			super(fm);
			this.context = context;
		}

		@Override
		public int getCount() {
			return titlelistData.size();
		}

		@Override
		public Fragment getItem(int position) {
			// A new fragment is created whenever the state adapter asks for a page that it has not
			// kept.
			return position==0?PublishGYFragment.newInstance(context):PublishQGFragment.newInstance(context);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			try {
				// Any exception thrown while removing a page is printed and swallowed, so paging
				// continues instead of the activity crashing.
				super.destroyItem(container, position, object);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return titlelistData.get(position);
		}

	}

}

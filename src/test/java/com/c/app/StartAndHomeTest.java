/*
 * Covers the launch through the welcome screen to MainActivity, the home fragment, the side menus
 * and the back key. Tests reach MainActivity through home() or by following a fresh launch, and
 * read the shown page through fragment(). Failure cases stop the stub or put a canned or delayed
 * server in its place, and always restart the stub in finally.
 */
package com.c.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.branefen.android.app.R;
import com.c.app.activity.CollectActivity;
import com.c.app.activity.LoginActivity;
import com.c.app.activity.MainActivity;
import com.c.app.activity.RoutePlanActivity;
import com.c.app.activity.WelcomeActivity;
import com.c.app.entity.WelEntity;
import com.c.app.fragment.AboutUsFragment;
import com.c.app.fragment.BaseFragment;
import com.c.app.fragment.MainFragment;
import com.c.app.fragment.SearchDetailFragment;
import com.prilatia.library.manager.PerfHelper;
import com.prilatia.library.manager.Util;
import com.prilatia.library.widget.slidingmenu.SlidingMenu;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import apistub.ApiServer;

public class StartAndHomeTest extends AppTestSupport {

	@Test
	public void launcherLoadsTheLookAndOpensTheHomePage() throws Exception {
		MainActivity main = home();
		List<String> texts = new ArrayList<String>();
		AppHost.texts(main.getWindow().getDecorView(), texts);
		assertTrue(texts.toString(), texts.containsAll(List.of("行业新闻", "企业新闻", "产品供应", "图片展示", "联系我们")));
		// A successful start leaves the look reply stored under "baseresult" with code "1", and
		// its background file on disk.
		assertEquals("1", Util.parsonHttp(PerfHelper.getStringData("baseresult"), WelEntity.class).getCode());
		assertTrue(new File(WelcomeActivity.base_Bg).exists());
	}

	@Test
	public void failedStartGoesOnOnlyWithASavedLook() throws Exception {
		// With no saved look and the stub down, the welcome screen shows "加载失败" and starts
		// nothing.
		ApiServer.start().stop();
		try {
			Activity welcome = AppHost.launch();
			waitForToast("加载失败");
			assertNull(shadowOf(welcome).getNextStartedActivity());

			ApiServer.start();
			// After one good start, a failing launch still shows the toast but goes on to
			// MainActivity with a filled left menu.
			home();
			ApiServer.start().stop();
			ShadowToast.reset();
			MainActivity main = follow(AppHost.launch());
			assertEquals("加载失败", toast());
			assertTrue(((ListView) main.findViewById(R.id.main_left_listView)).getCount() > 0);

			// A code "1" reply with an empty list is also treated as a failure, and the saved look
			// is still used.
			HttpServer noLook = answering("{\"code\":\"1\",\"list\":{}}", 0);
			try {
				ShadowToast.reset();
				main = follow(AppHost.launch());
			} finally {
				noLook.stop(0);
			}
			assertEquals("加载失败", toast());
			assertTrue(((ListView) main.findViewById(R.id.main_left_listView)).getCount() > 0);
		} finally {
			ApiServer.start();
		}
	}

	@Test
	public void homePageLoadsAgainAfterAFailureWhenRecreatedAndNotAfterItIsLeft() throws Exception {
		MainActivity main = home();
		tapLeftMenu(main, "企业简介");
		AppHost.waitFor(() -> fragment(main) instanceof AboutUsFragment);
		// Clears the stored home data so that the return to the home page must fetch again. The
		// 502 page then makes it fail.
		PerfHelper.setInfo("mainfragment", "");
		HttpServer down = answering("<html>502</html>", 0);
		try {
			ShadowToast.reset();
			tapLeftMenu(main, "首页");
			waitForToast("加载失败");
		} finally {
			down.stop(0);
			ApiServer.start();
		}
		tapLeftMenu(main, "企业简介");
		// Leaving and returning reloads the home grid now that the stub is back.
		tapLeftMenu(main, "首页");
		AppHost.waitFor(() -> {
			GridView grid = main.findViewById(R.id.fragment_main_grid);
			return grid != null && grid.getChildCount() > 0;
		});

		// A home fragment rebuilt from the "index" fragment's arguments loads its grid on its own.
		Fragment again = Fragment.instantiate(main, MainFragment.class.getName(),
				main.getSupportFragmentManager().findFragmentByTag("index").getArguments());
		main.getSupportFragmentManager().beginTransaction().replace(R.id.main_content_container, again).commit();
		AppHost.waitFor(() -> again.getView() != null
				&& ((GridView) again.getView().findViewById(R.id.fragment_main_grid)).getChildCount() > 0);

		PerfHelper.setInfo("mainfragment", "");
		// The reply takes 1000 ms, so it arrives only after this second activity is destroyed. The
		// test passes if nothing fails in that time.
		HttpServer slow = answering(post("home"), 1000);
		try {
			Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
			AppHost.idleFor(2000);
		} finally {
			slow.stop(0);
			ApiServer.start();
		}
	}

	@Test
	public void homePageShowsSlidesAndGridAndTheBackKeyStepsBack() throws Exception {
		MainActivity main = home();
		assertEquals(3, ((LinearLayout) main.findViewById(R.id.fragment_main_linear)).getChildCount());
		assertFalse(((TextView) main.findViewById(R.id.fragment_main_linear_textview)).getText().toString().isEmpty());
		SlidingMenu sliding = main.findViewById(R.id.main_slidingMenu);

		main.findViewById(R.id.main_content_user).performClick();
		// The user button opens the right-hand menu, and back closes it before anything else.
		assertTrue(sliding.isSecondaryMenuShowing());
		back(main);
		assertFalse(sliding.isSecondaryMenuShowing());

		tapLeftMenu(main, "企业简介");
		// Choosing a left-menu entry also closes that menu.
		assertFalse(sliding.isMenuShowing());
		AppHost.waitFor(() -> fragment(main) instanceof AboutUsFragment);
		back(main);
		AppHost.waitFor(() -> fragment(main) instanceof MainFragment);
		// Back on the home page does not leave at once; it shows the "press again to exit" toast.
		back(main);
		assertEquals("再按一次退出程序", toast());
	}

	@Test
	public void menuItemsOpenTheirScreensByType() throws Exception {
		MainActivity main = home();
		TextView title = main.findViewById(R.id.main_content_title);

		tapLeftMenu(main, "行业新闻");
		AppHost.waitFor(() -> fragment(main) instanceof BaseFragment);
		assertEquals("行业新闻", title.getText().toString());
		tapLeftMenu(main, "站内搜索");
		AppHost.waitFor(() -> fragment(main) instanceof SearchDetailFragment);
		tapLeftMenu(main, "企业简介");
		AppHost.waitFor(() -> fragment(main) instanceof AboutUsFragment);

		tapLeftMenu(main, "电话咨询");
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent dial = next(main);
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		// The call goes to the phone number from the stored look entity.
		assertEquals("tel:" + MainActivity.base_Wel_Entity.list.phone, dial.getDataString());

		tapLeftMenu(main, "地图导航");
		assertEquals(RoutePlanActivity.class.getName(), next(main).getComponent().getClassName());

		main.findViewById(R.id.right_layout_fav_layout).performClick();
		assertEquals(CollectActivity.class.getName(), next(main).getComponent().getClassName());

		tapLeftMenu(main, "首页");
		AppHost.waitFor(() -> fragment(main) instanceof MainFragment);
		GridView grid = main.findViewById(R.id.fragment_main_grid);
		AppHost.waitFor(() -> grid.getChildCount() > 0);
		// In this state, the suggestion entry in the home grid leads to the login screen.
		tapMenu(grid, "给我建议");
		assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
	}

	private static void back(MainActivity main) {
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppHost.waitFor(() -> true);
	}

	private static Object fragment(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.main_content_container);
	}
}

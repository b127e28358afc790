/*
 * Drives the real MainActivity list pages end to end against the stub API. Each test opens the
 * home screen, picks a left-menu entry, waits for the page's XListView or picture wall to fill,
 * and compares it with the same request made directly through post(). page() finds a category's
 * list by its fragment's "resId" argument, webView() reaches the about-us WebView, and pull()
 * synthesises a drag gesture. Failure cases stop the stub or put a canned server in its place, and
 * always restart the stub in finally.
 */
package com.c.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.branefen.android.app.R;
import com.c.app.activity.MainActivity;
import com.c.app.activity.NeiWenActivity;
import com.c.app.entity.AboutUsEntity;
import com.c.app.entity.NewsEntity;
import com.c.app.fragment.AboutUsFragment;
import com.c.app.fragment.PicDetailFragment;
import com.c.app.fragment.WaterPicFragment;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.prilatia.library.manager.Util;
import com.prilatia.library.widget.IxListView.XListView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import apistub.ApiServer;

public class ListsTest extends AppTestSupport {

	@Test
	public void categoryListShowsItsRowsAndARowOpensTheArticle() throws Exception {
		MainActivity main = home();
		tapLeftMenu(main, "行业新闻");
		// A null tab keeps the default tab. Category "1" selects which fragment's list to use.
		XListView list = page(main, null, "1");
		// The expected rows come from the same endpoint and parameters the page uses, so the
		// counts must match exactly.
		NewsEntity expected = Util.parsonHttp(post("news", "id", "1", "page", "1"), NewsEntity.class);
		AppHost.waitFor(() -> rows(list, NewsEntity.Newslist.class).size() == expected.list.size());
		NewsEntity.Newslist first = rows(list, NewsEntity.Newslist.class).get(0);
		assertEquals(expected.list.get(0).title, first.title);

		// A news row opens NeiWenActivity, passing the action and the row id as string extras.
		tapRow(list, first);
		Intent open = next(main);
		assertEquals(NeiWenActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("news", open.getStringExtra("action"));
		assertEquals(first.id + "", open.getStringExtra("id"));
	}

	@Test
	public void emptyCategorySaysNoDataAndATapRetries() throws Exception {
		MainActivity main = home();
		tapLeftMenu(main, "求购信息");
		// This category must start empty so that the no-data text shows. Publishing one item then
		// lets the retry tap bring in exactly one row.
		XListView list = page(main, "二手求购", "14");
		View pageView = (View) list.getParent();
		TextView loadingText = pageView.findViewById(R.id.loading_text);
		AppHost.waitFor(() -> "暂无数据".equals(loadingText.getText().toString()));

		// The nanoTime suffix gives each run a fresh user name.
		String uid = registerUser("retry" + System.nanoTime());
		post("publish", "uid", uid, "type", "6", "catid", "14", "title", "求购二手叉车", "content", "一台");
		pageView.findViewById(R.id.loading).performClick();
		AppHost.waitFor(() -> rows(list, NewsEntity.Newslist.class).size() == 1);
		assertEquals("求购二手叉车", rows(list, NewsEntity.Newslist.class).get(0).title);
		assertFalse(pageView.findViewById(R.id.loading).isShown());
	}

	@Test
	public void fullPageTurnsOnLoadMoreAndPullingDownRefreshes() throws Exception {
		String uid = registerUser("pages" + System.nanoTime());
		// Publishes until category 3 holds at least 21 supply items. The first page then fills at
		// 20, and the footer click must bring in the 21st.
		int held = Util.parsonHttp(post("supply", "id", "3", "offset", "100"), NewsEntity.class).list.size();
		for (int i = held; i < 21; i++)
			post("publish", "uid", uid, "type", "5", "catid", "3", "title", "分页供应" + i, "content", "货源充足");
		MainActivity main = home();
		tapLeftMenu(main, "产品供应");
		XListView list = page(main, null, "3");
		AppHost.waitFor(() -> rows(list, NewsEntity.Newslist.class).size() == 20);
		list.mFooterView.performClick();
		AppHost.waitFor(() -> rows(list, NewsEntity.Newslist.class).size() == 21);

		post("publish", "uid", uid, "type", "5", "catid", "3", "title", "最新供应", "content", "刚刚发布");
		// A pull refreshes from the first page. The newest item comes first and the list is cut
		// back to 20 rows.
		pull(list);
		AppHost.waitFor(() -> "最新供应".equals(rows(list, NewsEntity.Newslist.class).get(0).title));
		assertEquals(20, rows(list, NewsEntity.Newslist.class).size());
	}

	@Test
	public void linkRowOpensItsAddress() throws Exception {
		MainActivity main = home();
		tapLeftMenu(main, "友情链接");
		XListView list = page(main, null, "0");
		AppHost.waitFor(() -> !rows(list, NewsEntity.Newslist.class).isEmpty());
		NewsEntity.Newslist link = rows(list, NewsEntity.Newslist.class).get(0);
		// A link row opens its linkurl with ACTION_VIEW, not an in-app article.
		tapRow(list, link);
		Intent open = next(main);
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(link.linkurl, open.getDataString());

		// The link fragment built directly must show the same address and open it the same way.
		PicDetailFragment links = PicDetailFragment.newInstance("link", "0", null, main);
		main.getSupportFragmentManager().beginTransaction().replace(R.id.main_content_container, links).commit();
		AppHost.waitFor(() -> links.getView() != null
				&& findText(links.getView(), link.linkurl) != null);
		XListView linkList = links.getView().findViewById(R.id.list_list);
		tapRow(linkList, rows(linkList, NewsEntity.Newslist.class).get(0));
		assertEquals(Intent.ACTION_VIEW, next(main).getAction());
	}

	@Test
	public void pictureWallShowsCellsLoadsMoreAndACellOpensTheArticle() throws Exception {
		MainActivity main = home();
		tapLeftMenu(main, "图片展示");
		NewsEntity pics = Util.parsonHttp(post("pic", "id", "0", "page", "1"), NewsEntity.class);
		View wall = main.findViewById(R.id.ptrstgv);
		// The wait ends only when the last cell of the first page is shown, so the wall is fully
		// loaded.
		AppHost.waitFor(() -> findText(wall, pics.list.get(pics.list.size() - 1).title) != null);

		ShadowToast.reset();
		// Two load-more taps 300 ms apart give only one "暂无数据" toast. The idle period lets any
		// second toast appear before counting, and every first-page cell must remain.
		findText(wall, "加载更多").performClick();
		Thread.sleep(300);
		findText(wall, "加载更多").performClick();
		waitForToast("暂无数据");
		AppHost.idleFor(500);
		assertEquals(1, ShadowToast.shownToastCount());
		for (NewsEntity.Newslist pic : pics.list)
			assertNotNull(pic.title, findText(wall, pic.title));

		((View) findText(wall, pics.list.get(0).title).getParent()).performClick();
		Intent open = next(main);
		assertEquals("pic", open.getStringExtra("action"));
		assertEquals(pics.list.get(0).id + "", open.getStringExtra("id"));

		// With the stub down, a pull shows "加载失败" and the wall stops refreshing instead of
		// spinning.
		ApiServer.start().stop();
		try {
			ShadowToast.reset();
			pull(wall);
			waitForToast("加载失败");
			assertFalse(((PullToRefreshStaggeredGridView) wall).isRefreshing());
		} finally {
			ApiServer.start();
		}
	}

	@Test
	public void aboutUsShowsTheCompanyPageAndKeepsIt() throws Exception {
		MainActivity main = home();
		// A canned reply with code "0" makes the intro load fail with a toast. The real stub is
		// restarted afterwards.
		HttpServer down = answering("{\"code\":\"0\",\"msg\":\"维护中\"}", 0);
		try {
			tapLeftMenu(main, "企业简介");
			waitForToast("加载失败");
		} finally {
			down.stop(0);
			ApiServer.start();
		}
		tapLeftMenu(main, "首页");
		tapLeftMenu(main, "企业简介");
		String intro = Util.parsonHttp(post("intro"), AboutUsEntity.class).list.content;
		// On a later visit the intro content is loaded as data into the WebView.
		AppHost.waitFor(() -> webView(main) != null && shadowOf(webView(main)).getLastLoadData() != null);
		assertEquals(intro, shadowOf(webView(main)).getLastLoadData().data);

		// With the stub down, a further visit still shows the same intro, so the content loaded
		// before is kept.
		ApiServer.start().stop();
		try {
			tapLeftMenu(main, "首页");
			tapLeftMenu(main, "企业简介");
			AppHost.waitFor(() -> webView(main) != null && shadowOf(webView(main)).getLastLoadData() != null);
			assertEquals(intro, shadowOf(webView(main)).getLastLoadData().data);
		} finally {
			ApiServer.start();
		}
	}

	@Test
	public void searchListsMatchesAndARowOpensTheArticle() throws Exception {
		MainActivity main = home();
		tapLeftMenu(main, "站内搜索");
		EditText keyword = main.findViewById(R.id.fwxm_main_search_edit);
		keyword.setText("输送");
		// The search starts from the keyboard's search action rather than a button.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		XListView list = main.findViewById(R.id.list_list);
		NewsEntity expected = Util.parsonHttp(post("search", "kw", "输送"), NewsEntity.class);
		AppHost.waitFor(() -> rows(list, NewsEntity.Newslist.class).size() == expected.list.size());
		for (NewsEntity.Newslist row : rows(list, NewsEntity.Newslist.class))
			assertTrue(row.title, row.title.contains("输送") || row.intro.contains("输送"));

		tapRow(list, rows(list, NewsEntity.Newslist.class).get(0));
		Intent open = next(main);
		assertEquals("news", open.getStringExtra("action"));
		assertEquals(expected.list.get(0).id + "", open.getStringExtra("id"));
	}

	/** Taps the tab named tab, if given, and returns the list of the page for category cid. */
	private static XListView page(MainActivity main, String tab, String cid) {
		// The tab is optional. A tap on it switches the pager before the list is looked up.
		if (tab != null)
			findText(main.findViewById(R.id.indicator), tab).performClick();
		XListView[] list = new XListView[1];
		AppHost.waitFor(() -> {
			// Fragments are rescanned on each poll because they attach asynchronously. A view and
			// arguments are both required before resId is compared, and the last match wins.
			for (Fragment f : main.getSupportFragmentManager().getFragments())
				if (f != null && f.getView() != null && f.getArguments() != null
						&& cid.equals(f.getArguments().getString("resId")))
					list[0] = f.getView().findViewById(R.id.list_list);
			return list[0] != null;
		});
		return list[0];
	}

	private static WebView webView(MainActivity main) {
		Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.main_content_container);
		// The WebView is the first child of the AboutUsFragment root. Any other fragment gives
		// null, so callers keep waiting.
		return f instanceof AboutUsFragment ? (WebView) ((ViewGroup) f.getView()).getChildAt(0) : null;
	}

	/** Drags the list down from its top and lets go. */
	private static void pull(View list) {
		// All events share one timestamp. The drag goes down at y=10, moves from 40 to 400 in
		// 30-pixel steps, and lifts at 400, a pull of 390 pixels.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 40; y <= 400; y += 30)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
	}
}

/*
 * Tests the article screen, comments, favourites and the user's own comments. It compares what
 * they show with server replies fetched through post, and with rows in the local database read
 * through MyDataBaseHelper. Favourite and comment rows are inserted into that database directly,
 * to set up the lists before their screens start. IdReply pulls the new article's id out of a
 * publish reply, so comments can be posted against that article.
 */
package com.c.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.branefen.android.app.R;
import com.c.app.activity.CollectActivity;
import com.c.app.activity.CommentListActivity;
import com.c.app.activity.LoginActivity;
import com.c.app.activity.MyCommentListActivity;
import com.c.app.activity.NeiWenActivity;
import com.c.app.entity.CollectEntity;
import com.c.app.entity.CommentEntity;
import com.c.app.entity.CommentListEntity;
import com.c.app.entity.NeiWenEntity;
import com.norrevan.app.view.MyDataBaseHelper;
import com.prilatia.library.manager.MD5Util;
import com.prilatia.library.manager.PerfHelper;
import com.prilatia.library.manager.Util;
import com.prilatia.library.widget.IxListView.XListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

public class ArticleTest extends AppTestSupport {

	/**
	 * The first favourite tap saves the article and the second only reports that it is already
	 * saved. The database must then hold exactly one row, with the article's title and the action
	 * "news".
	 */
	@Test
	public void articleShowsItsContentAndIsFavouredOnce() throws Exception {
		home();
		NeiWenActivity article = open("news", "2");
		WebView web = article.findViewById(R.id.content_webview);
		// The content reaches the WebView only after the article fetch, so the test waits for
		// loadData before comparing.
		AppHost.waitFor(() -> shadowOf(web).getLastLoadData() != null);
		NeiWenEntity expected = Util.parsonHttp(post("newsview", "id", "2"), NeiWenEntity.class);
		assertEquals(expected.list.content, shadowOf(web).getLastLoadData().data);

		article.findViewById(R.id.content_fav).performClick();
		assertEquals("收藏成功", toast());
		article.findViewById(R.id.content_fav).performClick();
		assertEquals("已收藏", toast());
		List<CollectEntity> saved = MyDataBaseHelper.getDBHelper().getCollectData();
		assertEquals(1, saved.size());
		assertEquals(expected.list.title, saved.get(0).title);
		assertEquals("news", saved.get(0).action);
	}

	@Test
	public void commentNeedsLoginThenIsSavedAndOpensTheCommentList() throws Exception {
		home();
		NeiWenActivity article = open("news", "3");
		// Without a login, tapping comment must lead to LoginActivity.
		article.findViewById(R.id.content_pl_click).performClick();
		assertEquals(LoginActivity.class.getName(), next(article).getComponent().getClassName());

		String name = "commenter" + System.nanoTime();
		registerUser(name);
		PerfHelper.setInfo("logindata", post("userlogin", "username", name, "password", MD5Util.getMD5("123456")));
		// After the login reply is stored as "logindata", a new instance of the article shows the
		// comment box when tapped.
		article = open("news", "3");
		article.findViewById(R.id.content_pl_click).performClick();
		EditText edit = article.findViewById(R.id.content_pl_ed);
		assertEquals(View.VISIBLE, edit.getVisibility());
		edit.setText("设备很好用");
		// This fires the keyboard's send action, which submits the comment just as the send key
		// would.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEND);

		Intent list = next(article);
		assertEquals(CommentListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("3", list.getStringExtra("id"));
		// The comment is saved locally with the logged-in user name. On the server it comes first
		// in page 1 of the comment list.
		CommentEntity saved = MyDataBaseHelper.getDBHelper().getCommentData().get(0);
		assertEquals("设备很好用", saved.commenttext);
		assertEquals(name, saved.username);
		CommentListEntity server = Util.parsonHttp(post("commentlist", "id", "3", "page", "1"), CommentListEntity.class);
		assertEquals("设备很好用", server.list.get(0).content);
	}

	@Test
	public void commentListPagesThroughTheArticlesComments() throws Exception {
		// The 21 comments are posted before home(), so the list already has all of them when it
		// first loads.
		String uid = registerUser("pager" + System.nanoTime());
		String id = Util.parsonHttp(post("publish", "uid", uid, "type", "5", "catid", "4", "title", "评论分页", "content", "x"),
				IdReply.class).list.id;
		for (int i = 1; i <= 21; i++)
			post("comment", "id", id, "content", "第" + i + "条", "username", "u");
		home();
		CommentListActivity comments = AppHost.start(new Intent(RuntimeEnvironment.getApplication(),
				CommentListActivity.class).putExtra("id", id));
		XListView list = comments.findViewById(R.id.commentlist_list);
		// The first page holds 20 comments, newest first, so the 21st one posted sits at index 0.
		AppHost.waitFor(() -> rows(list, CommentListEntity.Commentlist.class).size() == 20);
		assertEquals("第21条", rows(list, CommentListEntity.Commentlist.class).get(0).content);

		list.mFooterView.performClick();
		AppHost.waitFor(() -> rows(list, CommentListEntity.Commentlist.class).size() > 20);
		// A short idle lets any further rows arrive. The exact count of 21 then also rules out the
		// extra page being appended twice.
		AppHost.idleFor(300);
		assertEquals(21, rows(list, CommentListEntity.Commentlist.class).size());
		assertEquals("第1条", rows(list, CommentListEntity.Commentlist.class).get(20).content);
	}

	@Test
	public void favouritesListOpensAnArticleAndALongPressDeletesAfterConfirming() throws Exception {
		home();
		// The favourites are inserted straight into the database. The news favourite has an empty
		// cid.
		favour("7", "supply", "3", "数控切割机");
		favour("1", "news", "", "行业产值增长");
		CollectActivity collect = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), CollectActivity.class));
		ListView list = collect.findViewById(R.id.collect_list);
		List<CollectEntity> rows = rows(list, CollectEntity.class);
		assertEquals(2, rows.size());

		// The tap must carry the row's action, id and cid as extras, with cid taken from the c_id
		// column.
		tapRow(list, rows.get(0));
		Intent open = next(collect);
		assertEquals("supply", open.getStringExtra("action"));
		assertEquals("7", open.getStringExtra("id"));
		assertEquals("3", open.getStringExtra("cid"));

		// Position 1 is the second favourite, the news one. The listener must return true to show
		// it handled the long press.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// One pass of the main looper runs before the rows are counted again.
		AppHost.waitFor(() -> true);
		assertEquals(1, rows(list, CollectEntity.class).size());
		// Only the supply favourite, id 7, is left in the database.
		assertEquals("7", MyDataBaseHelper.getDBHelper().getCollectData().get(0).id);
	}

	@Test
	public void myCommentsListFromTheDatabaseAndARowOpensTheArticle() throws Exception {
		home();
		ContentValues values = new ContentValues();
		values.put("id", "2");
		values.put("action", "news");
		values.put("c_id", "");
		values.put("title", "智能输送线");
		values.put("commenttext", "很实用");
		values.put("username", "demo");
		// The same insert method serves both tables, choosing the table by name. Here it adds one
		// comment row that the screen lists.
		MyDataBaseHelper.getDBHelper().insertMainIconDB("table_comment", values);
		MyCommentListActivity mine = AppHost.start(new Intent(RuntimeEnvironment.getApplication(),
				MyCommentListActivity.class));
		ListView list = mine.findViewById(R.id.collect_list);
		assertEquals("很实用", rows(list, CommentEntity.class).get(0).commenttext);
		// Each row shows both the comment text and the article title.
		assertTrue(findText(list, "很实用") != null && findText(list, "智能输送线") != null);

		tapRow(list, rows(list, CommentEntity.class).get(0));
		Intent open = next(mine);
		assertEquals(NeiWenActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("2", open.getStringExtra("id"));
	}

	private static NeiWenActivity open(String action, String id) throws Exception {
		return AppHost.start(new Intent(RuntimeEnvironment.getApplication(), NeiWenActivity.class)
				.putExtra("action", action).putExtra("id", id));
	}

	/**
	 * The keys are the table's column names. c_id is the value that the favourites list passes on
	 * as the "cid" extra.
	 */
	private static void favour(String id, String action, String cid, String title) {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("action", action);
		values.put("c_id", cid);
		values.put("title", title);
		MyDataBaseHelper.getDBHelper().insertMainIconDB("table_collect", values);
	}

	/** The reply of publish, whose list holds the new article's id. */
	static class IdReply {
		/**
		 * This mirrors the publish reply: a list object whose id is read as a String.
		 */
		Item list;

		static class Item {
			String id;
		}
	}
}

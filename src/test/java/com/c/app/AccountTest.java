/*
 * Drives the account screens through their views: login and logout, registration, feedback,
 * reservation, the user's own publications and publishing. Each test launches the app with home().
 * It creates users by posting straight to the server, then reads the result from views, toasts,
 * preferences and server replies. Logging in or out is often simulated by writing the static
 * MainActivity.UID or the "logindata" preference directly. These values are shared with the app
 * and carry over between tests. User names end in System.nanoTime() so they never clash with users
 * created by earlier tests on the same server.
 */
package com.c.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.branefen.android.app.R;
import com.c.app.activity.FeedBackActivity;
import com.c.app.activity.GuestBookActivity;
import com.c.app.activity.LoginActivity;
import com.c.app.activity.MainActivity;
import com.c.app.activity.MyPublishActivity;
import com.c.app.activity.NeiWenActivity;
import com.c.app.activity.PublishViewPagerActivity;
import com.c.app.activity.RegisterActivity;
import com.c.app.constant.Constants;
import com.c.app.entity.CommentListEntity;
import com.c.app.entity.NewsEntity;
import com.google.gson.JsonObject;
import com.prilatia.library.manager.MD5Util;
import com.prilatia.library.manager.PerfHelper;
import com.prilatia.library.manager.Util;
import com.prilatia.library.widget.IxListView.XListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import apistub.ApiServer;

public class AccountTest extends AppTestSupport {

	/**
	 * A wrong password brings the refusal toast and leaves the login screen open. The right
	 * password finishes it, and the user id then appears both in the preference and in
	 * MainActivity.UID.
	 */
	@Test
	public void loginShowsTheRefusalThenTheNameInTheRightPanel() throws Exception {
		MainActivity main = home();
		// The user button opens the right panel, which holds the login row.
		main.findViewById(R.id.main_content_user).performClick();
		main.findViewById(R.id.right_layout_login_layout).performClick();
		LoginActivity login = follow(main);
		type(login, R.id.login_editText1, "demo");
		type(login, R.id.login_editText2, "654321");
		login.findViewById(R.id.login_button1).performClick();
		waitForToast("用户名或密码错误");

		type(login, R.id.login_editText2, "123456");
		login.findViewById(R.id.login_button1).performClick();
		AppHost.waitFor(login::isFinishing);
		// The right panel is checked only after main goes through pause and resume, as it would
		// when the login screen closes over it.
		AppHost.resume(main);
		assertEquals("演示用户", ((TextView) main.findViewById(R.id.right_layout_account)).getText().toString());
		assertEquals("1", PerfHelper.getStringData(Constants.USER_ID));
		assertEquals("1", MainActivity.UID);

		// With this menu entry cleared, the test expects the row to open MyPublishActivity.
		MainActivity.base_Wel_Entity.list.ui.rightmenu.mypublish = null;
		main.findViewById(R.id.right_layout_gongying_layout).performClick();
		assertEquals(MyPublishActivity.class.getName(), next(main).getComponent().getClassName());

		// An empty "logindata" counts as logged out: after resuming, the panel shows the login
		// label and the login row is enabled again.
		PerfHelper.setInfo("logindata", "");
		AppHost.resume(main);
		assertEquals("登录", ((TextView) main.findViewById(R.id.right_layout_account)).getText().toString());
		assertTrue(main.findViewById(R.id.right_layout_login_layout).isEnabled());
	}

	@Test
	public void registeredAccountCanLogInAndItsNameIsThenTaken() throws Exception {
		home();
		String name = "reg" + System.nanoTime();
		RegisterActivity register = register(name);
		AppHost.waitFor(register::isFinishing);
		assertEquals("注册成功", toast());
		// This login uses the MD5 of the same password that the register helper types. A reply
		// with code "1" means the new account was accepted.
		assertTrue(post("userlogin", "username", name, "password", MD5Util.getMD5("secret1")).contains("\"code\":\"1\""));

		// Registering the same name a second time must be refused with the duplicate-name toast.
		register(name);
		waitForToast("用户名已存在");
	}

	/**
	 * The feedback screen only looks at MainActivity.UID. Once it is set to an empty string, the
	 * same send is refused and asks the user to log in.
	 */
	@Test
	public void feedbackIsSentForTheLoggedInUser() throws Exception {
		home();
		MainActivity.UID = registerUser("fb" + System.nanoTime());
		FeedBackActivity feedback = start(FeedBackActivity.class);
		type(feedback, R.id.message_editText1, "建议");
		type(feedback, R.id.message_editText2, "希望增加夜间发货");
		feedback.findViewById(R.id.message_button1).performClick();
		waitForToast("发送成功");

		MainActivity.UID = "";
		feedback.findViewById(R.id.message_button1).performClick();
		waitForToast("请先登录");
	}

	@Test
	@SuppressWarnings("unchecked")
	public void reservationAsksToLogInThenTakesDateTimeAndSends() throws Exception {
		home();
		GuestBookActivity guest = start(GuestBookActivity.class);
		// When nobody is logged in, the screen opens a dialog straight away. Its positive button
		// leads to LoginActivity.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(LoginActivity.class.getName(), next(guest).getComponent().getClassName());

		String name = "guest" + System.nanoTime();
		registerUser(name);
		// The user is logged in by storing the login reply as "logindata". A new instance of the
		// screen is then started so it picks up the stored login.
		PerfHelper.setInfo("logindata", post("userlogin", "username", name, "password", MD5Util.getMD5("123456")));
		guest = start(GuestBookActivity.class);
		guest.findViewById(R.id.qiugou_conditions3).performClick();
		// Two dialogs come one after the other. press waits until each one closes, so the next
		// getLatestDialog call returns the following dialog and not the same one again.
		press(ShadowDialog.getLatestDialog());
		press(ShadowDialog.getLatestDialog());
		TextView time = guest.findViewById(R.id.qiugou_conditions3);
		assertTrue(time.getText().toString(), time.getText().toString().matches("\\d+年\\d+月\\d+日\\d+时\\d+分"));
		type(guest, R.id.qiugou_conditions1, "王先生");
		type(guest, R.id.qiugou_conditions2, "13912345678");
		type(guest, R.id.qiugou_conditions4, "济南高新区");
		guest.findViewById(R.id.message_button1).performClick();
		waitForToast("发送成功");
		// The server's private guestbook list is read through reflection, using the instance
		// returned by ApiServer.start(). The last entry is checked because earlier sends may
		// already be in the list.
		Field book = ApiServer.class.getDeclaredField("guestbook");
		book.setAccessible(true);
		List<JsonObject> sent = (List<JsonObject>) book.get(ApiServer.start());
		assertEquals(time.getText().toString(), sent.get(sent.size() - 1).get("time").getAsString());
		assertEquals("济南高新区", sent.get(sent.size() - 1).get("address").getAsString());
	}

	@Test
	public void myPublicationsListAndARowOpensTheArticle() throws Exception {
		home();
		String uid = registerUser("mine" + System.nanoTime());
		// These two posts are made in order, so the buy entry, posted second, is expected at index
		// 0.
		post("publish", "uid", uid, "type", "5", "catid", "4", "title", "我的供应", "content", "x");
		post("publish", "uid", uid, "type", "6", "catid", "5", "title", "我的求购", "content", "y");
		MyPublishActivity mine = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), MyPublishActivity.class)
				.putExtra("uid", uid).putExtra("titleStr", "我的发布"));
		assertEquals("我的发布", ((TextView) mine.findViewById(R.id.commentlist_content_title)).getText().toString());
		XListView list = mine.findViewById(R.id.commentlist_list);
		AppHost.waitFor(() -> rows(list, CommentListEntity.Commentlist.class).size() == 2);
		CommentListEntity.Commentlist newest = rows(list, CommentListEntity.Commentlist.class).get(0);
		assertEquals("我的求购", newest.content);

		// Tapping the row must open the article, passing the row's numeric id as a String extra.
		tapRow(list, newest);
		Intent open = next(mine);
		assertEquals(NeiWenActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(newest.id + "", open.getStringExtra("id"));

		String later = registerUser("later" + System.nanoTime());
		MyPublishActivity empty = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), MyPublishActivity.class)
				.putExtra("uid", later));
		waitForToast("暂无数据");
		// The bounds 0 to 20 inclusive post 21 entries. The wait for exactly one row expects the
		// footer to load a page after the first, with 20 entries on the first page leaving 1.
		for (int i = 0; i <= 20; i++)
			post("publish", "uid", later, "type", "5", "catid", "4", "title", "供应" + i, "content", "x");
		XListView laterList = empty.findViewById(R.id.commentlist_list);
		laterList.mFooterView.performClick();
		AppHost.waitFor(() -> rows(laterList, CommentListEntity.Commentlist.class).size() == 1);
	}

	@Test
	public void supplyAndBuyRequestsArePublishedInTheChosenCategory() throws Exception {
		home();
		MainActivity.UID = registerUser("pub" + System.nanoTime());
		PublishViewPagerActivity publish = start(PublishViewPagerActivity.class);
		Spinner category = publish.findViewById(R.id.gongying_fenlei_spinner);
		// The spinner lists exactly the supply categories from the home page data.
		assertEquals(MainActivity.mainHomeData.list.publish_sell.size(), category.getCount());
		category.setSelection(1);
		// Typing a unit into this field updates both unit labels: the price label becomes the unit
		// prefixed by "元/", and the quantity label becomes the bare unit.
		type(publish, R.id.gongying_conditions1, "台");
		assertEquals("元/台", ((TextView) publish.findViewById(R.id.gongying_conditions2_t)).getText().toString());
		assertEquals("台", ((TextView) publish.findViewById(R.id.gongying_conditions4_t)).getText().toString());
		String supply = "液压升降平台" + System.nanoTime();
		type(publish, R.id.gongying_title, supply);
		type(publish, R.id.gongying_des, "载重两吨");
		publish.findViewById(R.id.gongying_submit).performClick();
		waitForToast("发送成功");
		int cid = MainActivity.mainHomeData.list.publish_sell.get(1).cid;
		// The new supply entry is checked by asking the server for the category chosen at index 1.
		// The newest entry is expected first.
		assertEquals(supply, Util.parsonHttp(post("supply", "id", cid + ""), NewsEntity.class).list.get(0).title);

		findText(publish.findViewById(R.id.indicator), "发布求购信息").performClick();
		AppHost.waitFor(() -> publish.findViewById(R.id.qiugou_title) != null);
		String buy = "求购包装材料" + System.nanoTime();
		type(publish, R.id.qiugou_title, buy);
		type(publish, R.id.qiugou_des, "每月十吨");
		// Without this reset, the success toast left over from the supply submit would satisfy the
		// next waitForToast at once.
		ShadowToast.reset();
		publish.findViewById(R.id.qiugou_submit).performClick();
		waitForToast("发送成功");
		// The buy spinner was not touched, so the entry is expected in the buy category at index
		// 0.
		int buyCid = MainActivity.mainHomeData.list.publish_buy.get(0).cid;
		assertEquals(buy, Util.parsonHttp(post("sell", "id", buyCid + ""), NewsEntity.class).list.get(0).title);
	}

	/**
	 * The helper fills the form and submits it, but does not wait. The caller decides whether to
	 * wait for the screen to finish or for a toast.
	 */
	private static RegisterActivity register(String name) throws Exception {
		RegisterActivity register = start(RegisterActivity.class);
		type(register, R.id.register_editText1, name);
		type(register, R.id.register_editText2, "secret1");
		type(register, R.id.register_editText3, "li@example.com");
		type(register, R.id.register_editText4, "李四");
		type(register, R.id.register_editText5, "13812345678");
		type(register, R.id.register_editText7, "10001");
		register.findViewById(R.id.register_button1).performClick();
		return register;
	}

	/**
	 * Starting through AppHost keeps the activity's controller, which AppHost.resume needs later.
	 */
	static <T extends Activity> T start(Class<T> cls) throws Exception {
		return AppHost.start(new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/**
	 * The text is set directly without key events. This throws ClassCastException if id is not an
	 * EditText.
	 */
	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Presses the dialog's positive button. */
	private static void press(Dialog dialog) {
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waiting for the dialog to close stops a later getLatestDialog call from returning this
		// same dialog.
		AppHost.waitFor(() -> !dialog.isShowing());
	}
}

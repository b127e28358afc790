/*
 * Checks rules shared by the list bases and the forms: reply codes from sendMessage, paging after
 * an empty load-more, validation toasts, the XListView footer rule, and parsonHttp on bad input.
 * The three small subclasses, together with LibraryTest.NewsScreen, expose the protected
 * sendMessage as code(), so that one table of replies can be run against four bases. check() taps
 * a form button, compares the latest toast, and asserts that no progress dialog is showing, which
 * means no request was started.
 */
package com.c.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Message;

import com.branefen.android.app.R;
import com.c.app.activity.CommentListActivity;
import com.c.app.activity.FeedBackActivity;
import com.c.app.activity.GuestBookActivity;
import com.c.app.activity.LoginActivity;
import com.c.app.activity.MainActivity;
import com.c.app.activity.PublishViewPagerActivity;
import com.c.app.activity.RegisterActivity;
import com.c.app.base.MyBaseListFragment;
import com.c.app.entity.CommentListEntity;
import com.c.app.entity.LoginEntity;
import com.prilatia.libary.base.activity.BaseListActivity;
import com.prilatia.libary.base.fragment.BaseListFragment;
import com.prilatia.library.manager.MD5Util;
import com.prilatia.library.manager.PerfHelper;
import com.prilatia.library.manager.Util;
import com.prilatia.library.widget.IxListView.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiFunction;

public class RulesTest extends AppTestSupport {

	/** The library's list activity, without the app's own message rules. */
	public static class PlainScreen extends BaseListActivity {
		@Override
		protected void initView() {
		}

		Message code(String json, boolean first) {
			return sendMessage(json, first);
		}
	}

	public static class LibraryFragment extends BaseListFragment {
		Message code(String json, boolean first) {
			return sendMessage(json, first);
		}
	}

	public static class AppFragment extends MyBaseListFragment<Object> {
		Message code(String json, boolean first) {
			return sendMessage(json, first);
		}
	}

	@Test
	public void eachBaseGivesTheMessageCodeOfTheReply() throws Exception {
		PlainScreen plain = Robolectric.buildActivity(PlainScreen.class).setup().get();
		LibraryTest.NewsScreen app = AppHost.start(new Intent(RuntimeEnvironment.getApplication(),
				LibraryTest.NewsScreen.class).putExtra("action", "news"));
		LibraryFragment libraryFragment = new LibraryFragment();
		AppFragment appFragment = new AppFragment();
		// The shared table maps replies to codes. An empty reply gives 2. JSON without a code, or
		// non-JSON, gives 3. Code "1" gives 1 and carries the raw reply. Code "0" gives 5 on a
		// first load; otherwise it gives 4 and carries the error text.
		for (BiFunction<String, Boolean, Message> base : List.<BiFunction<String, Boolean, Message>>of(
				plain::code, app::code, libraryFragment::code, appFragment::code)) {
			assertEquals(2, base.apply("", false).what);
			assertEquals(3, base.apply("{\"msg\":\"\"}", false).what);
			assertEquals(3, base.apply("<html>", false).what);
			Message ok = base.apply("{\"code\":\"1\",\"list\":[]}", false);
			assertEquals(1, ok.what);
			assertEquals("{\"code\":\"1\",\"list\":[]}", ok.obj);
			assertEquals(5, base.apply("{\"code\":\"0\",\"error\":\"x\"}", true).what);
			Message later = base.apply("{\"code\":\"0\",\"error\":\"x\"}", false);
			assertEquals(4, later.what);
			assertEquals("x", later.obj);
		}
		// A reply wrapped in parentheses is accepted by the app's activity base but gives code 3
		// from the app's fragment base.
		assertEquals(1, app.code("({\"code\":\"1\"})", false).what);
		assertEquals(3, appFragment.code("({\"code\":\"1\"})", false).what);
	}

	@Test
	public void aFailedLoadMoreStepsBackSoTheNextOneAsksForTheSamePage() throws Exception {
		String uid = registerUser("step" + System.nanoTime());
		String id = Util.parsonHttp(post("publish", "uid", uid, "type", "5", "catid", "4", "title", "步进", "content", "x"),
				ArticleTest.IdReply.class).list.id;
		// Exactly 20 comments fill the first page, so the footer's load-more finds nothing and
		// shows "暂无数据".
		for (int i = 1; i <= 20; i++)
			post("comment", "id", id, "content", "评论" + i, "username", "u");
		home();
		CommentListActivity comments = AppHost.start(new Intent(RuntimeEnvironment.getApplication(),
				CommentListActivity.class).putExtra("id", id));
		XListView list = comments.findViewById(R.id.commentlist_list);
		AppHost.waitFor(() -> rows(list, CommentListEntity.Commentlist.class).size() == 20);
		list.mFooterView.performClick();
		waitForToast("暂无数据");

		post("comment", "id", id, "content", "新评论", "username", "u");
		// After one more comment, the next load-more must bring in the 21st row. The empty attempt
		// therefore did not advance the page counter.
		list.mFooterView.performClick();
		AppHost.waitFor(() -> rows(list, CommentListEntity.Commentlist.class).size() == 21);
	}

	@Test
	public void loginAndFeedbackFormsSayWhatIsMissing() throws Exception {
		home();
		LoginActivity login = AccountTest.start(LoginActivity.class);
		// Each tap checks only the first missing field, so filling the account moves the message
		// on to the password.
		check(login, R.id.login_button1, "请输入账号!");
		AccountTest.type(login, R.id.login_editText1, "demo");
		check(login, R.id.login_button1, "请输入密码!");

		FeedBackActivity feedback = AccountTest.start(FeedBackActivity.class);
		check(feedback, R.id.message_button1, "请输入标题!");
		AccountTest.type(feedback, R.id.message_editText1, "建议");
		check(feedback, R.id.message_button1, "请输入内容!");
	}

	@Test
	public void registerFormChecksEachField() throws Exception {
		home();
		RegisterActivity register = AccountTest.start(RegisterActivity.class);
		// Fields that have two rules appear twice, once for empty and once for malformed. Each
		// round fills every field with good values and then spoils only field i, so only says[i]
		// can fire. For example, i=2 puts "12345" in the password and expects the six-character
		// message.
		int[] fields = { R.id.register_editText1, R.id.register_editText2, R.id.register_editText2,
				R.id.register_editText3, R.id.register_editText3, R.id.register_editText4, R.id.register_editText5 };
		String[] good = { "wang", "secret1", "secret1", "w@example.com", "w@example.com", "王五", "13812345678" };
		String[] bad = { "", "", "12345", "", "w@example", "", "12345" };
		String[] says = { "请输入账号!", "请输入密码!", "请输入至少6位密码!", "请输入邮箱!", "请输入正确的邮箱!",
				"请输入真实姓名!", "请输入正确的手机号码!" };
		for (int i = 0; i < fields.length; i++) {
			for (int j = 0; j < fields.length; j++)
				AccountTest.type(register, fields[j], good[j]);
			AccountTest.type(register, fields[i], bad[i]);
			check(register, R.id.register_button1, says[i]);
		}
	}

	@Test
	public void reservationFormChecksEachField() throws Exception {
		home();
		// The form is opened after a real login reply has been stored under "logindata".
		PerfHelper.setInfo("logindata", post("userlogin", "username", "demo", "password", MD5Util.getMD5("123456")));
		GuestBookActivity guest = AccountTest.start(GuestBookActivity.class);
		int[] fields = { R.id.qiugou_conditions1, R.id.qiugou_conditions2, R.id.qiugou_conditions2,
				R.id.qiugou_conditions3, R.id.qiugou_conditions4 };
		String[] good = { "王先生", "13912345678", "13912345678", "2026年1月2日10时5分", "济南" };
		// A landline-style "0531-8888" is rejected as a contact phone.
		String[] bad = { "", "", "0531-8888", "", "" };
		String[] says = { "请输入联系人!", "请输入内容!", "请输入正确的联系电话!", "请选择时间!", "请输入地点!" };
		for (int i = 0; i < fields.length; i++) {
			for (int j = 0; j < fields.length; j++)
				((android.widget.TextView) guest.findViewById(fields[j])).setText(good[j]);
			((android.widget.TextView) guest.findViewById(fields[i])).setText(bad[i]);
			check(guest, R.id.message_button1, says[i]);
		}
	}

	@Test
	public void publishFormsNeedATitleAndADescription() throws Exception {
		home();
		MainActivity.UID = "1";
		PublishViewPagerActivity publish = AccountTest.start(PublishViewPagerActivity.class);
		check(publish, R.id.gongying_submit, "请输入标题");
		AccountTest.type(publish, R.id.gongying_title, "标题");
		check(publish, R.id.gongying_submit, "请输入详细说明");

		// The second tab carries its own form, with separate ids, which is checked the same way
		// once it appears.
		findText(publish.findViewById(R.id.indicator), "发布求购信息").performClick();
		AppHost.waitFor(() -> publish.findViewById(R.id.qiugou_submit) != null);
		check(publish, R.id.qiugou_submit, "请输入标题");
		AccountTest.type(publish, R.id.qiugou_title, "标题");
		check(publish, R.id.qiugou_submit, "请输入详细说明");
	}

	@Test
	public void loadMoreStaysOnOnlyAfterAFullPage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		XListView list = new XListView(activity);
		int[] asked = new int[1];
		list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				asked[0]++;
			}
		});
		list.setAdapter(new android.widget.ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1));
		// Counts accumulate across rounds. Sizes 20 and 40 each trigger one load, while 0, 19 and
		// 21 trigger none, so the footer loads only when the rows fill whole pages of 20.
		// stopLoadMore resets the footer between rounds.
		int[] sizes = { 0, 19, 20, 21, 40 };
		int[] expected = { 0, 0, 1, 1, 2 };
		for (int i = 0; i < sizes.length; i++) {
			list.changeXListFooter(new ArrayList<Object>(Collections.nCopies(sizes[i], "")), 20);
			list.mFooterView.performClick();
			list.stopLoadMore();
			assertEquals("after " + sizes[i] + " rows", expected[i], asked[0]);
		}
	}

	@Test
	public void aReplyThatDoesNotParseGivesNoEntity() {
		// HTML and truncated JSON both give null. A complete reply fills list.userid.
		assertNull(Util.parsonHttp("<html>502</html>", LoginEntity.class));
		assertNull(Util.parsonHttp("{\"code\":\"1\",\"list\":{\"userid\":", LoginEntity.class));
		assertEquals("9", Util.parsonHttp("{\"code\":\"1\",\"list\":{\"userid\":\"9\"}}", LoginEntity.class).list.userid);
	}

	/** Taps the button and expects the toast, with no request started. */
	private static void check(Activity activity, int button, String says) {
		activity.findViewById(button).performClick();
		assertEquals(says, toast());
		// A ProgressDialog left showing would mean that a request was started despite the
		// validation failure.
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog
				&& ShadowDialog.getLatestDialog().isShowing());
	}
}

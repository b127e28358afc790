/*
 * Exercises the app's list-activity base and several library helpers under Robolectric, against
 * the local API stub. NewsScreen is a minimal MyBaseActivity subclass: screen() starts it with an
 * action extra, hupdate fills its rows from each reply, and loadMoreAfter pads the held rows so
 * paging can be checked. RulesTest reuses NewsScreen to compare message codes. The remaining tests
 * call static helpers directly: URL builders, the delete dialog, validators, the file picker,
 * image upload, object storage and the date wheels. Any test that stops the stub restarts it in a
 * finally block, so later tests find it running.
 */
package com.c.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branefen.android.app.R;
import com.c.app.base.MyBaseActivity;
import com.c.app.entity.CollectEntity;
import com.c.app.entity.DataEntity;
import com.c.app.entity.NewsEntity;
import com.c.app.utils.MyUtils;
import com.norrevan.app.view.HasLineLinearLayout;
import com.prilatia.library.kankan.wheel.widget.WheelView;
import com.prilatia.library.kankan.wheel.widget.adapters.DatePickerUtil;
import com.prilatia.library.manager.FileManager;
import com.prilatia.library.manager.MD5Util;
import com.prilatia.library.manager.PerfHelper;
import com.prilatia.library.manager.PreManager;
import com.prilatia.library.manager.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import apistub.ApiServer;

public class LibraryTest extends AppTestSupport {

	/** A list screen on the activity base, showing the news list. */
	public static class NewsScreen extends MyBaseActivity {
		/**
		 * Parsed news rows that back the adapter. hupdate clears them only for page 1, so later
		 * pages append to what is already held.
		 */
		List<NewsEntity.Newslist> rows = new ArrayList<NewsEntity.Newslist>();

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Both fields are assigned before the layout is set. initView reads action for the
			// list setup and again for the first load.
			action = getIntent().getStringExtra("action");
			// Holds one placeholder per row. hupdate adds them in step with rows, and
			// loadMoreAfter adds extras so that onLoadMore sees a longer list than rows.
			contentData = new ArrayList<DataEntity>();
			setContentView(R.layout.fragment_list);
		}

		@Override
		protected void initView() {
			initLoadingLayout(true);
			baseXList = findViewById(R.id.list_list);
			setListViewParam(rows, action);
			initData(action);
		}

		@Override
		public void hupdate(Message msg) {
			// A first-page reply replaces the list. Any other page adds to it.
			if (page == 1)
				rows.clear();
			// The reply body arrives as the String in msg.obj. Each parsed row is paired with a
			// new DataEntity so that rows and contentData grow together.
			for (NewsEntity.Newslist row : Util.parsonHttp((String) msg.obj, NewsEntity.class).list) {
				rows.add(row);
				contentData.add(new DataEntity());
			}
			myAdapter.notifyDataSetChanged();
			// The base handling runs only after the adapter has been told about the new rows.
			super.hupdate(msg);
		}

		@Override
		protected View getItemView(int position, View convertView, ViewGroup parent, Object item) {
			// Each row is a fresh TextView showing only the title, because the tests read rows by
			// title.
			TextView row = new TextView(this);
			row.setText(((NewsEntity.Newslist) item).title);
			return row;
		}

		/**
		 * Exposes the protected sendMessage so that RulesTest can read the message code that this
		 * base gives for a reply string and a first-load flag.
		 */
		Message code(String json, boolean first) {
			return sendMessage(json, first);
		}

		/** Holds n more rows, asks for more, and returns the page asked for. */
		int loadMoreAfter(int n) {
			// Only contentData grows here; rows is untouched. onLoadMore therefore computes the
			// next page from this padded count.
			for (int i = 0; i < n; i++)
				contentData.add(new DataEntity());
			onLoadMore();
			return page;
		}
	}

	@Test
	public void activityListBaseLoadsShowsNoDataAndRetriesOnATap() throws Exception {
		// The "news" action returns rows, and the loading overlay is hidden once they arrive.
		NewsScreen news = screen("news");
		AppHost.waitFor(() -> !news.rows.isEmpty());
		assertFalse(news.findViewById(R.id.loading).isShown());

		// An action with no matching list ends on the no-data text instead of leaving the spinner
		// up.
		NewsScreen none = screen("nosuchlist");
		TextView text = none.findViewById(R.id.loading_text);
		AppHost.waitFor(() -> "暂无数据".equals(text.getText().toString()));
		none.findViewById(R.id.loading).performClick();
		// Checked immediately after the click, before any wait, so the loading text must be set
		// synchronously by the tap. The request then fails again and the no-data text returns.
		assertEquals("正在加载...", text.getText().toString());
		AppHost.waitFor(() -> "暂无数据".equals(text.getText().toString()));
	}

	@Test
	public void activityListBaseShowsNetworkErrorAndPagesOnFromTheRowsHeld() throws Exception {
		// Starting and then stopping the stub makes the first load fail with the network-error
		// text. The finally block restarts it even if the wait times out, so the retry below can
		// succeed.
		ApiServer.start().stop();
		NewsScreen news;
		try {
			news = screen("news");
			TextView text = news.findViewById(R.id.loading_text);
			AppHost.waitFor(() -> "网络异常".equals(text.getText().toString()));
		} finally {
			ApiServer.start();
		}
		news.findViewById(R.id.loading).performClick();
		AppHost.waitFor(() -> !news.rows.isEmpty());
		assertFalse(news.findViewById(R.id.loading).isShown());
		// Pads the held rows to a full page of 20. For example, 7 held rows get 13 padding
		// entries, giving 20 and page 2. Adding 25 more gives 45, and the next page asked for is
		// 3.
		int held = news.rows.size();
		assertEquals(2, news.loadMoreAfter(20 - held % 20));
		assertEquals(3, news.loadMoreAfter(25));
	}

	@Test
	public void urlBuildersJoinTheQueryAndTheUserId() {
		// HttpGet puts the query after the API base address. HttpGetUrl joins the base and the
		// query exactly as given.
		assertEquals("http://www.apiserver.example/api.php?id=1", MyUtils.HttpGet("id=1"));
		assertEquals("http://host/list?a=b", MyUtils.HttpGetUrl("http://host/list", "?a=b"));
		// The stored userid is appended only when the flag is true. With an empty query there is
		// no leading "&", as the first and second asserts show.
		PerfHelper.setInfo("userid", "7");
		assertEquals("http://www.apiserver.example/api.php?UserId=7", MyUtils.HttpGetUrlForThis("", true));
		assertEquals("http://www.apiserver.example/api.php?id=1&UserId=7", MyUtils.HttpGetUrlForThis("id=1", true));
		assertEquals("http://www.apiserver.example/api.php?id=1", MyUtils.HttpGetUrlForThis("id=1", false));
	}

	@Test
	public void deleteDialogShowsItsTextsAndRunsTheChosenButton() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		boolean[] ok = new boolean[1];
		// The listener passed here is bound to the view with id ..._close. The view with id
		// ..._delete only dismisses the dialog.
		MyUtils.showDeleteDialog(activity, "删除收藏", "确定删除该文章", null, "删除", v -> ok[0] = true, null, false);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("删除收藏", ((TextView) dialog.findViewById(R.id.hintDialogdelete_hint)).getText().toString());
		assertEquals("确定删除该文章", ((TextView) dialog.findViewById(R.id.hintDialogdelete_hint_message)).getText().toString());
		dialog.findViewById(R.id.hintbtnDialogdelete_close).performClick();
		assertTrue(ok[0]);
		dialog.findViewById(R.id.hintbtnDialogdelete_delete).performClick();
		assertFalse(dialog.isShowing());

		// When the last argument is true, the delete button is hidden.
		MyUtils.showDeleteDialog(activity, "提示", null, null, null, v -> { }, null, true);
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.hintbtnDialogdelete_delete).getVisibility());
	}

	@Test
	public void mobileEmailColourAndCharacterChecks() {
		// An 11-digit number starting 138 passes. The 10-digit one fails on length, and the one
		// starting 154 fails on its prefix.
		assertTrue(MyUtils.isMobileNO("13812345678"));
		assertFalse(MyUtils.isMobileNO("1381234567"));
		assertFalse(MyUtils.isMobileNO("15412345678"));
		assertTrue(MyUtils.isEmail("li.si@example.com.cn"));
		assertFalse(MyUtils.isEmail("li.si@example"));
		// The colour is sampled 20 times. The pattern requires each channel's high hex digit to be
		// C to F, so every channel is at least 0xC0.
		for (int i = 0; i < 20; i++) {
			String colour = MyUtils.getColor(200);
			assertTrue(colour, colour.matches("#[C-F][0-9A-F]([C-F][0-9A-F]){2}"));
		}
		// Mixed text "a中" counts as 3, and an empty string counts as 0.
		assertEquals(3, MyUtils.getCharacterNum("a中"));
		assertEquals(0, MyUtils.getCharacterNum(""));
		// The round trip must restore the Chinese characters, the space and the ampersand
		// unchanged.
		assertEquals("中 文&", MyUtils.UrlDecodeString(MyUtils.UrlEncodeString("中 文&")));
		// A date without dashes gives 0 instead of throwing. The next test shows that the dashed
		// yyyy-MM-dd form is parsed as local midnight.
		assertEquals(0, MyUtils.getTimes("20240102"));
	}

	@Test
	public void dateToTimeReadsYearMonthDay() throws Exception {
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2024-01-02").getTime(), MyUtils.getTimes("2024-01-02"));
	}

	@Test
	public void filePickerPathAndMimeType() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Request code 4 launches a GET_CONTENT chooser for images. Code 5 starts nothing at all.
		MyUtils.FilePicker(activity, 4);
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		MyUtils.FilePicker(activity, 5);
		assertNull(shadowOf(activity).getNextStartedActivity());

		assertEquals("/sdcard/a.png", MyUtils.getPath(activity, Uri.parse("file:///sdcard/a.png")));
		assertEquals("image/png", MyUtils.getMiMeType(new File("/sdcard/photo.PNG")));
		assertEquals("*/*", MyUtils.getMiMeType(null));
	}

	@Test
	public void imageUploadReportsItsProgressAndReturnsTheReply() throws Exception {
		// A 20000-byte file gives the upload several chunks to report progress on.
		File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "upload.png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			out.write(new byte[20000]);
		}
		List<Float> progress = new ArrayList<Float>();
		// Progress arrives as Float messages tagged HANDLER_UPLOAD_FILE on the main looper. They
		// are collected in order so that the last one can be checked.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MyUtils.HANDLER_UPLOAD_FILE)
					progress.add((Float) msg.obj);
			}
		};
		// The reply is returned directly. The wait then drains the queued progress messages until
		// the last one reaches 100.
		String reply = MyUtils.HttpConnPostImage(API, image.getPath(), handler);
		AppHost.waitFor(() -> !progress.isEmpty() && progress.get(progress.size() - 1) >= 100f);
		assertTrue(reply, reply.contains("\"code\""));
		assertEquals(100f, progress.get(progress.size() - 1), 0.01f);
	}

	@Test
	public void fileManagerKeepsAnObjectAndPreManagerTheWelcomeImage() throws Exception {
		CollectEntity saved = new CollectEntity();
		saved.id = "5";
		saved.title = "展会";
		assertTrue(FileManager.writeObject(saved));
		CollectEntity read = (CollectEntity) FileManager.readObject(CollectEntity.class);
		assertEquals(saved.toString(), read.toString());
		// The stored file is named by the MD5 of the class name under the serializable root.
		// Overwriting it with a Date makes readObject return null rather than fail on the wrong
		// type.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(
				FileManager.getSerializableRootPath(), MD5Util.getMD5(CollectEntity.class.getName()))))) {
			out.writeObject(new Date());
		}
		assertNull(FileManager.readObject(CollectEntity.class));

		// The welcome image name saved through PreManager is read back unchanged.
		PreManager.saveWelcomePreImageName(RuntimeEnvironment.getApplication(), "welcome_2.png");
		assertEquals("welcome_2.png", PreManager.getWelcomeImageName(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void dateWheelsOfferTheChosenYearsMonthsAndDays() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WheelView year = new WheelView(activity), month = new WheelView(activity), day = new WheelView(activity);
		Calendar now = Calendar.getInstance();
		// With an offset of 50, year index 49 is the year before the current one, and month index
		// 1 is February. A past year offers all 12 months, and the day wheel holds that February's
		// days.
		year.setCurrentItem(49);
		month.setCurrentItem(1);
		DatePickerUtil.updateDaysBefore(year, month, day, true, activity, 50);
		Calendar february = Calendar.getInstance();
		february.set(now.get(Calendar.YEAR) - 1, Calendar.FEBRUARY, 1);
		assertEquals(11, last(month));
		assertEquals(february.getActualMaximum(Calendar.DAY_OF_MONTH) - 1, last(day));

		// Index 50 is the current year. A month set 6 ahead is pulled back to the current month,
		// and both the month and day wheels end at today.
		year.setCurrentItem(50);
		month.setCurrentItem((now.get(Calendar.MONTH) + 6) % 12);
		DatePickerUtil.updateDaysBefore(year, month, day, true, activity, 50);
		assertEquals(now.get(Calendar.MONTH), month.getCurrentItem());
		assertEquals(now.get(Calendar.MONTH), last(month));
		assertEquals(now.get(Calendar.DAY_OF_MONTH) - 1, last(day));

		year.setCurrentItem(0);
		month = new WheelView(activity);
		month.setCurrentItem(3);
		// With offset 0, index 0 is the current year. With the flag false, month index 3 offers
		// all of April's days.
		DatePickerUtil.updateDayAfter(year, month, day, false, activity, 0);
		Calendar april = Calendar.getInstance();
		april.set(now.get(Calendar.YEAR), Calendar.APRIL, 1);
		assertEquals(april.getActualMaximum(Calendar.DAY_OF_MONTH) - 1, last(day));

		// With the flag true, the month wheel starts at the current month, labelled with "月". It
		// holds 12 minus the month index items, and the day wheel starts at today.
		DatePickerUtil.updateDayAfter(year, month, day, true, activity, 0);
		assertEquals((now.get(Calendar.MONTH) + 1) + "月", ((TextView) month.getChildAt(0)).getText().toString());
		assertEquals(11 - now.get(Calendar.MONTH), last(month));
		assertEquals(now.get(Calendar.DAY_OF_MONTH) + "", ((TextView) day.getChildAt(0)).getText().toString());

		// Finds the first leap year after the current one, so that its February must offer 29 days
		// (last index 28).
		int leap = 1;
		while (!new GregorianCalendar().isLeapYear(now.get(Calendar.YEAR) + leap))
			leap++;
		year.setCurrentItem(leap);
		month = new WheelView(activity);
		month.setCurrentItem(1);
		DatePickerUtil.updateDayAfter(year, month, day, false, activity, 0);
		assertEquals(28, last(day));
	}

	@Test
	public void lineLayoutMadeWithAColourHoldsItsLayout() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Building the layout with a colour gives it exactly one child.
		assertEquals(1, new HasLineLinearLayout(activity, Color.GRAY).getChildCount());
	}

	/** The wheel's last position: it keeps its position within its items. */
	private static int last(WheelView wheel) {
		int current = wheel.getCurrentItem();
		// 1000 is beyond the item count of any wheel built here, which is at most 31. Restoring
		// the old position afterwards keeps the check from changing the next step.
		wheel.setCurrentItem(1000);
		int last = wheel.getCurrentItem();
		wheel.setCurrentItem(current);
		return last;
	}

	private static NewsScreen screen(String action) throws Exception {
		// Every list test goes through here so that NewsScreen always receives an action extra.
		return AppHost.start(new Intent(RuntimeEnvironment.getApplication(), NewsScreen.class).putExtra("action", action));
	}
}

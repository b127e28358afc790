package com.c.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.branefen.android.app.R;
import com.c.app.activity.MainActivity;
import com.c.app.entity.LoginEntity;
import com.c.app.entity.MenuEntity;
import com.norrevan.app.view.MyDataBaseHelper;
import com.prilatia.library.manager.MD5Util;
import com.prilatia.library.manager.Util;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import apistub.ApiServer;

/**
 * Runs the app under Robolectric against the API stand-in; each test starts from a fresh database.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	/**
	 * Port 8686 must match ApiServer and the replacement server in answering.
	 */
	protected static final String API = "http://localhost:8686/api.php";

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@Before
	public void freshDatabase() throws Exception {
		// The helper is cached in a static field that outlives a test. Nulling it makes
		// getDBHelper open a new one.
		Field helper = MyDataBaseHelper.class.getDeclaredField("mDBHelper");
		helper.setAccessible(true);
		helper.set(null, null);
	}

	/** Launches the app and waits until MainActivity shows its home page. */
	protected static MainActivity home() throws Exception {
		MainActivity main = AppHost.follow(AppHost.launch());
		// A filled grid means the home data has arrived and been bound.
		AppHost.waitFor(() -> {
			GridView grid = main.findViewById(R.id.fragment_main_grid);
			return grid != null && grid.getChildCount() > 0;
		});
		return main;
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits until the latest toast says text. */
	protected static void waitForToast(String text) {
		// Only the latest toast is compared. A same-text toast from earlier also matches unless
		// ShadowToast is reset.
		AppHost.waitFor(() -> text.equals(toast()));
	}

	protected static <T extends Activity> T follow(Activity from) throws Exception {
		return AppHost.follow(from);
	}

	/** Waits until from starts another activity, and returns its intent. */
	protected static Intent next(Activity from) {
		return AppHost.nextStarted(from);
	}

	/** Opens the left menu with the banner button and taps its entry named name. */
	protected static void tapLeftMenu(MainActivity main, String name) {
		// The banner button opens the left menu before its list is tapped.
		main.findViewById(R.id.main_content_menu).performClick();
		tapMenu(main.findViewById(R.id.main_left_listView), name);
	}

	/** Taps the menu entry named name. */
	protected static void tapMenu(AdapterView<?> menu, String name) {
		for (int i = 0; i < menu.getCount(); i++) {
			Object item = menu.getItemAtPosition(i);
			if (item instanceof MenuEntity && name.equals(((MenuEntity) item).cname)) {
				// No row view is passed. Position and id are both i.
				menu.performItemClick(null, i, i);
				// This runs the looper once so the work the click posted gets done.
				AppHost.waitFor(() -> true);
				return;
			}
		}
		throw new AssertionError("no menu entry " + name);
	}

	/** The shown view under root whose text is text, or null. */
	protected static TextView findText(View root, String text) {
		// The search is depth-first and returns the first match. Hidden views are skipped, so text
		// on unshown pages is not found.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown())
			return (TextView) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The rows of a list, without its header and footer. */
	protected static <T> List<T> rows(AdapterView<?> list, Class<T> type) {
		List<T> rows = new ArrayList<T>();
		// Header and footer items are not of type, so the type filter drops them.
		for (int i = 0; i < list.getCount(); i++)
			if (type.isInstance(list.getItemAtPosition(i)))
				rows.add(type.cast(list.getItemAtPosition(i)));
		return rows;
	}

	/** Taps the row that holds item. */
	protected static void tapRow(AdapterView<?> list, Object item) {
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i) == item) {
				list.performItemClick(null, i, i);
				return;
			}
		throw new AssertionError("no row " + item);
	}

	/** Registers a user with the password 123456 and returns the user id. */
	protected static String registerUser(String username) {
		post("userreg", "username", username, "password", MD5Util.getMD5("123456"), "email", "a@b.cn",
				"truename", "测试" + username, "mobile", "13912345678");
		return Util.parsonHttp(post("userlogin", "username", username, "password", MD5Util.getMD5("123456")),
				LoginEntity.class).list.userid;
	}

	/**
	 * Stops the API stand-in and answers every request with reply, delay ms after it comes, until
	 * the server returned is stopped.
	 */
	protected static HttpServer answering(String reply, long delay) throws IOException {
		// Stopping the running ApiServer frees port 8686 for this server.
		ApiServer.start().stop();
		// A backlog of 0 leaves the queue length to the system.
		HttpServer server = HttpServer.create(new InetSocketAddress(8686), 0);
		server.createContext("/api.php", ex -> {
			try {
				// The sleep runs on the server's handler thread, delaying the reply by delay ms.
				Thread.sleep(delay);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		return server;
	}

	/** Posts an action to the API stand-in, as the app does, and returns the reply. */
	protected static String post(String action, String... nameValues) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// nameValues alternate name and value. An odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < nameValues.length; i += 2)
			params.add(new BasicNameValuePair(nameValues[i], nameValues[i + 1]));
		String reply = Util.commonHttpPost(API, params, action);
		// Every reply carries a "code" field. The reply itself becomes the failure message.
		assertTrue(reply, reply.contains("\"code\""));
		return reply;
	}
}

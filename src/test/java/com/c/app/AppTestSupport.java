package com.c.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.GridView;

import com.branefen.android.app.R;
import com.c.app.activity.MainActivity;
import com.c.app.entity.MenuEntity;
import com.norrevan.app.view.MyDataBaseHelper;
import com.prilatia.library.manager.Util;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import apistub.ApiServer;

/**
 * Runs the app under Robolectric against the API stand-in; each test starts from a fresh database.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	protected static final String API = "http://localhost:8686/api.php";

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@Before
	public void freshDatabase() throws Exception {
		Field helper = MyDataBaseHelper.class.getDeclaredField("mDBHelper");
		helper.setAccessible(true);
		helper.set(null, null);
	}

	/** Launches the app and waits until MainActivity shows its home page. */
	protected static MainActivity home() throws Exception {
		MainActivity main = AppHost.follow(AppHost.launch());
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
		main.findViewById(R.id.main_content_menu).performClick();
		tapMenu(main.findViewById(R.id.main_left_listView), name);
	}

	/** Taps the menu entry named name. */
	protected static void tapMenu(AdapterView<?> menu, String name) {
		for (int i = 0; i < menu.getCount(); i++) {
			Object item = menu.getItemAtPosition(i);
			if (item instanceof MenuEntity && name.equals(((MenuEntity) item).cname)) {
				menu.performItemClick(null, i, i);
				AppHost.waitFor(() -> true);
				return;
			}
		}
		throw new AssertionError("no menu entry " + name);
	}

	/** Posts an action to the API stand-in, as the app does, and returns the reply. */
	protected static String post(String action, String... nameValues) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		for (int i = 0; i < nameValues.length; i += 2)
			params.add(new BasicNameValuePair(nameValues[i], nameValues[i + 1]));
		String reply = Util.commonHttpPost(API, params, action);
		assertTrue(reply, reply.contains("\"code\""));
		return reply;
	}
}

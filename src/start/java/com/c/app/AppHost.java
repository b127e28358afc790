package com.c.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

/**
 * The host's part under Robolectric: starts activities the way the system would and runs the main
 * looper while the app's worker threads answer through Handlers.
 */
public final class AppHost {

	/**
	 * Activities are weakly keyed, so an activity nothing else holds no longer keeps its
	 * controller alive.
	 */
	private static final Map<Activity, ActivityController<?>> controllers = new WeakHashMap<>();

	private AppHost() {
	}

	/**
	 * Runs the main looper, its clock going on with the real one, until done says so; fails after
	 * 20 s.
	 */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// This advances the looper clock by 20 ms and runs whatever is due, including delayed
			// posts. The sleep that follows gives worker threads real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// The check comes after one idle pass, so waitFor(() -> true) runs the looper exactly
			// once.
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			sleep(20);
		}
	}

	/** Runs the main looper for ms. */
	public static void idleFor(long ms) {
		long end = System.currentTimeMillis() + ms;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** Launches the activity that the manifest names as launcher. */
	public static Activity launch() throws ClassNotFoundException {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return start(intent);
	}

	/** Creates, starts and resumes the activity that the intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
		// The intent must name a component. Launch intents and intents built with a class do.
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		controllers.put(controller.get(), controller);
		return controller.get();
	}

	/** Brings activity back to the front, as when the one above it finishes. */
	public static void resume(Activity activity) {
		// This only works for activities created through start; any other activity gives a null
		// controller.
		controllers.get(activity).pause().resume();
	}

	/** Waits until from starts another activity, and returns its intent. */
	public static Intent nextStarted(Activity from) {
		Intent[] next = new Intent[1];
		// getNextStartedActivity consumes the intent, so the one seen is kept in the array to be
		// returned.
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Waits until from starts another activity, then starts that one. */
	public static <T extends Activity> T follow(Activity from) throws ClassNotFoundException {
		return start(nextStarted(from));
	}

	/** Collects the texts of the shown text views under view. */
	public static void texts(View view, List<String> into) {
		// Hidden subtrees are skipped, and empty texts are left out.
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			into.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), into);
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}

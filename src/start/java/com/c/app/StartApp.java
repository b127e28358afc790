package com.c.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import com.branefen.android.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import apistub.ApiServer;

/**
 * Starts the app as a phone would (README: "Start"): the API stand-in, then the launcher activity and
 * the screen it opens; prints the home page's texts and writes target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/**
	 * NATIVE graphics mode makes draw produce real pixels for the PNG.
	 */
	@Test
	public void start() throws Exception {
		ApiServer.start();
		Activity main = AppHost.follow(AppHost.launch());
		AppHost.waitFor(() -> {
			GridView grid = main.findViewById(R.id.fragment_main_grid);
			return grid != null && grid.getChildCount() > 0;
		});
		// The extra 2 s lets images and later replies arrive before the texts and the shot are
		// taken.
		AppHost.idleFor(2000);
		View screen = main.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		AppHost.texts(screen, texts);
		System.out.println("Home page: " + texts);
		// The decor view must have been laid out, since createBitmap throws on a width or height
		// of 0.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// The target directory must already exist, because FileOutputStream does not create it.
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/home.png");
	}
}

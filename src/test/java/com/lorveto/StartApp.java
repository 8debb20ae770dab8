/*
 * Starts MainActivity, then uses follow() to reach the guide and then home, with placeDevice()
 * called first so a position is ready. At each stop, shoot() lays out the window's decor view at a
 * fixed pixel size, draws it into a bitmap and writes it as a numbered PNG.
 */
package com.lorveto;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorveto.activity.GuideActivity;
import com.lorveto.activity.IndexActivity;
import com.lorveto.activity.MainActivity;
import com.lorveto.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command (README): launches the app from MainActivity on Robolectric against the stand-in
 * server, with a position from the LocationManager and Geocoder shadows, follows it through the
 * guide to home and writes each screen it shows to target/screens/*.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppHarness {
	/**
	 * Incremented before each name is built, so the files come out in the order shown: 01-splash,
	 * 02-guide-1 to 04-guide-3, then 05-home.
	 */
	private int shot;

	@Test
	public void start() throws IOException {
		placeDevice();
		shoot(Robolectric.buildActivity(MainActivity.class).setup().get(), "splash");
		GuideActivity guide = follow(GuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
		for (int page = 0; page < 3; page++) {
			// Passing false skips the scroll animation, so the page has already moved when it is
			// drawn.
			pager.setCurrentItem(page, false);
			shoot(guide, "guide-" + (page + 1));
		}
		guide.findViewById(R.id.guide_start_btn).performClick();
		IndexActivity home = banners(follow(IndexActivity.class));
		shoot(home, "home");
	}

	private void shoot(Activity activity, String name) throws IOException {
		View root = activity.getWindow().getDecorView();
		// The 720 x 1280 pixels match the configured w360dp-h640dp screen at xhdpi, where one dp
		// is two pixels (360 × 2 = 720, 640 × 2 = 1280).
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		// mkdirs() returns false if the folder already exists, and that result is ignored; a file
		// with the same name is overwritten.
		dir.mkdirs();
		File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so Android ignores the quality value of 100.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: " + file.getPath() + " (" + activity.getClass().getSimpleName() + ")");
	}
}

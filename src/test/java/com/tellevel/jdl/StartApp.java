/*
 * Starts the app the way a device launcher would and reports its first screen. It resolves the
 * manifest's launcher activity by intent and builds it. It then lets the main looper run for a
 * fixed time, walks the decor view for shown texts, and prints them. Finally it renders the same
 * view with native graphics into a PNG file.
 */
package com.tellevel.jdl;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The app's start in its host (the README's start command): the back-end stand-in on loopback, the launcher
 * activity of the manifest started as the launcher starts it, the first screen's texts printed, and a picture
 * of the screen saved as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/**
	 * The test makes no assertions: it fails only if resolving, building, drawing or writing the
	 * picture throws.
	 */
	@Test
	public void start() throws Exception {
		TestSupport.backend();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
		// Class.forName turns the resolved name into a class Robolectric can build, and asSubclass
		// throws ClassCastException if that class is not an Activity.
		Class<? extends Activity> main = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(main, launch).setup().get();
		// This runs for a fixed 8 s rather than until a condition holds. Each pass idles the main
		// looper once and then sleeps 100 ms, about 80 passes in all, so work from other threads
		// can reach the looper between idles.
		long end = System.currentTimeMillis() + 8000;
		while (System.currentTimeMillis() < end) {
			TestSupport.await(() -> true);
			Thread.sleep(100);
		}
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("Started " + main.getName() + "; the screen shows:\n" + texts);
		// The bitmap takes the decor view's laid-out size, and GraphicsMode NATIVE makes draw
		// render real pixels. A zero width or height would make createBitmap throw.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// The path is relative, so the file lands under target in the working directory. That
		// directory must already exist, or FileOutputStream throws.
		File file = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture of the screen: " + file.getAbsolutePath());
	}

	/**
	 * A depth-first walk in child order. A view that is not shown is skipped together with its
	 * whole subtree. Each TextView with non-empty text adds one indented line.
	 */
	private static void collect(View v, StringBuilder texts) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.append("  ").append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}

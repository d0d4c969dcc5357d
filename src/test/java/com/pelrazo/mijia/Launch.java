/*
 * Opens one activity under Robolectric with native graphics, lets the main looper run queued work
 * for a while, then prints the visible texts of its view tree and renders the laid-out decor view
 * into a 1080 by 1920 PNG.
 */
package com.pelrazo.mijia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.Backend;

/**
 * The start command: does the host's part. Starts the stand-in backend, opens an activity
 * (LoginActivity, or -Dactivity=ClassName), prints the texts on screen and saves a PNG of it
 * under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void launch() throws Exception {
		Backend.start();
		String name = System.getProperty("activity", "LoginActivity");
		// A name containing a dot is taken as a full class name; any other name gets the activity
		// package prepended, so "LoginActivity" becomes
		// com.pelrazo.mijia.ui.activity.LoginActivity. asSubclass fails with ClassCastException if
		// the class is not an Activity.
		Class<? extends Activity> type = Class.forName(name.contains(".") ? name
				: "com.pelrazo.mijia.ui.activity." + name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type).setup().get();
		// Fifty rounds of idling the main looper, each followed by a 20 ms sleep, give work
		// running off the main thread about a second to post its results before the screen is
		// read.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		System.out.println("== " + type.getSimpleName());
		View root = activity.getWindow().getDecorView();
		print(root);
		// The view is measured with EXACTLY specs and then laid out at the bitmap's size. Without
		// these two steps, the drawing would use whatever size the activity setup left.
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File png = new File(dir, type.getSimpleName() + ".png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== saved " + png.getPath());
	}

	/**
	 * Walks the tree depth first. A view that is not VISIBLE is skipped together with its whole
	 * subtree, so text inside a hidden container is not printed.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty text view with a hint such as "Name" prints "(Name)". A view with neither
			// text nor hint prints nothing.
			String shown = text.getText().length() > 0 ? text.getText().toString()
					: text.getHint() == null ? "" : "(" + text.getHint() + ")";
			if (shown.length() > 0) {
				System.out.println(shown);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}

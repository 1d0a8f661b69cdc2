package com.mivorio.dev707482.app749965;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, its host: opens the launcher Dashboard, or the screen named by
 * -Dscreen=SimpleName, writes target/screen.png and prints the texts on screen. Run by the README's
 * start command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		// The name is resolved in this test's package. A screen in another package fails with
		// ClassNotFoundException, and a class that is not an Activity fails with
		// ClassCastException.
		String screen = System.getProperty("screen", "Dashboard");
		Class<? extends Activity> screenClass =
				Class.forName(getClass().getPackage().getName() + "." + screen).asSubclass(Activity.class);
		// setup() takes the activity through create, start and resume to visible, so the decor
		// view is laid out. A zero width or height would make createBitmap throw.
		Activity activity = Robolectric.buildActivity(screenClass).setup().get();
		// Thumbnails and photos load off the main thread: give them a moment to arrive.
		for (int i = 0; i < 20; i++) {
			// This waits up to 20 × 100 ms, about 2 s. After each sleep, idle() runs whatever the
			// background loads posted to the main thread.
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the stream fails if target/ does not
		// exist.
		try (OutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen " + screen + " (target/screen.png):");
		printTexts(decor);
	}

	private static void printTexts(View view) {
		// A hidden view, or one clipped wholly off screen, is skipped with its whole subtree, so
		// only texts that were drawn get printed.
		if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}

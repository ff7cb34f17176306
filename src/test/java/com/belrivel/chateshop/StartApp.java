/*
 * Starts the app from its launcher activity under Robolectric, after calling Shop.server(), and
 * waits until the home goods grid has items. It then draws the whole window into a PNG at
 * target/start.png and prints the screen's texts.
 */
package com.belrivel.chateshop;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The start: `mvn -q test -Dtest=StartApp` runs the app from its launcher against the shop server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		Shop.server();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The activity class comes from the package's launch intent, not a fixed name, so
		// whichever activity the manifest marks as launcher is started.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity welcome = Robolectric.buildActivity(launcher, launch).setup().get();
		MainActivity main = Shop.next(welcome, MainActivity.class);
		View root = main.getWindow().getDecorView();
		GridView goods = (GridView) main.findViewById(R.id.commend_listView);
		assertTrue("home goods from the server", Shop.await(() -> goods.getAdapter().getCount() > 0));
		long end = System.currentTimeMillis() + 3000;
		// end lies 3000 ms ahead, so this condition turns true only after that pause.
		Shop.await(() -> System.currentTimeMillis() > end); // lets the pictures arrive
		System.out.println(Shop.texts(root));
		// 1400 px is taller than the 640dp screen, so rows below the fold are drawn too. The
		// bitmap and layout use the same 360 by 1400 bounds.
		root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1400, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 360, 1400);
		Bitmap bitmap = Bitmap.createBitmap(360, 1400, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}

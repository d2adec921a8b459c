/*
 * Draws each bottom-navigation screen into a 480 by 800 bitmap with native graphics, writes it as
 * a PNG under target/screens and prints its path. The service binding is registered by hand as
 * Host does, but Host's idle and reset helpers are not used, so a started service is never created
 * here.
 */
package com.velterix.winchime;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app on its host and saves a picture of each screen: mvn -B test -Dtest=StartApp */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChimeService.class),
				Robolectric.buildService(ChimeService.class).get().onBind(null));
		// The lifecycle steps are driven up to visible so the decor view is attached to a window
		// before drawing.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible().get();
		BottomNavigationView navigation = activity.findViewById(R.id.navigation);
		String[] names = {"chime", "settings", "about", "contribute"};
		int[] ids = {R.id.navigation_chime, R.id.navigation_settings, R.id.navigation_about, R.id.navigation_contribute};
		new File("target/screens").mkdirs();
		for(int i = 0; i < ids.length; i++) {
			navigation.setSelectedItemId(ids[i]);
			// Idling runs the fragment transaction the selection committed, so the new screen is
			// in the container before it is drawn.
			ShadowLooper.idleMainLooper();
			View decor = activity.getWindow().getDecorView();
			// Nothing lays out the window in a test run, so an exact measure and layout give the
			// decor its size before drawing.
			decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, 480, 800);
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			File file = new File("target/screens/" + names[i] + ".png");
			try(FileOutputStream out = new FileOutputStream(file)) {
				// PNG is lossless, so the quality argument of 100 has no effect;
				// try-with-resources closes the file after each screen.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println(file.getAbsolutePath());
		}
	}
}

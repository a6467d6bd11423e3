/*
 * Follows the launch path the device takes: the package manager supplies the launcher intent, so
 * the activity comes from the manifest and not from a class named here. The built activity is cast
 * to Gallery181608, so this run needs that class to be the launcher. It reuses
 * GalleryTest.waitForThumbnails, so the saved screen shows the loaded photos and not empty cells.
 */
package com.dranenor.wallpapersupreme;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (see README.md): opens the launcher activity that the manifest declares, as the
 * launcher would, prints what it shows and saves the screen to target/gallery.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryStart {

	@Test
	public void start() throws Exception {
		// This is null when the package declares no launcher activity.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.dranenor.wallpapersupreme");
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup drives the activity through create, start, resume and visible, so its window has a
		// laid-out decor view to draw.
		Gallery181608 activity = (Gallery181608) Robolectric.buildActivity(launcher, launch).setup().get();
		RecyclerView recycler = GalleryTest.waitForThumbnails(activity);

		System.out.println("Title: " + activity.getTitle());
		System.out.println("Columns: " + ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
		System.out.println("Photos: " + recycler.getAdapter().getItemCount());

		View screen = activity.getWindow().getDecorView();
		// Sized from the decor view's laid-out width and height, at four bytes a pixel.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target directory must already
		// exist or this throws.
		try (OutputStream out = new FileOutputStream("target/gallery.png")) {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to target/gallery.png");
	}
}

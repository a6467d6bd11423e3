/*
 * Robolectric tests of the photo grid: its column count for a screen size, opening a tapped photo,
 * the wallpaper receiver's lifetime and the tag check in ThumbnailCallback. ImageLoader decodes on
 * a worker thread and posts the result to the main looper, so a test must alternate idling that
 * looper with sleeping until drawables arrive. The static helpers waitForThumbnails and
 * contextMenuItem do this and the menu lookup, and GalleryStart, ShareTest and WallpaperTest call
 * them too.
 */
package com.dranenor.wallpapersupreme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.InputStream;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

	/** Runs the main looper until every thumbnail that the grid shows has its photo. */
	static RecyclerView waitForThumbnails(Gallery181608 activity) throws InterruptedException {
		RecyclerView recycler = activity.findViewById(R.id.recycler);
		// At most 500 rounds with a 10 ms sleep each, so about five seconds plus idle time.
		for (int i = 0; i < 500; i++) {
			// Runs the posts from ImageLoader's worker, which hand drawables to ThumbnailCallback.
			shadowOf(Looper.getMainLooper()).idle();
			// An empty grid counts as not loaded, so a recycler that has not laid out its children
			// yet is not taken as ready.
			boolean loaded = recycler.getChildCount() > 0;
			for (int child = 0; child < recycler.getChildCount(); child++) {
				// Only the attached children are checked, not every item of the adapter.
				loaded &= ((ImageView) recycler.getChildAt(child).findViewById(R.id.thumbnail)).getDrawable() != null;
			}
			if (loaded) {
				return recycler;
			}
			// Gives the worker thread time to decode the next asset.
			Thread.sleep(10);
		}
		throw new AssertionError("thumbnails did not arrive");
	}

	/** Long-presses the photo at the position, as the window does, and returns the menu's item of the group, whose id is the position. */
	static MenuItem contextMenuItem(RecyclerView recycler, int position, int group) {
		// Filling this menu through createContextMenu runs the item view's context-menu listener,
		// as a long press does.
		ContextMenuBuilder menu = new ContextMenuBuilder(recycler.getContext());
		recycler.findViewHolderForAdapterPosition(position).itemView.createContextMenu(menu);
		assertEquals("Photo", menu.getHeaderTitle().toString());
		for (int i = 0; i < menu.size(); i++) {
			// The first item of the group is taken: ShareTest asks for group 3, WallpaperTest for
			// group 1.
			if (menu.getItem(i).getGroupId() == group) {
				assertEquals(position, menu.getItem(i).getItemId());
				return menu.getItem(i);
			}
		}
		throw new AssertionError("no item of group " + group);
	}

	@Test
	@Config(qualifiers = "w960dp-h540dp-land-mdpi")
	public void opensTheGridOfPhotosWithTheirThumbnails() throws InterruptedException {
		Gallery181608 activity = Robolectric.setupActivity(Gallery181608.class);
		RecyclerView recycler = waitForThumbnails(activity);

		assertEquals("Wallpapers", activity.getTitle().toString());
		// 960 / min(320, 180) = 5.33 columns, rounded up; each a sixth of the width.
		assertEquals(6, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
		assertEquals(6, recycler.getAdapter().getItemCount());
		ImageView thumbnail = recycler.getChildAt(0).findViewById(R.id.thumbnail);
		// At mdpi a dp is a pixel, so the 960 px width split into 6 columns gives 160.
		assertEquals(160, thumbnail.getLayoutParams().width);
		// ThumbnailCallback clears the tag once it sets the photo, so a null tag shows the photo
		// arrived.
		assertNull(thumbnail.getTag());
		assertNotNull(activity.findViewById(R.id.contentAdLayout));
	}

	@Test
	@Config(qualifiers = "w540dp-h960dp-port-mdpi")
	public void aWidthThatHoldsWholeColumnsKeepsTheirCount() {
		Gallery181608 activity = Robolectric.setupActivity(Gallery181608.class);
		RecyclerView recycler = activity.findViewById(R.id.recycler);
		// 540 dp splits into whole columns here, so rounding up adds no column.
		assertEquals(3, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void tappingAPhotoOpensThatPhoto() throws Exception {
		Gallery181608 activity = Robolectric.setupActivity(Gallery181608.class);
		// Child 1 is the second visible cell, which is adapter position 1 while the grid sits at
		// its top.
		waitForThumbnails(activity).getChildAt(1).performClick();

		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Gallery181608_Content.class.getName(), opened.getComponent().getClassName());
		// The default of -1 tells a missing extra apart from position 0, the value
		// Gallery181608_Content falls back to.
		assertEquals(1, opened.getIntExtra("index_position", -1));

		Gallery181608_Content detail = Robolectric.buildActivity(Gallery181608_Content.class, opened).setup().get();
		// Gallery181608_Content sets a bare ImageView as its content view, so it is the content
		// frame's only child.
		ImageView photo = (ImageView) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
		// The same bounded wait as waitForThumbnails, for this one view.
		for (int i = 0; i < 500 && photo.getDrawable() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
		try (InputStream second = detail.getAssets().open("Gallery181608/gallery_879722_672877_181608/photo_02.jpg")) {
			// sameAs compares size, configuration and every pixel; the test expects position 1 to
			// show photo_02.jpg.
			assertTrue(shown.sameAs(BitmapFactory.decodeStream(second)));
		}
	}

	@Test
	public void closingTheGalleryUnregistersItsWallpaperReceiver() {
		// The controller is kept so that destroy can be driven later.
		ActivityController<Gallery181608> gallery = Robolectric.buildActivity(Gallery181608.class).setup();
		assertEquals(1, wallpaperReceivers());
		gallery.destroy();
		assertEquals(0, wallpaperReceivers());
	}

	private static long wallpaperReceivers() {
		// Only registrations whose filter has ACTION_WALLPAPER_CHANGED count, so other receivers
		// do not change the number.
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(receiver -> receiver.intentFilter.hasAction(Intent.ACTION_WALLPAPER_CHANGED)).count();
	}

	@Test
	public void aLoadedPhotoSkipsAViewThatNowWaitsForAnother() {
		Gallery181608 activity = Robolectric.setupActivity(Gallery181608.class);
		ImageView recycled = new ImageView(activity);
		// The view was recycled and now waits for photo_04 when the load for photo_03 arrives.
		recycled.setTag("Gallery181608/gallery_879722_672877_181608/photo_04.jpg");
		// A 1×1 bitmap is enough, since only whether it is set matters.
		BitmapDrawable loaded = new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		new ThumbnailCallback(recycled, "Gallery181608/gallery_879722_672877_181608/photo_03.jpg").onBitmapLoaded(loaded);
		assertNull(recycled.getDrawable());
		// The tag is left as it was, so the later load for photo_04 can still fill the view.
		assertEquals("Gallery181608/gallery_879722_672877_181608/photo_04.jpg", recycled.getTag());
	}
}

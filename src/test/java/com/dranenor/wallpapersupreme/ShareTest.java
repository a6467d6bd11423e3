/*
 * Follows the share item from the grid's context menu to the bytes another app would read. The
 * started chooser must wrap an ACTION_SEND of type image/jpeg, and its EXTRA_STREAM URI must
 * resolve through the content resolver to the photo's asset, with the same type and bytes. A URI
 * naming no asset must fail with FileNotFoundException.
 */
package com.dranenor.wallpapersupreme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@Test
	public void sharingAPhotoHandsItsBytesToTheReceivingApp() throws Exception {
		Gallery181608 activity = Robolectric.setupActivity(Gallery181608.class);
		// Group 3 is the share item; position 2 is the photo whose bytes are compared below,
		// photo_03.jpg.
		activity.onContextItemSelected(GalleryTest.contextMenuItem(GalleryTest.waitForThumbnails(activity), 2, 3));

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share using", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());

		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		ContentResolver resolver = activity.getContentResolver();
		assertEquals("image/jpeg", resolver.getType(stream));
		try (InputStream shared = resolver.openInputStream(stream);
				InputStream photo = activity.getAssets().open("Gallery181608/gallery_879722_672877_181608/photo_03.jpg")) {
			// Every byte must match, so the asset reaches the receiver unchanged.
			assertArrayEquals(photo.readAllBytes(), shared.readAllBytes());
		}

		try {
			// Appends missing.jpg as a further path segment after the shared photo's path, which
			// names no asset.
			resolver.openInputStream(Uri.withAppendedPath(stream, "missing.jpg"));
			fail("a URI that names no asset opens nothing");
		} catch (FileNotFoundException expected) {
		}
	}
}

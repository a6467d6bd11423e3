/*
 * Tests of the "Set as wallpaper" menu item and of the toast shown when the wallpaper changes.
 * Before each test, DeviceMediaProvider is registered under "media", the MediaStore authority, so
 * the activity's MediaStore inserts and queries reach its list of paths. setAsWallpaper picks the
 * menu item, and attachIntent unwraps the ACTION_ATTACH_DATA intent from the chooser the activity
 * starts. The tests check the exported files in Pictures/Wallpaper Supreme, the names chosen when
 * a file already exists, the row each export gets and the storage permission flow in both its
 * request and rationale forms.
 */
package com.dranenor.wallpapersupreme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

	/**
	 * Export needs this permission; without it the activity asks for it first.
	 */
	private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	/**
	 * Stands in for the device's media provider, whose rows keep the _data path they are inserted
	 * with (Robolectric's own refuses _data).
	 */
	public static class DeviceMediaProvider extends ContentProvider {
		/**
		 * A path's index plus one is its row id, so the first insert gets row 1.
		 */
		final List<String> paths = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Only the first selection argument is used and is taken to be the path; the selection
			// text and the projection are ignored.
			MatrixCursor rows = new MatrixCursor(new String[] {MediaStore.Images.Media._ID});
			for (int id = 1; id <= paths.size(); id++) {
				// Every row with an equal path is returned, so a path inserted twice gives two
				// rows.
				if (paths.get(id - 1).equals(selectionArgs[0])) {
					rows.addRow(new Object[] {id});
				}
			}
			return rows;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			paths.add(values.getAsString(MediaStore.Images.Media.DATA));
			// For example the first insert at EXTERNAL_CONTENT_URI returns EXTERNAL_CONTENT_URI/1.
			return ContentUris.withAppendedId(uri, paths.size());
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	private DeviceMediaProvider media;
	private Gallery181608 activity;
	private RecyclerView recycler;
	/**
	 * The tests expect every export in this folder of the public Pictures directory.
	 */
	private final File exportDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Wallpaper Supreme");

	@Before
	public void openGallery() throws InterruptedException {
		// Registering under "media" makes the content resolver route the activity's MediaStore
		// calls to this provider.
		media = Robolectric.setupContentProvider(DeviceMediaProvider.class, "media");
		activity = Robolectric.setupActivity(Gallery181608.class);
		recycler = GalleryTest.waitForThumbnails(activity);
	}

	/** Chooses "Set as wallpaper" for the photo; returns the "Set as" intent that is started, if any. */
	private Intent setAsWallpaper(int position) {
		// Group 1 is the wallpaper item, whose id is the position.
		activity.onContextItemSelected(GalleryTest.contextMenuItem(recycler, position, 1));
		return attachIntent();
	}

	private Intent attachIntent() {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// Null when nothing was started, as when the permission is asked for first; each call
		// takes the next started intent, so a start is read once.
		return chooser != null ? chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT) : null;
	}

	private byte[] photoBytes(String name) throws Exception {
		try (InputStream in = activity.getAssets().open("Gallery181608/gallery_879722_672877_181608/" + name)) {
			return in.readAllBytes();
		}
	}

	@Test
	public void withStorageAllowedThePhotoIsExportedIndexedAndOfferedToSetAs() throws Exception {
		// Granted up front, so no request or dialog stands between the menu item and the export.
		shadowOf(activity.getApplication()).grantPermissions(STORAGE);

		Intent attach = setAsWallpaper(4);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		// Row 1, as this is the first insert.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1", attach.getDataString());
		File exported = new File(exportDirectory, "wallpaper.jpg");
		assertArrayEquals(photoBytes("photo_05.jpg"), Files.readAllBytes(exported.toPath()));
		assertEquals(exported.getAbsolutePath(), media.paths.get(0));

		// The next export takes a new name and a new row.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/2", setAsWallpaper(0).getDataString());
		// wallpaper.jpg already exists, so the second export takes wallpaper1.jpg.
		assertArrayEquals(photoBytes("photo_01.jpg"), Files.readAllBytes(new File(exportDirectory, "wallpaper1.jpg").toPath()));

		// A file whose row is already indexed keeps that row.
		exported.delete();
		// With wallpaper.jpg deleted the name is free again; the query finds that path in row 1,
		// so no row is inserted and the list keeps two paths.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1", setAsWallpaper(2).getDataString());
		assertEquals(2, media.paths.size());
	}

	@Test
	public void withoutStorageThePermissionIsAskedAndOnlyAGrantSetsTheStoredPhoto() throws Exception {
		// Without the permission nothing is started yet.
		assertNull(setAsWallpaper(1));
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// The permission request uses request code 2.
		assertEquals(2, request.requestCode);
		assertArrayEquals(new String[] {STORAGE}, request.requestedPermissions);

		// A denial starts nothing and does not even create the export directory.
		activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
		assertNull(attachIntent());
		assertFalse(exportDirectory.exists());

		// A grant goes on with the photo chosen before, position 1, and exports it as
		// wallpaper.jpg.
		activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
		assertEquals(Intent.ACTION_ATTACH_DATA, attachIntent().getAction());
		assertArrayEquals(photoBytes("photo_02.jpg"), Files.readAllBytes(new File(exportDirectory, "wallpaper.jpg").toPath()));
	}

	@Test
	public void theRationaleDialogsPositiveButtonAsksForThePermission() {
		// With a rationale due, the activity shows a dialog first and does not request the
		// permission yet.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
		assertNull(setAsWallpaper(1));
		assertNull(shadowOf(activity).getLastRequestedPermission());

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.file_save_permission_request), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the click posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		// The request comes only after the positive button, with the same code 2.
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
	}

	@Test
	public void aMenuItemOfNoPositionIsIgnored() {
		shadowOf(activity.getApplication()).grantPermissions(STORAGE);
		// An item whose id is NO_POSITION makes onContextItemSelected return false and start
		// nothing.
		assertFalse(activity.onContextItemSelected(new ContextMenuBuilder(activity).add(1, RecyclerView.NO_POSITION, 0, R.string.photo_context_menu_wallpaper)));
		assertNull(attachIntent());
	}

	@Test
	public void aWallpaperChangeIsToastedOnceAndOnlyWhenThisAppSetIt() {
		// The activity has set no wallpaper, so a change made elsewhere shows no toast.
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ShadowToast.shownToastCount());

		// Only the WallpaperManager paths set the flag, and Robolectric 4.18.1 cannot load
		// WallpaperManager on SDK 35 (its shadow names a class of SDK 36).
		ReflectionHelpers.setField(activity, "wallpaperPending", true);
		// Two broadcasts but one toast: the first clears the pending flag, so the second shows
		// nothing.
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
		// The toast text is the string wallpaper_set_successfully.
		assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
	}
}

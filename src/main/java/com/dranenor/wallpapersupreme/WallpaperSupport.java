package com.dranenor.wallpapersupreme;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * What the system offers for choosing a wallpaper.
 */
public final class WallpaperSupport {

	private WallpaperSupport() {
	}

	/**
	 * The system's wallpaper chooser, live wallpapers included, came with Android 2.1 (API 7).
	 */
	public static boolean hasWallpaperChooser() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1;
	}

	/**
	 * The picker is that chooser, so it can be opened wherever the chooser exists.
	 */
	public static boolean canPickWallpaper() {
		return hasWallpaperChooser();
	}

	/**
	 * Opens the system's wallpaper picker.
	 */
	public static void openWallpaperPicker(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}

package com.dranenor.wallpapersupreme;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The configuration the photo grid is laid out for.
 */
public final class GridSettings {

	private GridSettings() {
	}

	/**
	 * Returns the screen size class of the current configuration (one of Configuration.SCREENLAYOUT_SIZE_*).
	 */
	public static int getConfigValue(Context context) {
		return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}
}

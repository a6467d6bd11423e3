package com.dranenor.wallpapersupreme;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network, which is not part of this project: it attaches no ad, so the ad
 * area stays empty.
 */
public final class AdManager {

	private AdManager() {
	}

	public static void attach(Activity activity, LinearLayout adLayout) {
	}
}

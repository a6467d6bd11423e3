package com.dranenor.wallpapersupreme;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's activities from another activity.
 */
public final class ActivityLauncher {

	private ActivityLauncher() {
	}

	public static void launch(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}
}

package com.dranenor.wallpapersupreme;

import android.app.Activity;

/**
 * Base class of the app's activities: lays out the content, sets the title and shows ads when the
 * activity enables them.
 */
public abstract class AndromoActivity extends Activity {

	// ===========================================================
	// Hard override methods
	// ===========================================================

	protected abstract boolean isAdsEnabled();

	protected abstract boolean isPromoDismissed();

	protected abstract void setContentLayout();

	protected abstract String getActivityTitle();

	public abstract String[] getActivityClasses();

	/**
	 * Hook for the ad area; the subclass attaches its ad view.
	 */
	public void setupAds() {
	}

	// ===========================================================
	// Initialization
	// ===========================================================

	/**
	 * Called from onCreate: sets the content layout and the title, then the ads when enabled.
	 */
	protected void initializeActivity() {
		setContentLayout();
		setTitle(getActivityTitle());
		if (isAdsEnabled()) {
			setupAds();
		}
	}
}

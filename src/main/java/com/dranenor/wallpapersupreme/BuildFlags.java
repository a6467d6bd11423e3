package com.dranenor.wallpapersupreme;

/**
 * Flags fixed when the app is built.
 */
public final class BuildFlags {

	/** A restricted build leaves out setting photos as wallpaper. */
	private static final boolean RESTRICTED = false;

	private BuildFlags() {
	}

	public static boolean isRestricted() {
		return RESTRICTED;
	}
}

package com.dranenor.wallpapersupreme;

import android.content.Context;

/**
 * Tells whether the user has dismissed a promo, kept by its id in the app's preferences.
 */
public class PromoHelper {

	private static final String PREFERENCES = "promo";

	public boolean isDismissed(Context context, String promoId) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(promoId, false);
	}
}

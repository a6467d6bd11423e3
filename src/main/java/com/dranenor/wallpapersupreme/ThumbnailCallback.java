package com.dranenor.wallpapersupreme;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Receives a photo that {@link ImageLoader} loaded for an ImageView. A recycled view may wait for
 * another path by then, so the photo is set only while the view's tag still names this path.
 */
public class ThumbnailCallback {

	private final ImageView imageView;
	private final String path;

	public ThumbnailCallback(ImageView imageView, String path) {
		this.imageView = imageView;
		this.path = path;
	}

	/**
	 * Called on the main thread with the loaded drawable, or null when the asset could not be decoded.
	 */
	public void onBitmapLoaded(BitmapDrawable drawable) {
		if (drawable != null && path.equals(imageView.getTag())) {
			imageView.setImageDrawable(drawable);
			imageView.setTag(null);
		}
	}
}

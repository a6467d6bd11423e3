package com.dranenor.wallpapersupreme;

/**
 * Receives a tap on the photo at an adapter position.
 */
public interface PhotoClickListener {

	void openPhotoDetail(int position);
}

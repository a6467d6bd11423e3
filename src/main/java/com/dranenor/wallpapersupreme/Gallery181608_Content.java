package com.dranenor.wallpapersupreme;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the photo at the position that {@link Gallery181608#openPhotoDetail(int)} passes under
 * the extra "index_position".
 */
public class Gallery181608_Content extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ImageView photo = new ImageView(this);
		setContentView(photo);

		int position = getIntent().getIntExtra("index_position", 0);
		String[] photoFiles = getResources().getStringArray(R.array.Gallery181608_photo_files);
		String filePath = "Gallery181608/gallery_879722_672877_181608/" + photoFiles[position];

		// As in the gallery's adapter: the tag names the path the view waits for.
		photo.setTag(filePath);
		BitmapDrawable bitmap = ImageLoader.getInstance(this).loadBitmap(filePath, new ThumbnailCallback(photo, filePath));
		if (bitmap != null) {
			photo.setImageDrawable(bitmap);
			photo.setTag(null);
		}
	}
}

package com.dranenor.wallpapersupreme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads photos from the assets off the main thread and keeps them in a memory cache.
 */
public final class ImageLoader {

	private static ImageLoader instance;

	private final Resources resources;
	private final LruCache<String, BitmapDrawable> cache;
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader(context.getApplicationContext());
		}
		return instance;
	}

	private ImageLoader(Context context) {
		resources = context.getResources();
		// An eighth of the heap, counted in bytes of bitmap data.
		cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String path, BitmapDrawable drawable) {
				return drawable.getBitmap().getByteCount();
			}
		};
	}

	/**
	 * Returns the cached drawable of the asset at the given path at once. Otherwise returns null and
	 * decodes the asset on a worker thread; the callback then gets it on the main thread.
	 */
	public BitmapDrawable loadBitmap(final String path, final ThumbnailCallback callback) {
		BitmapDrawable cached = cache.get(path);
		if (cached != null) {
			return cached;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final BitmapDrawable drawable = decode(path);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (drawable != null) {
							cache.put(path, drawable);
						}
						callback.onBitmapLoaded(drawable);
					}
				});
			}
		});
		return null;
	}

	private BitmapDrawable decode(String path) {
		try (InputStream in = resources.getAssets().open(path)) {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			return bitmap != null ? new BitmapDrawable(resources, bitmap) : null;
		} catch (IOException e) {
			return null;
		}
	}
}

/*
 * Serves the app's assets to other apps through content URIs. openAssetFile and getType both turn
 * the URI into an asset path with assetPath, which drops the path's leading slash, then open or
 * type that asset; the four data methods only return null or zero.
 */
package com.dranenor.wallpapersupreme.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;

/**
 * Hands the app's assets to other apps: the path of a
 * content://com.dranenor.wallpapersupreme.provider.FileAssetProvider/ URI names the asset.
 */
public class FileAssetProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		// Nothing to prepare: each call reaches the assets through getContext.
		return true;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		try {
			// openFd gives a descriptor only for an asset stored uncompressed in the package;
			// otherwise, as for a missing asset, it throws.
			return getContext().getAssets().openFd(assetPath(uri));
		} catch (IOException e) {
			// The signature allows only FileNotFoundException, so every IOException is rethrown as
			// one, prefixed with the URI.
			throw new FileNotFoundException(uri + ": " + e.getMessage());
		}
	}

	@Override
	public String getType(Uri uri) {
		// Judged by the name's extension alone, so a path ending in .jpg gives image/jpeg; an
		// unknown extension gives null.
		return URLConnection.guessContentTypeFromName(assetPath(uri));
	}

	private static String assetPath(Uri uri) {
		// For example "/dir/a.jpg" becomes "dir/a.jpg", since asset paths are relative to the
		// assets root.
		return uri.getPath().substring(1);
	}

	// ===========================================================
	// The assets are read-only and are only opened
	// ===========================================================

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}

/*
 * Shows the photos bundled as assets under one gallery folder in a RecyclerView grid, opens a
 * detail screen on tap, and offers set-as-wallpaper and share from a long-press context menu. A
 * context-menu pick carries the photo position as its item id. The wallpaper branch checks the
 * storage-write permission; when it has to ask, it parks the position in selectedPosition, and
 * onRequestPermissionsResult resumes from there. setAsWallpaper either streams the asset straight
 * into WallpaperManager, or exports a copy to public Pictures, finds or inserts its MediaStore row
 * and hands the content URI to an ATTACH_DATA chooser. The wallpaperPending flag links the
 * direct-stream paths to WallpaperChangeReceiver, which is registered in onCreate and unregistered
 * in onDestroy.
 */
package com.dranenor.wallpapersupreme;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implements PhotoClickListener so that each view holder can call back into openPhotoDetail with
 * the tapped position.
 */
public class Gallery181608 extends AndromoActivity implements PhotoClickListener {

	/**
	 * Starts the {@link Gallery181608_Content} Activity with the photo specified by the position parameter.
	 */
	@Override
	public final void openPhotoDetail(int position) {
		// The target class is resolved by name at run time. If the lookup fails, the empty catch
		// swallows it and the tap does nothing.
		try {
			String activityName = "com.dranenor.wallpapersupreme." + "Gallery181608" + "_Content";

			Class targetActivity = Class.forName(activityName);
			Intent targetIntent = new Intent(this, targetActivity);

			// We will try to reuse an existing instance if possible
			targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The value is the adapter position, so it indexes the same resource arrays that
			// getPhotoPath and the adapter use. The receiving activity has to read the same
			// "index_position" key.
			targetIntent.putExtra("index_position", position);
			
			ActivityLauncher.launch(this, targetIntent);
			
		} catch (ClassNotFoundException e) {
		}
	}	
	
	// ===========================================================
	// Promo controller & helper definitions
	// ===========================================================
	
	private static PromoHelper promoHelper = new PromoHelper();	
	
	// ===========================================================
	// Hard override methods
	// ===========================================================

	@Override
	protected final boolean isAdsEnabled() {
		// Hard-wired off; nothing in this class can turn ads on.
		return false;
	}
	
	@Override
	protected final boolean isPromoDismissed() {
		// Dismissal state is looked up under the fixed key "none".
		return promoHelper.isDismissed(this, "none");
	}
		
	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.photo_index_main);
	}
	
	@Override
	public final void setupAds() {
		super.setupAds();
		// Attaches the ad view after the base setup runs. onCreate also calls AdManager.attach on
		// the same layout.
		AdManager.attach(this, this.findViewById(R.id.contentAdLayout));
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery181608_activity_title);
	}
	
	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	/**
	 * -1 means "not yet loaded". onCreate reads GridSettings only while the value is still -1, so
	 * a later onCreate on the same instance keeps the first value.
	 */
	int configValue = -1;
	
	private int lastSelectedPosition = -1;
	
	/**
	 * Static and fixed at true. It decides whether the context menu offers Share and whether the
	 * share branch builds an intent.
	 */
	private static boolean shareEnabled = true;

	// ===========================================================
	// Fields
	// ===========================================================

	PhotoAdapter adapter;
	/**
	 * Both fields stay null if the content layout has no view with id recycler, because onCreate
	 * skips the whole grid setup in that case.
	 */
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager mLayoutManager;
	
	// ===========================================================
	// Wallpaper processing
	// ===========================================================

	int storagePermissionRequest;
	/**
	 * Holds the chosen position across the permission request round trip, so that
	 * onRequestPermissionsResult knows which photo to use.
	 */
	private int selectedPosition;
	
	private Uri exportPhotoToGallery(int position, boolean wallpaperMode) {
		
		String photoPath = getPhotoPath(position);
		Uri uri = null;
		if (photoPath != "") {
			uri = Uri.parse(photoPath);
		} else {
			return null;
		}
		
		if (uri != null) {
		
			// Example: for "…/sea.jpg" the last segment is "sea.jpg", and the substring from the
			// last dot is ".jpg".
			String lastPathSegment = uri.getLastPathSegment();
			String suffix = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
	
			// Default name and directory
			String filePrefix = "wallpaper";
			String fileSuffix = ".jpg";
			if (wallpaperMode) {
				if (lastPathSegment == null || "".equals(lastPathSegment)) {
					filePrefix = "wallpaper";
					fileSuffix = ".jpg";
				} else {
					fileSuffix = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
					filePrefix = "wallpaper";
				}
			} else {
				if (lastPathSegment == null || "".equals(lastPathSegment)) {
					filePrefix = "image";
					fileSuffix = ".jpg";
				} else {
					fileSuffix = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
					filePrefix = lastPathSegment;
				}
			}
	
			// Locate the directory
			File externalWallpaperDirectory = null;
			// The two conditions are complementary, so exactly one branch sets the directory. API
			// 8 and later use the platform's public Pictures directory; earlier levels build the
			// same path by hand from the external storage root.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				externalWallpaperDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Wallpaper Supreme");
			} if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
				externalWallpaperDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Wallpaper Supreme");
			}		
			// The mkdirs result is not checked. A folder that could not be created shows up later
			// as an IOException when the output file is opened.
			if (!externalWallpaperDirectory.exists()) {
				externalWallpaperDirectory.mkdirs();
			}
	
			// Calculate the path
			String filePath = externalWallpaperDirectory.getAbsolutePath();
			if (filePath != null) {
				filePath = buildUniqueFileUri(filePath, filePrefix, fileSuffix);
			}
			
			Uri exportUri = null;
			
			if (filePath != null) {
				exportUri = Uri.parse(filePath);
			}
			
			File filePtr = null;
			if (exportUri != null) {
				filePtr = new File(exportUri.getPath()); 
			}
	
			if (filePtr != null) {
				// Copy the asset
				try {
					// AssetManager.openFd throws an IOException for compressed assets. The catch
					// logs it and deletes any partial copy, so callers find no file and no
					// content URI.
					AssetFileDescriptor afd = getResources().getAssets().openFd(photoPath);
					copyAssetToFile(afd, filePtr);
					
					// The scan lets the media store index the new file. setAsWallpaper then looks
					// the file up by its DATA path.
					Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportUri);
					sendBroadcast(scanIntent);
				} catch (IOException e) {
					e.printStackTrace();
					filePtr.delete();
				}
			}
			
			return exportUri;
		}
		
		return null;
	}
	
	private static String buildUniqueFileUri(String directoryPath, String prefix, String suffix) {
		String name = prefix + suffix;
		File testFile = new File(directoryPath, name);
		int count = 0;
		while (testFile.exists()) {
			count++;
			name = prefix + count + suffix;
			testFile = new File(directoryPath, name);
		}
		return "file://" + directoryPath + File.separator + name;
	}
	
	/**
	 * Streams the asset into the destination through 8 KB buffers. Any IOException is printed and
	 * rethrown to the caller, and the finally block closes the input and then the output.
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File destination) throws IOException {

		InputStream in = null;
		OutputStream out = null;

		try {
			byte[] buf = new byte[8 * 1024];
			int len;
			in = new BufferedInputStream(afd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(destination));
			// read returns -1 at end of stream. Only len bytes are written each time, because the
			// last chunk is usually shorter than the buffer.
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}

		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}	
	
	// ===========================================================
	
	private String getPhotoPath(int position) {

		// The full-size names come from photo_files, while the adapter's thumbnails come from
		// photo_index_files. Both are indexed by the same position, so their entries must line up
		// one to one.
		String[] itemArray = getResources().getStringArray(R.array.Gallery181608_photo_files);
		String selectedItem = itemArray[position];

		// An empty array entry yields "", which every caller treats as "no photo at this
		// position".
		if (!"".equals(selectedItem)) {
			return "Gallery181608/gallery_879722_672877_181608/" + selectedItem;
		} else {
			return "";
		}
	}	

	/**
	 * Two routes. Below API 9 with no wallpaper chooser, the asset bytes go straight into
	 * WallpaperManager. Otherwise the photo is exported, given a MediaStore content URI, and
	 * offered to other apps through an ATTACH_DATA chooser.
	 */
	private void setAsWallpaper(int position) {
		if (wallpaperEnabled) {
			
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.hasWallpaperChooser()) {

				// We do not have an external URI, we need the data from asset
				String photoPath = getPhotoPath(position);
				if (photoPath != "") {
					try {
						// Set before setStream so that the receiver shows the success toast when
						// ACTION_WALLPAPER_CHANGED arrives. The catch clears it again.
						wallpaperPending = true;
						InputStream imageInputStream = getResources().getAssets().open(photoPath);
						try {
							WallpaperManager manager = WallpaperManager.getInstance(Gallery181608.this);
							manager.setStream(imageInputStream);
						} finally {
							// The asset stream is closed whether or not setStream succeeds.
							imageInputStream.close();
						}
						
            			getString(R.string.Gallery181608_activity_title);
					} catch (IOException e) {
						// Could not set wallaper 
						wallpaperPending = false;
						Toast.makeText(Gallery181608.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
				
			} else {
				// Export the image
				if (wallpaperEnabled) {

					String photoPath = getPhotoPath(position);

					if (photoPath != "") {
					
						// wallpaperEnabled is true inside this branch, so the export uses the
						// "wallpaper" name prefix.
						Uri uri = exportPhotoToGallery(position, wallpaperEnabled);
		
						// Define a content URI as it can be obtained by the Gallery implementation
						Uri contentUri = null;
						File file = new File(uri.getPath());
						String filePath = file.getAbsolutePath();
						// Looks for an existing media row whose DATA column equals the exported
						// file's absolute path. If the scan or an earlier export already indexed
						// the file, its _ID is reused.
						Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { filePath }, null);
						if (cursor != null && cursor.moveToFirst()) {
							int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
							Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
							contentUri = Uri.withAppendedPath(baseUri, String.valueOf(id));
						} else if (file.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, filePath);
							contentUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}			
						if (cursor != null) {
							cursor.close();
						}

						if (contentUri != null) {
							Intent setWallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
							setWallpaperIntent.setDataAndType(contentUri, "image/*");
							setWallpaperIntent.putExtra("mimeType", "image/*");
							setWallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							setWallpaperIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							Intent choiceIntent = Intent.createChooser(setWallpaperIntent, getString(R.string.set_as_chooser_title));
							choiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getString(R.string.Gallery181608_activity_title);
							try {
								startActivity(choiceIntent);
							} catch (ActivityNotFoundException e) {
								if (WallpaperSupport.canPickWallpaper()) {
									WallpaperSupport.openWallpaperPicker(this);
								} else {
									try {
										if (photoPath != "") {
											try {
												wallpaperPending = true;
												InputStream imageInputStream = getResources().getAssets().open(photoPath);
												try {
													WallpaperManager manager = WallpaperManager.getInstance(Gallery181608.this);
													manager.setStream(imageInputStream);
												} finally {
													imageInputStream.close();
												}

												getString(R.string.Gallery181608_activity_title);
											} catch (IOException e2) {
												// Could not set wallaper 
												wallpaperPending = false;
												Toast.makeText(Gallery181608.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException e2) {
									}
								}
							}
						} else {
							Toast.makeText(Gallery181608.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						}
					}
				}	
			}
		}
	}
	
	/**
	 * Computed once, when the class loads. It gates the context menu item, the menu handler and
	 * both routes in setAsWallpaper.
	 */
	private static boolean wallpaperEnabled = !BuildFlags.isRestricted();
	
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	
	/**
	 * Only the direct setStream routes set this. The chooser route leaves it false, so no success
	 * toast follows a wallpaper applied by another app.
	 */
	private boolean wallpaperPending = false;
	
	/**
	 * Shows the toast only while a direct set is pending, then clears the flag so later wallpaper
	 * changes stay silent.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
            	Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
            	wallpaperPending = false;
            }
		}
	}
  
	// ===========================================================
	// Activity lifecycle methods
	// ===========================================================
	
	private int itemWidth = 0;
	/**
	 * spanCount and itemWidth are computed in onCreate from the display size and passed to the
	 * grid manager and the adapter.
	 */
	private int spanCount = 0;
	// 0: list, 1: grid
	private int layoutMode = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Register the wallpaper receiver
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with the unregister in onDestroy, so the receiver lives exactly as long as the
		// activity.
		this.registerReceiver(wallpaperReceiver, intentFilter);		
		
		// Initialize grid parameters
		if (configValue == -1) {
			configValue = GridSettings.getConfigValue(this);
		}

		initializeActivity();

		recyclerView = this.findViewById(R.id.recycler);

		if (recyclerView != null) {

			Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

			// Calculate the number of columns
			itemWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			spanCount = display.getWidth() / itemWidth;
			// Rounding the column count up, and then shrinking the width, makes the columns fill
			// the screen. In the example, 1920/6 gives items of 320 px.
			if (spanCount < (double) display.getWidth() / itemWidth) {
				spanCount++;
			}
			// Stored as a double so that the division below is done in floating point before being
			// truncated to int.
			double realColumns = spanCount;
			
			// Calculate the optimized screen space
			int realScreenWidth = display.getWidth();
			itemWidth = (int) (realScreenWidth / realColumns);
			
			recyclerView.setHasFixedSize(true);

			// Choose the layout manager
			switch (layoutMode) {
			case 0:
				mLayoutManager = new LinearLayoutManager(this);
				break;
			case 1:
				mLayoutManager = new GridLayoutManager(this, spanCount);
				break;
			default:
				mLayoutManager = new LinearLayoutManager(this);
			}
			recyclerView.setLayoutManager(mLayoutManager);

			// Specify the adapter
			adapter = new PhotoAdapter(this, itemWidth, this);

			// Initialize the item decoration
			if (layoutMode == 1) {
				// The 4.0F spacing decoration is added only to the grid layout.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}
			
			recyclerView.setAdapter(adapter);
		}
		
		// Show ads
		AdManager.attach(this, this.findViewById(R.id.contentAdLayout));
	}

	/**
	 * Static, so it holds no reference to the activity beyond the listener it is given. The
	 * thumbnail names are read once in the constructor, and the item count is that array's length.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {

		private ImageLoader imageLoader = null;

		// To access the drawable resources
		Resources resources;
		String[] photoFiles;
		int photoIndexArrayId = R.array.Gallery181608_photo_index_files;

		private final LayoutInflater inflater;
		private int itemSize;

		// click listener
		private PhotoClickListener clickListener;

		public PhotoAdapter(Context context, int itemWidth, PhotoClickListener listener) {
			inflater = LayoutInflater.from(context);

			// The ImageLoader comes from getInstance, so adapters built on the same context share
			// whatever cache it keeps.
			imageLoader = ImageLoader.getInstance(context);
			resources = context.getResources();

			this.photoFiles = resources.getStringArray(photoIndexArrayId);
			
			// Passed to every holder, which sizes its thumbnail as an itemSize × itemSize square.
			this.itemSize = itemWidth;
			this.clickListener = listener;
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}		

		/**
		 * Binds the thumbnail of the photo at the given position, loading it asynchronously if it is not cached.
		 */
		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			
			PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
			
			if (viewHolder != null) {
				if (viewHolder.thumbnail != null) {

					// Uses the same asset folder as getPhotoPath, but with the name from the
					// thumbnail array.
					String filePath = "Gallery181608/gallery_879722_672877_181608/" + photoFiles[position];
					ThumbnailCallback callback = new ThumbnailCallback(viewHolder.thumbnail, filePath); 
					if (viewHolder.thumbnail != null) {
						// The tag records which path the view is waiting for. When loadBitmap
						// returns a cached drawable at once, the tag is cleared because nothing is
						// pending.
						viewHolder.thumbnail.setTag(filePath);
						BitmapDrawable bitmap = imageLoader.loadBitmap(filePath, callback);	
						if (bitmap != null) {
							viewHolder.thumbnail.setImageDrawable(bitmap);
							viewHolder.thumbnail.setTag(null);
						}
					}
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// The holder gets the computed square size and the activity's click listener.
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(itemView, itemSize, clickListener);
		}

		/**
		 * The recycled objects for this adapter type.
		 */
		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			
			private PhotoClickListener clickListener;

			public PhotoViewHolder(View itemView, int width, PhotoClickListener listener) {
				super(itemView);
				
				clickListener = listener;
				itemView.setOnClickListener(this);
				// The context-menu listener is attached only if at least one menu action is
				// enabled, so a long press never builds a menu with no items.
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}
				
				// Find the thumbnail whether the view is not null
				thumbnail = itemView.findViewById(R.id.thumbnail);
				
				// Match the thumbnail size with the dynamically calculated square
				if (thumbnail != null) {
		            // Width and height are both the computed item width, which keeps every
		            // thumbnail square.
		            LinearLayout.LayoutParams adjustedParams = new LinearLayout.LayoutParams(width, width);
		            thumbnail.setLayoutParams(adjustedParams);
				}
			}

			@Override
			public final void onClick(View v) {
				if (clickListener != null) {
					// Forwards the holder's current adapter position to the activity.
					clickListener.openPhotoDetail(getAdapterPosition());
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// The position is stored as each menu item's id, and onContextItemSelected reads
				// it back with getItemId.
				final int adapterPosition = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					// Group ids tell the handler which action was chosen; the item id only carries
					// the position.
					menu.add(CONTEXT_MENU_GROUP_WALLPAPER, adapterPosition, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(CONTEXT_MENU_GROUP_SHARE, adapterPosition, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}
	
    /**
     * The group ids 1 and 3 must match those used in onCreateContextMenu. onContextItemSelected
     * also consumes group 2 without doing anything.
     */
    private static final int CONTEXT_MENU_GROUP_WALLPAPER = 1;
	
    private static final int CONTEXT_MENU_GROUP_SHARE = 3;	
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        
        // An id of RecyclerView.NO_POSITION skips every action and goes to the base class.
        final int position = item.getItemId();
        // The menu item id carries the adapter position. RecyclerView.NO_POSITION is what
        // getAdapterPosition returns for a holder not bound to the adapter when the menu was built.
        if (position != RecyclerView.NO_POSITION) {
            
            switch (item.getGroupId()) {
            
            case CONTEXT_MENU_GROUP_WALLPAPER: {
            	if (wallpaperEnabled) {
            		// 2 is the request code that onRequestPermissionsResult handles. The branch
            		// that asks without a rationale passes the literal 2 to the same effect.
            		storagePermissionRequest = 2;
                    // Saved before any permission request so that the asynchronous result can
                    // resume with this photo.
                    selectedPosition = position;   

					boolean result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
					if (result == false) {

						// need to request the permission
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

							String dialogMessage = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
								@Override
								public final void onClick(DialogInterface dialog, int which) {
									switch (which){
									case DialogInterface.BUTTON_POSITIVE:
										
										ActivityCompat.requestPermissions(Gallery181608.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequest);
										break;
									case DialogInterface.BUTTON_NEGATIVE:
										break;
									}
								}
							};

							new AlertDialog.Builder(this).setMessage(dialogMessage).setPositiveButton(android.R.string.ok, dialogClickListener)
							.setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
						} else {

							// can request permission
							ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
						}
					} else {
						// file save permission is already granted
						setAsWallpaper(position);
					}            			
            			
            	}
                // The wallpaper group returns true on every path, consuming the event even when
                // wallpapers are disabled.
                return (true);
                
            }
            
            case 2:
                return (true);
            
            case CONTEXT_MENU_GROUP_SHARE: {
                if (shareEnabled) {
    			    Intent intent = null;

    			    // Share the image
    			    if (shareEnabled) {
    					// The MIME type is fixed at image/jpeg whatever the asset's extension is.
    					intent = new Intent(Intent.ACTION_SEND);
    		            intent.setType("image/jpeg");

    		            // Calculate the attachment link
    					String photoPath = getPhotoPath(position);
    					if (photoPath != "") {
    						// The stream points at a content URI under the app's FileAssetProvider
    						// authority with the asset path appended, so the asset is shared
    						// without first exporting a file.
    						Uri attachmentUri = Uri.parse("content://com.dranenor.wallpapersupreme.provider.FileAssetProvider/" + photoPath);
    						intent.putExtra(Intent.EXTRA_STREAM, attachmentUri);
    						intent = Intent.createChooser(intent, getString(R.string.share_using));
    					} else {
    						intent = null;
    					}
    			    }
    				
    				if (intent != null) {
    					startActivity(intent);
    				}
                }
                return (true);
            }
            
            }
        }

        // Reached for NO_POSITION items and for groups other than 1, 2 and 3.
        return (super.onContextItemSelected(item));
    }	
	
	/**
	 * This and the other bare lifecycle and menu overrides below only delegate to the base class.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		// The receiver registered in onCreate is released after the base teardown.
		super.onDestroy();
		
		// Unregister the wallpaper receiver
		this.unregisterReceiver(wallpaperReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
		case 2: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				// Resumes with the position saved in onContextItemSelected before the request was
				// made.
				setAsWallpaper(selectedPosition);

			}
			break;
		}
		default : {
			// Any other request code is passed to the base class.
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}

package com.mivorio.dev707482.app749965;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery129794 extends MivorioActivity {

	/** Used for accessing application settings */
	private static ActivitySettings activitySettings = new ActivitySettings();

	/** Code used for coordination of permission requests (storage) */
	int storageRequestCode;

	/** The currently-selected photo */
	private int selectedPosition;

	int lastSelectedIndex = ListView.INVALID_POSITION;
	private int previousIndex = ListView.INVALID_POSITION;

	private boolean canSetWallpaper = !DeviceCapability.isWallpaperRestricted();
	private boolean canShare = true;

	private boolean wallpaperSetPending = false;

	/** Receiver used to notify user of when wallpaper has been set */
	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangeReceiver();

	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// The flag is raised just before this activity sets a wallpaper, so wallpaper changes
			// made elsewhere show no toast. Clearing it means one set produces one toast.
			if (wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	};

    /**
     * Container for references to items used in the grid layout.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * Cache used for loading bitmaps asynchronously
         */
        private ThumbnailLoader imageCache = null;

        int photoArrayId = R.array.Gallery129794_photo_index_files;
        Resources resources = Gallery129794.this.getResources();
        String[] photoFiles = resources.getStringArray(photoArrayId);

        private final LayoutInflater inflater;
        private Context context;

        public PhotoAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            imageCache = ThumbnailLoader.getInstance(context);
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoHolder = (PhotoViewHolder)holder;
            if ((photoHolder != null) && (photoHolder.thumbnail != null)) {
                // Thumbnails come from the photo_index_files array, while export, wallpaper and
                // share use photo_files. Both arrays resolve under the same asset folder, and they
                // share positions.
                String assetRelPath = "Gallery129794/gallery_749965_707482_129794/" + photoFiles[position];
                ImageLoadTask imageLoader = new ImageLoadTask(photoHolder.thumbnail, assetRelPath);
                // The tag holds the asset path while the image is not yet shown, which ties the
                // view to this load. A cache hit shows the drawable at once and clears the tag.
                photoHolder.thumbnail.setTag(assetRelPath);
                BitmapDrawable drawable = imageCache.loadThumbnail(assetRelPath, imageLoader);
                if (drawable != null) {
                    photoHolder.thumbnail.setImageDrawable(drawable);
                    photoHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View gridEntryView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(gridEntryView);
        }

        public final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            /**
             * Thumbnail image for the photo
             */
            ImageView thumbnail = null;

            public PhotoViewHolder(View view) {
                super(view);

                view.setOnClickListener(this);

                // Set context menu listener for the item
                if (canSetWallpaper || canShare) {
                    view.setOnCreateContextMenuListener(this);
                }

                // Set the thumbnail's size to square
                this.thumbnail = (ImageView)view.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Each thumbnail is forced to a square of thumbnailSize, which onCreate
                    // computes before the adapter is created.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            /**
             * Click handler - launches the content activity for the clicked photo.
             */
            @Override
            public final void onClick(View v) {
                int position = getAdapterPosition();
                try {
                    // The content activity is resolved by name at run time. If the class is
                    // absent, the click does nothing.
                    Class contentActivity = Class.forName("com.mivorio.dev707482.app749965.Gallery129794_Content");
                    Intent galleryContentIntent = new Intent(Gallery129794.this, contentActivity);
                    // CLEAR_TOP reuses an existing content activity in the task instead of
                    // stacking a new one on each click.
                    galleryContentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The content activity receives the adapter position under "index_position",
                    // so its photo order must match this adapter's.
                    galleryContentIntent.putExtra("index_position", position);
                    IntentLauncher.launch(Gallery129794.this, galleryContentIntent);
                } catch (ClassNotFoundException cnf) {
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    };

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    private int thumbnailSize = 0;
    private int columnCount = 0;
    private int layoutType = 1;

    PhotoAdapter adapter;

    /**
     * Exports the asset to a public directory
     *
     * @param position  Position of the photo whose asset is exported
     * @param wallpaper Setting this to true will cause the asset to be exported
     *                  under the name 'wallpaper' (plus the file extension)
     *
     * @return URI of the exported file, or null if the copy failed
     */
    private Uri exportAssetToGallery(int position, boolean wallpaper) {
        Uri exportedUri = null;
        File exportFile = null;

        // Get the actual name of the asset file to load
        String assetName = getAssetPath(position);
        if (!assetName.equals("")) {
            Uri assetUri = Uri.parse(assetName);

            if (assetUri != null) {
                String assetFileName = assetUri.getLastPathSegment();
                // An asset file name without a dot has no extension.
                String assetExtension = assetFileName != null && assetFileName.contains(".") ? assetFileName.substring(assetFileName.lastIndexOf(".")) : "";
                // Wallpaper exports keep the fixed name "wallpaper" plus the asset's extension.
                // Other exports reuse the asset's own file name. Collisions are then numbered by
                // uniqueFileUri.
                String exportFileName = wallpaper ? "wallpaper" : "image";
                String fileExtension = ".jpg";

                // Override file name if this is a wallpaper export
                // (wallpapers should be exported under the static title of 'wallpaper').
                if (wallpaper) {
                    if ((assetFileName != null) && !"".equals(assetFileName)) {
                        fileExtension = assetExtension;
                    }
                }
                else if ((assetFileName != null) && !"".equals(assetFileName)) {
                    exportFileName = assetFileName.substring(0, assetFileName.length() - assetExtension.length());
                    fileExtension = assetExtension;
                }

                // Prepare directory file will be exported to
                File picturesDir = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Anime Wallpaper HD 4");
                }
                else {
                    picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
                                           File.separator + "Anime Wallpaper HD 4");
                }
                if (! picturesDir.exists()) {
                    picturesDir.mkdirs();
                }

                // Get file name
                String picturesPath = picturesDir.getAbsolutePath();
                if (picturesPath != null) {
                    picturesPath = uniqueFileUri(picturesPath, exportFileName, fileExtension);
                }

                // Get file URI of export file
                if (picturesPath != null) {
                    exportedUri = Uri.parse(picturesPath);
                    if (exportedUri != null) {
                        exportFile = new File(exportedUri.getPath());
                    }
                }

                // Copy asset and broadcast that a file has been added to the photo album
                if (exportFile != null) {
                    try {
                        // openFd reports failure as an IOException, which is caught below. In that
                        // case no Uri is returned.
                        copyAsset(getResources().getAssets().openFd(assetName), exportFile);
                        // The scan broadcast asks the media store to index the new file. The path
                        // lookup in applyWallpaper depends on that entry existing.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportedUri));
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                        return null;
                    }
                }
            }
        }

        return exportedUri;
    }

    /**
     * Returns the asset path of the photo at the given position
     *
     * @return The asset path, or an empty string if there is none
     */
    private String getAssetPath(int position) {
        Resources resources = getResources();
        String path = "";

        String[] photoFiles = resources.getStringArray(R.array.Gallery129794_photo_files);
        if (!"".equals(photoFiles[position])) {
            path = "Gallery129794/gallery_749965_707482_129794/" + photoFiles[position];
        }

        return path;
    }

    /**
     * Returns a unique file URI for the given file
     */
    private static String uniqueFileUri(String fileDir, String fileName, String extension) {
        String uri = null;
        int suffix = 0;

        // Put together initial file name
        String currentFileName = fileName + extension;

        // Check for collisions.
        // Keep adding an increasing integer to the end of the filename until
        // it isn't taken by a file.
        boolean taken = true;
        File file = new File(fileDir, currentFileName);
        while (taken) {
            if (file.exists()) {
                // The suffix goes between the name and the extension. If image.jpg exists, this
                // tries image1.jpg, then image2.jpg, and so on until a name is free.
                currentFileName = fileName + (++suffix) + extension;
            }
            else {
                break;
            }
            file = new File(fileDir, currentFileName);
        }
        uri = "file://" + fileDir + File.separator + currentFileName;

        return uri;
    }

    /**
     * Copies an asset to a file
     *
     * @param asset       Asset file to read from
     * @param destination File to write to
     */
    private static void copyAsset(AssetFileDescriptor asset, File destination)
                                  throws IOException {
        // Copy file
        final int BUFFER_SIZE = 8192;
        InputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(asset.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destination));

            byte[] buf = new byte[BUFFER_SIZE];
            int len;
            // Reading stops only at end of stream (-1). Each chunk of up to 8192 bytes is written
            // with its actual length.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            // The exception is logged and then rethrown, so the caller still sees the failure.
            throw ioe;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    /**
     * Sets the wallpaper with the specified asset
     */
    @SuppressWarnings("deprecation")
    private void applyWallpaper(int position) {
        Uri uri = null;

        if (canSetWallpaper) {
            // Set the wallpaper directly from the asset stream
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperCompat.prefersChooser()) {
                // Using asset package
                String assetPath = getAssetPath(position);
                if (assetPath != "") {
                    try (InputStream assetStream = getResources().getAssets().open(assetPath)) {
                        // The flag goes up before setStream so the change broadcast that follows
                        // is matched to this request. It is lowered again on failure.
                        wallpaperSetPending = true;
                        WallpaperManager.getInstance(this).setStream(assetStream);
                    } catch (IOException ioe) {
                        wallpaperSetPending = false;
                        Toast.makeText(Gallery129794.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                .show();
                    }
                }
            }

            // Copy asset to an external file and offer it to a wallpaper chooser
            else {
                if (canSetWallpaper) {
                    // Using asset package (copy file to external directory first)
                    String assetPath = getAssetPath(position);
                    if (assetPath != "") {
                        // The export comes first because the wallpaper chooser needs a media store
                        // Uri, and an asset inside the package has none.
                        Uri exportedUri = exportAssetToGallery(position, canSetWallpaper);
                        if (exportedUri == null) {
                            Toast.makeText(Gallery129794.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                    .show();
                            return;
                        }

                        // Create an intent to set the wallpaper
                        // Find existing media store entry
                        File imageFileLookup = new File(exportedUri.getPath());
                        String imageFilePath = imageFileLookup.getAbsolutePath();

                        // Look up the URI in the Image store database
                        ContentResolver resolver = getContentResolver();
                        // This looks up the media store row whose DATA column equals the exported
                        // path. The row's _ID is appended to the images content Uri to build the
                        // item Uri.
                        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                       new String[] { MediaStore.Images.ImageColumns._ID },
                                                       MediaStore.Images.ImageColumns.DATA + "=? ",
                                                       new String[] { imageFilePath }, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                       String.valueOf(imageId));
                        }
                        else if (imageFileLookup.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.MediaColumns.DATA, imageFilePath);
                            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (uri != null) {
                            Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            wallpaperIntent.setDataAndType(uri, "image/*");
                            wallpaperIntent.putExtra("mimeType", "image/*");
                            // The grant flags let whichever app is chosen read the media store Uri
                            // without holding storage permission itself.
                            wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                                     Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooser = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));

                            // Open chooser screen (or set static image if no chooser is available)
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Fallbacks run in order: the chooser first, then the system wallpaper
                            // picker, then setting the asset stream directly. Each later step runs
                            // only when the earlier one is unavailable.
                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException anfe) {
                                // Open the wallpaper picker
                                if (WallpaperCompat.hasFallback()) {
                                    WallpaperCompat.launchFallback(this);
                                }

                                // Set the wallpaper directly from the asset
                                else {

                                    // Using asset package
                                    try {
                                        if (assetPath != "") {
                                            try (InputStream assetStream = getResources().getAssets().open(assetPath)) {
                                                wallpaperSetPending = true;
                                                WallpaperManager.getInstance(this).setStream(assetStream);
                                            } catch (IOException ioe) {
                                                wallpaperSetPending = false;
                                                Toast.makeText(Gallery129794.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                                        .show();
                                            }
                                        }
                                    } catch (NullPointerException npe) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a chooser for sharing the photo at the given position
     *
     * @return The chooser intent, or null if the photo cannot be shared
     */
    private Intent makeShareIntent(int position) {
        Intent shareChooser = null;
        if (canShare) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            String assetPath = getAssetPath(position);
            if (assetPath != "") {
                shareIntent.putExtra(Intent.EXTRA_STREAM,
                        Uri.parse("content://com.mivorio.dev707482.app749965.provider.FileAssetProvider/" + assetPath));
                shareChooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return shareChooser;
    }

	/**
	 * Returns the activity classes of the application.
	 */
	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	/**
	 * Returns the name of the Activity.
	 *
	 * @see com.mivorio.dev707482.app749965.MivorioActivity#getActivityType()
	 */
	@Override
	protected final String getActivityType() {
		return "Photo Index";
	}

	/**
	 * Returns the title of the activity.
	 *
	 * @see com.mivorio.dev707482.app749965.MivorioActivity#getActivityTitle()
	 */
	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery129794_activity_title);
	}

	/**
	 * Used to determine whether the activity has an ad banner associated with it
	 *
	 * @see com.mivorio.dev707482.app749965.MivorioActivity#isDetailView()
	 */
	@Override
	protected final boolean isDetailView() {
		return false;
	}

	/**
	 * Used by MivorioActivity to determine whether advertisements should be shown (if they have been enabled)
	 */
	@Override
	protected final boolean shouldShowAds() {
		return activitySettings.check(Gallery129794.this, "none");
	}

	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.photo_index_main);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = false;
		// The item id carries the adapter position and the group id carries the action (1
		// wallpaper, 3 share). Both are set in onCreateContextMenu, so the two places must stay in
		// step.
		int position = item.getItemId();
		// getAdapterPosition gives -1 when the holder is no longer bound, so such items fall
		// through to the superclass instead of acting on a photo.
		if (position != RecyclerView.NO_POSITION) {
			switch (item.getGroupId()) {

			// Set wallpaper
				case 1: {
					if (canSetWallpaper) {
						// Request code 2 must match the case in onRequestPermissionsResult. The
						// position is stored so that the callback, which gets no menu item,
						// applies the same photo.
						storageRequestCode = 2;
						selectedPosition = position;

						// Check to see if permission exists to set wallpaper
						if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED) {

							// Prompt the user for permission to set wallpaper
							if (ActivityCompat.shouldShowRequestPermissionRationale(this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

								// Show an alert dialog explaining why permission must be given
								String reason = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener onClickListener =
										new DialogInterface.OnClickListener() {

									@Override
											public final void onClick(DialogInterface dialog, int which) {
												switch (which) {
													case DialogInterface.BUTTON_POSITIVE:
														ActivityCompat.requestPermissions(
																Gallery129794.this,
																new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
																storageRequestCode);
													break;

													default:
														break;
												}
											}

										};
								// Both buttons share one listener, and only the positive button
								// goes on to request the permission. Any other button just closes
								// the dialog and nothing is set.
								new AlertDialog.Builder(this).setMessage(reason).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
							}

							// No explanation needed, request the permission
							else {
								// Prompts the user if permission has not yet been specified
								ActivityCompat.requestPermissions(this,
										new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, storageRequestCode);
							}
						}

						// Permission granted to write to external storage, continue wallpaper set
						else {
							applyWallpaper(position);
						}

					}
					handled = true;
				}
					break;

				// Group 2 is consumed without any action.
				case 2: {
					handled = true;
				}
					break;

				// Share asset
				case 3: {
					Intent shareChooser = null;
					if (canShare) {
						shareChooser = makeShareIntent(position);
					}
					if (shareChooser != null) {
						startActivity(shareChooser);
					}
					handled = true;
				}
					break;

				default: {
					// Unknown groups go to the superclass, so menu items added elsewhere still
					// work.
					handled = super.onContextItemSelected(item);
				}
					break;
			}
		}
		else {
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Listen for wallpaper changes and set activity title
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // This registration is paired with unregisterReceiver in onDestroy. Registering anywhere
        // else would break that pairing.
        registerReceiver(wallpaperChangedReceiver, wallpaperFilter);
		setActivityTitle(R.string.Gallery129794_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {

            Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Thumbnails start at a third of the shorter screen side. Columns are then rounded up
            // and the size is recomputed so whole columns fill the width exactly. For example,
            // 1000x1920 gives min(333, 640) = 333, and 1000 / 333 = 3 columns. Since 3 < 3.003 the
            // count becomes 4, so each thumbnail is 1000 / 4 = 250. For 1080x1920 the division is
            // exact: 3 columns of 360.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            // This bumps the count only when the width is not an exact multiple of the size, so a
            // thumbnail never ends up wider than the first estimate.
            if (columnCount < ((double)display.getWidth() / (double)thumbnailSize)) {
                columnCount++;
            }
            thumbnailSize = display.getWidth() / columnCount;

            // Fixed size is valid because every entry is the same square and the photo list never
            // changes while the activity runs.
            recyclerView.setHasFixedSize(true);

            switch (this.layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }

            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this);

            if (this.layoutType == 1) {
                // The spacing decoration is added only for the grid layout, matching the layout
                // type chosen above.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }

            recyclerView.setAdapter(adapter);
        }

        // Prepare banner ads
        LinearLayout adLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
        AdHelper.showAds(this, adLayout, AdConfig.AdPlacement.CONTENT);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}


    @Override
    public void onDestroy() {
        super.onDestroy();
        // This removes the receiver registered in onCreate so it does not outlive the activity.
        unregisterReceiver(wallpaperChangedReceiver);
    }
	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * android.support.v4.app.ActivityCompat.OnRequestPermissionsResultCallback
	 * #onRequestPermissionsResult(int, java.lang.String[], int[])
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					applyWallpaper(selectedPosition);
				}
			}
				break;
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}
}

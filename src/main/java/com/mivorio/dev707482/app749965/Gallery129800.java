/*
 * Shows a grid of photo thumbnails built from asset paths listed in string-array resources. A tap
 * opens a detail activity, and a long press offers wallpaper and share actions. onCreate sizes the
 * thumbnails from the display, builds the layout manager and adapter, and registers a
 * wallpaper-changed receiver that onDestroy unregisters. The wallpaper path runs from
 * onContextItemSelected through a storage-permission check, or through onRequestPermissionsResult,
 * into setAsWallpaper. That method either streams the asset straight to WallpaperManager or copies
 * it to a public Pictures subfolder and offers it through an ATTACH_DATA chooser. The
 * wallpaperPending flag links setAsWallpaper to the receiver, which shows a success toast only
 * while the flag is set.
 */
package com.mivorio.dev707482.app749965;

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

public class Gallery129800 extends MivorioActivity
{
   /**
    * Request code stored in permissionRequestCode before asking for storage access;
    * onRequestPermissionsResult matches on it to resume the wallpaper action.
    */
   private static final int WRITE_EXT_STORAGE_FOR_WALLPAPER = 2;

   /**
    * Static, so every instance of this activity shares one settings object; shouldShowAds consults
    * it.
    */
   private static MivorioActivity.ActivitySettings activitySettings = new MivorioActivity.ActivitySettings();
   protected RecyclerView recyclerView;
   protected RecyclerView.LayoutManager layoutManager;
   PhotoAdapter adapter;

   int selectedIndex = -1;
   /**
    * Held in a field because the rationale dialog's listener reads it later, when the user presses
    * OK.
    */
   int permissionRequestCode;
   private int pendingIndex = -1;
   /**
    * Adapter position of the photo chosen for wallpaper, kept so the asynchronous permission
    * callback can apply the same photo.
    */
   private int selectedPosition;

    /**
     * Decided once per instance; when false, no wallpaper menu entry is added and setAsWallpaper
     * does nothing.
     */
    private boolean wallpaperEnabled = !DeviceCapability.isWallpaperRestricted();
    private boolean shareEnabled = true;
    /**
     * Set just before WallpaperManager.setStream and reset on failure, so the receiver toasts only
     * for changes this activity started.
     */
    private boolean wallpaperPending = false;
    /**
     * Final so the same instance registered in onCreate is the one unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Stays zero until onCreate computes it; view holders read it to size each square thumbnail,
     * and they exist only after onCreate sets the adapter.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    private int layoutMode = PhotoAdapter.LAYOUT_MODE_GRID;

    /**
     * Streams the asset's bytes into targetFile, creating or truncating it; an IOException from
     * the copy or from closing is printed and rethrown to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File targetFile) throws IOException
    {
        BufferedOutputStream bufferedOutputStream = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            byte[] buffer = new byte[8192];
            bufferedInputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(targetFile));
			
			int length;
			// read returns -1 at end of stream, and a pass may fill less than the whole buffer, so
			// only length bytes are written.
			while ((length = bufferedInputStream.read(buffer)) != -1) {
				bufferedOutputStream.write(buffer, 0, length);
			}
		} catch(IOException ex) {
			ex.printStackTrace();
			throw ex;
        } finally {
			try {
				if(bufferedInputStream != null) {
					bufferedInputStream.close();
				}
				// Closing the buffered output stream flushes any bytes still held in its buffer to
				// the file.
				if(bufferedOutputStream != null) {
					bufferedOutputStream.close();
				}
			} catch(IOException ex) {
				ex.printStackTrace();
				throw ex;
			}
        }
    }

    private static String uniqueFileUri(String directory, String initialFileName, String extension)
	{
		String fileName = initialFileName + extension;
		int i = 0;
		for(File photoFile = new File(directory, fileName); photoFile.exists(); photoFile = new File(directory, fileName)) {
			fileName = initialFileName + ++i + extension;
		}
		
		return "file://" + directory + File.separator + fileName;
	}

   /**
    * Copies the asset at the given index into a subfolder of the public Pictures directory and
    * asks the media scanner to index it. Returns the file: URI of the target, or null when the
    * asset path is empty or the copy fails.
    */
   private Uri copyImageToPictures(int index, boolean wallpaper)
   {
      Uri result = null;
      String targetFileUri;
	  File targetFile = null;

      // An empty resource entry yields "", which skips the whole copy and leaves the result null.
      String sourcePath = getPhotoPath(index);

      if ( sourcePath != "" ) {
         Uri sourceUri = Uri.parse(sourcePath);
         if ( sourceUri != null ) {
			String initialFileName;
            // For an asset path ending in sunset.png, the last segment is sunset.png and the
            // extension below is ".png", dot included; a name without a dot gives an empty
            // extension.
            String path = sourceUri.getLastPathSegment();
			String extension = path != null && path.contains(".") ? path.substring(path.lastIndexOf(".")) : "";

            // Wallpaper copies are named "wallpaper" plus a number when needed; other copies keep
            // the asset's own base name.
            if ( wallpaper ) {
				initialFileName = "wallpaper";
                if ( path != null && !"".equals(path) ) {
					extension = path.contains(".") ? path.substring(path.lastIndexOf(".")) : "";
                } else {
					extension = ".jpg";
				}
			} else {
				// Strips the extension from the segment, for example sunset.png minus ".png" gives
				// sunset.
				initialFileName = path == null ? null : path.substring(0, path.length() - extension.length());
                if ( path == null || "".equals(path) ) {
					initialFileName = "image";
					extension = ".jpg";
				}
			}
			  
			  File directory;
	         // getExternalStoragePublicDirectory exists from API 8 (Froyo); older builds assemble
	         // the same Pictures path by hand.
	         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				 directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Anime Wallpaper HD 4");
			 } else {
				 directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Anime Wallpaper HD 4");
			 }
             // The result of mkdirs is not checked; if the folder is still missing, opening the
             // output stream throws and the method returns null.
             if (!directory.exists()) {
				 directory.mkdirs();
			 }
			  
			targetFileUri = directory.getAbsolutePath();
             if ( targetFileUri != null ) {
                targetFileUri = uniqueFileUri(targetFileUri, initialFileName, extension);
            }

			if ( targetFileUri != null) {
				result = Uri.parse(targetFileUri);
				if(result != null) {
					targetFile = new File(result.getPath());
				}
			}
			
			 if ( targetFile != null ) {
				 try {
					// AssetManager.openFd works only for assets stored uncompressed; otherwise it
					// throws, which lands in the catch below.
					copyAssetToFile(getResources().getAssets().openFd(sourcePath), targetFile);
					// Asks the media scanner to index the new file. The scan runs asynchronously,
					// so setAsWallpaper may not find the row yet and then inserts one itself.
					sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
				 } catch(IOException ex) {
					 ex.printStackTrace();
					 // Returning null makes setAsWallpaper show its failure toast instead of
					 // offering a file that was never written.
					 return null;
				 }
			 }
        }
      }
      return result;
   }

   private String getPhotoPath(int index)
   {
      // Indexes the full-size photo array with the same position the adapter uses for its
      // thumbnail array, so both arrays must list photos in the same order; an index past the end
      // throws ArrayIndexOutOfBoundsException.
      String[] photoLocations = getResources().getStringArray(R.array.Gallery129800_photo_files);
	  String path = photoLocations[index];
	  
      return !"".equals(path) ? "Gallery129800/gallery_749965_707482_129800/" + path : "";
   }

      /**
       * Runs only after write permission is granted, from the context menu or the permission
       * callback; success is reported by WallpaperReceiver, not here.
       */
      private void setAsWallpaper(int index)
   {
      if ( wallpaperEnabled ) {
		  
		  /**
		   * Below Gingerbread (9), unless the compatibility helper prefers the chooser, set the
		   * wallpaper through the WallpaperManager directly. Otherwise copy the image to the
		   * pictures folder and offer it through an ATTACH_DATA chooser.
		   */
		  if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperCompat.prefersChooser() ) {
			  String assetPath = getPhotoPath(index);
			  if (assetPath != "")
			  {
				  String toastText;
				  try (InputStream stream = getResources().getAssets().open(assetPath))
				  {
					  // Raised before setStream so the wallpaper-changed broadcast that the call
					  // triggers finds the flag set.
					  wallpaperPending = true;
					  WallpaperManager.getInstance(this).setStream(stream);
                      toastText = getString(R.string.Gallery129800_activity_title);
				  }
				  catch (IOException e)
				  {
					  wallpaperPending = false;
					  toastText = getString(R.string.failed_to_set_wallpaper);
					  Toast.makeText(this, toastText, Toast.LENGTH_LONG).show();
				  }
			  }
		  } else if ( wallpaperEnabled ) {
			  String assetPath = getPhotoPath(index);
			  if (assetPath != "")
			  {
                  Uri imageUri = null;
                  // wallpaperEnabled is true on this branch, so the copy gets the "wallpaper" file
                  // name.
                  Uri fileUri = copyImageToPictures(index, wallpaperEnabled);
				  if (fileUri == null) {
					  Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					  return;
				  }
				  File file = new File(fileUri.getPath());
				  String filePath = file.getAbsolutePath();
				  // Looks up an existing MediaStore row whose DATA column equals the copy's
				  // absolute path, passing the path as a bound selection argument.
				  Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { filePath }, null);
				  if (cursor != null && cursor.moveToFirst() ) {
					  int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
					  // For example, an _ID of 42 gives the external images content URI with /42
					  // appended.
					  imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));            
				  } else if (file.exists()) {            
					  // When the scanner has not indexed the file yet, a row holding only its path
					  // is inserted, which yields a content URI to hand out.
					  ContentValues values = new ContentValues();
					  values.put(MediaStore.Images.Media.DATA, filePath);     
					  imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				  }
				  if (cursor != null) {
					  cursor.close();
				  }
				  if(imageUri != null) {
					  // ATTACH_DATA lets the user pick any app that accepts an image to use, such
					  // as a wallpaper picker; the grant flags let the chosen app open the content
					  // URI.
					  Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					  intent.setDataAndType(imageUri, "image/*");
					  intent.putExtra("mimeType", "image/*");
					  intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					  Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					  chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					  String toastText = getString(R.string.Gallery129800_activity_title);
					  try {
						  startActivity(chooserIntent);
					  } catch(ActivityNotFoundException ex) {
						  // With no activity to take the image, this either delegates to the
						  // compatibility fallback or sets the wallpaper directly, as the
						  // pre-Gingerbread branch does.
						  if(WallpaperCompat.hasFallback()) {
							  WallpaperCompat.launchFallback(this);
						  } else {
							  // No activity takes the image; set it through the wallpaper API instead.
							  try
							  {
								  if (assetPath != "")
								  {
									  try (InputStream stream = getResources().getAssets().open(assetPath))
									  {
										  wallpaperPending = true;
										  WallpaperManager.getInstance(this).setStream(stream);
										  toastText = getString(R.string.Gallery129800_activity_title);
									  }
									  catch (IOException e)
									  {
										  wallpaperPending = false;
										  toastText = getString(R.string.failed_to_set_wallpaper);
										  Toast.makeText(this, toastText, Toast.LENGTH_LONG).show();
									  }
								  }
							  }
							  catch(NullPointerException npe)
							  {

							  }
						  }
					  }
				  }
			  }
		  }
	  }
   }

    /**
     * Adapter over the photo index file array. Thumbnails load through the shared ThumbnailLoader; a
     * cache miss hands the work to an ImageLoadTask for the same path.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {

        public PhotoAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
			imageCache = ThumbnailLoader.getInstance(context);
        }

        private Context context;
        private final LayoutInflater inflater;
		private ThumbnailLoader imageCache = null;
		/**
		 * Thumbnails come from the index-files array, and its length sets the item count;
		 * positions from it are reused as indexes into getPhotoPath's array.
		 */
		int fileArrayId = R.array.Gallery129800_photo_index_files;
		Resources resources = getResources();
		String[] fileNames = resources.getStringArray(fileArrayId);

        @Override
        public final int getItemCount() {
            return fileNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            if (photoHolder != null && photoHolder.thumbnail != null) {
				// Same asset folder prefix that getPhotoPath applies to full-size photos.
				String photoPath = "Gallery129800/gallery_749965_707482_129800/" + fileNames[position];
				final ImageLoadTask imageLoader = new ImageLoadTask(photoHolder.thumbnail, photoPath);
				/*
				 * Tag the view with the photo path it waits for; the tag is cleared once
				 * a cached image has been set.
				 */
				photoHolder.thumbnail.setTag(photoPath);
				BitmapDrawable cachedImage = imageCache.loadThumbnail(photoPath, imageLoader);
				if ( cachedImage != null ) {
					photoHolder.thumbnail.setImageDrawable(cachedImage);
					photoHolder.thumbnail.setTag(null);
				}
			}
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // One entry layout serves every view type; attachToRoot is false because RecyclerView
            // attaches the view itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view);
        }

        /**
         * Values compared against layoutMode when onCreate chooses a layout manager.
         */
        public static final int LAYOUT_MODE_LIST = 0;
        public static final int LAYOUT_MODE_GRID = 1;

        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                // A long-press menu is attached only when at least one of its two actions is
                // available.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Square thumbnails sized from the width computed in onCreate, so the columns
                    // fill the screen width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) during layout
                // changes; the value is passed on unchanged.
                int position = getAdapterPosition();

                try {
                    // The detail activity is looked up by name; if the class is absent, the tap
                    // does nothing.
                    Class<?> contentActivityClass = Class.forName("com.mivorio.dev707482.app749965.Gallery129800_Content");
                    Intent intent = new Intent(Gallery129800.this, contentActivityClass);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", position);
                    IntentLauncher.launch(Gallery129800.this, intent);
                } catch (ClassNotFoundException e) {
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id; a NO_POSITION of -1 makes
                // onContextItemSelected pass the item to the superclass.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // Group 1 means wallpaper and group 3 means share; onContextItemSelected
                    // switches on these group ids.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Dispatches on the menu group id, while the item id carries the adapter position set in
     * onCreateContextMenu.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = true;
        int itemId = item.getItemId();

        if (itemId != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // Stored before the permission flow because the grant arrives later in
                        // onRequestPermissionsResult, which reads selectedPosition.
                        permissionRequestCode = WRITE_EXT_STORAGE_FOR_WALLPAPER;
                        selectedPosition = itemId;

                        // Write access is needed because the non-direct wallpaper path copies the
                        // image into the public Pictures folder.
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {

                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Explain first; the dialog's positive button requests the permission.
                                String message = getString(R.string.file_save_permission_request);

                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
									@Override
									public final void onClick(DialogInterface dialog, int which) {
										// Both dialog buttons share this listener, but only the
										// positive button requests the permission; cancel just
										// dismisses.
										switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE: {
                                                ActivityCompat.requestPermissions(Gallery129800.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                            }
                                        }
									}
								};

                                new AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create()
                                        .show();

                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                            }
                        } else {
                            // Permission has already been granted
                            setAsWallpaper(selectedPosition);
                        }
                    }
                    break;
                // onCreateContextMenu never adds group 2, and it reports the item as handled.
                case 2:

                    break;
                case 3:
                    if (shareEnabled) {
                        Intent intent = null;
                        if (shareEnabled) {
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            String path = getPhotoPath(itemId);
                            if (path != "") {
                                // Points a content URI at the asset path under a file-asset
                                // provider authority; the MIME type is fixed at image/jpeg
                                // whatever the file extension.
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev707482.app749965.provider.FileAssetProvider/" + path));
                                intent = Intent.createChooser(intent, getString(R.string.share_using));
                            } else {
                                // An empty resource entry cancels the share, so no chooser starts.
                                intent = null;
                            }
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;

                default:
                    handled = super.onContextItemSelected(item);
            }
        } else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    /**
     * These lifecycle overrides only delegate to the superclass.
     */
    @Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}

   @Override
   protected void onStart()
   {
      super.onStart();
   }
  
   @Override
   protected void onStop()
   {
      super.onStop();
   }
  
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Listens for wallpaper changes so the success toast can follow the actual change;
        // onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);
        
        setActivityTitle(R.string.Gallery129800_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Caps the size at a third of the shorter screen side, then rounds the column count up
            // and shrinks the size to fill the width. For 1000x1700, min(333, 566) = 333, 1000/333
            // = 3 < 3.003 gives 4 columns, and the size becomes 1000/4 = 250.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            columnCount = display.getWidth() / thumbnailSize;
            if ((double) columnCount < ((double) display.getWidth() / (double) thumbnailSize)) {
                columnCount += 1;
            }
            thumbnailSize = display.getWidth() / columnCount;

            // Item content does not change the RecyclerView's own size, so it can skip
            // re-measuring when the adapter changes.
            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
                case PhotoAdapter.LAYOUT_MODE_LIST:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case PhotoAdapter.LAYOUT_MODE_GRID:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
        
            recyclerView.setLayoutManager(layoutManager);
            
            adapter = new PhotoAdapter(this);

            if (layoutMode == PhotoAdapter.LAYOUT_MODE_GRID) {
                // Spacing decoration is added only for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }

            recyclerView.setAdapter(adapter);
        }

		final LinearLayout ll = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdHelper.showAds(this, ll, AdConfig.AdPlacement.CONTENT);
    } 

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in onCreate; the receiver field is the same instance.
        unregisterReceiver(wallpaperReceiver);
    }


    @Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case WRITE_EXT_STORAGE_FOR_WALLPAPER: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedPosition);
                }
                return;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

	   /**
	    * Toasts only while wallpaperPending is set, so wallpaper changes made elsewhere stay
	    * silent, and it clears the flag so each set shows one toast.
	    */
	   private final class WallpaperReceiver extends BroadcastReceiver
	   {
	      @Override
	      public void onReceive(Context context, Intent intent)
	      {
	         if (wallpaperPending)
	         {
	            String toastText = getString(R.string.wallpaper_set_successfully);
	            Toast.makeText(context, toastText, Toast.LENGTH_LONG).show();
	            wallpaperPending = false;
	         }
	      }
	   }

    /**
     * Hooks that the superclass queries for this activity's role, class list, ad use, layout, type
     * and title.
     */
    @Override
    protected final boolean isDetailView() {
        return false;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final boolean shouldShowAds() {
        // Ad display depends on the shared settings object checked with the key "none".
        return activitySettings.check(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected final String getActivityType() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery129800_activity_title);
    }
}

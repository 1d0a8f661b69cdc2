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
import android.provider.BaseColumns;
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

public class Gallery129796 extends MivorioActivity 
{
	private static MivorioActivity.ActivitySettings activitySettings = new MivorioActivity.ActivitySettings();
	
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    
    int lastIndex = -1;
    private int selectedIndex = -1;
    
	/**
	 * This flag indicates whether setting the wallpaper is permitted.
	 */
	private boolean wallpaperEnabled = (DeviceCapability.isWallpaperRestricted() == false);

	/**
	 * This flag indicates whether sharing is permitted.
	 */
	private boolean shareEnabled = true;

	/**
	 * This flag indicates that setting wallpaper is pending so that the receiver will notify the 
	 * user that the wallpaper was set successfully.
	 */
	private boolean wallpaperSetPending = false;
	
    /**
     * Copy the photo asset into the public pictures folder and return the uri of the copy.
     * 
     * @param position index of the photo
     * @param setWallpaper true to name the copy as a wallpaper
     */
	private Uri copyPhotoToPictures(int position, boolean setWallpaper)
	{
		String photoPath = getPhotoAssetPath(position);
		// An empty asset path means there is no photo at this position, and null is returned.
		if(photoPath != "")
		{
			Uri uri = Uri.parse(photoPath);
			if(uri != null)
			{
				String filename = uri.getLastPathSegment();
				String ext = filename != null && filename.contains(".") ? filename.substring(filename.lastIndexOf(".")) : "";

				if(setWallpaper)
				{
					// Copy file with a special name for wallpaper
					if(filename != null && !"".equals(filename))
					{
						ext = filename.contains(".") ? filename.substring(filename.lastIndexOf(".")) : "";
						filename = "wallpaper";
					}
					else
					{
						filename = "wallpaper";
						ext = ".jpg";
					}
				}
				else if(filename == null || "".equals(filename))
				{
					filename = "image";
					ext = ".jpg";
				}
				else
				{
					filename = filename.substring(0, filename.length() - ext.length());
				}
				
				// Create pictures sub folder & return file path
				File outputFile;
				// The public pictures directory API is used from API level 8; older levels build
				// the same path by hand.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					outputFile = new File(Environment.getExternalStoragePublicDirectory(
				    		  Environment.DIRECTORY_PICTURES), File.separator+"Anime Wallpaper HD 4");
				}
				else
				{
					// Use old API to build path
					outputFile = new File(Environment.getExternalStorageDirectory() + File.separator
							+ Environment.DIRECTORY_PICTURES + File.separator+"Anime Wallpaper HD 4");
				}

				if (!outputFile.exists())
				{
					// Create the directory
					outputFile.mkdirs();
				}
				
				// Return path to create directory
				String path = outputFile.getAbsolutePath();
				
				// Create unique file uri from supplied file details
				uri = (path != null ? Uri.parse(uniqueFileUri(path, filename, ext)) : null);
				
				// Check for valid file then open file descriptor from assets
				outputFile = (uri != null? new File(uri.getPath()) : null);
				if(outputFile != null)
				{
					try
					{
						// Any IOException from opening or copying is printed, and null is returned.
						AssetFileDescriptor afd = getResources().getAssets().openFd(photoPath);
						copyAssetToFile(afd, outputFile);
							
						// update media scanner (gallery)
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
						// The scan broadcast asks the media scanner to index the new file so it
						// shows up in galleries.
						sendBroadcast(intent);
					}
					catch (IOException e)
					{
						e.printStackTrace();
						return null;
					}
				}
				
				return uri;
			}
		}
		return null;
	}

	private String getPhotoAssetPath(final int position)
	{
		// The position indexes the photo_files array directly; a position outside the array
		// throws.
		final String[] filenames = getResources().getStringArray(R.array.Gallery129796_photo_files);
		return (!"".equals(filenames[position]) ? "Gallery129796/gallery_749965_707482_129796/"+filenames[position] : "");
	}
	
	/**
	 * Find unique file name in folder
	 * 
	 * @param folder
	 * @param filename
	 * @param ext
	 * @return file uri of the unused name
	 */
	private static String uniqueFileUri(String folder, String filename, String ext)
	{
		// Worked example: if wallpaper.jpg exists, wallpaper1.jpg is tried, then wallpaper2.jpg,
		// and so on. The counter is inserted before the extension.
		File file = new File(folder, filename+ext);
		int count=0;
		while(file.exists())
		{
			file = new File(folder, filename+Integer.toString(++count)+ext);
		}
		
		// A file scheme uri string is returned; callers parse it and read its path.
		return "file://"+folder + File.separator + file.getName();
	}

	/**
	 * Copy contents of asset to file
	 * 
	 * @param afd
	 * @param outputFile
	 * @throws IOException
	 */
	private static void copyAssetToFile(final AssetFileDescriptor afd, final File outputFile) throws IOException
	{
        // Copies in 8 KB chunks; the final read may fill less than the whole buffer, so only len
        // bytes are written.
        final byte[] buffer = new byte[8192];
        
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        
        try
        {
        	in  = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outputFile));
            
	        int len = 0;
	        while ((len = in.read(buffer)) != -1)
	        {
	            out.write(buffer, 0, len);
	        }
        }
        catch(IOException e)
        {
        	e.printStackTrace();
        	// The error is rethrown after printing so the caller knows the copy failed.
        	throw e;
        }
        finally
        {
        	// Both streams are closed whether or not the copy succeeded. An IOException while
        	// closing is also rethrown.
        	try
        	{
	        	if(in != null)
	        	{
	        		in.close();
	        	}
	        	if(out != null)
	        	{
	        		out.close();
	        	}
        	}
        	catch(IOException ioe)
        	{
        		ioe.printStackTrace();
        		throw ioe;
        	}
        }
	}
	
	private void setAsWallpaper(int position)
	{
		Uri uri = null;
		if (wallpaperEnabled)
		{
			// For APIs 2.2 and lower
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperCompat.prefersChooser())
			{
				// Set as wallpaper using the Wallpaper Manager
				String photoPath = getPhotoAssetPath(position);
				if (photoPath != "")
				{
					try (InputStream photoAsset = getResources().getAssets().open(photoPath))
					{
						// Set before setStream so the WALLPAPER_CHANGED broadcast, which the
						// receiver checks, finds the flag already raised.
						wallpaperSetPending = true;
				        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
				        wallpaperManager.setStream(photoAsset);
					}
					catch(IOException e)
			    	{
						// Cleared on failure so a later wallpaper change by another app does not
						// show the success toast.
						wallpaperSetPending = false;
				    	Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			    	}
				}
			}
			else if (wallpaperEnabled)
			{
				// Use MediaProvider to have gallery scanner create and entry for file, then use intent to set as wallpaper
				String photoPath = getPhotoAssetPath(position);
				if(photoPath != "")
				{
			        // The asset is first copied to the public pictures folder, because the set-as
			        // intent needs a media store uri rather than an asset path.
			        Uri fileUri = copyPhotoToPictures(position, wallpaperEnabled);
			        if (fileUri == null)
			        {
			        	Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			        	return;
			        }
					final File outputFile = new File(fileUri.getPath());
			        final String filePath = outputFile.getAbsolutePath();
					final ContentResolver resolver = getContentResolver();
					Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[] { BaseColumns._ID },
							MediaStore.Images.ImageColumns.DATA + "=? ",
							new String[] { filePath }, null);
							
					// An existing media store row for the same file path is reused, and a new row
					// is inserted only when none exists and the file is on disk. If neither holds,
					// the uri stays null and no intent is sent.
					if (cursor != null && cursor.moveToFirst())
					{
						int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
						uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					}
					else if (outputFile.exists())
					{
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.ImageColumns.DATA, filePath);
						uri = resolver
								.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										values);
					}			
					if (cursor != null)
					{
						cursor.close();
					}
					
					if (uri != null)
					{
						// Simple intent to set as wallpaper
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(uri, "image/*");
						intent.putExtra("mimeType", "image/*");
						// The read and write grants let the app chosen in the chooser open the
						// media store uri.
						intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
						
						Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
						// NEW_TASK lets the chosen wallpaper app run in its own task.
						chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						try
						{
							startActivity(chooserIntent);
						}
						catch (ActivityNotFoundException e)
						{
							// Without an app for the chooser, the system wallpaper picker is tried
							// first, then the direct WallpaperManager stream.
							if(WallpaperCompat.hasFallback())
							{
								WallpaperCompat.launchFallback(this);
							}
							else
							{
								// Native API was not found so try using the older API
								try
								{
									// If not natively supported then use the older API
									if (photoPath != "")
									{
										try (InputStream photoAsset = getResources().getAssets().open(photoPath))
										{
											// Raised before the stream is set, for the same reason
											// as in the older API branch above.
											wallpaperSetPending = true;
									        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
									        wallpaperManager.setStream(photoAsset);
										}
										catch(IOException ioe)
								    	{
											wallpaperSetPending = false;
									    	Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
								    	}
									}
								}
								catch (NullPointerException npe)
						    	{

						    	}
							}
						}
					}
				}
			}
        }
	}

	@Override
	protected final boolean isDetailView() { return false; }
	@Override
	public final String[] getActivityClasses()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	@Override
	protected final String getActivityType() { return "Photo Index"; }
	@Override
	protected final String getActivityTitle() { return getString(R.string.Gallery129796_activity_title); }
	@Override
	protected final boolean shouldShowAds() { return activitySettings.check(this, "none"); }
	@Override
	protected final void setContentLayout()
	{
		setContentView(R.layout.photo_index_main);
	}

    @Override
    public void onBackPressed()
    {
    	super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        boolean handled = false;
        // The menu item id carries the adapter position of the photo, set when the context menu
        // was built; the group id selects the action.
        final int position = item.getItemId();

        if (position != RecyclerView.NO_POSITION)
        {
            // Process context menu items for photo
            switch (item.getGroupId())
            {
	            // Group 1 is the wallpaper action, matching the group used when the menu item is
	            // added in onCreateContextMenu.
	            case 1:
	            {
	                // Set as wallpaper enabled
	                if (wallpaperEnabled)
	                {
    		    		// Save pending wallpaper position
	    				permissionRequestCode = 2;
	    				// This position is only consumed by the request code 2 branch of
	    				// onRequestPermissionsResult; a later menu selection overwrites it.
	    				pendingPosition = position;
		    			
	    				if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED)
		    			{
	    					// No, so request the permission or explain why needed
		    				// Should we show an explanation?
	    					if (ActivityCompat.shouldShowRequestPermissionRationale(this,
	    							Manifest.permission.WRITE_EXTERNAL_STORAGE))
	    					{
	    						String message = getString(R.string.file_save_permission_request);
	    					    
	    					    DialogInterface.OnClickListener buttonClick = new DialogInterface.OnClickListener()
	    					    {
	    							@Override
	    							public void onClick(DialogInterface dialog, int which)
	    							{
	    								switch (which)
	    								{
	    									case DialogInterface.BUTTON_POSITIVE:
	    										// Yes button clicked
										    	ActivityCompat.requestPermissions(Gallery129796.this,
										                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										                permissionRequestCode);
	    										break;
	    								}
	    							}
	    						};
	    					    
	    					    // Explain to the user why storage access is needed
	    						AlertDialog confirmDialog = new AlertDialog.Builder(this)
	    						    .setMessage(message)
	    						    .setPositiveButton(android.R.string.ok, buttonClick)
	    						    .setNegativeButton(android.R.string.cancel, buttonClick)
	    						    .create();	    								    	
	    						confirmDialog.show();
	    					}
	    					else
	    					{
		    			    	ActivityCompat.requestPermissions(this,
		    			                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
		    			                permissionRequestCode);
	    					}
		    			}
		    			else
		    			{
		    				// Permission is already held, so the wallpaper is set straight away
		    				// with no callback round trip.
		    				setAsWallpaper(position);
		    			}
	                }
	                
	                handled  = true;
	                break;
	            }
	            case 2:
	            {
	            	handled = true;
	            	break;
	            }
	            // Group 3 is the share action; group 2 is accepted but does nothing beyond marking
	            // the item handled.
	            case 3:
	            {
	                if(shareEnabled)
	                {
	                	Intent shareIntent = null;
	        	        if(shareEnabled)
	        	        {
		                	shareIntent = new Intent(Intent.ACTION_SEND);
		                	shareIntent.setType("image/jpeg");        		        		
		                	String photoPath = getPhotoAssetPath(position);
		                	if(photoPath != "")
		                	{
		                		// The stream is addressed through the app's asset provider
		                		// authority, so the photo is shared from assets without first
		                		// being copied to storage.
		                		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev707482.app749965.provider.FileAssetProvider/"+photoPath));
	                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
		                	}
		                	else
		                	{
		                		shareIntent = null;
		                	}
	        	        }
	        	        if(shareIntent != null)
	        			{
	        				startActivity(shareIntent);
	        			}
	                }
	            	
	            	handled = true;
	                break;
	            }
			}
        }
        // Items not handled here, including any item whose id is -1, fall through to the base
        // activity.
        return (!handled ? super.onContextItemSelected(item) : true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);

    	final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(wallpaperReceiver, filter);
        setActivityTitle(R.string.Gallery129796_activity_title);
        
        // Look for a recycler view element then create an adapter for the view
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if(recyclerView != null)
        {
            // Set the thumbnail size
            Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Worked example for a 1000 x 2000 display: min(333, 666) gives a size of 333, 1000 /
            // 333 gives 3 columns, and because 3 < 1000 / 333.0 (about 3.003) the count is rounded
            // up to 4. The final size is 1000 / 4 = 250. A 1080 x 1920 display divides exactly:
            // the size is 360 with 3 columns.
            thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
            
            // Calculate the maximum number of columns by dividing the width by the smallest thumbnail width and rounding up
            columnCount = (display.getWidth() / thumbnailSize);
            // Integer division truncates, so the double comparison detects a remainder and adds
            // one column. This way the columns always cover the full width.
            columnCount = columnCount < (double)display.getWidth() / thumbnailSize ? columnCount+1 : columnCount;
            
            // Calculate the thumbnail size by dividing the width by the number of columns required to contain all the thumbnails in an even grid
            thumbnailSize = (display.getWidth() / columnCount);
            
            // Item sizes don't change the size of the view
            recyclerView.setHasFixedSize(true);

            // Use the appropriate layout manager (0 = list, 1 = grid)
            switch(layoutMode)
            {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            // Apply the layout manager and adapter
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this);
            
            // Add grid spacing if required
            if(layoutMode == 1)
            {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }
            
            // Attach the adapter
            recyclerView.setAdapter(adapter);
        }
        
    	AdHelper.showAds(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            // The value 2 must match the permissionRequestCode set in onContextItemSelected. An
            // empty result array, which is what a cancelled request returns, does nothing.
            case 2:
                // Storage permission requested for setting the wallpaper
        	    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        	    {
        	        // Permission was granted, so do the
        	        // thing that was wanted...
        	    	setAsWallpaper(pendingPosition);
        	    }
                break;
            default:
            	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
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

    /**
     * System call-back reporting that the wallpaper for the device has changed.  If the wallpaper
     * change was initiated by this application we display a notification on the screen.
     */
	private final class WallpaperReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			// Only changes made while this activity had a set pending produce the toast. The flag
			// is then cleared, so one set gives one toast.
			if(wallpaperSetPending)
			{
				// This will only show if wallpaper changed when a set was pending (i.e. not when some other application changed the wallpaper
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();					

				wallpaperSetPending = false;
			}
	    }
	}
	
	/**
	 * Wallpaper Receiver used to notify system when wallpaper was set
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	/*
	 * Photo index grid adapter and view holder
	 */

    private int pendingPosition;
    int permissionRequestCode;

	/**
     * Holds all the data for the RecyclerView and list and creates the corresponding view holders for each item
     */
    public final class PhotoAdapter extends RecyclerView.Adapter
    {
    	private Context context;
        private final LayoutInflater inflater;
        private ThumbnailLoader thumbnailLoader = null;

        /**
         * The thumbnails come from photo_index_files, while actions use photo_files. The two
         * arrays are expected to line up by position.
         */
        int arrayResId = R.array.Gallery129796_photo_index_files;
        Resources resources = getResources();
        String[] fileNames = resources.getStringArray(arrayResId);

        public PhotoAdapter(Context context)
        {
        	this.context = context;
            this.inflater = LayoutInflater.from(context);
            thumbnailLoader = ThumbnailLoader.getInstance(context);
        }
        
    	@Override
        public final int getItemCount()
        {
        	return fileNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            final PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            if(viewHolder != null && viewHolder.thumbnail != null)
            {
                // Request the thumbnail, passing a task that loads the image from assets
            	final String photoPath = "Gallery129796/gallery_749965_707482_129796/"+fileNames[position];
            	ImageLoadTask loaderTask = new ImageLoadTask(viewHolder.thumbnail, photoPath);
                // The tag records the asset path this view is waiting on; it is cleared below when
                // the thumbnail is available at once.
                viewHolder.thumbnail.setTag(photoPath);

                // Returns a cached thumbnail directly, or null when the load task must supply it
                // later.
                BitmapDrawable thumbnail = thumbnailLoader.loadThumbnail(photoPath, loaderTask);

                // If the thumbnail was returned right away, show it
                if(thumbnail != null)
                {
                    viewHolder.thumbnail.setImageDrawable(thumbnail);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
        	View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
        	return new PhotoViewHolder(v);
        }

	    public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
	    {
	        ImageView thumbnail = null;
	        
	        public PhotoViewHolder(View itemView)
	        {
		        super(itemView);

	            // Set click listener and create context menu listener
		        itemView.setOnClickListener(this);
	    		// The context menu is only attached when at least one of its actions is allowed.
	    		if(wallpaperEnabled || shareEnabled)
	    		{
	    			itemView.setOnCreateContextMenuListener(this);
	    		}

	            // Set thumbnail size to work so that each thumbnail fills its grid position
	            thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);
	            if(thumbnail != null)
	            {
	            	// Each thumbnail gets the square size computed in onCreate, so it fills one
	            	// grid cell.
	            	thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
	            }
	        }

	    	@Override
	        public final void onClick(View view)
	        {
	    		// The current adapter position is read at click time, so it is still correct after
	    		// items shift.
	    		final int position = this.getAdapterPosition();
	    		// Open the content activity for the selected photo
	    		try
	    		{
					Class<?> clazz = Class.forName("com.mivorio.dev707482.app749965.Gallery129796_Content");
	    		
	                Intent intent = new Intent(Gallery129796.this, clazz);
	                // CLEAR_TOP reuses an existing content activity instead of stacking another
	                // copy.
	                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                intent.putExtra("index_position", position);
	                IntentLauncher.launch(Gallery129796.this, intent);
	    		}
	    		catch (ClassNotFoundException e)
	    		{

	    		}
	        }

	        /**
	         * Create the context menu for the selected photo
	         */
	    	@Override
	    	public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	    	{
	    		// Save the position of the selected item
	    		final int position = this.getAdapterPosition();
	    		menu.setHeaderTitle(R.string.photo_context_menu_title);
	    		
	        	if(wallpaperEnabled)
	        	{
	            	// The item id is the position and the group is the action code that
	            	// onContextItemSelected switches on.
	            	menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
	        	}
	            	
	        	if(shareEnabled)
	        	{
	        		menu.add(3, position, 0, R.string.photo_context_menu_share);
	        	}
	    	}
	    }
    };
    
    /**
     * Column count that is calculated as the number that is needed to display each thumbnail filling the grid
     */
    private int columnCount = 0;
    
    /**
     * Calculated thumbnail size in pixels
     */
    private int thumbnailSize = 0;
    
    /**
     * View type either list (0) or grid (1)
     */
    private int layoutMode = 1;
}

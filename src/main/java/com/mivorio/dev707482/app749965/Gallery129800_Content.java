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
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * A single image viewer to show slide shows of high resolution images but with low memory overhead so as 
 * not to exceed the application memory limit. Effectively treats the available images as a collection of 
 * documents the user can scroll through.
 */
public class Gallery129800_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	
	// Cache interface to speed up the loading of images
	private ThumbnailLoader thumbnailLoader = null;
	/**
	 * Application settings helper used to get application settings
	 */
	private static MivorioActivity.ActivitySettings activitySettings = new MivorioActivity.ActivitySettings();

	private final class WallpaperReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Only a change this activity asked for raises the toast. Wallpaper changes made
			// elsewhere are ignored because the flag is false.
			if (wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				// Cleared after one notice, so a later unrelated change does not show the toast
				// again.
				wallpaperPending = false;
			}
		}
	}
	
	/**
	 * Receive the broadcast message that indicates the current wallpaper has changed so the user can
	 * be notified
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Variable to indicate whether a wallpaper operation is pending
	 */
	private boolean wallpaperPending = false;

	private boolean captionsVisible = DefaultCaptionsState;
	
	/**
	 * Default visibility of the image captions.
	 */	
	private static final boolean DefaultCaptionsState = true;
	/**
	 * Controls whether the activity should open at the position passed 
	 * in the launching intent. 
	 */	
	private static final boolean RestorePositionDefault = true;
	/**
	 * Controls whether the share function should be available to the user.
	 */
	private static final boolean DefaultShareEnabled = true;
	/**
	 * Controls whether the captions button should be available to the user.
	 */
	private static final boolean DefaultCaptions = true;

	int selectedIndex = -1;
	private boolean restorePosition = RestorePositionDefault;
	/**
	 * Controls whether the set wallpaper option should be available to the user.
	 */
	private boolean wallpaperEnabled = !DeviceCapability.isWallpaperRestricted();
	private boolean shareEnabled = DefaultShareEnabled;
	private boolean captionsDefault = DefaultCaptions;
	
	private final static String CAPTION_STATE_BUNDLE_KEY = "CaptionState";

	/**
	 * Key of the intent extra holding the index of the photo to open
	 */	
	private final static String INDEX_POSITION = "index_position";

	/**
	 * Get the asset path for a given file name at an index in the 
	 * photo_files array resource.
	 * @param index index in the photo_files array
	 * @return the asset path, or an empty string if there is no file at the index
	 */
	private String getPhotoPath(int index)
	{
		String photoPath = "";
		
		Resources resources = getResources();
		String[] photoFiles = resources.getStringArray(R.array.Gallery129800_photo_files);

		// An out-of-range index returns the empty string, and callers treat that as "no photo".
		if (index >= 0 && index < photoFiles.length)
		{
			if (!"".equals(photoFiles[index]))
			{
				photoPath = "Gallery129800/gallery_749965_707482_129800/" + photoFiles[index];
			}
		}
		
		return photoPath;
	}

	private Uri copyImageToPictures(int imageIndex, boolean asWallpaper)
	{
	   	Uri resultUri = null;
	    File destinationFile = null;
	    
		boolean canHandleDownload = false;
	
		String assetUri = getPhotoPath(imageIndex);
		
		if (assetUri != "")
		{
			Uri uri = Uri.parse(assetUri);
			
			if (uri != null)
			{
				String fileName = uri.getLastPathSegment();
	
				int lastPeriod = fileName == null ? -1 : fileName.lastIndexOf(".");
				String fileType = lastPeriod < 0 ? "" : fileName.substring(lastPeriod);
	
				if (asWallpaper)
				{
		    		if (fileName == null || "".equals(fileName))
		    		{
		    			fileName = "wallpaper";
		    			fileType = ".jpg";
		    		}
		    		else
		    		{
		    			lastPeriod = fileName.lastIndexOf(".");
		    			fileType = lastPeriod < 0 ? "" : fileName.substring(lastPeriod);
		    			fileName = "wallpaper";
		    		}
				}
				else
				{
		    		if (fileName == null || "".equals(fileName))
		    		{
		    			fileName = "image";
		    			fileType = ".jpg";
		    		}
		    		else
		    		{
		    			fileName = fileName.substring(0, fileName.length() - fileType.length());
		    		}
				}
					    		
	    		File destinationDirectory = null;
	    		// API level 8 added getExternalStoragePublicDirectory. Older devices build the
	    		// same Pictures path by hand.
	    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
	    		{
	    			destinationDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Anime Wallpaper HD 4");
	    		}
	    		else
	    		{
	    			// This is no longer the recommended method of getting the external 
	    			// directory but it works on older devices. Newer devices should use 
	    			// getExternalStoragePublicDirectory.
	    			String imagesDir = Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Anime Wallpaper HD 4";
	    			destinationDirectory = new File(imagesDir);			    				
	    		}
				
			    // The mkdirs result is not checked. A failure here shows up later as an
			    // IOException from the file stream.
			    if (!destinationDirectory.exists())
			    	destinationDirectory.mkdirs();

			    String directoryPath = destinationDirectory.getAbsolutePath();
				
			    // Determine a unique filename for the requested document instance
			    String photoUri = null;
				if (directoryPath != null)
				{
					// The file is created only later by copyAssetToFile, so two copies started at
					// the same time could pick the same name.
					photoUri = Gallery129800_Content.uniqueFileUri(directoryPath, fileName, fileType);
				}
			    					    				    	
				if (photoUri != null)
				{
					// Convert the new destination file path from a string to a URI and then to a 
					// file object.
					resultUri = Uri.parse(photoUri);
					if (resultUri != null)
					{
						destinationFile = new File(resultUri.getPath());
					}
				
					canHandleDownload = (destinationFile != null);
				}

			    if (canHandleDownload)
			    {
			    	try
					{
						Resources resources = getResources();
						AssetManager assets = resources.getAssets();
				
			    		AssetFileDescriptor fileDescriptor = assets.openFd(assetUri);										
						copyAssetToFile(fileDescriptor, destinationFile);
								
						// Scan the sd card for the new file
						sendBroadcast( new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,resultUri));
					}
				    catch (IOException exception)
				    {
				    	exception.printStackTrace();
				    	return null;
				    }
				}
			}				
		}
		
		return resultUri;
	}	

	/**
	 * Provide a unique name for the new document file instance based 
	 * on the base name of the document, it's file type and the existence of an existing file.
	 * 
	 * @param directory directory the file will be written to
	 * @param baseFilename file name without extension
	 * @param fileType file extension including the period
	 * @return a file URI string for a file that doesn't exist yet
	 */
	private static String uniqueFileUri(String directory, String baseFilename, String fileType)
	{
		String filename = baseFilename + fileType;
		// Determine an available filename in the default directory . Indexing 
		// doesn't start until the second use of a document so we can create 
		// the unqualified baseFilename + extension file above without worrying about any previous version
		File f = new File(directory,filename);
		// Suffixes start at 1, so with "wallpaper.jpg" and "wallpaper1.jpg" already present the
		// loop stops at "wallpaper2.jpg". An earlier copy is never overwritten.
		int x=0;
		while (f.exists()) {
			x++;
			filename=baseFilename+x+fileType;
			f = new File(directory,filename);
		}
		
		String path = "file://" + directory + File.separator + filename;	  

		return path;
	}

	/**
	 * Copy the contents of an asset to the given file.
	 */
	private static void copyAssetToFile(AssetFileDescriptor fileDescriptor, File destinationFile) throws IOException
	{
		BufferedInputStream inputStream = null;
		BufferedOutputStream outputStream = null;
		try
		{
			// Copies in 8 KB chunks, so a large image never sits in memory whole.
			byte[] buffer = new byte[8192];
			inputStream = new BufferedInputStream(fileDescriptor.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(destinationFile));

			int read;
			while ((read = inputStream.read(buffer)) != -1)
			{
				outputStream.write(buffer, 0, read);
			}
		}
		catch (IOException exception)
		{
			exception.printStackTrace();
			// Rethrown so the caller stops before asking the media scanner to index a partial
			// file.
			throw exception;
		}
		finally
		{
			try
			{
				// The input stream is closed first. If its close throws, the output stream is left
				// open.
				if (inputStream != null)
					inputStream.close();
				if (outputStream != null)
					outputStream.close();
			}
			catch (IOException exception)
			{
				exception.printStackTrace();
				throw exception;
			}
		}
	}
	
	/**
	 * Attempt to find a viewer fragment in the fragment cache and update its text 
	 * visibility if it is found.
	 * 
	 * @param index the index of the fragment we would like to update
	 * @param visible true if the text caption for the fragment should be visible
	 * @param animate true if we want the fragment to animate the text caption 
	 */
	private void updateFragment(int index, boolean visible, boolean animate)
	{
		if (index >= 0 && index < pagerAdapter.getCount())
		{
			// Supply index input to get a fragment to update its ui.
			PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);

			if (fragment != null)
				fragment.setCaptionsVisible(visible, animate);
		}
	}
	
	/**
	 * Handler for when the paged navigation changes
	 */
	@Override
	public final void onPageSelected(int position)
	{
		// Forget about the current view so we don't hold an unneeded reference.
		pager.imageViewRef = null;
		
		updateFragment(position, captionsVisible, false);
	}
	
	@Override
	public final void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		// While scrolling, both the page being left and the next one are partly on screen, so both
		// get the current caption state.
		updateFragment(position, captionsVisible, false);
		// updateFragment ignores an index past the end, so position + 1 on the last page does
		// nothing.
		updateFragment(position + 1, captionsVisible, false);
	}

	// -------------------------------------------------------------------------
	// Fragment pager
	
	/**
	 * The PagerAdapter that will provide Fragments representing each object
	 * in a collection. We use a
	 * {@link android.support.v4.app.FragmentStatePagerAdapter}
	 * derivative, which will destroy and re-create Fragments as needed,
	 * saving and restoring their state in the process. This is important to
	 * conserve memory and is a best practice when allowing navigation
	 * between objects in a potentially large collection.
	 */
	PhotoPagerAdapter pagerAdapter;

	/**
	 * The {@link android.support.v4.view.ViewPager} that will display the Fragment objects, one 
	 * at a time. Horizontal scrolling between taps in the paged view invoke a 
	 * page animation by changing the pager's current item. This animation switches 
	 * between new Fragment instances as necessary to represent each page.
	 */
	PhotoViewPager pager;

	/**
	 * A {@link android.support.v4.app.FragmentStatePagerAdapter} used to load a paged collection of 
	 * Fragments. This class uses the asset list information about the possible 
	 * set of values contained by the data set and keeps weak references to the 
	 * instantiated fragments.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{
		/**
		 * Weak references let the caption toggle reach fragments still in memory without stopping
		 * the state adapter from releasing them.
		 */
		Map<Integer, WeakReference<Fragment> > fragmentRefs = new HashMap<Integer, WeakReference<Fragment> >();

		public PhotoPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int i)
		{
			PhotoViewerFragment fragment = null;
			
			Resources resources = getResources();
			if (resources != null)
			{
				String[] photoFiles = resources.getStringArray(R.array.Gallery129800_photo_files);
				String[] photoTitles = resources.getStringArray(R.array.Gallery129800_photo_titles);
				String[] photoCaptions = resources.getStringArray(R.array.Gallery129800_photo_captions);

				if (photoFiles != null && photoTitles != null && photoCaptions != null)
				{
					// Title and caption are read at the same index, so the three arrays must be
					// the same length and in the same order.
					String photoPath = "Gallery129800/gallery_749965_707482_129800/" + photoFiles[i];
					String photoTitle = photoTitles[i];
					String photoCaption = photoCaptions[i];
					
					fragment = PhotoViewerFragment.newInstance(photoPath, photoTitle, photoCaption, captionsVisible, thumbnailLoader);
				}
			}
			
	        return fragment;
		}

		@Override
		public int getCount()
		{
			// The page count is always the length of the photo file array.
			return getResources().getStringArray(R.array.Gallery129800_photo_files).length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			Object result = super.instantiateItem(container, position);

			if (result != null)
			{
				PhotoViewerFragment fragment = (PhotoViewerFragment)result;
				
				// A position can be instantiated again after being destroyed, so any older
				// reference for it is cleared before the new one is stored. The map holds at most
				// one live entry per position.
				WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
				if (fragmentRef != null)
				{
					fragmentRef.clear();
				}
				fragmentRefs.put(position, new WeakReference<Fragment> (fragment));
			}

			return result;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			super.destroyItem(container, position, object);

			// The map entry stays in place and only its referent is cleared, so readers must treat
			// both a missing entry and an empty reference as "no fragment".
			WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
			if (fragmentRef != null)
			{
				fragmentRef.clear();
			}
		}
	}

	

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setActivityTitle(R.string.Gallery129800_activity_title);
		
		if (savedInstanceState != null)
		{
			// A saved caption state takes precedence over captionsDefault, so a toggle survives
			// recreation of the activity.
			captionsVisible = savedInstanceState.getBoolean(CAPTION_STATE_BUNDLE_KEY, DefaultCaptionsState);
		}
		else
			captionsVisible = captionsDefault;

		// Retrieve a reference to the common image loader object
		thumbnailLoader = ThumbnailLoader.getInstance(this);

		// Register for wallpaper change broadcast messages
		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as
		// long as the activity.
		registerReceiver(wallpaperReceiver, wallpaperFilter);
		
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

		pager = (PhotoViewPager)findViewById(R.id.pager);

        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
        16, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMargin);

		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);
		if (restorePosition)
		{
			// Move to the index passed in the intent, if any.
			int desiredIndex = -1;
			Bundle extras = getIntent().getExtras();
			if (extras != null)
				desiredIndex = extras.getInt(INDEX_POSITION, -1);

			// -1 means the intent carried no index extra, and the pager is then left on its first
			// page. The jump is made without animation.
			if (desiredIndex != -1)
				pager.setCurrentItem(desiredIndex,false);	
		}

		// Show the banner ad in the content ad layout.
	    LinearLayout contentAdLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
	    AdHelper.showAds(this, contentAdLayout, AdConfig.AdPlacement.CONTENT);
	}

	@Override
	protected final void setContentLayout()
	{
		setContentView(R.layout.photo_main);
	}
	
	/** 
	 * Return the override theme to use in this activity. Unpinned detail themes 
	 * are replaced with their pinned versions.
	 * @return the id of the override theme to use in this activity
	 */
	@Override
	protected final int getThemeResource()
	{		
		int overrideTheme = super.getThemeResource();

		// A detail page always uses the pinned variant of the matching theme.
		if (overrideTheme == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
			overrideTheme = R.style.DetailOverrides_PinnedWithBackgroundImage;
		else if (overrideTheme == R.style.DetailOverrides_UnpinnedNoImage)
			overrideTheme = R.style.DetailOverrides_PinnedNoImage;
		
		return overrideTheme;
	}
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    /**
	 * Creates the context menu to use when the contextual accessed popup dialog is displayed.
	 */
    @Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled)
			menu.add(1,0,0,R.string.photo_context_menu_wallpaper);
		if (shareEnabled)
			menu.add(3,0,0,R.string.photo_context_menu_share);
		
	}
	
	/**
	 * Handles callback from the 'context popup' menu.
	 */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
		boolean result = false;
    	
		// This local hides the selectedIndex field of the same name.
		int selectedIndex = pager.getCurrentItem();
		
		if (selectedIndex != -1)
		{
			result = true;
			
			// Items are told apart by group id: 1 is wallpaper and 3 is share, as added in
			// onCreateContextMenu. Group 2 is accepted but does nothing.
			switch(item.getGroupId())
			{
				case 1:				
				{
					if (wallpaperEnabled)
						ensureStorageAndSetWallpaper();
				}
				break;
				
				case 2:
				break;

				case 3:
				{
					if (shareEnabled)
					{
						Intent shareIntent = createShareIntent(selectedIndex);
						if (shareIntent != null)
						{
							startActivity(shareIntent);
						}
					}
				}
				break;
				
				default:
					result = super.onContextItemSelected(item);
					break;
			}
		}
		else
			result = super.onContextItemSelected(item);
		
		
    	return result;
	}

    /**
     * Creates the menu items 
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.photo_viewer_options_menu, menu);

	    if (menu != null)
	    {
	    	// captionsDefault also decides whether the captions toggle is offered at all.
	    	if (!captionsDefault)
		    {
		    	menu.removeItem(R.id.captions);
		    }
	    	if (!wallpaperEnabled)
		    {
		    	menu.removeItem(R.id.set_as_wallpaper);
		    }
	    }
	    
	    if (shareEnabled)
	    {
		    // The share item is added programmatically so it can be caught with a menu id
	    	MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
	    	if (shareItem != null)
	    	{
	    		shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	    		if (shareItem != null)
	    		{
	    			shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					shareItem.setIcon(R.drawable.ic_share_black_24dp);
	    		}
	    	}
	    }
	    
	    return super.onCreateOptionsMenu(menu);
    }
    
    /**
     * Event handling for individual menu item selection
     * Identify single menu item by it's id
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean result = true;
        switch (item.getItemId()) {
	        case R.id.captions:
	        {
	        	// The new state is stored before any fragment is touched, so pages created later
	        	// by getItem use the same value.
	        	final boolean visible = !captionsVisible;
	        	captionsVisible = visible;
	        	
	        	final int currentIndex = pager.getCurrentItem();
	        	
				// Supply index input to get a fragment to update 
				// its ui.
	        	updateFragment(currentIndex, visible, true);
				
				// Should at least attempt to update the other fragments immediately
				// for when the user changes the pager position.
				for (int i = 0; i < pagerAdapter.getCount(); i++)
				{
					final WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
					final Fragment f = (fragmentRef != null) ? fragmentRef.get() : null;
					PhotoViewerFragment fragment = null;
					if (f != null) fragment = (PhotoViewerFragment)f;
					
					// The current page was already updated with animation above, so it is skipped
					// here. The other loaded pages switch without animation.
					if (i == currentIndex)
						continue;
										
					if (fragment != null)
					{
						fragment.setCaptionsVisible(visible, false);
					}
				}
	    	}
			break;
	        
            case R.id.share:
            {
            	startActivity(createShareIntent(pager.getCurrentItem()));
    		}
    		break;
    		
    		case R.id.set_as_wallpaper:
    		{
    			ensureStorageAndSetWallpaper();
    		}
    		break;
          
            default:
			result = super.onOptionsItemSelected(item);
        }
        return result;
    }

	/**
	 * Create and return an intent for sharing the current photo
	 * @param selectedIndex index of photo you want to share
	 * @return pre-configured intent
	 */
	private Intent createShareIntent(int selectedIndex)
	{
		Intent shareIntent = null;
		
		if (shareEnabled)
		{
			shareIntent = shareEnabled ? new Intent(Intent.ACTION_SEND) : null;
    		if (shareEnabled)
    		{
	    		shareIntent.setType("image/jpeg");
	    		
	    		String assetUri = getPhotoPath(selectedIndex);
	    		if (assetUri != "")
	    		{
		    		// Exposes the asset through the app's FileAssetProvider, so the receiving app
		    		// reads it without storage permission.
		    		Uri uri = Uri.parse("content://com.mivorio.dev707482.app749965.provider.FileAssetProvider/" + assetUri);
		    		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
	    		}
	    		else
	    			shareIntent = null;
    		}
    		else
    			shareIntent = null;
    
    		if (shareIntent != null)
    		{
    			// Wrapped in a chooser, so the user picks a target every time.
    			shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
    		}
		}
		
		return shareIntent;
	}
	
    private int permissionRequestCode;
    
    /**
     * Ensure that we have permission to use the storage, ask the user for permission 
     * if it is required and then set the current photo as the wallpaper image
     */
    private void ensureStorageAndSetWallpaper()
    {
		// This value is arbitrary and is used to identify which permission 
		// request result matches the outstanding request.
		permissionRequestCode = 2;
		
		if (android.support.v4.content.ContextCompat.checkSelfPermission(this, 
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {

			if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

				// Show an explanation to the user in a dialog before actually requesting the permission

				Resources resources = getResources();
				String message = resources.getString(R.string.file_save_permission_request);

				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							// Only the positive button leads to the system permission prompt. The
							// negative button leaves the request unmade.
							case DialogInterface.BUTTON_POSITIVE:
								//Yes button clicked
								ActivityCompat.requestPermissions(Gallery129800_Content.this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										permissionRequestCode);
								break;

							case DialogInterface.BUTTON_NEGATIVE:
								//No button clicked
								break;
						}
					}
				};

				new android.support.v7.app.AlertDialog.Builder(this)
						.setMessage(message)
						.setPositiveButton(android.R.string.ok, dialogClickListener)
						.setNegativeButton(android.R.string.cancel, dialogClickListener)
						.create()
						.show();

			} else {

				// We don't yet have permission for this request so ask the user for permission
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						permissionRequestCode);
			}
		} else {

			// We have permission so set the wallpaper right away
			setAsWallpaper(pager.getCurrentItem());
		}
    }
    
    /**
     * Analyse the response to an app permission request
     */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2 : {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					// Permission granted: set the current photo as the wallpaper

					final int currentItem = pager.getCurrentItem();
	    			// Uses the page current at the time of the answer, which may differ from the
	    			// page shown when the request was made.
	    			setAsWallpaper(currentItem);
				}
				return;
			}

			default:
				super.onRequestPermissionsResult(requestCode, permissions,
						grantResults);
				break;
		}
	}
    
    /**
     * Attempt to takeover the device's wallpaper and replace it with the 
     * user's favorite picture!
     */
    private void setAsWallpaper(int selectedIndex)
    {
		if (wallpaperEnabled)
		{
	    	// Below API level 9, unless WallpaperCompat asks for a chooser, the asset is streamed
	    	// straight into WallpaperManager. Otherwise the image is copied to public storage and
	    	// handed to another app.
	    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperCompat.prefersChooser())
	    	{
				String assetUri = getPhotoPath(selectedIndex);
				if (assetUri != "")
				{
					try (InputStream imageStream = getResources().getAssets().open(assetUri))
					{
						// Set before setStream, so the change broadcast that setStream may trigger
						// finds the flag already raised.
						wallpaperPending = true;
						
						WallpaperManager wallpaper = WallpaperManager.getInstance(this);
						wallpaper.setStream(imageStream);
					}
					catch (IOException exception)
					{
						// Nothing changed, so the flag is lowered to keep a later unrelated
						// wallpaper change from being reported as a success.
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
	    	}
	    	else
	    	{			
				if (wallpaperEnabled)
				{
					String assetUri = getPhotoPath(selectedIndex);
					if (assetUri != "")
	    			{
						// Copy the asset to storage
						Uri resultUri = copyImageToPictures(selectedIndex, wallpaperEnabled);
						if (resultUri == null)
						{
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							return;
						}

						// Find the MediaStore item associated with the image file
						File file = new File(resultUri.getPath());
						String absolutePath = file.getAbsolutePath();
						
						// Try to find an existing MediaStore entry for the image file

						Uri imageMediaStoreUri = null;
						// Looks up the MediaStore row for the exact file path. The ATTACH_DATA
						// target receives a content URI for it, not the file itself.
						Cursor mediaStoreImageCursor = getContentResolver().query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[] { MediaStore.Images.Media._ID },
								MediaStore.Images.Media.DATA + "=? ",
								new String[] { absolutePath }, null);

						if (mediaStoreImageCursor != null && mediaStoreImageCursor.moveToFirst()) 
						{
							int imageId = mediaStoreImageCursor.getInt(mediaStoreImageCursor.getColumnIndex(MediaStore.MediaColumns._ID));
							imageMediaStoreUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
						}
						else if (file.exists()) 
						{
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, absolutePath);

							imageMediaStoreUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (mediaStoreImageCursor != null)
						{
							mediaStoreImageCursor.close();
						}
						
						// We want to use the ATTACH_DATA action to begin an activity that 
						// can be used to set the wallpaper.

						if (imageMediaStoreUri != null)
						{
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(imageMediaStoreUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

							Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							try {
								startActivity(chooser);
							}
							catch (ActivityNotFoundException exception)
							{
								// If no app handles ATTACH_DATA, the WallpaperCompat fallback is
								// tried first. Only then does the code write the stream directly.
								if (WallpaperCompat.hasFallback())
						    		WallpaperCompat.launchFallback(this);
						    	else
						    	{
									try
									{
										if (assetUri != "")
										{
											try (InputStream imageStream = getResources().getAssets().open(assetUri))
											{
												wallpaperPending = true;
												
												WallpaperManager wallpaper = WallpaperManager.getInstance(this);
												wallpaper.setStream(imageStream);
											}
											catch (IOException ioException)
											{
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									}
					    			catch (NullPointerException nullPointer)
								    {
									}
						    	}
							}
						}
					}
				}	
		    }
		}
    }

    @Override
    protected final boolean isDetailView()
    {
        return true;
    }
    
    @Override
    protected final String getActivityType()
    {
        return "Photo";
    }
    
    @Override
    protected final String getActivityTitle()
    {
        return getString(R.string.Gallery129800_activity_title);
    }
    
    @Override
    public final String[] getActivityClasses()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }
    
    @Override
    protected final boolean shouldShowAds()
    {
        return activitySettings.check(this, "none");
    }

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
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
		if (outState != null)
		{
			outState.putBoolean(CAPTION_STATE_BUNDLE_KEY, captionsVisible);
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
		if (savedInstanceState != null)
		{
			// Restored again here as well as in onCreate. The key and the default match the ones
			// used there.
			captionsVisible = savedInstanceState.getBoolean(CAPTION_STATE_BUNDLE_KEY, DefaultCaptionsState);
		}
		super.onRestoreInstanceState(savedInstanceState);
    }
    
	@Override
    public void onDestroy()
    {
    	super.onDestroy();

    	// Stop listening for wallpaper changes.
    	unregisterReceiver(wallpaperReceiver);
    }
}

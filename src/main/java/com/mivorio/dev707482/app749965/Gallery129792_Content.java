/*
 * Shows a swipeable pager of bundled photo assets whose file names, titles and captions come from
 * three parallel string arrays, one PhotoViewerFragment per entry. PhotoPagerAdapter creates the
 * fragments and keeps weak references to them by position, so the caption toggle can reach pages
 * that are already built. Menu and context-menu actions all work on the pager's current item.
 * Sharing wraps a send intent that points at a content URI for the asset. Setting a wallpaper
 * first checks for the external-storage write permission, then either exports the asset to a
 * public pictures folder and hands it to an attach-data chooser, or streams it straight into
 * WallpaperManager. A wallpaper-change receiver is registered in onCreate and unregistered in
 * onDestroy, and caption visibility is saved to and read back from the instance-state bundle.
 */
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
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
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Listens to its own pager through OnPageChangeListener, so that caption visibility is pushed to
 * pages as they scroll into view.
 */
public class Gallery129792_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

	/*
	 * Static so that it is shared by all instances of this activity.
	 */
	private static MivorioActivity.ActivitySettings activitySettings = new MivorioActivity.ActivitySettings();
	
	/**
	 * The current item of this pager is the index used by every share, wallpaper and caption
	 * action.
	 */
	PhotoViewPager pager;
	int currentIndex = -1;
	PhotoPagerAdapter adapter;
	/**
	 * Set to 2 before each permission request, and matched by case 2 in
	 * onRequestPermissionsResult.
	 */
	private int permissionRequestCode;
	/**
	 * Initialised to true and not reassigned in the shown code, so onCreate always looks for a
	 * start index in the intent extras.
	 */
	private boolean restoreIndexFromIntent = true;
	
	/**
	 * Computed once per instance. It removes the wallpaper menu and context items when false, and
	 * gates setAsWallpaper itself.
	 */
	private boolean canSetWallpaper = !DeviceCapability.isWallpaperRestricted();
	private boolean canShare = true;
	/**
	 * Seeds captionsVisible when there is no saved state; when false, the captions toggle is
	 * removed from the options menu.
	 */
	private boolean captionsDefault = true;
	
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set just before a direct WallpaperManager.setStream call and cleared on failure or by the
     * receiver, so the success toast follows only sets started from this screen.
     */
    private boolean wallpaperSetPending = false;
    /**
     * The caption state handed to each new fragment and reapplied on every scroll and page
     * selection.
     */
    private boolean captionsVisible = captionsDefault;
	
	/**
	 * Obtained in onCreate and passed into every fragment the adapter creates, so it must be set
	 * before the pager asks for its first page.
	 */
	private ThumbnailLoader thumbnailLoader = null;
	
	@Override
	protected final boolean shouldShowAds() {
		/*
		 * Determines whether the user has access to this activity.
		 */
		return activitySettings.check(this, "none");
	}

	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.photo_main);
	}

    /**
     * Swaps the two unpinned detail styles for their pinned counterparts; any other theme id
     * returned by the base class passes through unchanged.
     */
    @Override
    protected final int getThemeResource() {
    	int themeId = super.getThemeResource();
    	if(themeId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
    		themeId = R.style.DetailOverrides_PinnedWithBackgroundImage;
    	} else if(themeId == R.style.DetailOverrides_UnpinnedNoImage) {
    		themeId = R.style.DetailOverrides_PinnedNoImage;
    	}
    	return themeId;
    }
	
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }	
    
	/**
	 * Receives every wallpaper-changed broadcast, including changes made by other apps, but toasts
	 * only while a set from this screen is pending. Clearing the flag limits it to one toast per
	 * set.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
        	if(wallpaperSetPending) {
	        	Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
	        	wallpaperSetPending = false;
        	}
        }
    }
	
   /**
    * The caption state is restored before the adapter is created, so the first fragments are built
    * with the right visibility.
    */
   @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityTitle(R.string.Gallery129792_activity_title);
		
		// Retrieve persisted captions state if available.
		if(savedInstanceState != null) {
			// Uses the same key and default as onRestoreInstanceState; a missing key counts as
			// visible.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			captionsVisible = captionsDefault;
		}
		
		thumbnailLoader = ThumbnailLoader.getInstance(this);

    	IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Must stay paired with the unregisterReceiver call in onDestroy, which throws if the
		// receiver was never registered.
		registerReceiver(wallpaperReceiver, filter );
		
		adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager) this.findViewById(R.id.pager);
        // Converts 16 dp to pixels for the current screen density; for example, at density 2.0
        // this gives a 32 px gap between pages.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, this.getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);

        // See if we've been provided an initial index and set the pager to display it.
        int initialIndex = -1;
        if(restoreIndexFromIntent) {
            final Bundle extras = getIntent().getExtras();
            if(extras != null) {
            	// -1 means the extra is absent. Any other value goes to the pager without a range
            	// check here.
            	initialIndex = extras.getInt("index_position", -1);
            }
            if(initialIndex != -1) {
        		// false jumps straight to the page without a smooth-scroll animation.
        		pager.setCurrentItem(initialIndex, false);
            }
        }

        LinearLayout adLayout = (LinearLayout)this.findViewById(R.id.contentAdLayout);
        AdHelper.showAds(this, adLayout, AdConfig.AdPlacement.CONTENT);
	}
	
	/**
	 * FragmentStatePagerAdapter destroys off-screen fragments and keeps only their saved state, so
	 * fragments are reached through weak references rather than held directly.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Entries are cleared but never removed, so a lookup can return null, a cleared reference
		 * or a live fragment; callers check for each case.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
		
		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {            
		    super.destroyItem(container, position, object);
		    WeakReference<Fragment> ref = fragmentRefs.get(position);
		    // Clears the reference so the caption loop in onOptionsItemSelected skips pages that
		    // have been torn down.
		    if(ref != null) ref.clear();
		}
		
		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// The base class returns the fragment already attached for this position, or otherwise
			// builds one through getItem.
			Object object = super.instantiateItem(container, position);
			if(object != null) {
				// The cast relies on getItem producing only PhotoViewerFragment instances.
				PhotoViewerFragment fragment = (PhotoViewerFragment)object;
				WeakReference<Fragment> ref = fragmentRefs.get(position);
				if(ref != null) ref.clear();
				fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
			}
			return object;
		}
		
		@Override
		public final int getCount() {
			// The file array sets the page count. The title and caption arrays are indexed by the
			// same position in getItem, so they must be at least as long.
			return getResources().getStringArray(R.array.Gallery129792_photo_files).length;
		}
 
 	    @Override
	    public final Fragment getItem(int position) {
	    	Fragment fragment = null;
	        Resources res = getResources();
	        if(res != null) {
	            final String[] photoFiles = res.getStringArray(R.array.Gallery129792_photo_files);
	            final String[] photoTitles = res.getStringArray(R.array.Gallery129792_photo_titles);
	            final String[] photoCaptions = res.getStringArray(R.array.Gallery129792_photo_captions);
	            // Uses the same asset folder prefix as photoPath, so a page displays the same
	            // asset that sharing and exporting use.
	            if(photoFiles != null && photoTitles != null && photoCaptions != null) fragment = PhotoViewerFragment.newInstance("Gallery129792/gallery_749965_707482_129792/" + photoFiles[position], photoTitles[position], photoCaptions[position], captionsVisible, thumbnailLoader);
	        }
	    	return fragment;
    	}	    
	}

	@Override
	protected final String getActivityType() {
		return "Photo";
	}
	
	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected final String getActivityTitle() {
		return this.getString(R.string.Gallery129792_activity_title);
	}
	
	@Override
	protected final boolean isDetailView() {
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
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
	
	/**
	 * Copies one gallery asset to a public pictures folder and returns its file URI. Returns null
	 * when the index is out of range, the asset name is empty or the copy fails.
	 */
	private Uri exportPhoto(int index, boolean forWallpaper) {
    	// An empty result means the index is out of range or the entry is blank, and the method
    	// returns null.
    	String photoPath = photoPath(index);
        if(photoPath != "") {
        	Uri photoUri = Uri.parse(photoPath);
	        if(photoUri != null) {
				String sourceFileName = photoUri.getLastPathSegment();
				String targetFileName = sourceFileName;
				// An asset name with no dot keeps no extension.
				String targetExtension = sourceFileName != null && sourceFileName.contains(".") ? sourceFileName.substring(sourceFileName.lastIndexOf(".")) : "";
				// Examples: "beach.jpg" exports as "beach" plus ".jpg", or as "wallpaper.jpg" for
				// a wallpaper. "scan", which has no dot, becomes "scan", or "wallpaper" with no
				// extension.
				if(forWallpaper) {
					targetFileName = "wallpaper";
					// Falls back to ".jpg" only when the source has no file name at all.
					targetExtension = (sourceFileName != null && !"".equals(sourceFileName) ? targetExtension : ".jpg");
				} else if(sourceFileName == null || "".equals(sourceFileName)) {
					targetFileName = "image";
					targetExtension = ".jpg";
				} else {
					// Cuts the extension off the end. With an empty extension the whole name is
					// kept.
					targetFileName = sourceFileName.substring(0, sourceFileName.length() - targetExtension.length());
				}

				File targetDirectory = null;
		        // Before FROYO the public pictures directory call is not available, so the same
		        // path is built by hand under the external storage root.
		        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
		        	targetDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Anime Wallpaper HD 4");
		        } else {
		        	targetDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Anime Wallpaper HD 4");
		        }
		        
		        // The mkdirs result is not checked. If the folder cannot be created, opening the
		        // output file fails, the IOException is caught below, and the method returns null.
		        if (!targetDirectory.exists()) targetDirectory.mkdirs();
		        
		        String targetDirectoryPath = targetDirectory.getAbsolutePath();
		        
				// Picks a name that does not yet exist, so repeated exports add numbered copies
				// instead of overwriting earlier files.
				final String targetFilePath = targetDirectoryPath != null ? uniqueFileUri(targetDirectoryPath, targetFileName, targetExtension) : null;
		        final Uri targetFileUri = targetFilePath != null ? Uri.parse(targetFilePath) : null;
		        final File targetFile = targetFileUri != null ? new File(targetFileUri.getPath()) : null;
				if(targetFile != null) {
			        try {
			        	// openFd throws for assets that are stored compressed in the package; that
			        	// IOException also ends in a null return.
			        	AssetFileDescriptor afd = this.getResources().getAssets().openFd(photoPath);
			        	copyAsset(afd, targetFile);
			        	// Asks the media scanner to index the new file. setAsWallpaper still
			        	// inserts the file into the media store itself if its query finds no row.
			        	Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetFileUri);
			        	this.sendBroadcast(scannerIntent);
					} catch (IOException e) {
						e.printStackTrace();
						return null;
					}
				}
				// Only reached after a successful copy, or when no target could be built, in which
				// case this is null.
				return targetFileUri;
	        }
        }
        return null;
	}
	
	/**
	 * Returns the URI of a uniquely-named file that does not yet exist in the 
	 * specified storage directory. If necessary a numeric suffix is added to 
	 * the base file name.
	 * @param targetDirectoryPath Directory where the destination file will reside.
	 * @param baseFileName File name without the extension.
	 * @param extension Extension appended to the file name.
	 * @return String representation of the URI for the unique file.
	 */
	private static String uniqueFileUri(String targetDirectoryPath, String baseFileName, String extension) {
		String fileName = null;
		boolean exists = true;
		int fileIndex = 0;
		do {
			if(fileIndex != 0) {
				// The number is appended directly to the base name, with no separator, and never
				// appears for the first try.
				fileName = baseFileName + fileIndex + extension;
			} else {
				fileName = baseFileName + extension;
			}
			File file = new File(targetDirectoryPath, fileName);
			exists = file.exists();
			fileIndex++;
		} while(exists == true);
		// Returned as a file URI string; exportPhoto parses it and takes getPath to get back a
		// File.
		return "file://" + targetDirectoryPath + File.separator + fileName;
	}
	
	private static void copyAsset(AssetFileDescriptor afd, File dest) throws IOException {
		InputStream in = null;
		OutputStream out = null;
	        try {
	          in = new BufferedInputStream(afd.createInputStream());
	  		  out = new BufferedOutputStream(new FileOutputStream(dest));
	          
	  		  // Copies in 8 KB chunks until read returns -1 at the end of the stream, writing only
	  		  // the bytes actually read.
	  		  byte[] buffer = new byte[8192];
	          int count = 0;
	          while((count = in.read(buffer)) != -1) {
	        	  out.write(buffer, 0, count);
	          }
	        }
	        catch (IOException e) {
			  e.printStackTrace();
			  // The exception is rethrown after logging, so exportPhoto sees the failure and
			  // returns null.
			  throw e;
	        } finally {
	        // Closing the buffered output stream flushes the last partial buffer to the file.
	        try {
	          if (in != null)
	            in.close();
	          if (out != null)
	        	out.close();
	        }
	        catch (IOException e) {
	          e.printStackTrace();
	          throw e;
	        }
	     }
	   }

	/* Page change callbacks */
	@Override
	public final void onPageScrollStateChanged(int state) {
		/*
		 * Do nothing.
		 */
	}

	/**
	 * While dragging, both the left page and the one coming in from the right can be visible, so
	 * both get the current caption state without animation.
	 */
	@Override
	public final void onPageScrolled(int position, float positionOffset, int offsetPixels) {
		updateFragment(position, captionsVisible, false);
		updateFragment(position + 1, captionsVisible, false);
	}

	@Override
	public final void onPageSelected(int position) {
        pager.imageViewRef = null;
		// Reapplies the caption state on selection, in case the page was built before the last
		// toggle.
		updateFragment(position, captionsVisible, false);
	}
	
	/**
	 * The bounds check absorbs position + 1 past the last page and any negative index.
	 * instantiateItem returns the cached fragment or creates one.
	 */
	private void updateFragment(int position, boolean captionsVisible, boolean animated) {
		if(position >= 0 && position < adapter.getCount()) {
			PhotoViewerFragment fragment = (PhotoViewerFragment)adapter.instantiateItem(pager, position);
			if(fragment != null) fragment.setCaptionsVisible(captionsVisible, animated);
		}
	}
	
	/**
	 * Returns null when sharing is off or the index maps to no asset. Otherwise it returns a
	 * chooser around a SEND intent whose stream is a content URI made of the provider authority
	 * plus the asset path.
	 */
	private Intent createShareIntent(int index) {
		Intent shareIntent = null;
		if(this.canShare) {
        	Intent sendIntent = null;
        	if(this.canShare) {
        		Intent intent = new Intent(Intent.ACTION_SEND);
        		intent.setType("image/jpeg");
        		String photoPath = photoPath(index);
                if(photoPath != "") {
                	intent.putExtra(
                      Intent.EXTRA_STREAM, 
                      Uri.parse("content://com.mivorio.dev707482.app749965.provider.FileAssetProvider/" + photoPath)
                    );
                	sendIntent = intent;
                }
        	}
        	if(sendIntent != null) shareIntent = Intent.createChooser(sendIntent, this.getString(R.string.share_using));
		}
		return shareIntent;
	}
	
	/**
	 * Maps an index to its path relative to the assets root. For example, entry "a.jpg" gives the
	 * gallery folder prefix plus "/a.jpg". Out-of-range or blank entries give "".
	 */
	private String photoPath(int index) {
    	String photoPath = "";
		String[] photos = this.getResources().getStringArray(R.array.Gallery129792_photo_files);
    	if(index >= 0 && index <  photos.length) {
    		String path = photos[index];
    		if(!"".equals(path)) {
    			photoPath = "Gallery129792/gallery_749965_707482_129792/" + path;
    		}
        }
		return photoPath;
	}

	/**
	 * On GINGERBREAD and later, or when WallpaperCompat prefers a chooser, the photo is exported
	 * and offered through an attach-data chooser. Otherwise the asset is streamed straight into
	 * WallpaperManager.
	 */
	private void setAsWallpaper(int index) {
		Uri uri = null;
		if(this.canSetWallpaper) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperCompat.prefersChooser()) {
				if(this.canSetWallpaper) {
			    	String photoPath = photoPath(index);
		            if(photoPath != "") {
		            	// canSetWallpaper is true inside this branch, so the export is always
		            	// named "wallpaper" here.
		            	Uri targetFileUri = exportPhoto(index, this.canSetWallpaper);
			            if(targetFileUri == null) {
			                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			                return;
			            }
			            File targetFile = new File(targetFileUri.getPath());
			            String targetFilePath = targetFile.getAbsolutePath();
						
			            // Attempt to find photo in the media store.
	  					ContentResolver resolver = this.getContentResolver();
	  					// Looks for an existing media-store row whose DATA column holds the
	  					// exported file's absolute path.
	  					Cursor cursor = resolver.query(
	                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
	                        new String[] {MediaStore.Images.Media._ID},
	                        MediaStore.Images.Media.DATA + "=? ",
	                        new String[] { targetFilePath }, null);
	    				if(cursor != null && cursor.moveToFirst()){
	    			        int imageID = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
	    			        // Builds a content URI for the row; for example, id 42 becomes the
	    			        // images URI followed by "/42".
	    			        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageID));
	    	            } else {
	    	            	// Photo doesn't already exist in the media store, but we can add it.
	    	            	if(targetFile.exists()) {
	    		        		ContentValues values = new ContentValues();
	    		        		values.put(MediaStore.Images.Media.DATA, targetFilePath);
	    		        		// Registers the file itself when the scanner has not indexed it
	    		        		// yet. If insert returns null, no chooser is shown.
	    		        		uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	    	            	}
	    	            }
	    				if(cursor != null) cursor.close();
	    	        	
	    				if(uri != null) {
	    					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
	    					intent.setDataAndType(uri, "image/*");
	    					intent.putExtra("mimeType", "image/*");
	    		            // Lets the app picked from the chooser read the media-store URI.
	    		            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	    		            
	                        Intent chooserIntent = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
	                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

	                        try {
	    		            	this.startActivity(chooserIntent);
	    		            } catch (ActivityNotFoundException ex) {
	    		            	// Reached when no activity can handle the chooser. Either the
	    		            	// compat fallback is launched, or the asset is set directly.
	    		            	if(WallpaperCompat.hasFallback()) {
	    		            		WallpaperCompat.launchFallback(this);
	    		            	} else {
			    					try {
							            if(photoPath != "") {
							            	try (InputStream inputStream = this.getResources().getAssets().open(photoPath)) {
				    		                    // The pending flag is raised before setStream so the
				    		                    // change broadcast that follows finds it set.
				    		                    wallpaperSetPending = true;
								                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
								                wallpaperManager.setStream(inputStream);
							                } catch (IOException e) {
							                	wallpaperSetPending = false;
								                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							                }
							            }
					                } catch (NullPointerException e) {
					                	// Ignored; the wallpaper is simply not set.
					                }
	    		            	}
	                        }
	    				}
		            }
				}
			} else {
               	String photoPath = photoPath(index);
	            if(photoPath != "") {
	            	// Try-with-resources closes the asset stream whether or not setStream
	            	// succeeds.
	            	try (InputStream inputStream = this.getResources().getAssets().open(photoPath)) {
		                wallpaperSetPending = true;
		                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
		                wallpaperManager.setStream(inputStream);
		            } catch (IOException e) {
		            	wallpaperSetPending = false;
		                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
		            }
	            }
			}
		}
	}
	
	/**
	 * If the permission is already held, proceeds at once with the current item. Otherwise the
	 * outcome arrives in onRequestPermissionsResult, which uses whatever item is current at that
	 * point.
	 */
	private void requestWritePermission() {
		permissionRequestCode = 2;
		if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String prompt = getString(R.string.file_save_permission_request);
				final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
				    	// Only the OK button requests the permission; Cancel falls through the
				    	// switch, and nothing happens.
				    	switch (which){
			        		case DialogInterface.BUTTON_POSITIVE:
			        			ActivityCompat.requestPermissions(Gallery129792_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
			            		break;
				    	}
					}
				};
				new AlertDialog.Builder(this)
		    	    .setMessage(prompt)
		    	    .setPositiveButton(android.R.string.ok, listener)
		    	    .setNegativeButton(android.R.string.cancel, listener)
		    		.create()
		    		.show();
			} else {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
			}
		} else {
			setAsWallpaper(pager.getCurrentItem());
		}
	}
	
	/**
	 * Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2
	 * is consumed without action, and other groups go to the base class.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) { 
        int selectedIndex = this.pager.getCurrentItem();
		boolean handled = false;
        if(selectedIndex != -1) {
        	switch(item.getGroupId()) {
		        case 1:
		        	// Set as wallpaper
		        	if(this.canSetWallpaper) requestWritePermission();
		        	handled = true;
		        	break;
		        case 2:
		        	handled = true;
		        	break;
		        case 3:
		        	if(canShare) {
			        	Intent shareIntent = createShareIntent(selectedIndex);
			        	if(shareIntent != null) this.startActivity(shareIntent);
		        	};
		        	handled = true;
		        	break;
        	}
        }
        return handled ? handled : super.onContextItemSelected(item);
	}
	
   @Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean handled = true;
	    switch (item.getItemId()) {
	        case R.id.set_as_wallpaper:
	        	requestWritePermission();
	            break;
	        case R.id.captions:
	        	captionsVisible = !captionsVisible;
	        	
	        	// Always re-draw the captions for the current fragment immediately 
	        	// (so that the user can see instant response to selection of the 
	        	// menu item.
	        	int currentIndex = this.pager.getCurrentItem();
	        	updateFragment(currentIndex, captionsVisible, /* animated = */ true);
	        	
	        	// Update the captions for all cached fragments so that they'll 
	        	// show up correctly when visible (i.e. after browsing to them). 
	        	// However, now we can safely disregard animation so we don't get
	        	// duplicate animations (one for the current fragment, and one 
	        	// when the fragment becomes visible for the second time.
	        	for(int i=0; i<adapter.getCount(); i++) {
		        	Fragment fragment = null;
		        	WeakReference<Fragment> fragmentRef = adapter.fragmentRefs.get(i);
		        	if(fragmentRef != null) fragment = fragmentRef.get();
		        	if(i != currentIndex && fragment != null) {
	        			((PhotoViewerFragment)fragment).setCaptionsVisible(captionsVisible, /* animated = */ false);
		        	}
	        	}
	            break;
	        case R.id.share:
	    		startActivity(createShareIntent(this.pager.getCurrentItem()));
	        	break;
	        default:
	            handled = super.onOptionsItemSelected(item);
	            break;
	    }
        
	    return handled;
	}
   
   /**
    * The captions and wallpaper items are removed from the inflated menu according to the flags.
    * The share item is added in code with an icon and is shown in the action bar at all times.
    */
   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
	   this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
	   
	   if(menu != null) {
		   if(!captionsDefault) menu.removeItem(R.id.captions);
		   if(!canSetWallpaper) menu.removeItem(R.id.set_as_wallpaper);
	   }
	   if(canShare) {
	       MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
	       if(item != null) {
	    	   item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		       if(item != null) {
	    		   item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	    		   item.setIcon(R.drawable.ic_share_black_24dp);
		       }
		   }
	   }
	   
	   return super.onCreateOptionsMenu(menu);
   }
   
   /**
    * Group ids 1 and 3 must match the switch in onContextItemSelected; the item ids are all 0
    * because only the group is checked.
    */
   @Override
   public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
       super.onCreateContextMenu(menu, v, menuInfo);
       menu.setHeaderTitle(R.string.photo_context_menu_title);
       if(this.canSetWallpaper) {
    	   menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper); 
       }
       if(this.canShare) {
    	   menu.add(3, 0, 0, R.string.photo_context_menu_share); 
       }
   }
   
   /**
    * Reads the same key as onCreate, before the base class restores view state.
    */
   @Override
   protected void onRestoreInstanceState(Bundle savedInstanceState) {
   	if(savedInstanceState != null) {
   		captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
   	}
       super.onRestoreInstanceState(savedInstanceState);
   }
   
   /**
    * Writes the key that onCreate and onRestoreInstanceState read back.
    */
   @Override
   public void onSaveInstanceState(Bundle outState) {
   	super.onSaveInstanceState(outState);
   	if(outState != null) {
   		outState.putBoolean("CaptionState", captionsVisible);
   	}
   }
   
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    // Balances the registration made in onCreate.
	    this.unregisterReceiver(wallpaperReceiver);
	    
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
	    switch(requestCode) {
	    	case 2:
                // An empty grantResults array, which occurs when the request is interrupted, is
                // treated the same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        			setAsWallpaper(pager.getCurrentItem());
                }
	    		break;
	    	default:
	    		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    		break;
	    }
	}
}

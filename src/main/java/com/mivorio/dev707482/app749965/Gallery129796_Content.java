/*
 * Shows bundled image assets in a swipeable pager, with one PhotoViewerFragment per entry of the
 * photo files array and titles and captions taken from parallel arrays at the same index. The
 * activity owns the caption-visibility flag. It pushes the flag to fragments as pages scroll or
 * are selected, toggles it from the options menu and keeps it across recreation in the saved-state
 * bundle. Sharing opens a chooser for a content URI built from the asset path. Setting a wallpaper
 * first checks storage permission, copies the asset into a public Pictures folder, finds or
 * inserts its media-store row and offers an attach-data chooser, with a direct WallpaperManager
 * write as a fallback. A wallpaper-changed receiver shows a success toast only when that direct
 * write was pending.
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
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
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
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery129796_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
	/**
	 * Static, so every instance of this activity shares one settings object; here it is read only
	 * by shouldShowAds.
	 */
	private static MivorioActivity.ActivitySettings   activitySettings = new MivorioActivity.ActivitySettings();

	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager    viewPager;
	int               selectedIndex = -1;

	/**
	 * When true, onCreate opens the pager at the "index_position" extra of the launching intent.
	 */
	private boolean useIntentIndex      = true;
	/**
	 * Computed once per instance; it gates the options item, the context item and both branches of
	 * setAsWallpaper.
	 */
	private boolean wallpaperEnabled    = !DeviceCapability.isWallpaperRestricted();
	private boolean shareEnabled        = true;
	private boolean captionsDefault     = true;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so the same instance must be used for
	 * both calls.
	 */
	private final BroadcastReceiver wallpaperReceiver   = new WallpaperChangeReceiver();
	/**
	 * Set just before WallpaperManager.setStream and cleared on an IOException or when the
	 * receiver reports the change.
	 */
	private boolean                 wallpaperSetPending = false;
	/**
	 * Only a starting value; onCreate and onRestoreInstanceState overwrite it from the saved
	 * bundle or captionsDefault.
	 */
	private boolean               captionsVisible     = captionsDefault;
	private ThumbnailLoader       thumbnailLoader     = null;
	/**
	 * Written in checkStoragePermission and read by the rationale dialog, so both request paths
	 * report STORAGE_PERMISSION_RESULT to onRequestPermissionsResult.
	 */
	private int                   permissionRequestCode;
	private static final   int    STORAGE_PERMISSION_RESULT     = 2;


	@Override
	protected final boolean shouldShowAds()
	{
		return activitySettings.check(this, "none");
	}

	@Override
	public final void onPageScrollStateChanged(int state)
	{

	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		// During a swipe the page at position and the one to its right are both visible, so both
		// get the current caption state; on the last page position+1 equals getCount() and
		// setFragmentState skips it.
		setFragmentState(position,   captionsVisible, false);
		setFragmentState(position+1, captionsVisible, false);
	}

	@Override
	public final void onPageSelected(int pos)
	{
		viewPager.imageViewRef = null;
		setFragmentState(pos, captionsVisible, false);
	}
	/**
	 * Copies the asset at position into a public Pictures subfolder and asks the media scanner to
	 * index it. Returns the file URI, or null when the copy throws or the position has no asset.
	 */
	private Uri saveToPictures(final int position, boolean forWallpaper)
	{
		Uri        affectedUri = null;
		File       destFile    = null;
		String assetFilename = getPhotoAssetPath(position);
		// An empty path means the position is out of range or its array entry is blank; the method
		// then returns null.
		if (assetFilename != "")
		{
			Uri         imageUri = Uri.parse(assetFilename);
			if (imageUri != null)
			{
				String      path     = imageUri.getLastPathSegment();
				// The suffix includes the dot, e.g. "cat.png" gives ".png". A segment with no dot
				// has no suffix.
				String      fmtSuffix = path != null && path.contains(".") ? path.substring(path.lastIndexOf(".")) : "";
				String      filePrefix = path;

				// Wallpaper copies always use the prefix "wallpaper": "cat.png" becomes
				// "wallpaper.png", and a path with no last segment gives "wallpaper.jpg".
				if (forWallpaper)
				{
					if (path != null && !"".equals(path))
					{
						fmtSuffix = path.contains(".") ? path.substring(path.lastIndexOf(".")) : "";
						filePrefix = "wallpaper";
					}
					else
					{
						filePrefix = "wallpaper";
						fmtSuffix  = ".jpg";
					}
				}
				else if (path == null || "".equals(path))
				{
					filePrefix = "image";
					fmtSuffix  = ".jpg";
				}
				else
				{
					// Strips the suffix from the name, so "cat.png" gives prefix "cat" and suffix
					// ".png".
					filePrefix = path.substring(0, path.length() - fmtSuffix.length());
				}

				File      dir = null;
				int       version = Build.VERSION.SDK_INT;

				// From API 8 the public Pictures directory is asked for; below that the same
				// folder is built by hand under the external storage root.
				if(version >= Build.VERSION_CODES.FROYO)
				{
					dir = new File(Environment.getExternalStoragePublicDirectory(
							   Environment.DIRECTORY_PICTURES), File.separator + "Anime Wallpaper HD 4");
				}
				else
				{
					dir = new File(Environment.getExternalStorageDirectory() + File.separator +
							   "Pictures" + File.separator + "Anime Wallpaper HD 4");
				}

				if(!dir.exists())
				{
					// The result of mkdirs is not checked; if the folder is missing, opening the
					// output file throws, and the catch below returns null.
					dir.mkdirs();
				}

				String          strUri = dir.getAbsolutePath();
				if (strUri != null)
				{
					strUri = uniqueFileUri(strUri, filePrefix, fmtSuffix);
				}

				if (strUri != null)
				{
					affectedUri = Uri.parse(strUri);
					if (affectedUri != null)
					{
						destFile = new File(affectedUri.getPath());
					}
				}

				if (destFile != null)
				{
					try
					{
						AssetManager      amgr     = getResources().getAssets();
						// openFd only works for assets stored uncompressed in the package; for
						// others it throws and the method returns null.
						AssetFileDescriptor afd    = amgr.openFd(assetFilename);
						copyAssetToFile(afd, destFile);
						// The scan runs asynchronously, so setAsWallpaper cannot rely on the media
						// store row existing when this method returns.
						Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, affectedUri);
						sendBroadcast(scanFileIntent);
					}
					catch (IOException e)
					{
						e.printStackTrace();
						return null;
					}
				}
			}
		}
		return affectedUri;
	}

	private static String           uniqueFileUri(String folder, String filePrefix, String fmtSuffix)
	{
		String      strFilename;
		strFilename = filePrefix + fmtSuffix;

		File testFile = new File(folder, strFilename);
		for (int i = 1; testFile.exists(); ++i)
		{
			strFilename = filePrefix + String.valueOf(i) + fmtSuffix;
			testFile = new File(folder, strFilename);
		}

		return "file://" + folder + File.separator + strFilename;
	}

	/**
	 * Positions outside the adapter range are ignored. Going through instantiateItem reuses the
	 * fragment the adapter holds for pos or builds one with getItem, and the override below also
	 * refreshes fragmentCache. The force flag is passed on unchanged.
	 */
	private void setFragmentState(int pos, boolean captionState, boolean force)
	{
		if (pos >= 0 && pos < pagerAdapter.getCount())
		{
			PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, pos);
			if (fragment != null)
			{
				fragment.setCaptionsVisible(captionState, force);
			}
		}
	}

	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{
		/**
		 * Position-to-fragment weak references filled by instantiateItem and cleared by
		 * destroyItem. The caption toggle reads them to update loaded pages without keeping
		 * destroyed fragments alive; a cleared entry stays in the map and yields null.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object)
		{
			super.destroyItem(container, position, object);

			WeakReference<Fragment> ref = fragmentCache.get(position);
			if (ref != null)
			{
				ref.clear();
			}
		}

		@Override
		public final int getCount()
		{
			// Rereads the resource array on each call. The titles and captions arrays must be at
			// least this long, or getItem indexes past their ends.
			return getResources().getStringArray(R.array.Gallery129796_photo_files).length;
		}

		@Override
		public final Fragment getItem(int position)
		{
			Fragment fragment = null;
			Resources res = Gallery129796_Content.this.getResources();
			if (res != null)
			{
				String[]   filenames = res.getStringArray(R.array.Gallery129796_photo_files);
				String[]   titles    = res.getStringArray(R.array.Gallery129796_photo_titles);
				String[]   captions  = res.getStringArray(R.array.Gallery129796_photo_captions);

				if ((filenames != null) && (titles != null) && (captions != null))
				{
					// Fragments are built with the current caption state, so pages created after a
					// toggle start in the right state.
					fragment = PhotoViewerFragment.newInstance(
							"Gallery129796/gallery_749965_707482_129796/" + filenames[position],
							titles[position],
							captions[position],
							captionsVisible,
							thumbnailLoader);
				}
			}
			return fragment;
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position)
		{
			Object object = super.instantiateItem(container, position);

			if (object != null)
			{
				// The cast requires that every item produced by getItem is a PhotoViewerFragment.
				PhotoViewerFragment f = (PhotoViewerFragment)object;
				WeakReference<Fragment> ref = fragmentCache.get(position);
				if (ref != null)
				{
					ref.clear();
				}
				fragmentCache.put(position, new WeakReference<Fragment>(f));
			}

			return object;
		}
	}

	/**
	 * Copies in 8 KB chunks until read returns -1; a 20,000-byte asset is written as 8192, 8192
	 * and 3616 bytes. Errors are printed and rethrown, so the caller decides the outcome, and the
	 * finally block closes the input and then the output.
	 */
	private static void copyAssetToFile(final AssetFileDescriptor in, final File out) throws IOException
	{
		InputStream inputStream = null;
		OutputStream outputStream = null;

		try
		{
			byte[] buffer = new byte[8192];
			inputStream = new BufferedInputStream(in.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(out));

			for (int len = inputStream.read(buffer); len != -1; len = inputStream.read(buffer))
			{
				outputStream.write(buffer, 0, len);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			try
			{
				if (inputStream != null)
				{
					inputStream.close();
				}
				if (outputStream != null)
				{
					outputStream.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Returns null when sharing is off or the position has no asset. The stream URI puts the asset
	 * path after the provider authority, so that provider must resolve asset paths. The MIME type
	 * is always image/jpeg, whatever the file suffix.
	 */
	private Intent createShareIntent(int position)
	{
		Intent shareIntent = null;
		if (shareEnabled)
		{
			Intent sendIntent = null;
			if (shareEnabled)
			{
				sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("image/jpeg");
				String assetFilename = getPhotoAssetPath(position);
				if (assetFilename != "")
				{
					sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev707482.app749965.provider.FileAssetProvider/" + assetFilename));
				}
				else
				{
					sendIntent = null;
				}
			}

			if (sendIntent != null)
			{
				shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
			}
		}
		return shareIntent;
	}

	/**
	 * Callers treat the empty string as "no asset". For example, position 3 with entry "c.jpg"
	 * gives the gallery asset folder followed by "c.jpg".
	 */
	private String getPhotoAssetPath(int position)
	{
		String[]   files = getResources().getStringArray(R.array.Gallery129796_photo_files);
		String     path  = "";

		if ((position >= 0) && (position < files.length) && !"".equals(files[position]))
		{
			path = "Gallery129796/gallery_749965_707482_129796/" + files[position];
		}

		return path;
	}

	private void setAsWallpaper(int position)
	{
		// Below API 9 the attach-data chooser is tried only if WallpaperCompat finds an app that
		// takes it; otherwise the else branch writes the asset straight through
		// WallpaperManager.setStream.
		if (wallpaperEnabled && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperCompat.prefersChooser()))
		{
			if (wallpaperEnabled)
			{
				Uri         affectedUri = null;
				String      assetFilename = getPhotoAssetPath(position);
				if (assetFilename != "")
				{
					// wallpaperEnabled is true inside this branch, so the copy is always named as
					// a wallpaper file.
					Uri            imageUri = saveToPictures(position, wallpaperEnabled);
					if (imageUri == null)
					{
						Toast.makeText(Gallery129796_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						return;
					}
					File           destFile = new File(imageUri.getPath());
					String         path     = destFile.getAbsolutePath();

					// Looks up the media-store row whose DATA column equals the copy's absolute
					// path; a hit gives a URI ending in that row's _ID.
					Cursor   cursor       = getContentResolver().query(
							Images.Media.EXTERNAL_CONTENT_URI,
							new String[] { MediaStore.Images.Media._ID },
							Images.Media.DATA + "=? ",
							new String[] { path }, null);

					if (cursor != null && cursor.moveToFirst())
					{
						int      dbID = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
						affectedUri = Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(dbID));
					}
					else
					{
						// If the scanner has not indexed the new file yet, a row is inserted by
						// hand so the chooser still gets a content URI.
						if (destFile.exists())
						{
							ContentValues values = new ContentValues();
							values.put(Images.Media.DATA, path);
							affectedUri = getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
						}
					}
					if (cursor != null)
					{
						cursor.close();
					}

					if (affectedUri != null)
					{
						Intent setWallPaperIntent  = new Intent(Intent.ACTION_ATTACH_DATA);
						setWallPaperIntent.setDataAndType(affectedUri, "image/*");
						setWallPaperIntent.putExtra("mimeType", "image/*");
						// The receiving app gets access to the media URI through these grants, not
						// through its own storage permission.
						setWallPaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						Intent chooserIntent = Intent.createChooser(setWallPaperIntent, getString(R.string.set_as_chooser_title));
						chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try
						{
							startActivity(chooserIntent);
						}
						catch (ActivityNotFoundException ex)
						{
							// Reached when no activity handles the chooser; the compat fallback is
							// preferred over the direct stream write.
							if (WallpaperCompat.hasFallback())
							{
								WallpaperCompat.launchFallback(this);
							}
							else
							{
								// Fallback on the last resort - setstream().
								try
								{
									assetFilename = getPhotoAssetPath(position);
									if (assetFilename != "")
									{
										try (InputStream resourceInputStream = this.getResources().getAssets().open(assetFilename))
										{
											// Set before setStream so that the wallpaper-changed
											// broadcast the write triggers finds it true and shows
											// the success toast.
											wallpaperSetPending = true;

											WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);

											wallpaperManager.setStream(resourceInputStream);
										}
										catch (IOException e)
										{
											wallpaperSetPending = false;
											Toast.makeText(Gallery129796_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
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
		else if (wallpaperEnabled)
		{
			String assetFilename = getPhotoAssetPath(position);
			if (assetFilename != "")
			{
				try (InputStream resourceInputStream = this.getResources().getAssets().open(assetFilename))
				{
					wallpaperSetPending = true;

					WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);

					wallpaperManager.setStream(resourceInputStream);
				}
				catch (IOException e)
				{
					wallpaperSetPending = false;
					Toast.makeText(Gallery129796_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	private void checkStoragePermission()
	{
		boolean writePermissionGranted = false;
		permissionRequestCode = STORAGE_PERMISSION_RESULT;

			// For the three outcomes: already granted goes straight to setAsWallpaper; a rationale
			// case shows a dialog first; otherwise the system request is made, and
			// onRequestPermissionsResult finishes the job on grant.
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED)
			{
				if (ActivityCompat.shouldShowRequestPermissionRationale(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE))
				{
					String messageString = getString(R.string.file_save_permission_request);

					DialogInterface.OnClickListener      clickListener = new DialogInterface.OnClickListener()
					{
						@Override
						public final void onClick(DialogInterface dialog, int which)
						{
							// The negative button matches no case, so cancelling only dismisses
							// the dialog.
							switch (which)
							{
							case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(Gallery129796_Content.this,
										new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
										permissionRequestCode);
								break;
							}
						}
					};

					// Explain the request; the permission is asked for once the user confirms.
					new AlertDialog.Builder(Gallery129796_Content.this).setMessage(messageString).setPositiveButton(android.R.string.ok, clickListener).
							setNegativeButton(android.R.string.cancel, clickListener).create().show();
				}
				else
				{
					ActivityCompat.requestPermissions(Gallery129796_Content.this,
							new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
							STORAGE_PERMISSION_RESULT);
				}

			}
			else
			{
				writePermissionGranted = true;
			}

		if (writePermissionGranted)
		{
			// Uses the page showing at the moment the permission is confirmed.
			setAsWallpaper(viewPager.getCurrentItem());
		}

	}

	private final class WallpaperChangeReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			// The broadcast fires for any wallpaper change, so changes made while no direct write
			// is pending produce no toast.
			if (wallpaperSetPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}

	@Override
	protected final boolean isDetailView()
	{
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null)
		{
			// Items from the inflated XML are removed when their feature is off; share is added in
			// code instead and always shown as an action.
			if (!captionsDefault)  menu.removeItem(R.id.captions);
			if (!wallpaperEnabled) menu.removeItem(R.id.set_as_wallpaper);
		}

		MenuItem shareMenuItem = (shareEnabled)
			? menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share) : null;

		if (shareMenuItem != null)
		{
			shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean retVal = true;
		switch (item.getItemId())
		{
			case R.id.captions:
			{
				captionsVisible = !captionsVisible;                                    // Toggle captions
				final int pos = viewPager.getCurrentItem();                             // Get current visible fragment.
				setFragmentState(pos, captionsVisible, true);                           // Force change in caption visibility.
				for (int i = 0; i < pagerAdapter.getCount(); ++i)                       // Change remaining, loaded fragments' states lazily.
				{
					WeakReference<Fragment> fragRef = pagerAdapter.fragmentCache.get(i);
					Fragment                frag    = (fragRef != null) ? fragRef.get() : null;
					if (i != pos && frag != null)
					{
						PhotoViewerFragment f = (PhotoViewerFragment) frag;
						f.setCaptionsVisible(captionsVisible, false);
					}
				}
				break;
			}

			case R.id.share:
			{
				startActivity(createShareIntent(viewPager.getCurrentItem()));
				break;
			}

			case R.id.set_as_wallpaper:
			{
				// The wallpaper item goes through the permission check, which calls setAsWallpaper
				// itself once write access is known.
				checkStoragePermission();
				break;
			}

			default:
				retVal = super.onOptionsItemSelected(item);
				break;
		}
		return retVal;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(R.string.photo_context_menu_title);

		// The items are told apart by group id (1 for wallpaper, 3 for share) while their item ids
		// are all 0, and onContextItemSelected switches on the group.
		if (wallpaperEnabled)  menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		if (shareEnabled)       menu.add(3, 0, 0, R.string.photo_context_menu_share);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		boolean retVal = true;
		final int pos = viewPager.getCurrentItem();

		if (pos != -1)
		{
			switch (item.getGroupId())
			{
			case 1:                                 // Floating menu, set as wallpaper.
				if (wallpaperEnabled)
				{
					checkStoragePermission();
				}
				break;

			case 2:
				break;

			case 3:                                 // Floating menu, share.
				if (shareEnabled)
				{
					final Intent shareIntent = createShareIntent(pos);
					// createShareIntent returns null when sharing is off or the page has no asset,
					// so the chooser is started only for a real intent.
					if (shareIntent != null)
					{
						startActivity(shareIntent);
					}
				}
				break;

			default:
				retVal = super.onContextItemSelected(item);
				break;
			}
		}
		else
		{
			retVal = super.onContextItemSelected(item);
		}

		return retVal;
	}

	@Override
	protected final String getActivityType()
	{
		return "Photo";
	}

	@Override
	public final String[] getActivityClasses()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults)
	{
		switch (requestCode)
		{
			case STORAGE_PERMISSION_RESULT:
			{
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					// The current page is read when the result arrives, not when the request was
					// made.
					setAsWallpaper(this.viewPager.getCurrentItem());
				}
				break;
			}
			default:
			{
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
			}

		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		if (outState != null)
		{
			// Read back under the same key, with default true, in onCreate and
			// onRestoreInstanceState.
			outState.putBoolean("CaptionState", captionsVisible);
		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		if (savedInstanceState != null)
		{
			// Runs after onCreate, and the field is set before super so that any fragment state
			// applied during the restore sees the saved value.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected final void setContentLayout()
	{
		setContentView(R.layout.photo_main);
	}

	@Override
	public void onCreate(Bundle inState)
	{
		super.onCreate(inState);

		setActivityTitle(R.string.Gallery129796_activity_title);

		if (inState != null)
		{
			captionsVisible = inState.getBoolean("CaptionState", true);
		}
		else
		{
			captionsVisible = captionsDefault;
		}

		// Obtained before the adapter is attached because getItem passes this loader to every new
		// fragment.
		thumbnailLoader = ThumbnailLoader.getInstance(this);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

		viewPager = (PhotoViewPager)findViewById(R.id.pager);
		// Converts a 16 dp gap to pixels; at density 2.0 this is 32 px.
		viewPager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);

		// Open at the position passed in the intent, if any.
		if (useIntentIndex)
		{
			int initialIndex = -1;
			Intent intent = getIntent();
			Bundle extras = intent.getExtras();

			if (extras != null)
			{
				// A default of -1 means no index was passed; setCurrentItem with false jumps there
				// without a scroll animation.
				initialIndex = extras.getInt("index_position", -1);
			}

			if (initialIndex != -1)
			{
				viewPager.setCurrentItem(initialIndex, false);
			}
		}

		// Show advertising.
		LinearLayout contentLayout = (LinearLayout)this.findViewById(R.id.contentAdLayout);
		AdHelper.showAds(this, contentLayout, AdConfig.AdPlacement.CONTENT);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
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
	public void onDestroy()
	{
		super.onDestroy();

		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	protected final String getActivityTitle()
	{
		return getString(R.string.Gallery129796_activity_title);
	}

	@Override
	protected final int getThemeResource()
	{
		// Unpinned detail styles are mapped to their pinned counterparts; any other theme id
		// passes through unchanged.
		int id = super.getThemeResource();
		if (id == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
		{
			id = R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		else if (id == R.style.DetailOverrides_UnpinnedNoImage)
		{
			id = R.style.DetailOverrides_PinnedNoImage;
		}
		return id;
	}
}

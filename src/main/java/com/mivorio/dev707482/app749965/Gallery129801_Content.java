/*
 * Shows a swipeable full-screen gallery of photos bundled as app assets. The file names, titles
 * and captions come from three parallel string-array resources indexed by page position.
 * PhotoPagerAdapter builds one PhotoViewerFragment per page and keeps weak references by position,
 * so the captions toggle can reach fragments that are still alive. The menus lead to sharing
 * through a content provider URI or to setting a wallpaper. Wallpaper first goes through the
 * storage write permission flow (request code 2), and only a grant reaches setAsWallpaper, which
 * exports the asset to public Pictures storage. The captionsShown flag is shared by the adapter,
 * the page callbacks and the menu, and survives recreation under "CaptionState"; a receiver
 * registered in onCreate and unregistered in onDestroy confirms direct wallpaper writes.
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
import android.util.DisplayMetrics;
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

public class Gallery129801_Content extends MivorioActivity
        implements android.support.v4.view.ViewPager.OnPageChangeListener {

    /**
     * Listens for ACTION_WALLPAPER_CHANGED and shows a toast only when wallpaperPending was set by
     * this activity's own direct WallpaperManager write, so wallpaper changes made elsewhere, or
     * through the chooser path that never sets the flag, pass silently.
     */
    private final class WallpaperChangeReceiver
            extends
            BroadcastReceiver
    {
        @Override
        public final void onReceive(final Context context, final Intent intent)
        {
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Cleared so that a later wallpaper change from another source does not repeat the
                // success toast.
                wallpaperPending = false;
            }
        }
    }

    /**
     * Pages are driven by the photo_files array; getItem reads titles and captions at the same
     * position, so those two arrays must be at least as long as the file array or it throws an
     * index exception.
     */
    public final class PhotoPagerAdapter
            extends
            FragmentStatePagerAdapter
    {
        /**
         * Maps a page position to the fragment last instantiated there, held weakly so the map
         * never keeps a fragment alive after the state pager releases it; entries are cleared but
         * never removed, so get() on a stored reference can return null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs;

        public PhotoPagerAdapter(final FragmentManager fm)
        {
            super(fm);
            fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
        }

        @Override
        public final void destroyItem(final ViewGroup container, final int position, final Object object)
        {
            super.destroyItem(container, position, object);
            final WeakReference<Fragment> ref = fragmentRefs.get(Integer.valueOf(position));
            if (ref != null)
            {
                // Clearing the reference makes the captions loop in onOptionsItemSelected skip
                // this destroyed page.
                ref.clear();
            }
        }

        @Override
        public final int getCount()
        {
            // Read from resources on every call, so the page count always equals the current
            // length of the file array.
            return getResources().getStringArray(R.array.Gallery129801_photo_files).length;
        }

        @Override
        public final Fragment getItem(final int position)
        {
            Fragment ret = null;
            final Resources res = Gallery129801_Content.this.getResources();
            if (res != null)
            {
                final String[] imageFiles = res.getStringArray(R.array.Gallery129801_photo_files);
                final String[] photoTitles = res.getStringArray(R.array.Gallery129801_photo_titles);
                final String[] photoCaptions = res.getStringArray(R.array.Gallery129801_photo_captions);
                if ((imageFiles != null) && (photoTitles != null) && (photoCaptions != null))
                {
                    // Prefixes the gallery asset folder to the file name and passes the current
                    // captionsShown, so a page created after a toggle starts in the toggled state;
                    // returns null when resources are unavailable.
                    ret = PhotoViewerFragment.newInstance("Gallery129801/gallery_749965_707482_129801/" + imageFiles[position],
                            photoTitles[position], photoCaptions[position], captionsShown,
                            thumbnailLoader);
                }
            }
            return ret;
        }

        @Override
        public final Object instantiateItem(final ViewGroup container, final int position)
        {
            // The superclass returns the fragment the manager already holds for this position or
            // creates one through getItem; the cast assumes every page is a PhotoViewerFragment.
            final Object obj = super.instantiateItem(container, position);
            if (obj != null)
            {
                final PhotoViewerFragment fragment = (PhotoViewerFragment) obj;
                final WeakReference<Fragment> ref = fragmentRefs.get(Integer.valueOf(position));
                if (ref != null)
                {
                    ref.clear();
                }
                // Any older reference for the position is cleared first, then replaced, so the map
                // always points at the latest fragment for each page.
                fragmentRefs.put(Integer.valueOf(position), new WeakReference<Fragment>(fragment));
            }
            return obj;
        }
    }

    /**
     * Static, so one settings object is shared by every instance of this activity; here it is used
     * only by shouldShowAds.
     */
    private static ActivitySettings activitySettings = new ActivitySettings();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;

    /**
     * Set to 2 before each request; onRequestPermissionsResult handles exactly that code.
     */
    private int permissionRequestCode;
    int pendingIndex = -1;
    private boolean restorePositionEnabled = true;
    /**
     * Evaluated once per instance from DeviceCapability; when false the wallpaper menu entries are
     * removed and setAsWallpaper does nothing.
     */
    private boolean wallpaperEnabled = !DeviceCapability.isWallpaperRestricted();
    private boolean shareEnabled = true;
    private boolean defaultCaptionsShown = true;
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
    private boolean wallpaperPending = false;
    /**
     * Only an initial value; onCreate replaces it with the saved state or the default.
     */
    private boolean captionsShown = defaultCaptionsShown;

    private ThumbnailLoader thumbnailLoader = null;

    private Uri exportPhoto(final int index, final boolean isWallpaper)
    {
        final String photoPath = getPhotoPath(index);
        if (photoPath != "")
        {
            Uri assetUri = null;
            Uri targetUri = null;
            assetUri = Uri.parse(photoPath);
            if (assetUri != null)
            {
                // For "folder/cat.png" this is "cat.png".
                final String assetFilename = assetUri.getLastPathSegment();
                String exportFilename = assetFilename;
                // A name with no "." keeps no extension.
                String exportExtension = assetFilename != null && assetFilename.contains(".") ? assetFilename.substring(assetFilename.lastIndexOf(".")) : "";
                if (isWallpaper)
                {
                    // With no usable asset name, a fixed name and ".jpg" are used, so the export
                    // still has a file name.
                    if ((assetFilename == null) || "".equals(assetFilename))
                    {
                        exportFilename = "wallpaper";
                        exportExtension = ".jpg";
                    }
                    else
                    {
                        exportFilename = "wallpaper";
                        exportExtension = assetFilename.contains(".") ? assetFilename.substring(assetFilename.lastIndexOf(".")) : "";
                    }
                }
                else if ((assetFilename == null) || "".equals(assetFilename))
                {
                    exportFilename = "image";
                    exportExtension = ".jpg";
                }
                else
                {
                    // Strips the extension from the name: "cat.png" minus ".png" (4 chars) gives
                    // "cat"; with no dot the extension is empty and the whole name is kept.
                    exportFilename = assetFilename.substring(0, assetFilename.length() - exportExtension.length());
                }
                File dir = null;
                // API 8 and later ask the platform for the public Pictures directory; older
                // releases build the same path by hand from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Anime Wallpaper HD 4");
                }
                else
                {
                    dir = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures" + File.separator + "Anime Wallpaper HD 4");
                }
                if (!dir.exists())
                {
                    // The mkdirs result is not checked; if the folder still does not exist,
                    // opening the output file in copyAsset throws an IOException, and the method
                    // returns null.
                    dir.mkdirs();
                }

                final String directoryPath = dir.getAbsolutePath();
                String targetPath = null;
                if (directoryPath != null)
                {
                    targetPath = uniqueFilePath(directoryPath, exportFilename, exportExtension);
                }

                File target = null;
                if (targetPath != null)
                {
                    targetUri = Uri.parse(targetPath);
                    if (targetUri != null)
                    {
                        target = new File(targetUri.getPath());
                    }
                }

                if (target != null)
                {
                    try
                    {
                        // AssetManager.openFd only works for assets stored uncompressed in the
                        // APK; otherwise it throws, and the export reports failure by returning
                        // null.
                        final AssetFileDescriptor assetFd = getResources().getAssets().openFd(photoPath);
                        copyAsset(assetFd, target);
                        // The scan broadcast lets MediaStore and gallery apps see the new file;
                        // setAsWallpaper still queries or inserts the row itself.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri));
                    }
                    catch (final IOException e)
                    {
                        e.printStackTrace();
                        return null;
                    }
                }
            }
            return targetUri;
        }
        return null;
    }

    // Appends a counter to the file name until no file with that name exists.
    private static String uniqueFilePath(final String folder, final String fileName, final String fileExtension)
    {
        File f = new File(folder, fileName + fileExtension);
        String name = fileName + fileExtension;
        int suffix = 0;
        while (f.exists())
        {
            suffix++;
            name = fileName + suffix + fileExtension;
            f = new File(folder, name);
        }

        return "file://" + folder + File.separator + name;
    }

    /**
     * Out-of-range indexes are ignored, which lets onPageScrolled pass position + 1 on the last
     * page. instantiateItem returns the live fragment or creates one, and it also refreshes the
     * adapter's reference map.
     */
    private void setFragmentCaptions(final int index, final boolean show, final boolean animated)
    {
        if ((index >= 0) && (index < pagerAdapter.getCount()))
        {
            final PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, index);
            if (fragment != null)
            {
                fragment.setCaptionsVisible(show, animated);
            }
        }
    }

    /**
     * Copies the asset through buffered streams in 8 KiB chunks until read returns -1. Any
     * IOException, including one from closing, is logged and rethrown so exportPhoto can return
     * null.
     */
    private static void copyAsset(final AssetFileDescriptor assetFd, final File target)
            throws
            IOException
    {
        InputStream inStream = null;
        OutputStream outStream = null;
        try
        {
            final int bufferSize = 8 * 1024;
            final byte[] buffer = new byte[bufferSize];
            inStream = new BufferedInputStream(assetFd.createInputStream());
            outStream = new BufferedOutputStream(new FileOutputStream(target));
            for (;;)
            {
                final int n = inStream.read(buffer);
                if (n == -1)
                {
                    break;
                }
                outStream.write(buffer, 0, n);
            }
        }
        catch (final IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            try
            {
                if (inStream != null)
                {
                    inStream.close();
                }
                if (outStream != null)
                {
                    outStream.close();
                }
            }
            catch (final IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Builds an ACTION_SEND for image/jpeg whose EXTRA_STREAM is a content URI under the app's
     * FileAssetProvider authority followed by the asset path, wrapped in a chooser. It returns
     * null when sharing is off or the index has no asset.
     */
    private Intent createShareIntent(final int index)
    {
        Intent result = null;
        if (shareEnabled)
        {
            Intent shareIntent = null;
            if (shareEnabled)
            {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                final String assetPath = getPhotoPath(index);
                if (assetPath != "")
                {
                    final Uri assetUri = Uri.parse("content://" + "com.mivorio.dev707482.app749965" + ".provider.FileAssetProvider"
                            + "/" + assetPath);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, assetUri);
                }
                else
                {
                    shareIntent = null;
                }
            }
            if (shareIntent != null)
            {
                result = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return result;
    }

    /**
     * Returns "" for an index outside the array or an empty entry; every caller in this file tests
     * for "" before using the path. Example: index 0 with entry "a.jpg" gives the gallery folder
     * prefix plus "a.jpg".
     */
    private String getPhotoPath(final int index)
    {
        final String[] assetList = getResources().getStringArray(R.array.Gallery129801_photo_files);
        String assetPath = "";
        if ((index >= 0) && (index < assetList.length))
        {
            String assetName = assetList[index];
            if (!"".equals(assetName))
            {
                assetPath = "Gallery129801/gallery_749965_707482_129801/" + assetName;
            }
        }
        return assetPath;
    }

    /**
     * Exports the photo, finds or creates its MediaStore row, and offers an ATTACH_DATA chooser.
     * If no activity handles it, it opens the system wallpaper chooser or writes the asset to the
     * wallpaper directly. Devices below API 9 where no app takes ATTACH_DATA go straight to the
     * direct write.
     */
    private void setAsWallpaper(final int index)
    {
        if (wallpaperEnabled)
        {
            // The chooser path runs on API 9 and later or when WallpaperCompat prefers it;
            // otherwise the else branch writes the asset straight to the wallpaper.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || (WallpaperCompat.prefersChooser()))
            {
                if (wallpaperEnabled)
                {
                    Uri mediaContentUri = null;
                    final String imagePath = getPhotoPath(index);
                    if (imagePath != "")
                    {
                        // wallpaperEnabled is true inside this branch, so the export is always
                        // named "wallpaper" plus the asset's extension.
                        final Uri exportedUri = exportPhoto(index, wallpaperEnabled);
                        // exportPhoto returns null when the copy failed.
                        if (exportedUri == null)
                        {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The absolute path of the exported file is the value matched against the
                        // MediaStore _data column.
                        File exportedFile = new File(exportedUri.getPath());
                        String imageFilename = exportedFile.getAbsolutePath();
                        String[] projection = { "_id" };
                        ContentResolver contentResolver = getContentResolver();
                        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        String selection = "_data=? ";
                        String[] selectionArgs = new String[] { imageFilename };
                        // Looks up an existing row by file path first, so repeat exports do not
                        // add duplicate MediaStore entries.
                        Cursor cursor = contentResolver.query(uri, projection, selection, selectionArgs, null);
                        if ((cursor != null) && cursor.moveToFirst())
                        {
                            int id;
                            // The found _id is appended to EXTERNAL_CONTENT_URI to form the item
                            // URI, e.g. id 42 gives .../images/media/42.
                            id = cursor.getInt(cursor.getColumnIndex("_id"));
                            mediaContentUri = Uri.withAppendedPath(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    String.valueOf(id));
                        }
                        else if (exportedFile.exists())
                        {
                            // Only _data is set on the new row; if the file vanished after export,
                            // neither branch runs and mediaContentUri stays null, so no chooser is
                            // shown.
                            ContentValues values = new ContentValues();
                            values.put("_data", imageFilename);
                            mediaContentUri = getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null)
                        {
                            cursor.close();
                        }
                        if (mediaContentUri != null)
                        {
                            final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(mediaContentUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // The grant flags let the chosen app open the MediaStore URI it
                            // receives.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooserIntent = Intent.createChooser(intent,
                                    getString(R.string.set_as_chooser_title));
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try
                            {
                                startActivity(chooserIntent);
                            }
                            catch (final ActivityNotFoundException cannotSetAs)
                            {
                                if (WallpaperCompat.hasFallback())
                                {
                                    WallpaperCompat.launchFallback(this);
                                }
                                else
                                {
                                    // No "set as" handler: set the wallpaper directly
                                    try
                                    {
                                        if (imagePath != "")
                                        {
                                            try (final InputStream inStream = getResources().getAssets().open(imagePath))
                                            {
                                                // Set before setStream so the
                                                // ACTION_WALLPAPER_CHANGED broadcast that follows
                                                // triggers the success toast; reset on failure so a
                                                // later unrelated change does not.
                                                wallpaperPending = true;
                                                final WallpaperManager wpManager = WallpaperManager.getInstance(this);
                                                wpManager.setStream(inStream);
                                            }
                                            catch (final IOException e)
                                            {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                    catch (final NullPointerException e)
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
                final String imagePath = getPhotoPath(index);
                if (imagePath != "")
                {
                    // The same direct write as the fallback above, used when the chooser path is
                    // not taken; the stream is closed by try-with-resources.
                    try (final InputStream inStream = getResources().getAssets().open(imagePath))
                    {
                        wallpaperPending = true;
                        final WallpaperManager wpManager = WallpaperManager.getInstance(this);
                        wpManager.setStream(inStream);
                    }
                    catch (final IOException e)
                    {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * When WRITE_EXTERNAL_STORAGE is already granted, it sets the wallpaper for the current page
     * at once. Otherwise it requests the permission, first showing a rationale dialog when the
     * platform asks for one. The result arrives in onRequestPermissionsResult, and choosing Cancel
     * in the dialog ends the flow with no wallpaper change.
     */
    private void requestWallpaperPermission()
    {
        permissionRequestCode = 2;

        if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                final String alertMessage = getString(R.string.file_save_permission_request);
                final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public final void onClick(final DialogInterface dialog, final int which)
                    {
                        switch (which)
                        {
                        case DialogInterface.BUTTON_POSITIVE:
                            ActivityCompat.requestPermissions(Gallery129801_Content.this,
                                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                    permissionRequestCode);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            break;
                        }
                    }
                };
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(alertMessage).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
            }
            else
            {
                ActivityCompat.requestPermissions(this,
                        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                        permissionRequestCode);
            }
        }
        else
        {
            setAsWallpaper(viewPager.getCurrentItem());
        }
    }

    @Override
    public final void onPageScrollStateChanged(final int state)
    {
    }

    @Override
    public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels)
    {
        // While scrolling, the two visible pages (position and position+1) get captions set with
        // no animation so they match the toggle state.
        setFragmentCaptions(position, captionsShown, false);
        setFragmentCaptions(position + 1, captionsShown, false);
    }

    @Override
    protected final boolean isDetailView()
    {
        return true;
    }

    @Override
    public final void onPageSelected(final int position)
    {
        // The pager's imageViewRef is dropped whenever another page is selected, and the new
        // page's captions are synced without animation.
        viewPager.imageViewRef = null;
        setFragmentCaptions(position, captionsShown, false);
    }

    @Override
    public final String[] getActivityClasses()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType()
    {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle()
    {
        return getString(R.string.Gallery129801_activity_title);
    }

    @Override
    protected final boolean shouldShowAds()
    {
        // Ad visibility is decided by the shared settings object with the "none" key.
        return activitySettings.check(this, "none");
    }

    @Override
    protected final void setContentLayout()
    {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected final int getThemeResource()
    {
        // Unpinned detail themes are swapped for their pinned counterparts; any other theme passes
        // through unchanged.
        int result = super.getThemeResource();
        if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
        {
            result = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (result == R.style.DetailOverrides_UnpinnedNoImage)
        {
            result = R.style.DetailOverrides_PinnedNoImage;
        }
        return result;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item)
    {
        boolean result = false;
        final int index = viewPager.getCurrentItem();
        if (index != -1)
        {
            // Group ids match onCreateContextMenu: 1 is wallpaper, 3 is share; group 2 is consumed
            // with no action; anything else goes to the superclass.
            switch (item.getGroupId())
            {
            case 1:
                if (wallpaperEnabled)
                {
                    requestWallpaperPermission();
                }
                result = true;
                break;
            case 2:
                result = true;
                break;
            case 3:
                if (shareEnabled)
                {
                    final Intent shareIntent = createShareIntent(index);
                    if (shareIntent != null)
                    {
                        startActivity(shareIntent);
                    }
                }
                result = true;
                break;
            default:
                result = super.onContextItemSelected(item);
                break;
            }
        }
        else
        {
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Caption state is settled before the adapter is created, so the first fragments built by
        // getItem already use it.
        setActivityTitle(R.string.Gallery129801_activity_title);

        if (savedInstanceState != null)
        {
            // Falls back to true when the saved bundle lacks the key.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        else
        {
            captionsShown = defaultCaptionsShown;
        }
        thumbnailLoader = ThumbnailLoader.getInstance(this);

        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(wallpaperChangeReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        viewPager = (PhotoViewPager) findViewById(R.id.pager);
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        // 16 dp in pixels for the current density, e.g. density 2.0 gives 32 px between pages.
        final float margin =  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, dm);
        viewPager.setPageMargin((int) margin);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        if (restorePositionEnabled)
        {
            int restorePosition = -1;
            Bundle bundle = getIntent().getExtras();
            if (bundle != null)
            {
                // The caller can open the pager at a given photo with the "index_position" extra;
                // -1 means none was given and the pager stays on page 0.
                final int position = bundle.getInt("index_position", -1);
                if (position != -1)
                {
                    restorePosition = position;
                }
            }
            if (restorePosition != -1)
            {
                // Jumps without animation, so no scroll callbacks run for the pages in between.
                viewPager.setCurrentItem(restorePosition, false);
            }
        }

        AdHelper.showAds(this,
                (LinearLayout) findViewById(R.id.contentAdLayout),
                AdConfig.AdPlacement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu,
            final View view,
            final ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // Group ids used here are the ones onContextItemSelected dispatches on.
        if (wallpaperEnabled)
        {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled)
        {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        final MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null)
        {
            // The captions toggle is removed when captions are off by default, and the wallpaper
            // item when wallpapers are disabled.
            if (!defaultCaptionsShown)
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
            // The share item is added in code rather than in the menu resource, and only when
            // sharing is enabled.
            final MenuItem shareItem = menu.add(Menu.NONE, R.id.share,
                    Menu.NONE, R.string.options_menu_share);
            if (shareItem != null)
            {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
            if (shareItem != null)
            {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperChangeReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        boolean result = false;
        switch (item.getItemId())
        {
        case R.id.set_as_wallpaper:
            result = true;
            requestWallpaperPermission();
            break;
        case R.id.share:
            result = true;
            final int index = viewPager.getCurrentItem();
            // Starts the share chooser for the current page directly from createShareIntent.
            startActivity(createShareIntent(index));
            break;
        case R.id.captions:
            result = true;
            captionsShown = !captionsShown;

            final int pos = viewPager.getCurrentItem();
            // Only the current page animates; other live fragments reached through the weak
            // references are updated without animation, and pages not alive pick up the flag from
            // getItem when created.
            setFragmentCaptions(pos, captionsShown, true);
            for (int i = 0; i < pagerAdapter.getCount(); i++)
            {
                final WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(Integer.valueOf(i));
                final PhotoViewerFragment fragment = (PhotoViewerFragment) ((ref != null) ? ref.get() : null);
                if ((i != pos) && (fragment != null))
                {
                    fragment.setCaptionsVisible(captionsShown, false);
                }
            }
            break;
        }
        if (!result)
        {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(final int rc, final String[] perms, final int[] results)
    {
        switch (rc)
        {
        case 2:
            // Only a grant of the first requested permission continues to setAsWallpaper; a denial
            // or an empty result array does nothing.
            if ((results.length > 0) && (results[0] == PackageManager.PERMISSION_GRANTED))
            {
                setAsWallpaper(viewPager.getCurrentItem());
            }
            break;
        default:
            super.onRequestPermissionsResult(rc, perms, results);
        }
    }

    @Override
    protected void onRestoreInstanceState(final Bundle bundle)
    {
        if (bundle != null)
        {
            // Reads the same "CaptionState" key as onCreate, before the superclass restores views.
            captionsShown = bundle.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(bundle);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(final Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        if (bundle != null)
        {
            // Written after the superclass call under the key that onCreate and
            // onRestoreInstanceState read.
            bundle.putBoolean("CaptionState", captionsShown);
        }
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
}

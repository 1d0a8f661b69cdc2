/*
 * Shows the bundled photos as a grid of thumbnails and lets the user open one in a detail screen,
 * share it, or set it as wallpaper. onCreate sizes square cells from the display, builds the
 * RecyclerView with ImageAdapter and registers a receiver for wallpaper-changed broadcasts. Each
 * view holder opens the detail activity on click and builds a context menu whose item id carries
 * the adapter position and whose group id picks the action. onContextItemSelected reads both back,
 * shares the asset through a content URI, or checks the storage permission before calling
 * setAsWallpaper. wallpaperPending is raised before a direct wallpaper set and cleared by the
 * receiver, which shows the success toast.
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
import android.content.res.AssetManager;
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

public class Gallery129792 extends MivorioActivity
{
    /**
     * Request code handed to requestPermissions; it is set to 2 before any request, which is the
     * case onRequestPermissionsResult handles, and the dialog listener reads this field when its
     * button is clicked.
     */
    int permissionRequestCode;
    /**
     * Photo position kept across the asynchronous permission request so onRequestPermissionsResult
     * can pass it to setAsWallpaper.
     */
    private int selectedItemId;
    int selectedPosition = -1;
    private int lastIndex = -1;
    /**
     * Evaluated once per instance; gates both the wallpaper context menu item and setAsWallpaper
     * itself.
     */
    private boolean canSetWallpaper = !DeviceCapability.isWallpaperRestricted();
    private boolean canShare = true;
    /**
     * True from just before a direct WallpaperManager.setStream call until the next
     * wallpaper-changed broadcast reaches WallpaperSetReceiver; an IOException resets it so no
     * success toast follows a failure.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Side of each square cell in pixels, fixed in onCreate before the adapter exists; it stays 0
     * if the layout has no recycler view.
     */
    private int thumbnailSize = 0;
    private int spanCount = 0;
    /**
     * 1 selects a grid with spacing decoration; any other value gives a plain vertical list.
     */
    private int layoutType = 1;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    Gallery129792.ImageAdapter adapter;

    @Override
    protected boolean isDetailView() {
        return false;
    }

    @Override
    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Delegates to the shared static activitySettings with the key "none".
     */
    @Override
    protected boolean shouldShowAds() {
        return activitySettings.check(this, "none");
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    private Uri exportPhotoUri(int position, boolean forWallpaper)
    {
        String sourceFile = assetPath(position);
        if (sourceFile == "") {
            return null;
        }
        Uri sourceUri = Uri.parse(sourceFile);
        if (sourceUri == null) {
            return null;
        }

        String fileName = sourceUri.getLastPathSegment();
        // A last segment with no "." keeps no extension.
        String fileExtName = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
        // Wallpaper mode keeps only the extension and replaces the base name, so repeated exports
        // become wallpaper, wallpaper1, wallpaper2 and so on.
        if (forWallpaper) {
            if ((fileName == null) || ("".equals(fileName))) {
                fileName = "wallpaper";
                fileExtName = ".jpg";
            } else {
                fileExtName = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
                fileName = "wallpaper";
            }
        } else {
            // An empty or missing last segment falls back to "image.jpg".
            if ((fileName == null) || ("".equals(fileName))) {
                fileName = "image";
                fileExtName = ".jpg";
            } else {
                // Strips the extension: "cat.png" (7 chars) minus ".png" (4 chars) leaves "cat";
                // with no dot the extension is "" and the whole name stays.
                fileName = fileName.substring(0, fileName.length() - fileExtName.length());
            }
        }

        File paDir = null;
        // getExternalStoragePublicDirectory exists from API 8; older devices build the same
        // Pictures subfolder path by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            paDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    + File.separator + "Anime Wallpaper HD 4");
        } else {
            paDir = new File(Environment.getExternalStorageDirectory()
                    + File.separator
                    + "Pictures"
                    + File.separator
                    + "Anime Wallpaper HD 4");
        }

        // If the folder cannot be created, opening the output file throws an IOException, caught
        // below so the method returns null.
        if (!paDir.exists()) paDir.mkdirs();

        String filePath = paDir.getAbsolutePath();
        Uri destUri = null;

        if (filePath != null) {
            filePath = uniqueFileUri(filePath, fileName, fileExtName);
        }

        if (filePath != null) {
            destUri = Uri.parse(filePath);
        }
        File file = null;
        if (destUri != null) {
            file = new File(destUri.getPath());
        }
        if (file != null) {
            try {
                AssetFileDescriptor assetFd = getResources().getAssets().openFd(sourceFile);
                copyAsset(assetFd, file);
                // The scan runs asynchronously, so setAsWallpaper also covers the case where no
                // MediaStore row exists yet.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return destUri;
    }

    /**
     * Maps an adapter position to an asset path using photo_files, while the adapter lists
     * photo_index_files, so both arrays are indexed by the same positions. An empty entry yields
     * "", which callers treat as "no photo"; an out-of-range position throws
     * ArrayIndexOutOfBoundsException.
     */
    private String assetPath(int position) {
        Resources resources = Gallery129792.this.getResources();
        String[] photoFiles = resources.getStringArray(R.array.Gallery129792_photo_files);
        String assetName = (!"".equals(photoFiles[position]) ? "Gallery129792/gallery_749965_707482_129792/" + photoFiles[position] : "");
        return assetName;
    }

    private static String uniqueFileUri(String paPathName, String fileName, String fileExtName)
    {
        int index = 0;
        // first check un-indexed name
        String paFileName = fileName + fileExtName;
        File file = new File(paPathName, paFileName);

        while (file.exists()) {
            index++;
            paFileName = fileName + index + fileExtName;
            file = new File(paPathName, paFileName);
        }

        return "file://" + paPathName + File.separator + paFileName;
    }

    /**
     * Streams the asset into file in 8 KB chunks; FileOutputStream truncates any existing content.
     * Read, write and close errors are printed and rethrown so exportPhotoUri can return null.
     */
    private static void copyAsset(AssetFileDescriptor assetFd, File file) throws IOException {
        byte[] buffer = new byte[8192];
        int len = -1;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;

        try {
            bis = new BufferedInputStream(assetFd.createInputStream());
            bos = new BufferedOutputStream(new FileOutputStream(file));

            while ((len = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (bis != null)
                    bis.close();
                if (bos != null)
                    bos.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Sets the photo at position as wallpaper by one of two paths. Below API 9, unless
     * WallpaperCompat prefers a chooser, the asset stream goes straight to WallpaperManager.
     * Otherwise the photo is exported, given a MediaStore content Uri and offered to other apps
     * through an ATTACH_DATA chooser. Failures show a toast; success on the direct path is
     * reported later by WallpaperSetReceiver.
     */
    @SuppressWarnings("deprecation")
    private void setAsWallpaper(int position) {
        if (!canSetWallpaper) return;
        Uri contentUri = null;
        Context context = this;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperCompat.prefersChooser())
        /* set the wallpaper directly from the asset stream */
        {
            if (canSetWallpaper) {
                String sourceFile = assetPath(position);
                if (sourceFile == "") {
                    return;
                }

                try {
                    // Raised before setStream so the wallpaper-changed broadcast that follows
                    // finds it true.
                    wallpaperPending = true;

                    AssetManager assetManager = getResources().getAssets();
                    // try-with-resources closes the asset stream even when setStream throws.
                    try (InputStream is = assetManager.open(sourceFile)) {
                        WallpaperManager.getInstance(context).setStream(is);
                    }

                }
                catch(IOException ex) {
                    wallpaperPending = false;
                    Toast.makeText(context, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
        else  /* export the image and offer it through an ATTACH_DATA chooser */
        {
            if (canSetWallpaper) {
                String sourceFile = assetPath(position);
                if (sourceFile == "") {
                    return;
                }

                // canSetWallpaper is true here, so the copy is exported under the "wallpaper" base
                // name.
                Uri image = exportPhotoUri(position, canSetWallpaper);
                // exportPhotoUri returns null when the copy failed.
                if (image == null) {
                    Toast.makeText(context, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                File file = new File(image.getPath());
                String pathName = file.getAbsolutePath();

                ContentResolver cr = this.getContentResolver();
                Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID},
                        MediaStore.Images.Media.DATA + "=? ",
                        new String[]{pathName}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else if (file.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, pathName);
                    contentUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                if (cursor != null) cursor.close();
                if (contentUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(contentUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Lets the app chosen from the chooser read and write the image behind the
                    // content Uri.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(
                            intent, getString(R.string.set_as_chooser_title));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(chooserIntent);
                    }
                    catch (ActivityNotFoundException ex) {
                        /* wallpaper activity not found */
                        if (WallpaperCompat.hasFallback()) {
                            WallpaperCompat.launchFallback(this);
                        } else {
                            try {
                                /* fallback - create the wallpaper directly from asset InputStream */
                                if (sourceFile == "") {
                                    return;
                                }

                                try {
                                    wallpaperPending = true;

                                    AssetManager assetManager = getResources().getAssets();
                                    try (InputStream is = assetManager.open(sourceFile)) {
                                        WallpaperManager.getInstance(context).setStream(is);
                                    }

                                }
                                catch(IOException e) {
                                    wallpaperPending = false;
                                    Toast.makeText(context, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            } catch (NullPointerException e) {
                                // ignored
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Supplies one square cell per entry of photo_index_files. Thumbnails come from the shared
     * ThumbnailLoader: a cached drawable is shown at once, otherwise the ImageLoadTask built for
     * that cell is handed to the loader.
     */
    public final class ImageAdapter extends RecyclerView.Adapter
    {
        int photoArrayId = R.array.Gallery129792_photo_index_files;
        Resources resources = Gallery129792.this.getResources();
        String[] photoFiles = resources.getStringArray(photoArrayId);
        private final LayoutInflater inflater;
        private Context context;
        private ThumbnailLoader thumbnailLoader = null;

        public ImageAdapter(Context context)
        {
            this.context = context;
            inflater = LayoutInflater.from(context);
            thumbnailLoader = ThumbnailLoader.getInstance(context);
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        /**
         * The view's tag is set to the asset path before the loader is asked and cleared only when
         * a cached drawable is applied here; otherwise it stays equal to the path the pending
         * loadTask was built for.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageAdapter.PhotoViewHolder viewHolder = (ImageAdapter.PhotoViewHolder)holder;

            // A cell whose layout lacks the thumbnail view is left empty.
            if ((viewHolder == null) || (viewHolder.thumbnail == null)) return;

            String fileName = "Gallery129792/gallery_749965_707482_129792/" + photoFiles[position];
            ImageLoadTask loadTask = new ImageLoadTask(viewHolder.thumbnail, fileName);
            viewHolder.thumbnail.setTag(fileName);
            BitmapDrawable cachedBitmap = thumbnailLoader.loadThumbnail(fileName, loadTask);

            if (cachedBitmap != null) {
                viewHolder.thumbnail.setImageDrawable(cachedBitmap);

                viewHolder.thumbnail.setTag(null);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Inflated without attaching; RecyclerView adds the view itself.
            View view = inflater.inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view);
        }

        /**
         * View holder used when displaying photo view cell
         */
        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            /**
             * The click listener is always set, but the context menu listener only when sharing or
             * wallpaper is enabled, so no menu with a bare header appears. The thumbnail is made
             * thumbnailSize square.
             */
            public PhotoViewHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                if (canSetWallpaper || canShare) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView)view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            /**
             * Resolves the detail activity by name at runtime; if that class is absent the click
             * does nothing. The adapter position goes in "index_position", and CLEAR_TOP removes
             * activities stacked above an existing instance of the target.
             */
            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                // Get details activity class info
                Class<?> detailsClass = null;
                try {
                    detailsClass = Class.forName("com.mivorio.dev707482.app749965.Gallery129792_Content");
                } catch (ClassNotFoundException e) {
                    return;
                }

                Intent i = new Intent(Gallery129792.this, detailsClass);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("index_position", position);

                IntentLauncher.launch(Gallery129792.this, i);
            }

            /**
             * Group 1 means wallpaper and group 3 means share; the item id carries the adapter
             * position, which onContextItemSelected reads back.
             */
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();
                // Create a new context menu for selected row
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Registers the wallpaper receiver first; onDestroy unregisters it. Cell sizing example: on
     * 1080×1920, min(360, 640) = 360, 1080/360 = 3 spans and cells stay 360. On 1920×1080,
     * 1920/360 = 5 is below 5.33, so spans become 6 and cells 1920/6 = 320, making the cells fill
     * the width.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        setActivityTitle(R.string.Gallery129792_activity_title);


        recyclerView = (RecyclerView)findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / thumbnailSize;
            if ((double)spanCount < ((double)display.getWidth() / (double)thumbnailSize)) {
                spanCount++;
            }
            thumbnailSize = display.getWidth() / spanCount;
            recyclerView.setHasFixedSize(true); //does not change

            switch (layoutType) {
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                case 0:
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // Created after thumbnailSize has its final value, because each PhotoViewHolder reads
            // it when constructed.
            adapter = new ImageAdapter(this);
            if (layoutType == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }
            recyclerView.setAdapter(adapter);
        }

        // Ads are requested whether or not the recycler view was found.
        LinearLayout adLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
        AdHelper.showAds(this, adLayout, AdConfig.AdPlacement.CONTENT);
    }

    /**
     * Request code 2 is the one set in onContextItemSelected. On grant, the remembered
     * selectedItemId is set as wallpaper; denial or an empty result (cancelled request) does
     * nothing. Other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedItemId);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Decodes the context menu choice: item id is the adapter position, group id the action. Group
     * 3 shares, group 1 sets the wallpaper after the storage permission check, group 2 is consumed
     * with no action, and any other group goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;
        int position = item.getItemId();
        // getAdapterPosition returns RecyclerView.NO_POSITION for a holder that is no longer bound,
        // so no photo can be acted on.
        if (position != RecyclerView.NO_POSITION)
        {
            switch (item.getGroupId())
            {
                case 2:
                    break;
                case 3:
                    if (canShare) {
                        Intent sendIntent = null;
                        if (canShare) {
                            sendIntent = new Intent(Intent.ACTION_SEND);
                            // The stream Uri points at the file asset provider's authority with
                            // the asset path appended; the MIME type is fixed as JPEG whatever the
                            // file's extension.
                            sendIntent.setType("image/jpeg");

                            String sourceFile = assetPath(position);
                            // A position with no asset leaves sendIntent null, so nothing is
                            // started.
                            if (sourceFile == "") {
                                sendIntent = null;
                            }
                            else {
                                sendIntent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.mivorio.dev707482.app749965.provider.FileAssetProvider/" + sourceFile));
                                sendIntent = Intent.createChooser(
                                        sendIntent, getString(R.string.share_using));
                            }
                        }
                        if (sendIntent != null) {
                            startActivity(sendIntent);
                        }
                        result = true;
                    }
                    break;
                case 1:
                    if (canSetWallpaper) {
                        // request code used for the storage permission
                        this.permissionRequestCode = 2;
                        // Saved before the permission check because the grant arrives later in
                        // onRequestPermissionsResult, which has only this field to know the photo.
                        selectedItemId = position;
                        int storagePermissionCheck = ContextCompat.checkSelfPermission(
                                this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        // If permission is already granted the wallpaper is set at once; otherwise
                        // a rationale dialog is shown first when Android asks for one, or the
                        // request goes out directly.
                        if (storagePermissionCheck != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(
                                    this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String msg = getString(R.string.file_save_permission_request);
                                // Only the OK button sends the request; cancel does nothing, so
                                // the wallpaper is not set.
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery129792.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                };

                                new AlertDialog.Builder(this)
                                        .setMessage(msg)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener).create().show();
                            } else {
                                ActivityCompat.requestPermissions(
                                        this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                            }
                        } else {
                            setAsWallpaper(selectedItemId);
                        }
                    }
                    result = true;
                    break;
                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
        }
        else {
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    /**
     * Fires for every wallpaper change, including ones made by other apps, but toasts only when
     * this activity raised wallpaperPending, and clears it so one change gives one toast.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context,
                        R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;

            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Unregisters the receiver registered in onCreate; Android throws IllegalArgumentException for
     * a receiver that is not registered.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregister wallpaper changed receiver.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected String getActivityType() {
        return "Photo Index";
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.Gallery129792_activity_title);
    }

    /**
     * Static, so every instance of this activity shares the same settings object.
     */
    private static MivorioActivity.ActivitySettings activitySettings = new MivorioActivity.ActivitySettings();
}

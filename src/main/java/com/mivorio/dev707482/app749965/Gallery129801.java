/*
 * Shows a grid of bundled image assets as thumbnails and lets the user open one in a detail
 * activity, set it as wallpaper, or share it. onCreate sizes the thumbnails from the display width
 * and attaches GalleryAdapter, whose view holders open the detail screen on a tap and build a
 * context menu where the group id names the action and the item id is the position.
 * onContextItemSelected turns a menu choice into a share chooser or, once storage-write permission
 * is granted, into setAsWallpaper. setAsWallpaper copies the asset into the public Pictures folder
 * and offers a MediaStore URI to a chooser. The wallpaperPending flag links setAsWallpaper to
 * WallpaperReceiver, which shows a success toast on the next wallpaper-changed broadcast.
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
import java.io.OutputStream;

public class Gallery129801 extends MivorioActivity {
    /**
     * Static, so one settings object is shared by every instance of this activity; shouldShowAds
     * consults it.
     */
    private static MivorioActivity.ActivitySettings activitySettings = new MivorioActivity.ActivitySettings();
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    int pendingIndex = -1;
    GalleryAdapter adapter;
    int permissionRequestCode;
    /**
     * Adapter position of the photo chosen from the context menu, kept so
     * onRequestPermissionsResult can still set the right wallpaper after the asynchronous
     * permission dialog returns.
     */
    private int contextPosition;
    private int lastIndex = -1;
    /**
     * Read once when the activity is created; when false, the wallpaper menu entry is never added
     * and setAsWallpaper returns at once.
     */
    private boolean wallpaperEnabled = !DeviceCapability.isWallpaperRestricted();
    private boolean shareEnabled = true;
    /**
     * Set true just before a stream is handed to WallpaperManager and cleared by
     * WallpaperReceiver, so the success toast appears only for wallpapers set from this screen.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperReceiver();
    /**
     * Both stay 0 until onCreate computes them, and PhotoViewHolder reads thumbnailSize, so
     * holders must not be created before onCreate runs.
     */
    private int thumbnailSize = 0;
    private int spanCount = 0;
    /**
     * Fixed at 1, which selects the grid layout and the spacing decoration in onCreate; 0 or any
     * other value gives a single-column list.
     */
    private int layoutMode = 1;

    private Uri copyPhotoToPictures(int position, boolean forWallpaper) {
        String filename;
        String extension;
        File pictureDir;
        String assetPath = getPhotoAssetPath(position);
        if (assetPath == "") {
            return null;
        }
        Uri srcUri = Uri.parse(assetPath);
        if (srcUri == null) {
            return null;
        }
        filename = srcUri.getLastPathSegment();
        // Extension keeps the dot, e.g. "cat.png" gives ".png"; a name without a dot gives an
        // empty extension.
        extension = filename != null && filename.contains(".") ? filename.substring(filename.lastIndexOf(".")) : "";

        // For a wallpaper the base name becomes "wallpaper" but the original extension is kept, so
        // "cat.png" is saved as "wallpaper.png"; otherwise it is saved as "cat.png".
        if (forWallpaper) {
            if (filename == null || "".equals(filename)) {
                filename = "wallpaper";
                extension = ".jpg";
            } else {
                extension = filename.contains(".") ? filename.substring(filename.lastIndexOf(".")) : "";
                filename = "wallpaper";
            }
        } else {
            if (filename == null || "".equals(filename)) {
                filename = "image";
                extension = ".jpg";
            } else {
                // Strips the extension off the end so uniqueFilePath can insert a counter between
                // base name and extension.
                filename = filename.substring(0, filename.length() - extension.length());
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            pictureDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Anime Wallpaper HD 4");
        } else {
            pictureDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Anime Wallpaper HD 4");
        }

        // mkdirs result is not checked; if the folder cannot be created, the copy later fails with
        // an IOException and null is returned.
        if (!pictureDir.exists()) {
            pictureDir.mkdirs();
        }

        String imageSavePath = pictureDir.getAbsolutePath();
        if (imageSavePath != null) {
            imageSavePath = uniqueFilePath(imageSavePath, filename, extension);
        }
        Uri imageSaveUri = null;
        File imageSaveFile = null;
        if (imageSavePath != null) {
            imageSaveUri = Uri.parse(imageSavePath);
            if (imageSaveUri != null) {
                imageSaveFile = new File(imageSaveUri.getPath());
            }
        }
        if (imageSaveFile != null) {
            try {
                AssetFileDescriptor fdesc = getResources().getAssets().openFd(assetPath);
                copyAsset(fdesc, imageSaveFile);
                // Asks the media scanner to index the new file so it shows up in galleries and can
                // later be found through MediaStore.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageSaveUri));
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return imageSaveUri;
    }

    /**
     * Maps a grid position to an asset path by prefixing the asset folder to the entry in the
     * photo_files array; an empty entry yields an empty string. The position must be within the
     * array, or an ArrayIndexOutOfBoundsException is thrown.
     */
    private String getPhotoAssetPath(int position) {
        String path = "";
        String[] imageList;
        imageList = getResources().getStringArray(R.array.Gallery129801_photo_files);
        if (!"".equals(imageList[position])) {
            path = "Gallery129801/gallery_749965_707482_129801/" + imageList[position];
        }
        return path;
    }

    private static String uniqueFilePath(String directory, String filename, String extension) {
        String currentFilename = filename + extension;
        File file = new File(directory, currentFilename);
        int count = 0;
        while (file.exists()) {
            count++;
            currentFilename = filename + count + extension;
            file = new File(directory, currentFilename);
        }
        return "file://" + directory + File.separator + currentFilename;
    }

    /**
     * Streams the asset into dstFile in 8 KB chunks; any IOException is logged and rethrown so
     * copyPhotoToPictures can return null.
     */
    private static void copyAsset(AssetFileDescriptor afd, File dstFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dstFile));

            // Transfer bytes from in to out
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing in finally releases both streams whether the copy succeeds or throws.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Sets the photo at position as wallpaper, either through the system "set as" chooser or by
     * streaming the asset straight into WallpaperManager.
     */
    private void setAsWallpaper(int position) {
        if (!wallpaperEnabled) {
            return;
        }
        // Chooser route: the picture is first saved to shared storage because another app must be
        // able to read it through a MediaStore URI.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperCompat.prefersChooser()) {
            if (!wallpaperEnabled) {
                return;
            }
            String path = getPhotoAssetPath(position);
            if (path == "") {
                return;
            }
            String filename;
            String imageSavePath;
            File imageSaveFile;
            // wallpaperEnabled is known to be true here, so the copy is always named "wallpaper"
            // plus the original extension.
            Uri savedImageUri = copyPhotoToPictures(position, wallpaperEnabled);
            if (savedImageUri == null) {
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                return;
            }
            filename = savedImageUri.getPath();
            imageSaveFile = new File(filename);
            imageSavePath = imageSaveFile.getAbsolutePath();

            Uri imageUri = null;
            // Looks for an existing MediaStore row whose DATA column equals the saved path, so a
            // row already made by the scanner is reused rather than duplicated.
            Cursor cursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID},
                    MediaStore.Images.Media.DATA + "=? ",
                    new String[]{imageSavePath}, null);

            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor
                        .getColumnIndex(MediaStore.MediaColumns._ID));
                imageUri = Uri.withAppendedPath(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        String.valueOf(id));
            } else if (imageSaveFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, imageSavePath);
                imageUri = getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            if (cursor != null) {
                cursor.close();
            }
            Intent attachIntent;
            if (imageUri != null) {
                attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                attachIntent.setDataAndType(imageUri, "image/*");
                attachIntent.putExtra("mimeType", "image/*");
                // The two grant flags are separate bits, so adding them gives the same value as
                // or-ing them; they let the chosen app read and write the URI.
                attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION + Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooserIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try {
                    startActivity(chooserIntent);
                } catch (ActivityNotFoundException cannotSetAs) {
                    if (WallpaperCompat.hasFallback()) {
                        WallpaperCompat.launchFallback(Gallery129801.this);
                    } else try {
                        if (path != "") {
                            try (InputStream ins = getResources().getAssets().open(path)) {
                                // Set before setStream so the wallpaper-changed broadcast, if it
                                // arrives, is reported as a success; reset on failure so a later
                                // change is not.
                                wallpaperPending = true;

                                WallpaperManager myWallpaperManager = WallpaperManager.getInstance(Gallery129801.this);
                                myWallpaperManager.setStream(ins);
                            } catch (IOException e) {
                                wallpaperPending = false;
                                Toast.makeText(Gallery129801.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (NullPointerException e) {
                    }
                }
            }
        } else {
            // Older-platform route: no file copy or chooser, the asset stream goes straight to
            // WallpaperManager.
            String assetPath = getPhotoAssetPath(position);
            if (assetPath != "") {
                try (InputStream ins = getResources().getAssets().open(assetPath)) {
                    wallpaperPending = true;

                    WallpaperManager myWallpaperManager = WallpaperManager.getInstance(this);
                    myWallpaperManager.setStream(ins);
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    protected final boolean isDetailView() {
        return false;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery129801_activity_title);
    }

    @Override
    protected final boolean shouldShowAds() {
        // Whether ads are shown is left to the shared activitySettings with the "none" key.
        return activitySettings.check(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handles the entries added in onCreateContextMenu: the item id carries the adapter position
     * and the group id the action, 1 for wallpaper and 3 for share; group 2 is accepted but does
     * nothing.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int index = item.getItemId();
        // getAdapterPosition gives -1 when the holder is not bound, so such an item is passed to
        // the superclass unhandled.
        if (index != -1) {
            switch (item.getGroupId()) {
                case (1): {
                    if (wallpaperEnabled) {
                        // Request code 2 ties this request to case 2 in
                        // onRequestPermissionsResult.
                        permissionRequestCode = 2;
                        contextPosition = index;
                        // Writing into the public Pictures folder needs WRITE_EXTERNAL_STORAGE;
                        // only with it granted is setAsWallpaper called here, otherwise it waits
                        // for the permission result.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                                PackageManager.PERMISSION_GRANTED) {
                            // request permission
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Shared by both dialog buttons, but only the positive one starts
                                // the permission request; Cancel just closes the dialog.
                                DialogInterface.OnClickListener listener =
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface di, int button) {
                                                switch (button) {
                                                    case DialogInterface.BUTTON_POSITIVE:
                                                        ActivityCompat.requestPermissions(Gallery129801.this,
                                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                                permissionRequestCode);
                                                        break;
                                                }
                                            }
                                        };
                                String prompt = getString(R.string.file_save_permission_request);
                                new AlertDialog.Builder(Gallery129801.this)
                                        .setMessage(prompt)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create()
                                        .show();
                            } else {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                            }
                        } else {
                            setAsWallpaper(contextPosition);
                        }
                    }
                    break;
                }
                case 2:
                    break;
                case (3): {
                    Intent shareIntent = null;
                    if (shareEnabled) {
                        if (shareEnabled) {
                            // Shares the asset without copying it, through a content URI made from
                            // the provider authority and the asset path.
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String imagePath = getPhotoAssetPath(index);
                            if (imagePath != "") {
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev707482.app749965.provider.FileAssetProvider/" + imagePath));
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }
                        }
                    }
                    if (shareIntent != null) {
                        this.startActivity(shareIntent);
                    }
                    break;
                }
                default: {
                    return super.onContextItemSelected(item);
                }
            }
            // True tells the framework the selection was consumed, including the no-op group 2.
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        // Registered here and unregistered in onDestroy so the receiver lives exactly as long as
        // the activity.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangeReceiver, intentFilter);

        setActivityTitle(R.string.Gallery129801_activity_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            // Sizes cells to at most a third of the shorter side, then widens them to fill the
            // width exactly: with width 1000 and height 2000, 333 gives 1000/333 = 3 columns, 3 is
            // less than 3.003 so 4 columns, and cells become 1000/4 = 250.
            thumbnailSize = Math.min(width / 3, height / 3);
            spanCount = width / thumbnailSize;
            if (spanCount < width / (double) thumbnailSize) {
                spanCount = spanCount + 1;
            }
            thumbnailSize = width / spanCount;
            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
                case (0): {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case (1): {
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                }
                default: {
                    layoutManager = new LinearLayoutManager(this);
                }
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new GalleryAdapter(this);
            if (layoutMode == 1) {
                // Spacing is added only in grid mode, since the list layout does not use columns.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }
            recyclerView.setAdapter(adapter);
        }

        LinearLayout contentAd = (LinearLayout) findViewById(R.id.contentAdLayout);
        // Ads for the content placement go into the layout's contentAdLayout container.
        AdHelper.showAds(this, contentAd, AdConfig.AdPlacement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperChangeReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * onPause, onResume, onStart and onStop only delegate, so the base activity's lifecycle
     * handling stays as it is.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Matches the request started from the wallpaper menu entry; contextPosition still
            // holds the photo picked before the dialog.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(contextPosition);
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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

    /**
     * Runs on every wallpaper-changed broadcast while the activity exists but reports success only
     * when this screen started the change.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Supplies one thumbnail cell per entry in photo_index_files. Its positions are also used to
     * index photo_files through getPhotoAssetPath, so both arrays must list the photos in the same
     * order.
     */
    public final class GalleryAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private Context context;
        private ThumbnailLoader thumbnailLoader = null;
        int arrayResId = R.array.Gallery129801_photo_index_files;
        Resources resources = getResources();
        String[] photoIndexFiles = resources.getStringArray(arrayResId);

        public GalleryAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            thumbnailLoader = ThumbnailLoader.getInstance(context);
        }

        @Override
        public final int getItemCount() {
            return photoIndexFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder pvh = (PhotoViewHolder) holder;

            if (pvh != null && pvh.thumbnail != null) {
                StringBuilder sb = new StringBuilder();
                sb.append("Gallery129801/gallery_749965_707482_129801/");
                sb.append(photoIndexFiles[position]);
                String asset = sb.toString();

                ImageLoadTask task = new ImageLoadTask(pvh.thumbnail, asset);
                // The tag records which asset the view is waiting for and is cleared once a
                // drawable is returned immediately.
                pvh.thumbnail.setTag(asset);
                BitmapDrawable image = thumbnailLoader.loadThumbnail(asset, task);
                if (image != null) {
                    pvh.thumbnail.setImageDrawable(image);
                    pvh.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                int viewType) {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new GalleryAdapter.PhotoViewHolder(v);
        }

        public final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            /**
             * Squares each thumbnail to thumbnailSize, so it relies on onCreate having set that
             * value first.
             */
            public PhotoViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                // Without either action there would be nothing to put in the menu, so no listener
                // is registered.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View v) {
                int position = getAdapterPosition();

                try {
                    Class<?> galleryClass = Class.forName("com.mivorio.dev707482.app749965.Gallery129801_Content");

                    Intent intent = new Intent(Gallery129801.this, galleryClass);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", position);
                    IntentLauncher.launch(Gallery129801.this, intent);
                } catch (ClassNotFoundException e) {
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View v,
                                                  ContextMenu.ContextMenuInfo info) {
                int index = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    contextMenu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    contextMenu.add(3, index, 0, R.string.photo_context_menu_share);
                }
            }

        }
    }
}

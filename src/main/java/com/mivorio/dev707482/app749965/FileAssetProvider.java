package com.mivorio.dev707482.app749965;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Set once in onCreate and then shared by every open and query call.
     */
    private AssetManager assets;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Ignores the URI, so any asset is reported as a JPEG.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        assets = context.getAssets();

        return true;
    }

    private static String getErrorMessage(Uri uri) {
        // Builds a localized message from the unable_to_open_file string with the URI filled in.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String path = uri.getPath();

        /** strip extra '/' character at beginning of path */
        path = path.substring(1);

        if (path == null) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }

        try {
            // AssetManager.openFd works only for assets stored uncompressed in the package. Any
            // IOException, a missing asset included, reaches the caller as a
            // FileNotFoundException.
            return assets.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
        throws FileNotFoundException {
        // Ignores mimeTypeFilter and opts and opens the asset exactly as openAssetFile does.
        String path = uri.getPath();

        /** strip extra '/' character at beginning of path */
        path = path.substring(1);

        if (path == null) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }

        try {
            return assets.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Stays 0 when the asset cannot be opened or is empty, and in that case the SIZE column is
        // left out of the cursor.
        long size = 0;
        String path = uri.getPath();

        /** strip extra '/' character at beginning of path */
        path = path.substring(1);

        if (path != null) {
            try {
                AssetFileDescriptor afd = assets.openFd(path);
                if (afd != null) {
                    size = afd.getLength();
                    // The descriptor is opened only to read its length and is closed straight
                    // away.
                    afd.close();
                }
            } catch (IOException e) {}
        }

        String[] columns;
        if (size == 0) {
            columns = new String[] {
                    MediaStore.MediaColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA };
        }
        else {
            columns = new String[] {
                    MediaStore.MediaColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.SIZE,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA };
        }

        // Returns a single row whose display name and data are both the last path segment, such as
        // a.jpg for .../images/a.jpg, together with the fixed MIME type and, when known, the size.
        MatrixCursor fakeCursor = new MatrixCursor(columns);
        if (size == 0) {
            Object[] objects = {
                    uri.getLastPathSegment(),
                    "image/jpeg",
                    uri.getLastPathSegment() };
            fakeCursor.addRow(objects);
        }
        else {
            Object[] objects = {
                    uri.getLastPathSegment(),
                    Long.valueOf(size),
                    "image/jpeg",
                    uri.getLastPathSegment() };
            fakeCursor.addRow(objects);
        }
        return fakeCursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

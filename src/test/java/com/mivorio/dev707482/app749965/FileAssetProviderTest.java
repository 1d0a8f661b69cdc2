/*
 * Checks the app's content provider for bundled assets by comparing what a ContentResolver returns
 * with the same file read straight from AssetManager. The first test reads an asset's bytes
 * directly, then queries its content URI for one metadata row, streams it and asks for its type,
 * and expects each answer to agree with those bytes. The second shows that an absent asset fails
 * to open but still yields a row, only without a size column. Both tests build their URIs with the
 * uri helper, so they reach the provider through its authority the way other apps would.
 */
package com.mivorio.dev707482.app749965;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.MediaColumns;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The assets as other apps read them through the manifest's provider authority. */
@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
	private static final String PHOTO = "Gallery129800/gallery_749965_707482_129800/photo_02.jpg";

	@Test
	public void servesAnAssetsRowBytesAndType() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ContentResolver resolver = app.getContentResolver();
		Uri uri = uri(PHOTO);
		byte[] bytes;
		// The bytes read directly from AssetManager are the reference: both the row's SIZE and the
		// streamed content are checked against them.
		try (InputStream in = app.getAssets().open(PHOTO)) {
			bytes = in.readAllBytes();
		}
		try (Cursor row = resolver.query(uri, null, null, null, null)) {
			assertEquals(1, row.getCount());
			row.moveToFirst();
			assertEquals("photo_02.jpg", row.getString(row.getColumnIndexOrThrow(MediaColumns.DISPLAY_NAME)));
			assertEquals(bytes.length, row.getLong(row.getColumnIndexOrThrow(MediaColumns.SIZE)));
			assertEquals("image/jpeg", row.getString(row.getColumnIndexOrThrow(MediaColumns.MIME_TYPE)));
			// DATA holds the bare file name here, the same as DISPLAY_NAME, not the full asset
			// path.
			assertEquals("photo_02.jpg", row.getString(row.getColumnIndexOrThrow(MediaColumns.DATA)));
		}
		try (InputStream in = resolver.openInputStream(uri)) {
			assertArrayEquals(bytes, in.readAllBytes());
		}
		assertEquals("image/jpeg", resolver.getType(uri));
	}

	@Test
	public void aMissingAssetFailsToOpenAndHasNoSize() throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Uri missing = uri("Gallery129800/gallery_749965_707482_129800/missing.jpg");
		// Opening the absent asset throws FileNotFoundException, yet the query below still answers
		// with a row.
		assertThrows(FileNotFoundException.class, () -> resolver.openInputStream(missing));
		try (Cursor row = resolver.query(missing, null, null, null, null)) {
			assertEquals(1, row.getCount());
			assertTrue(Arrays.asList(row.getColumnNames()).containsAll(
					Arrays.asList(MediaColumns.DISPLAY_NAME, MediaColumns.MIME_TYPE, MediaColumns.DATA)));
			// getColumnIndex returns -1 for a column that is not there, so the row has no SIZE
			// column at all, rather than a null or zero size.
			assertEquals(-1, row.getColumnIndex(MediaColumns.SIZE));
		}
	}

	/**
	 * Appends the asset path unencoded after the authority, so each slash in it becomes a URI path
	 * segment.
	 */
	private static Uri uri(String asset) {
		return Uri.parse("content://com.mivorio.dev707482.app749965.provider.FileAssetProvider/" + asset);
	}
}

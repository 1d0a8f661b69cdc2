/*
 * Tests drive the set-as-wallpaper action on galleries started through GalleryIndexTest's helpers,
 * calling onContextItemSelected and onRequestPermissionsResult directly and then checking what
 * followed: the permission asked for, the file written under the public Pictures directory, the
 * rows in a provider answering for the "media" authority, and the started chooser.
 * FakeMediaStore's path list is the state shared between the app and the assertions, and setUp
 * registers a fresh provider for each test, so every case starts with no rows. Cases without a
 * resolvable chooser check the direct wallpaper path instead.
 */
package com.mivorio.dev707482.app749965;

import static com.mivorio.dev707482.app749965.GalleryIndexTest.assetColour;
import static com.mivorio.dev707482.app749965.GalleryIndexTest.contextItem;
import static com.mivorio.dev707482.app749965.GalleryIndexTest.near;
import static com.mivorio.dev707482.app749965.GalleryIndexTest.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Set as wallpaper from an index context menu. The five galleries share this code, so each
 * case runs on one gallery.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
	/**
	 * Used both as the permission a gallery must request and as the one tests grant in advance to
	 * skip the request.
	 */
	private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	/** The host's media store: rows hold the DATA path, ids count from 1. */
	public static class FakeMediaStore extends ContentProvider {
		/**
		 * Index i holds the path of row i + 1; rows are only appended, so ids run 1, 2, 3 in
		 * insertion order and the same path may appear twice.
		 */
		final List<String> paths = new ArrayList<>();

		@Override public boolean onCreate() { return true; }
		/**
		 * Ignores the uri, projection and selection text and matches args[0] exactly against
		 * stored paths, so args needs at least one element; with paths [a, b] and args[0] = b the
		 * cursor holds one row with _ID 2, and an unknown path gives an empty cursor.
		 */
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID});
			if (paths.contains(args[0])) cursor.addRow(new Object[] {paths.indexOf(args[0]) + 1});
			return cursor;
		}
		/**
		 * The new id is the list size after the add, so the third insert returns the given uri
		 * with 3 appended.
		 */
		@Override public Uri insert(Uri uri, ContentValues values) {
			paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
			return ContentUris.withAppendedId(uri, paths.size());
		}
		@Override public String getType(Uri uri) { return null; }
		/**
		 * Nothing is ever deleted or updated, so a row outlives the file it names, which the
		 * name-reuse test depends on.
		 */
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private FakeMediaStore media;

	@Before
	public void setUp() {
		// Registered under the "media" authority, which MediaStore content uris use, so the app's
		// queries and inserts reach this instance.
		media = Robolectric.setupContentProvider(FakeMediaStore.class, "media");
	}

	@Test
	public void setAsWallpaperAsksPermissionThenExportsThePhotoAndOffersItToSetAs() throws Exception {
		Activity gallery = start("129792");
		// The item must be consumed and must request write access with code 2 before anything is
		// exported.
		assertTrue(gallery.onContextItemSelected(contextItem(gallery, 2, 1)));
		assertEquals(WRITE, shadowOf(gallery).getLastRequestedPermission().requestedPermissions[0]);
		assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);

		// Answering with the same request code 2 resumes the pending export.
		gallery.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_GRANTED});
		File exported = export("wallpaper.jpg");
		assertArrayEquals(asset(gallery, "Gallery129792/gallery_749965_707482_129792/photo_03.jpg"),
				Files.readAllBytes(exported.toPath()));
		// Exactly one insert happened, so its id is 1 and the chooser must offer row 1.
		assertEquals(List.of(exported.getAbsolutePath()), media.paths);
		assertSetAs(gallery, 1);
	}

	@Test
	public void rationaleDialogRequestsOnlyFromItsPositiveButton() throws Exception {
		Activity gallery = start("129796");
		// With a rationale due, selecting the item shows a dialog instead of requesting at once.
		shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);

		gallery.onContextItemSelected(contextItem(gallery, 0, 1));
		click(DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(gallery).getLastRequestedPermission());

		gallery.onContextItemSelected(contextItem(gallery, 0, 1));
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(WRITE, shadowOf(gallery).getLastRequestedPermission().requestedPermissions[0]);
		assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
	}

	@Test
	public void deniedOrCancelledPermissionExportsNothing() throws Exception {
		Activity gallery = start("129800");
		gallery.onContextItemSelected(contextItem(gallery, 1, 1));
		shadowOf(gallery).clearNextStartedActivities(); // the permission request
		// A denial and an empty result, as a cancelled request returns, must both leave no file,
		// no row and no started activity.
		gallery.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_DENIED});
		gallery.onRequestPermissionsResult(2, new String[0], new int[0]);
		assertFalse(export("wallpaper.jpg").exists());
		assertTrue(media.paths.isEmpty());
		assertNull(shadowOf(gallery).getNextStartedActivity());
	}

	@Test
	public void exportsTakeTheNextFreeNameAndReuseTheRowOfAKnownPath() throws Exception {
		// Holding the permission up front makes each selection export at once, with no request in
		// between.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
		Activity gallery = start("129794");
		// Three exports of the same entry insert three rows, so the chooser offers ids 1, 2 and 3
		// in turn.
		for (int i = 1; i <= 3; i++) {
			gallery.onContextItemSelected(contextItem(gallery, 0, 1));
			assertSetAs(gallery, i);
		}
		List<String> names = List.of("wallpaper.jpg", "wallpaper1.jpg", "wallpaper2.jpg");
		for (int i = 0; i < 3; i++) {
			assertEquals(export(names.get(i)).getAbsolutePath(), media.paths.get(i));
		}

		// wallpaper1.jpg deleted: the next export takes that name again and its known row.
		assertTrue(export("wallpaper1.jpg").delete());
		// The free name found first is wallpaper1.jpg; its path is already at index 1, so the
		// query returns row 2 and no insert follows, leaving three rows.
		gallery.onContextItemSelected(contextItem(gallery, 0, 1));
		assertTrue(export("wallpaper1.jpg").exists());
		assertEquals(3, media.paths.size());
		assertSetAs(gallery, 2);
	}

	@Test
	public void withoutAChooserOrPickerTheAssetIsSetDirectlyAndItsChangeToasted() throws Exception {
		// No activity is registered for the chooser intent, so starting it fails and the gallery
		// falls back.
		Activity gallery = startWithoutChooser();
		gallery.onContextItemSelected(contextItem(gallery, 1, 1));
		assertNull(shadowOf(gallery).getNextStartedActivity());
		// The shadow WallpaperManager records the bitmap set for the system flag; its centre pixel
		// is compared with the asset's colour through near rather than exactly.
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertTrue(near(assetColour(gallery, "Gallery129801/gallery_749965_707482_129801/photo_02.jpg"),
				wallpaper.getPixel(wallpaper.getWidth() / 2, wallpaper.getHeight() / 2)));
		// The change it caused is reported once; a later change (not the app's) shows nothing.
		wallpaperChanged(gallery);
		assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
		// A second broadcast leaves the toast count at one, so only the first change after setting
		// is reported.
		wallpaperChanged(gallery);
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void withoutAChooserTheWallpaperPickerOpensWhenOneResolves() throws Exception {
		Activity gallery = startWithoutChooser();
		// Registering a resolver for ACTION_SET_WALLPAPER makes that intent startable under
		// checkActivities, so the picker opens and no bitmap is set.
		ResolveInfo picker = new ResolveInfo();
		picker.activityInfo = new ActivityInfo();
		picker.activityInfo.packageName = "com.example.picker";
		picker.activityInfo.name = "com.example.picker.Picker";
		shadowOf(gallery.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
		gallery.onContextItemSelected(contextItem(gallery, 1, 1));
		assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(gallery).getNextStartedActivity().getAction());
		assertNull(shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM));
	}

	@Test
	public void emptyEntryDoesNothingAndANameWithoutADotFailsWithItsToast() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
		Activity gallery = Robolectric.buildActivity(OddEntriesGallery.class).setup().get();
		gallery.onContextItemSelected(contextItem(gallery, 0, 1));
		// Entry 0 is empty, so the action returns without any toast.
		assertNull(ShadowToast.getLatestToast());
		gallery.onContextItemSelected(contextItem(gallery, 1, 1)); // no such asset: the copy fails
		assertEquals(gallery.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(gallery).getNextStartedActivity());
		assertTrue(media.paths.isEmpty());
	}

	/** Gallery129801 whose photo array holds an empty entry, read as resources give it, and a name without a dot. */
	public static class OddEntriesGallery extends Gallery129801 {
		/**
		 * Built once and cached, so every getResources call returns the same overriding instance.
		 */
		private Resources resources;

		@Override
		public Resources getResources() {
			Resources base = super.getResources();
			// Copies the base assets, metrics and configuration so every other lookup behaves as
			// before.
			if (resources == null) resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
				@Override
				public String[] getStringArray(int id) {
					// new String("") is a separate object from the literal "", so the empty entry
					// is caught only by a check on its content, not on identity.
					return id == R.array.Gallery129801_photo_files ? new String[] {new String(""), "photo_02"} : super.getStringArray(id);
				}
			};
			return resources;
		}
	}

	/** Gallery129801 with the permission held and startActivity failing for what does not resolve. */
	private static Activity startWithoutChooser() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
		// With checking on, startActivity throws for any intent no registered activity resolves.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		return start("129801");
	}

	/** The started chooser offers the media-store row with that id to ACTION_ATTACH_DATA. */
	private static void assertSetAs(Activity gallery, int row) {
		// getNextStartedActivity removes the intent it returns, so repeated calls check successive
		// starts in order.
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		// Ids here match FakeMediaStore's, which count from 1.
		assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row), attach.getData());
	}

	/** Clicks a button of the showing rationale dialog. */
	private static void click(int button) {
		// The rationale is expected to be the latest dialog shown and still showing.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
		// Runs the work the click posted, such as a permission request, before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void wallpaperChanged(Activity gallery) {
		// Idling the main looper delivers the broadcast to registered receivers before the
		// assertions run.
		gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static File export(String name) {
		// Exports are expected in the "Anime Wallpaper HD 4" folder of the public Pictures
		// directory.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Anime Wallpaper HD 4/" + name);
	}

	/**
	 * Reads the whole asset so the exported file can be compared byte for byte.
	 */
	private static byte[] asset(Activity gallery, String path) throws Exception {
		try (InputStream in = gallery.getAssets().open(path)) {
			return in.readAllBytes();
		}
	}
}

/*
 * Drives the gallery index screens under Robolectric with native graphics. Each gallery must list
 * its asset thumbnails in a grid, a tap on a cell must open the matching viewer, and a cell's
 * context menu must offer wallpaper and share. start creates a screen by reflection from a gallery
 * id, which lets a test loop over GALLERIES. Thumbnails arrive from background work, so waitFor
 * polls a condition while draining the main looper. Pixel checks compare the centre of the shown
 * bitmap with the centre of the decoded asset, within the per-channel tolerance of near. The
 * static helpers are package-visible, and contextMenu fills a menu through a cell's own listener.
 */
package com.mivorio.dev707482.app749965;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.InputStream;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

/** The gallery index grids, the tap into the viewer and the context menu's share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryIndexTest {
	/**
	 * Each id names an activity ("Gallery" + id), an asset folder and a string array of file
	 * names.
	 */
	private static final String[] GALLERIES = {"129792", "129794", "129796", "129800", "129801"};

	@Test
	public void eachGalleryShowsItsAssetThumbnailsInAGrid() throws Exception {
		for (String id : GALLERIES) {
			Activity gallery = start(id);
			RecyclerView grid = gallery.findViewById(R.id.recycler);
			assertTrue(id, grid.getLayoutManager() instanceof GridLayoutManager);
			// The array is looked up by a name built at run time; if no such array exists,
			// getIdentifier gives 0 and getStringArray throws.
			String[] files = gallery.getResources().getStringArray(
					gallery.getResources().getIdentifier("Gallery" + id + "_photo_index_files", "array",
							gallery.getPackageName()));
			assertEquals(id, files.length, grid.getAdapter().getItemCount());
			// Waits until every cell has a drawable. This assumes all cells are laid out, because
			// findViewHolderForAdapterPosition returns null for a cell that is not.
			waitFor(() -> {
				for (int i = 0; i < files.length; i++) {
					if (thumbnail(grid, i).getDrawable() == null) return false;
				}
				return true;
			});
			for (int i = 0; i < files.length; i++) {
				Bitmap shown = ((BitmapDrawable) thumbnail(grid, i).getDrawable()).getBitmap();
				int expected = assetColour(gallery, "Gallery" + id + "/gallery_749965_707482_" + id + "/" + files[i]);
				// Only the centre pixel is compared, since the thumbnail is scaled and decoded
				// separately; near lets each channel differ by at most 7.
				assertTrue(id + " cell " + i, near(expected, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)));
			}
		}
	}

	/**
	 * Covers two binding rules: a finished load whose view has since been re-tagged for another
	 * path leaves that view empty, and a path already in the loader's cache binds at once.
	 */
	@Test
	public void staleLoadLeavesARecycledCellAloneAndACachedPathBindsAtOnce() throws Exception {
		// Created but not laid out: no cell is bound and the cache is empty.
		Activity gallery = Robolectric.buildActivity(Gallery129800.class,
				new Intent(RuntimeEnvironment.getApplication(), Gallery129800.class)).create().get();
		RecyclerView grid = gallery.findViewById(R.id.recycler);
		RecyclerView.Adapter adapter = grid.getAdapter();
		String path = "Gallery129800/gallery_749965_707482_129800/thumb_01.jpg";

		RecyclerView.ViewHolder recycled = adapter.createViewHolder(grid, 0);
		// Binding position 0 tags the image view with thumb_01's path, which the assertion below
		// confirms.
		adapter.bindViewHolder(recycled, 0);
		ImageView stale = recycled.itemView.findViewById(R.id.thumbnail);
		assertEquals(path, stale.getTag());
		// Re-tagging the view for thumb_02 stands for the cell being reused for another item
		// before thumb_01's load returns.
		stale.setTag("Gallery129800/gallery_749965_707482_129800/thumb_02.jpg");
		ThumbnailLoader cache = ThumbnailLoader.getInstance(gallery);
		// Loaded and its result posted (the pool idle again), then delivered.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Polls until loadThumbnail, given no target view, returns something for the path and no
		// AsyncTask thread is still active.
		waitFor(() -> cache.loadThumbnail(path, null) != null && pool.getActiveCount() == 0);
		// Draining the looper delivers whatever was posted; the view now tagged for thumb_02 must
		// still have no drawable.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(stale.getDrawable());

		RecyclerView.ViewHolder again = adapter.createViewHolder(grid, 0);
		adapter.bindViewHolder(again, 0);
		ImageView hit = again.itemView.findViewById(R.id.thumbnail);
		// assertSame requires the bound drawable to be the very object the loader returns for the
		// path, not a second decode.
		assertSame(cache.loadThumbnail(path, null), hit.getDrawable());
		// After this immediate bind the view carries no tag.
		assertNull(hit.getTag());
	}

	@Test
	public void tappingAThumbnailOpensTheGalleryViewerAtThatPhoto() throws Exception {
		for (String id : GALLERIES) {
			Activity gallery = start(id);
			RecyclerView grid = gallery.findViewById(R.id.recycler);
			// Cell 2 must already be laid out for a view holder to be returned.
			grid.findViewHolderForAdapterPosition(2).itemView.performClick();
			Intent started = shadowOf(gallery).getNextStartedActivity();
			// A tap in gallery 129794 starts nothing, so that gallery only checks that no intent
			// was started.
			if (id.equals("129794")) {
				assertNull("129794 has no viewer", started);
				continue;
			}
			// The viewer class is the gallery's class name plus "_Content", and index_position
			// carries the tapped position, 2.
			assertEquals(gallery.getPackageName() + ".Gallery" + id + "_Content", started.getComponent().getClassName());
			assertEquals(2, started.getIntExtra("index_position", -1));
			// The viewer is built from the started intent itself, so its pager opens at the
			// position that intent carries.
			Activity viewer = Robolectric.buildActivity(
					Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
			assertEquals(2, ((ViewPager) viewer.findViewById(R.id.pager)).getCurrentItem());
		}
	}

	@Test
	public void contextMenuShareOffersThePhotoThroughTheAssetProvider() throws Exception {
		Activity gallery = start("129796");
		// Picks the group 3 (share) item from cell 1's menu; cell 1 maps to photo_02.jpg, as the
		// expected stream URI shows.
		assertTrue(gallery.onContextItemSelected(contextItem(gallery, 1, 3)));
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the SEND intent in EXTRA_INTENT, and that intent's stream is the
		// provider URI of the asset.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.parse("content://com.mivorio.dev707482.app749965.provider.FileAssetProvider/"
				+ "Gallery129796/gallery_749965_707482_129796/photo_02.jpg"),
				send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void contextMenuOffersBothActionsForThePositionAndIgnoresNoPosition() throws Exception {
		Activity gallery = start("129801");
		// Menu built for cell 2, so both items expect item id 2.
		ContextMenuBuilder menu = contextMenu(gallery, 2);
		assertEquals(gallery.getString(R.string.photo_context_menu_title), menu.getHeaderTitle().toString());
		assertEquals(2, menu.size());
		// Both items carry the cell position 2 as their item id and differ only by group: 1 is
		// wallpaper, 3 is share.
		assertItem(menu.getItem(0), 1, 2, gallery.getString(R.string.photo_context_menu_wallpaper));
		assertItem(menu.getItem(1), 3, 2, gallery.getString(R.string.photo_context_menu_share));

		// A RoboMenuItem whose item id is NO_POSITION stands for a selection with no cell; either
		// group must return false.
		for (int group : new int[] {1, 3}) {
			RoboMenuItem unbound = new RoboMenuItem(RecyclerView.NO_POSITION);
			unbound.setGroupId(group);
			assertFalse(gallery.onContextItemSelected(unbound));
		}
		// Neither unbound selection may start an activity or request a permission.
		assertNull(shadowOf(gallery).getNextStartedActivity());
		assertNull(shadowOf(gallery).getLastRequestedPermission());
	}

	private static void assertItem(MenuItem item, int group, int id, String title) {
		assertEquals(group, item.getGroupId());
		assertEquals(id, item.getItemId());
		assertEquals(title, item.getTitle().toString());
	}

	/**
	 * Resolves "Gallery" + id in the app's package by reflection and runs the screen to the
	 * resumed state with setup().
	 */
	static Activity start(String id) throws ClassNotFoundException {
		Context app = RuntimeEnvironment.getApplication();
		Class<? extends Activity> screen = Class.forName(app.getPackageName() + ".Gallery" + id).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get();
	}

	/** The context menu of a cell as the cell's own listener builds it. */
	static ContextMenuBuilder contextMenu(Activity gallery, int cell) {
		RecyclerView grid = gallery.findViewById(R.id.recycler);
		ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
		// createContextMenu calls the cell view's own context-menu listener, filling the menu as a
		// long press would.
		grid.findViewHolderForAdapterPosition(cell).itemView.createContextMenu(menu);
		return menu;
	}

	static MenuItem contextItem(Activity gallery, int cell, int group) {
		ContextMenuBuilder menu = contextMenu(gallery, cell);
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getGroupId() == group) return menu.getItem(i);
		}
		// Throws instead of returning null, so a group that is not in the menu fails the test with
		// its number.
		throw new AssertionError("no item in group " + group);
	}

	/**
	 * Polls at most 250 times with a 20 ms sleep, about 5 s, and idles the main looper after each
	 * sleep so results posted from background threads are delivered. A final check fails with
	 * "timed out".
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	private static ImageView thumbnail(RecyclerView grid, int position) {
		return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
	}

	/**
	 * Decodes the asset with BitmapFactory and returns its centre pixel, the reference colour for
	 * a shown thumbnail.
	 */
	static int assetColour(Context context, String path) throws Exception {
		try (InputStream in = context.getAssets().open(path)) {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		}
	}

	/**
	 * Alpha is ignored. For example, 0xFFFF8000 and 0xFFF88707 differ by 7 in each of red, green
	 * and blue and count as near; a difference of 8 in any channel does not.
	 */
	static boolean near(int a, int b) {
		return Math.abs(Color.red(a) - Color.red(b)) < 8 && Math.abs(Color.green(a) - Color.green(b)) < 8
				&& Math.abs(Color.blue(a) - Color.blue(b)) < 8;
	}
}

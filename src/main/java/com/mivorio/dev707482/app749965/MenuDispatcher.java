package com.mivorio.dev707482.app749965;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.MenuItem;

/**
 * Opens the screen a dashboard menu item stands for: the item's id is named after an entry of
 * activity_000_classes.
 */
public final class MenuDispatcher {
	private MenuDispatcher() {}

	/** Starts the item's screen and returns true; false for any other item. */
	public static boolean dispatch(Activity activity, MenuItem item) {
		int id = item.getItemId();
		// 0 is the id of items added without one; it names no resource.
		if (id == 0) {
			return false;
		}
		String name;
		try {
			// Ids with no resource entry throw NotFoundException.
			name = activity.getResources().getResourceEntryName(id);
		} catch (Resources.NotFoundException e) {
			return false;
		}
		for (String entry : activity.getResources().getStringArray(R.array.activity_000_classes)) {
			// Exact, case-sensitive match, unlike the host match in openAppUrl.
			if (entry.equals(name)) {
				Intent intent = new Intent();
				intent.setClassName(activity, activity.getPackageName() + "." + entry);
				activity.startActivity(intent);
				return true;
			}
		}
		return false;
	}
}

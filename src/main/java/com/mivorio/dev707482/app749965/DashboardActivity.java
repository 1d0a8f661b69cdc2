/*
 * Base screen for dashboard activities, where each subclass decides whether the action bar is
 * hidden and whether a content ad is shown. onCreate either hides the bar or finds this activity's
 * position in the getActivityClasses list, then sets up ads. The options menu adds an
 * always-visible share action and passes every other item to MenuDispatcher.
 */
package com.mivorio.dev707482.app749965;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioActivity {
	private ImageView bannerImage;
	protected abstract boolean hidesActionBar();
	protected abstract boolean showsContentAd();

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Index of this activity among getActivityClasses, or -1 when not found or not yet looked
	 * up.
	 */
	int selectedIndex = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (hidesActionBar()) {
			ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
				actionBar.hide();
			}
		}
		else if (selectedIndex == -1) {
			// Entries are class names relative to the package, so with package com.example the
			// entry "Home" matches com.example.Home. This lookup runs only when the action bar is
			// kept.
			String[] menuNames = getActivityClasses();
			String thisName = getClass().getName();
			String prefix = getPackageName() + ".";
			int i = 0, count = menuNames.length;
			for ( ; i != count; i++) {
				if (thisName.equals(prefix + menuNames[i])) {
					break;
				}
			}
			if (i == count) {
				selectedIndex = -1;
			} else {
				selectedIndex = i;
			}
		}

		if (showsContentAd()) {
			// The content view must contain a LinearLayout with the id contentAdLayout, because
			// the found view is cast to that type.
			AdHelper.showAds(DashboardActivity.this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
		}
		AdHelper.initialize();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		if (menuInflater != null) {
			menuInflater.inflate(R.menu.dashboard_options_menu, menu);
		}

		// The share item is added in code after the XML menu is inflated, so it sits alongside
		// those entries and always shows in the action bar with a share icon.
		MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
		if (shareItem != null) {
			shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

			if (shareItem != null) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (this.bannerImage != null) {
			this.bannerImage.setImageDrawable(null);
			// Releases the banner's drawables so the image view stops holding them once the
			// activity is destroyed.
			this.bannerImage.setBackgroundDrawable(null);
			this.bannerImage = null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
	    // Handle item selection
	    switch (item.getItemId()) {
			case R.id.share:
				startActivity(DeviceCapability.shareIntent(this));
				result = true;
				break;
	        default:
				// When the dispatcher returns false it has not handled the item, and the default
				// handling then decides the result.
				if (!MenuDispatcher.dispatch(this, item)) {
					result = super.onOptionsItemSelected(item);
				}
				else {
					result = true;
				}
	    }

		return result;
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
}

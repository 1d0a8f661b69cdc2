package com.mivorio.dev707482.app749965;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

/**
 * Base of every screen: applies the theme, lays out the content and names the screen.
 */
public abstract class MivorioActivity extends AppCompatActivity {
	private static final String TAG = "MivorioActivity";

	/** Simple names of the app's sections, as listed in activity_000_classes. */
	public abstract String[] getActivityClasses();

	/** The kind of screen, such as "Photo Index". */
	protected abstract String getActivityType();

	protected abstract String getActivityTitle();

	/** Whether advertisements may be shown on this screen (if they have been enabled). */
	protected abstract boolean shouldShowAds();

	/** Sets the content view; called in onCreate right after super.onCreate. */
	protected abstract void setContentLayout();

	/** True on the photo viewers, false elsewhere. */
	protected abstract boolean isDetailView();

	protected int getThemeResource() {
		// Subclasses may override this to pick another theme.
		return isDetailView() ? R.style.DetailOverrides_UnpinnedNoImage : R.style.AppTheme;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate, which builds the window from it.
		setTheme(getThemeResource());
		super.onCreate(savedInstanceState);
		setContentLayout();
		// Calls the subclass getters, so they must already work right after setContentLayout.
		Log.i(TAG, getActivityType() + " opened: " + getActivityTitle() + (shouldShowAds() ? "" : " (no ads)"));
	}

	protected void setActivityTitle(int resId) {
		setTitle(resId);
	}

	/**
	 * Reads a screen's ad setting.
	 */
	public static class ActivitySettings {
		/** "none" means no ads for that screen. */
		public boolean check(Activity activity, String adSetting) {
			// Null counts as allowed; only the exact string "none" turns ads off.
			return !"none".equals(adSetting);
		}
	}
}

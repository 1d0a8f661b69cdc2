/*
 * Configures the launcher screen for its base class: action bar shown, content ad allowed, title
 * from app_name, layout dashboard_main, sections read from activity_000_classes.
 */
package com.mivorio.dev707482.app749965;

/**
 * The launcher: its options menu leads to each section.
 */
public class Dashboard extends DashboardActivity {
	@Override
	protected boolean hidesActionBar() {
		return false;
	}

	@Override
	protected boolean showsContentAd() {
		return true;
	}

	@Override
	public String[] getActivityClasses() {
		// MenuDispatcher and DeviceCapability.openAppUrl match menu ids and link hosts against
		// this same array.
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getActivityType() {
		return "Dashboard";
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.app_name);
	}

	@Override
	protected boolean shouldShowAds() {
		return true;
	}

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.dashboard_main);
	}

	@Override
	protected boolean isDetailView() {
		// False makes getThemeResource pick R.style.AppTheme.
		return false;
	}
}

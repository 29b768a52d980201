/*
 * Supplies the timetable tab with number 2 and, unlike the other tab classes here, overrides
 * matches so that link paths can select it.
 */
package de.allavan.uptrade.android.fahrinfo.activity.tabs;

import app.transit.Tab2Fragment;

/**
 * Binds slot number 2 to Tab2Fragment; every createFragment call builds a new instance.
 */
final class TimetableTab
		extends SimpleTab
{
	TimetableTab( final String defaultTitle )
	{
		super( defaultTitle, 2 );
	}

	@Override
	public final TabFragment createFragment()
	{
		return new Tab2Fragment();
	}

	/**
	 * Whether a path selects this tab is decided by Tab2Fragment.handlesPath alone.
	 */
	@Override
	public final boolean matches( final String path )
	{
		return Tab2Fragment.handlesPath( path );
	}
}

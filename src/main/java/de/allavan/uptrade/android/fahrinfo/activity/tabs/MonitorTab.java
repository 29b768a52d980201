/*
 * Supplies the monitor tab, passing the caller's title and number 3 up to SimpleTab and building
 * Tab3Fragment on request.
 */
package de.allavan.uptrade.android.fahrinfo.activity.tabs;

import app.transit.Tab3Fragment;

/**
 * Binds slot number 3 to Tab3Fragment; every createFragment call builds a new instance.
 */
final class MonitorTab
		extends SimpleTab
{

	MonitorTab( final String defaultTitle )
	{
		super( defaultTitle, 3 );
	}

	@Override
	public final TabFragment createFragment()
	{
		return new Tab3Fragment();
	}

}

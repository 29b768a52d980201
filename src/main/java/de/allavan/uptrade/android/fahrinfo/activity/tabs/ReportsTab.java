/*
 * Supplies the reports tab, passing the caller's title and number 17 up to SimpleTab and building
 * Tab17Fragment on request.
 */
package de.allavan.uptrade.android.fahrinfo.activity.tabs;

import app.transit.Tab17Fragment;

/**
 * Binds slot number 17 to Tab17Fragment; every createFragment call builds a new instance.
 */
final class ReportsTab
		extends SimpleTab
{
	ReportsTab( final String defaultTitle )
	{
		super( defaultTitle, 17 );
	}

	@Override
	public final TabFragment createFragment()
	{
		return new Tab17Fragment();
	}
}

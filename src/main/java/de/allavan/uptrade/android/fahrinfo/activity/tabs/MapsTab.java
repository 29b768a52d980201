/*
 * Supplies the maps tab, passing the caller's title and number 13 up to SimpleTab and building
 * Tab13Fragment on request.
 */
package de.allavan.uptrade.android.fahrinfo.activity.tabs;

import app.transit.Tab13Fragment;

/**
 * Binds slot number 13 to Tab13Fragment; every createFragment call builds a new instance.
 */
final class MapsTab
		extends SimpleTab
{
	MapsTab( final String defaultTitle )
	{
		super( defaultTitle, 13 );
	}

	@Override
	public final TabFragment createFragment()
	{
		return new Tab13Fragment();
	}

}

/*
 * Supplies the surrounding tab, passing the caller's title and number 5 up to SimpleTab and
 * building Tab5Fragment on request.
 */
package de.allavan.uptrade.android.fahrinfo.activity.tabs;

import app.transit.Tab5Fragment;

/**
 * Binds slot number 5 to Tab5Fragment; every createFragment call builds a new instance.
 */
final class SurroundingTab
		extends SimpleTab
{
	SurroundingTab( final String defaultTitle )
	{
		super( defaultTitle, 5 );
	}

	@Override
	public final TabFragment createFragment()
	{
		return new Tab5Fragment();
	}

}

/*
 * Supplies the imprint tab, passing the caller's title and number 27 up to SimpleTab.
 */
package de.allavan.uptrade.android.fahrinfo.activity.tabs;

import app.transit.Tab27Fragment;

/**
 * Binds slot number 27 to Tab27Fragment; every createFragment call builds a new instance.
 */
final class ImprintTab
		extends SimpleTab
{
	ImprintTab( final String defaultTitle )
	{
		super( defaultTitle, 27 );
	}

	@Override
	public final TabFragment createFragment()
	{
		return new Tab27Fragment();
	}

}

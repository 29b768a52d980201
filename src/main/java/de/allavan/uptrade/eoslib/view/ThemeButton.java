/*
 * A Button subclass that adds no behaviour of its own and passes the context and XML attributes
 * straight to Button.
 */
package de.allavan.uptrade.eoslib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ThemeButton extends Button {

	static {
		ThemeButton.class.getSimpleName();
	}

	public ThemeButton(final Context context, final AttributeSet attributes) {
		super(context, attributes);
	}

}

/*
 * Setting whose value is the JSON default string; SerializedName maps the keyword key onto
 * defaultoption.
 */
package app.transit;

import com.google.gson.annotations.SerializedName;

public class StringSetting extends FormChoice {

	@Override
	public final Object getValue() {
		return getDefaultOption();
	}

	public final String getDefaultOption() {
		return defaultoption;
	}

	@SerializedName("default")
	private String defaultoption;
}

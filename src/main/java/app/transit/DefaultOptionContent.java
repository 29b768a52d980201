/*
 * Form choice whose value is the list of default option strings, read from the JSON key "default"
 * through Gson's SerializedName.
 */
package app.transit;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DefaultOptionContent extends FormChoice {
	@SerializedName("default") private List<String> defaultoption; 
	
	public final List<String> getDefaultOption() {
		return defaultoption;
	}
	
	@Override public final Object getValue() { return defaultoption; }
}

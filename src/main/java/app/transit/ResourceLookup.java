/*
 * Finds Android resources by name. Name parts have their hyphens removed and are joined with
 * underscores, then trailing parts are dropped one at a time until only min parts remain. The
 * package name is read once from a known resource id and kept in a static field.
 */
package app.transit;

import android.content.Context;
import android.content.res.Resources;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import java.security.InvalidParameterException;

public class ResourceLookup {
	
	private static final String TAG = ResourceLookup.class.getSimpleName();

	private static String packageName = null;
	public static String getPackageName(Context context) {
		if (packageName == null)
			packageName = context.getResources().getResourcePackageName(R.id.fahrinfo_dummy_pname_retrieval);

		return packageName;
	}

	public static String findStringResource(Context context, CharSequence... names) {
		return findStringResourceMin(context, names.length, names);
	}

	public static String findStringResourceMin(Context context, int min, CharSequence... names) {
		// An id of 0 means no candidate name matched; that case returns null.
		int id = findResourceIdMin(context, "string", min, names);
		return (id == 0) ? null : context.getString(id);
	}

	public static int findResourceId(Context context, String type, CharSequence... name) {
		return findResourceIdMin(context, type, name.length, name);
	}

	public static int findResourceIdMin(Context context, String type, int min, CharSequence... name) {
		// min must lie in 1..name.length; otherwise an InvalidParameterException is thrown before
		// any lookup.
		if (min <= 0)
			throw new InvalidParameterException("min < 1");
		if (min > name.length)
			throw new InvalidParameterException("min > argcount");
		// Called only to fill the static packageName, which is read on the next lines.
		getPackageName(context);
		Resources resources = context.getResources();
		String pkgname = packageName;
		StringBuilder resname = new StringBuilder();
		for (int i = 0; i <= name.length - 1; i++) {
			if (i > 0)
				resname.append('_');
			resname.append(stripHyphens(name[i]));
		}
		int len = resname.length();

			// The longest name is tried first. For parts "line", "tram-4", "day" with min 2, it
			// asks for "line_tram4_day", then "line_tram4", and then returns 0.
			for (int i = name.length; i >= min; i--) {
				int id = resources.getIdentifier(resname.substring(0, len), type, pkgname);
				if (id != 0)
					return id;
				
				// Shortens len by the dropped part plus its underscore, measured after hyphen
				// removal to match how resname was built.
				len -= stripHyphens(name[i - 1]).length() + 1;
			}
		
		return 0;
	}
	
	private static String stripHyphens(CharSequence text) {
		return text.toString().replace("-", "");
	}

	public static CharSequence getLocaleLabel(Context context) {
		int id = context.getResources().getIdentifier("fahrinfo_locale", "string", getPackageName(context));
		// If no fahrinfo_locale string exists, the literal resource name is returned as the label.
		return (id != 0) ? context.getResources().getText(id) : "fahrinfo_locale";
	}
}

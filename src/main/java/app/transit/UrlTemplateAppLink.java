/*
 * App link whose URI and package name are read from app config by app id.
 */
package app.transit;

import android.net.Uri;

public final class UrlTemplateAppLink extends SchemeAppLink
{
	private String urlSchema;
	
	public static UrlTemplateAppLink create(String appId) throws LookupException
	{
		// Both lookups use the same app id, which also serves as the app name for the missing-app
		// prompt.
		String url = AppConfig.getInstance().getValue(appId, "URLSchema");
		String pkg = AppConfig.getInstance().getValue(appId, "PackageName");
		return new UrlTemplateAppLink(appId, pkg, url);
	}
	
	private UrlTemplateAppLink(String appId, String packageName, String urlSchema)
	{
		super(appId, packageName);
		this.urlSchema = urlSchema;
	}
	
	/**
	 * Edits the stored template in place with a regex replace, so each call builds on the previous
	 * result; returns this for chaining.
	 */
	public final UrlTemplateAppLink replacePlaceholder(String regex, String replacement)
	{
		this.urlSchema = this.urlSchema.replaceAll(regex, replacement);
		return this;
	}
	
	@Override
	protected final Uri buildUri()
	{
		return Uri.parse(this.urlSchema);
	}
}

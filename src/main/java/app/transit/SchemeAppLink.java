/*
 * App link that opens a view intent on the URI from buildUri, which subclasses override to supply
 * their own URI.
 */
package app.transit;

import android.content.Intent;
import android.net.Uri;

public class SchemeAppLink extends ExternalAppLink
{
	private final String scheme = null;
	
	public SchemeAppLink(String appName, String packageName)
    {
        super(appName, packageName);
    }

	@Override
    public final Intent createIntent()
    {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
		final Uri uri = buildUri();
        intent.setData(uri);
        return intent;
    }

	protected Uri buildUri()
	{
		return Uri.parse(this.scheme + ":");
	}
}

/*
 * Opens another installed app through an intent that each subclass builds, and falls back to a
 * prompt offering the store page when no activity can handle it. launchOrPrompt tries the launch
 * first. On failure it looks up the app's display name and shows the prompt, whose positive button
 * hands this link to StoreRedirectListener, which calls openStore.
 */
package app.transit;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

public abstract class ExternalAppLink
{
    private final String packageName;
    private final String appName;

    private ErrorDefinition parentError = null;
    
    ExternalAppLink(String appName, String packageName)
    {
        this.appName = appName;
        this.packageName = packageName;
    }
    
    public abstract Intent createIntent();
    
    public final boolean launchOrPrompt(Context context)
    {
        if (!tryLaunch(context)) {
        	// Asks ResourceLookup for a string resource keyed by appname and this app name; 0 is
        	// treated as not found and leaves the name in the message empty.
        	int resId = ResourceLookup.findResourceId(context, "string", new CharSequence[] {"appname", this.appName});
        	String name = (resId != 0) ? context.getString(resId) : "";
        	AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(context.getString(R.string.missingapp_dlg_msg, name))
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.go_to_playstore, new StoreRedirectListener(this, context))
            .show();
        }
        
        // Returns true both when the app opened and when the prompt was shown.
        return true;
    }

    private boolean tryLaunch(Context context)
    {
    	final Intent intent = createIntent();
        // Starting an activity from a context that is not an activity requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		try
		{
			context.startActivity(intent);
			return true;
		}
		catch (ActivityNotFoundException e)
		{
			e.printStackTrace();
		}
		
        return false;
    }

    public final void openStore(Context context)
    {
        try
        {
			final Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                    + this.packageName));
            storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(storeIntent);
        }
        catch (android.content.ActivityNotFoundException anfe)
        {
			anfe.printStackTrace();
            try
            {
				// Falls back to the web store page when no app handles the market scheme; a second
				// failure is only logged.
				final Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
	                    + this.packageName));
	            storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            context.startActivity(storeIntent);
            }
            catch (android.content.ActivityNotFoundException anfe2)
            {
            	anfe2.printStackTrace();
            }
        }
    }
    
	@Override
	public String toString()
	{
		return ExternalAppLink.class.getSimpleName()+"{" +
				"name="+this.appName +
				" pkg="+this.packageName +
				"}";
	}

	static 
    {
		ExternalAppLink.class.getSimpleName();
	}
}

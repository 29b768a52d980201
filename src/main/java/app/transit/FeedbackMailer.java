/*
 * Prepares a feedback email. It builds a parenthesised footer with the app name and version,
 * device maker, model, OS version and manifest timestamp. It then opens a chooser for an
 * ACTION_SEND intent addressed to the configured feedback contact. If a LookupException is thrown
 * in the try block, it is logged and a short toast is shown instead of the chooser.
 */
package app.transit;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.Toast;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class FeedbackMailer {
	private static final String TAG = FeedbackMailer.class.getSimpleName();

	private FeedbackMailer() { }

	public static void sendFeedback(final Context context) {
		try {
			final Resources resources = context.getResources();
			// The singleton is obtained before the static getters below read version and device
			// data; the returned instance itself is not used.
			ServerClock.getInstance();
			final StringBuilder sb = new StringBuilder();
			sb.append("(");
			sb.append(resources.getString(R.string.General_feedback_message_observed)).append(": ");
			sb.append(context.getString(R.string.app_name_inapp));
			sb.append(' ').append(ServerClock.getAppVersion());
			sb.append(' ').append(resources.getString(R.string.General_feedback_message_on)).append(' ').append(ServerClock.getManufacturer());
			sb.append(' ').append(ServerClock.getModel());
			sb.append(' ').append(resources.getString(R.string.General_feedback_message_android)).append(' ').append(ServerClock.getOsVersion());

			// The manifest timestamp uses a fixed day.month.year hours:minutes pattern with German
			// locale rules, whatever the device locale.
			DateFormat df = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMAN);
			sb.append(' ').append(resources.getString(R.string.General_feedback_message_manifest)).append(' ').append(df.format(ResourceManager.getInstance().getManifestInfo().getDatetime()));
			sb.append(')');

			final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			final AppConfig config = AppConfig.getInstance();
			final String contact = config.getValue(AppConfig.FEEDBACK_EMAIL);
			intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { contact });
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, resources.getString(R.string.General_feedback_subject_text));
			// Three leading newlines leave empty lines above the footer for the user's own
			// message.
			intent.putExtra(android.content.Intent.EXTRA_TEXT, "\n\n\n" + sb.toString());
			// The message/rfc822 type limits the chooser to apps that handle email.
			intent.setType("message/rfc822");

			final Intent chooserIntent = Intent.createChooser(intent, resources.getString(R.string.btn_feedback));
			context.startActivity(chooserIntent);
		} catch (LookupException ex) {
			AppLog.warn(TAG, ex);
			Toast.makeText(context, R.string.PersonalTimetable_detail_forward_mail_toast, Toast.LENGTH_SHORT).show();
		}
	}
}

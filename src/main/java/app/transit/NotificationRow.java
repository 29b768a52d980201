/*
 * A FragmentRow that, on click, opens a new NotificationsFragment through the callback passed to
 * the constructor.
 */
package app.transit;

import android.content.Context;

import de.allavan.uptrade.android.fahrinfo.notification.NotificationsFragment;

public final class NotificationRow extends FragmentRow {

	public NotificationRow(Context context, String title, TitledDialog callback) {
		super(context,title,callback);
	}

	@Override
	protected final androidx.fragment.app.Fragment createFragment() {
		return new NotificationsFragment();
	}

}

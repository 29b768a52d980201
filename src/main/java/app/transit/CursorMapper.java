/*
 * Turns the cursor's current row into one notification item.
 */
package app.transit;

import android.database.Cursor;

import de.allavan.uptrade.android.fahrinfo.notification.NotificationItem;

public interface CursorMapper
{
	public NotificationItem fromCursor(Cursor cursor);
}

/*
 * Parses the JSON in the cursor's data column with the shared Gson into the subclass's data class,
 * and the subclass then wraps it as a notification item.
 */
package app.transit;

import android.database.Cursor;

import de.allavan.uptrade.android.fahrinfo.notification.NotificationItem;

public abstract class NotificationCursorMapper<T> implements CursorMapper
{
	public abstract Class<T> getDataClass();
	
	@Override
	public final NotificationItem fromCursor(Cursor cursor)
	{
		String data = cursor.getString(cursor.getColumnIndex("data"));
		return fromData(JsonRegistry.getGson().fromJson(data, getDataClass()));
	}
	
	public abstract NotificationItem fromData(T data);
}

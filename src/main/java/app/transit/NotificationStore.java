/*
 * Stores notifications in the notification table through a singleton that is created on first use.
 * Writes copy the item's getters into columns. Reads pick a CursorMapper from the row's type
 * column to rebuild each item. Most calls catch failures and give an empty list, null or 0 instead
 * of throwing.
 */
package app.transit;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import de.allavan.uptrade.android.fahrinfo.notification.NotificationItem;

/**
 * Verwaltung der Benachrichtigungen
 */
public class NotificationStore extends DatabaseHelper {

	private static NotificationStore instance;
	private static final String TAG = NotificationStore.class.getSimpleName();

	/**
	 * Maps a notification's type value to the mapper that builds it; the constructor fills it once
	 * with types 2, 4 and 8.
	 */
	private final SparseArray<CursorMapper> typeHandlers = new SparseArray<CursorMapper>();
	private static final String[] COLUMNS_HASH = { "hash_code" };

	public static NotificationStore getInstance() {
		if (instance == null) {
			instance = new NotificationStore();
		}
		return instance;
	}

	private NotificationStore() {
		typeHandlers.put(2, new RouteNoticeMapper());
		typeHandlers.put(4, new ServiceAlertMapper());
		typeHandlers.put(8, new ServiceNoticeMapper());
	}

	private NotificationItem readNotification(final Cursor cursor) {
		final int type = cursor.getInt(cursor.getColumnIndex("type"));
		// A type with no registered mapper makes get return null and this call throw; getAll then
		// stops and returns the items read so far.
		return typeHandlers.get(type).fromCursor(cursor);
	}

	public final void save(final NotificationItem notification) {
		final ContentValues values = new ContentValues();
		// Column names differ from the getters: the station key goes to data, the station name to
		// point_id and the event hash to hash_code.
		values.put("data", notification.getStationKey());
		values.put("notification_delay", notification.getNotificationDelay());
		values.put("time", notification.getTriggerTime());
		values.put("hash_code", notification.getEventHash());
		values.put("point_id", notification.getStationName());
		values.put("type", notification.getType());
		try {
			getDatabase(true).insert("notification", null, values);
		} catch (Exception e) {
		}
	}

	public final int delete(final NotificationItem notification) {
		try {
			return getDatabase(true).delete("notification", "hash_code = " + notification.getEventHash(), null);
		} catch (Exception e) {
			return 0;
		}
	}

	public final List<NotificationItem> getAll() {
		final ArrayList<NotificationItem> list = new ArrayList<NotificationItem>();
		Cursor cursor = null;
		try {
			cursor = getDatabase(false).query("notification", null, null, null, null, null, "point_id, time");
			while (cursor.moveToNext()) {
				final NotificationItem notification = readNotification(cursor);
				if (notification != null) {
					list.add(notification);
				}
			}
		} catch (Exception e) {
		} finally {
			closeCursor(cursor);
		}
		return list;
	}

	public final int deleteExpired() {
		try {
			final long now = ServerClock.getInstance().currentServerTime();
			// Stored trigger times are compared directly with the server clock, so they must be in
			// the unit that currentServerTime returns.
			return getDatabase(true).delete("notification", "time < " + now, null);
		} catch (Exception e) {
			return 0;
		}
	}

	public final NotificationItem getByHashCode(final int hashCode) {
		Cursor cursor = null;
		try {
			cursor = getDatabase(false).query("notification", null, "hash_code = " + hashCode, null, null, null, null);
			if (!cursor.moveToFirst()) {
				return null;
			}
			// When several rows share a hash code, only the first matching row is read.
			return readNotification(cursor);
		} catch (Exception e) {
			return null;
		} finally {
			closeCursor(cursor);
		}
	}

	public final void close() {
		getHelper().close();
	}
}

/*
 * Keeps stored notifications and their alarms in step: every add, cancel and reschedule goes to
 * both the NotificationStore and one AlarmScheduler. A segment is identified by its hashCode, so
 * adding one that is already stored reuses the stored item instead of saving a second.
 * rescheduleAll purges expired items first, so alarms are set only for items the store still
 * returns.
 */
package de.allavan.uptrade.android.fahrinfo.notification;

import android.content.Context;

import app.transit.TripSegment;
import app.transit.NotificationStore;

import java.util.List;

/**
 * Process-wide singleton that ties the NotificationStore to alarm scheduling.
 */
public class NotificationScheduler
{
	@SuppressWarnings( "unused" )
	private static final String TAG = NotificationScheduler.class.getSimpleName();

	private static NotificationScheduler instance = null;

	/**
	 * Only the first call's context builds the AlarmScheduler; contexts of later calls are
	 * ignored.
	 */
	public static NotificationScheduler getInstance( final Context context )
	{
		// create instance if none
		if ( instance == null )
			instance = new NotificationScheduler( context );

		return instance;
	}

	/*
	 * non static members
	 */
	private final NotificationStore    store;
	private final AlarmScheduler       alarmScheduler;

	private NotificationScheduler( final Context context )
	{
		super();
		this.store = NotificationStore.getInstance();
		this.alarmScheduler = new AlarmScheduler( context );
	}

	public final List<NotificationItem> getNotifications()
	{
		return this.store.getAll();
	}

	public final void cancelNotification( final NotificationItem item )
	{
		this.store.delete( item );
		this.alarmScheduler.cancelAlarm( item );
	}

	/**
	 * Two segments with equal hashCode values resolve to the same item; null means none is stored,
	 * which addNotification relies on.
	 */
	public final NotificationItem findNotification( final TripSegment station )
	{
		// Looks up by the segment's raw hashCode, the same value
		// StationEventNotification.getEventHash returns.
		return this.store.getByHashCode( station.hashCode() );
	}

	public final NotificationItem addNotification( final TripSegment station )
	{
		// An existing item is reused. Adding the same segment twice keeps one stored entry and
		// only resets its alarm.
		NotificationItem notification = this.findNotification( station );
		if ( notification == null )
		{
			notification = new StationEventNotification( station );
			this.store.save( notification );
		}

		// set alarm
		this.alarmScheduler.scheduleAlarm( notification );

		return notification;
	}

	/**
	 * Passes the store's return value on unchanged.
	 */
	public final int deleteExpired()
	{
		// forces delete
		return this.store.deleteExpired();
	}

	public final void rescheduleAll()
	{
		// force delete
		this.store.deleteExpired();

		// get valid
		final List<NotificationItem> items = this.store.getAll();
		final AlarmScheduler alarmScheduler = this.alarmScheduler;
		final int count = items.size();
		for ( int i = 0; i < count; i++ )
			alarmScheduler.scheduleAlarm( items.get( i ) );
	}
}

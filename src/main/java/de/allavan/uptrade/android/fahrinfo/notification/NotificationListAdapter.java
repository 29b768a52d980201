/*
 * Shows notifications in a ListView as one flat row list in which each GroupHeader is followed by
 * the notifications of its group. The constructor builds that list once. getView renders headers
 * with the separator layout and notifications with the notification layout. Headers are reported
 * as disabled so they cannot be clicked. removeNotification drops a row, also drops its header
 * when the group becomes empty, and then notifies the list.
 */
package de.allavan.uptrade.android.fahrinfo.notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.List;

public class NotificationListAdapter
		extends BaseAdapter
{

	@SuppressWarnings( "unused" )
	private static final String TAG = NotificationListAdapter.class.getSimpleName();

	/**
	 * Mixed GroupHeader and NotificationItem rows; every header precedes its items, which
	 * removeNotification relies on to find an item's header.
	 */
	private final ArrayList<Object> items;
	private final Context context;
	private final int layoutId;

	/**
	 * Items with the same getGroup() key share one header, in the order the ArrayMap returns them.
	 * Within a group, items keep their input order.
	 */
	private ArrayList<Object> buildItems( final List<NotificationItem> input )
	{
		// ArrayMap lookups use equals and hashCode of the getGroup values, so notifications whose
		// group objects are equal share one header.
		final ArrayMap<Object, GroupHeader> groupMap = new ArrayMap<>();

		final int count = input.size();
		for ( int i = 0; i < count; i++ )
		{
			final NotificationItem event = input.get( i );

			final Object groupBy = event.getGroup();
			// E.g. inputs A(group X), B(group Y), C(group X) give header X holding A and C, and
			// header Y holding B.
			GroupHeader header = groupMap.get( groupBy );
			if ( header != null )
				header.notifications.add( event );
			else
			{
				final GroupHeader newHeader = new GroupHeader( this, event.getGroupTitle() );
				groupMap.put( groupBy, newHeader );
				newHeader.notifications.add( event );
			}
		}

		// groups
		final int size = groupMap.size();
		final GroupHeader[] values = new GroupHeader[size];
		for ( int i = 0; i < size; i++ )
			values[i] = groupMap.valueAt( i );

		// flatten
		final ArrayList<Object> result = new ArrayList<Object>();
		// Each header is followed by its notifications; groups X[A,C] and Y[B] become X, A, C, Y,
		// B, with group order as the map returns it.
		for ( int i = 0; i < size; i++ )
		{
			final GroupHeader header = values[i];
			result.add( header );
			final ArrayList<NotificationItem> notifications = header.notifications;
			final int notificationCount = notifications.size();
			for ( int j = 0; j < notificationCount; j++ )
				result.add( notifications.get( j ) );
		}
		return result;
	}


	/**
	 * Creates an adapter listing the given notifications grouped under their group headers
	 * 
	 * @param context
	 * @param input the notifications to show
	 */
	public NotificationListAdapter( final Context context, final List<NotificationItem> input )
	{
		super();
		this.context = context;
		this.layoutId = R.layout.row_notification;
		this.items = this.buildItems( input );
	}

	@Override
	public Object getItem( final int position )
	{
		return this.items.get( position );
	}

	@Override
	public int getViewTypeCount()
	{
		return 2;
	}

	/**
	 * Headers are type 1 and notifications type 0, matching the two types declared above, so the
	 * ListView recycles a convertView only into a row of the same layout.
	 */
	@Override
	public int getItemViewType( final int position )
	{
		final Object object = this.getItem( position );
		if ( object instanceof GroupHeader )
			return ( 1 );
		else
			return ( 0 );
	}

	@Override
	public boolean isEnabled( final int position )
	{
		final Object object = this.getItem( position );
		if ( object instanceof GroupHeader )
			return ( false );
		else
			return ( true );
	}

	/**
	 * False makes the ListView ask isEnabled per row, which is how header rows stay unclickable.
	 */
	@Override
	public boolean areAllItemsEnabled()
	{
		return false;
	}

	@Override
	public long getItemId( final int position )
	{
		// The id is the position, so it shifts when rows above are removed.
		return position;
	}

	@Override
	public int getCount()
	{
		return this.items.size();
	}


	@Override
	public View getView( final int position, final View convertView, final ViewGroup container )
	{
		final Object item = this.getItem( position );

		// only view, no click function;
		if ( item instanceof GroupHeader )
		{
			final GroupHeader header = (GroupHeader) item;
			// A recycled convertView is of the same view type here, so it is already a separator
			// row.
			final View view = ( convertView == null ? LayoutInflater.from( this.context )
					.inflate( R.layout.row_group_separator, container, false )
					: convertView );

			final TextView header_t = view.findViewById( R.id.tv_title );
			header_t.setText( header.title );

			return view;
		}

		// clickable
		final NotificationItem event = (NotificationItem) item;
		final View notiView = ( convertView == null ? LayoutInflater.from( this.context )
				.inflate( this.layoutId, container, false ) : convertView );
		final TextView rowTextView = notiView.findViewById( R.id.notification_text );
		rowTextView.setText( event.getEntryText() );

		return notiView;
	}

	/**
	 * Removes a NotificationItem from the list
	 * 
	 * @param item
	 * @return true if item was in list, otherwise false
	 */
	public final boolean removeNotification( final NotificationItem item )
	{
		// position of notification
		final int position = this.items.indexOf( item );
		// indexOf matches by equals, so an equal notification instance also finds the row.
		if ( position < 0 )
			return ( false );

		// remove notification
		this.items.remove( position );

		// now remove title if last entry
		int groupPosition = -1;
		// Walks back from the removed position to the nearest header, which is the item's own
		// group because headers precede their items.
		for ( int i = position - 1; i >= 0; i-- )
		{
			final Object itemObject = this.items.get( i );
			if ( itemObject instanceof GroupHeader )
			{
				groupPosition = i;
				break;
			}
		}


		if ( groupPosition >= 0 )
		{
			final GroupHeader header = (GroupHeader) this.items.get( groupPosition );
			// Keeps the header's list in step with the rows; once it is empty the header row is
			// removed too, so no empty group heading stays visible.
			header.notifications.remove( item );
			if ( header.notifications.size() <= 0 )
				this.items.remove( groupPosition );
		}


		// Makes the ListView re-read count and rows.
		this.notifyDataSetChanged();
		return ( true );
	}

}

package de.allavan.uptrade.android.fahrinfo.notification;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import app.transit.BaseFragment;

/**
 * Lists the stored notifications; a tap or long press on one asks whether to cancel it.
 */
public class NotificationsFragment
		extends BaseFragment
		implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{

	@SuppressWarnings( "unused" )
	private static final String TAG = NotificationsFragment.class.getSimpleName();

	/**
	 * Current notification manager
	 */
	NotificationScheduler manager;

	/**
	 * Current list adapter
	 */
	NotificationListAdapter adapter;

	public NotificationsFragment()
	{
		super();
	}

	/**
	 * deleteExpired deletes expired entries before onCreateView reads the list from the manager.
	 */
	@Override
	public final void onCreate( final Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		// get manager
		this.manager = NotificationScheduler.getInstance( this.getActivity()
				.getApplicationContext() );

		// force update
		this.manager.deleteExpired();
	}

	@Override
	public final View onCreateView(
			final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState )
	{
		// GUI
		final View view = inflater.inflate( R.layout.fragment_notifications, container, false );

		// list adapter
		this.adapter = new NotificationListAdapter( this.getActivity(),
				this.manager.getNotifications() );

		// fragment's list view
		final ListView listView = view.findViewById( R.id.listview );
		final View emptyView = view.findViewById( R.id.tv_empty );
		// The empty view shows while the adapter has no rows, including after the last row is
		// deleted.
		listView.setEmptyView( emptyView );
		listView.setAdapter( this.adapter );
		listView.setOnItemLongClickListener( this );
		listView.setOnItemClickListener( this );

		return view;
	}

	@Override
	public final void onDestroyView()
	{
		// DeleteListener reaches the adapter through this field; it is cleared together with the
		// view.
		this.adapter = null;
		super.onDestroyView();
	}

	@Override
	public final void onDetach()
	{
		this.manager = null;
		super.onDetach();
	}

	@Override
	public final CharSequence getDefaultSubtitle()
	{
		return this.getString( R.string.tab_notifications_title );
	}

	@Override
	public void onItemClick( final AdapterView<?> parent, final View view, final int position, final long id )
	{
		this.handleItemAction( parent, position );
	}

	@Override
	public boolean onItemLongClick(
			final AdapterView<?> parent,
			final View view,
			final int position,
			final long id )
	{
		this.handleItemAction( parent, position );
		// Returning true consumes the long press, so no click follows it.
		return true;
	}

	/**
	 * Processed a click event for a notification item.
	 * 
	 * @param parent the adapter view
	 * @param position the position of the item the user clicked
	 */
	private void handleItemAction( final AdapterView<?> parent, final int position )
	{
		// Header rows return a GroupHeader and are ignored.
		final Object itemObject = parent.getItemAtPosition( position );
		if ( itemObject instanceof NotificationItem )
		{
			// cancel dialog
			final NotificationItem item = (NotificationItem) itemObject;
			this.showCancelDialog( item );
		}
	}

	/**
	 * Shows the notification removal dialog.
	 * 
	 * @param event the notification to remove
	 * @return the shown dialog
	 */
	private AlertDialog showCancelDialog( final NotificationItem event )
	{
		return new AlertDialog.Builder( this.getActivity() ).setMessage( R.string.notification_cancel_msg )
				.setPositiveButton( R.string.notification_btn_delete,
						new DeleteListener( this, event ) )
				.setNegativeButton( R.string.notification_btn_cancel,
						new DismissListener( this ) ).show();
	}
}

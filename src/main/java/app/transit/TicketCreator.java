package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Klasse TicketCreator
 * Diese Klasse implementiert Parcelable.Creator.
 *
 * */
final class TicketCreator implements Parcelable.Creator<Ticket>
{
	/**
	 * Methode newArray
	 *
	 * @param paramInt des Typs int
	 *
	 * @return app.transit.Ticket[]
	 */
	@Override
	public final Ticket[] newArray(int paramInt)
	{
		// Returns an array of the requested size with every slot null.
		return new Ticket[paramInt];
	}

	/**
	 * Methode createFromParcel
	 *
	 * @param paramParcel des Typs Parcel
	 *
	 * @return app.transit.Ticket
	 */
	@Override
	public final Ticket createFromParcel(Parcel paramParcel)
	{
		// Android calls this to rebuild a Ticket from a parcel.
		return new Ticket(paramParcel);
	}
}

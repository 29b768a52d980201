package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Klasse SearchResponseCreator
 * Diese Klasse implementiert Parcelable.Creator.
 *
 */
final class SearchResponseCreator implements Parcelable.Creator<SearchResponse>
{
	/**
	 * Methode newArray
	 *
	 * @param paramInt des Typs int
	 *
	 * @return app.transit.SearchResponse[]
	 */
	@Override
	public final SearchResponse[] newArray(int paramInt)
	{
		// Returns an array of the requested size with every slot null.
		return new SearchResponse[paramInt];
	}

	/**
	 * Methode createFromParcel
	 *
	 * @param paramParcel des Typs Parcel
	 *
	 * @return app.transit.SearchResponse
	 */
	@Override
	public final SearchResponse createFromParcel(Parcel paramParcel)
	{
		// Android calls this to rebuild a SearchResponse from a parcel.
		return new SearchResponse(paramParcel);
	}
}

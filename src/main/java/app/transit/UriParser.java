/*
 * Turns query parameters that share a prefix into a point. It tries a stored platform by id and
 * time first, then coordinates, then plain text, and returns null when none of these apply.
 */
package app.transit;

import android.net.Uri;

public class UriParser {
	
	private static final String TAG = UriParser.class.getSimpleName();
	
	public static AbstractPoint parseLocationParam(Uri uri, String keyPrefix) {
		final String queryParam = uri.getQueryParameter(keyPrefix);
		final String latParam = uri.getQueryParameter(keyPrefix + "_lat");
		final String lonParam = uri.getQueryParameter(keyPrefix + "_lon");
		final String timeParam = uri.getQueryParameter(keyPrefix + "_t");
		final String idParam = uri.getQueryParameter(keyPrefix + "_id");
		
		if (idParam != null && timeParam != null) {
			int departureTimeSeconds = 0;
			try {
				// An unparsable time stays 0, and the platform lookup still runs with it.
				departureTimeSeconds = Integer.parseInt(timeParam);
			} catch (NumberFormatException ignore) { }
			
			PointDao pointDao = PointDao.getInstance();
			Platform pointWithInfo = pointDao.getPoint(idParam, departureTimeSeconds);
			if (pointWithInfo != null) {
				return pointWithInfo;
			}
		}
		
		if (latParam != null && lonParam != null) {
			try {
				// Coordinates are read as integer millionths of a degree, so "51050000" becomes
				// 51.05.
				double latitude = Long.parseLong(latParam) / 1e6;
				double longitude = Long.parseLong(lonParam) / 1e6;
				// GeoPoint is given longitude first and latitude second here.
				return new CoordinatePlace(queryParam, new GeoPoint(longitude, latitude));
			} catch (NumberFormatException ex) {
				// fall back to the plain query text
			}
		}
		
		if (queryParam != null)
			return new TextPlace(queryParam);
		
		return null;
	}

}

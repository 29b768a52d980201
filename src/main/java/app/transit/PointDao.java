/*
 * Reads stops and other points from the SQLite database that ResourceManager supplies, through one
 * shared instance. The connection is held in a field and fetched again once closed. reset replaces
 * it, clears the 64-entry point cache and re-arms the column probe. The probe sets supportsLayers,
 * which search and getPointsInBounds use for layer filtering and parent grouping. Query methods
 * log failures and return null or an empty list.
 */
package app.transit;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import androidx.collection.LruCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PointDao {

	private static String TAG = PointDao.class.getSimpleName();
	/**
	 * Cached for points that were looked up and not found, because LruCache cannot hold null
	 * values.
	 */
	private static final Object NULL_MARKER = new NullObject();

	private static final PointDao INSTANCE = new PointDao();

	private SQLiteDatabase database;
	private final LruCache<String, Object> cache = new LruCache<String, Object>(64);
	/**
	 * Set once the point table's columns have been inspected; reset clears it so that a new
	 * database is probed again.
	 */
	private boolean columnsChecked = false;
	private boolean supportsLayers = false;

	public static PointDao getInstance() {
		return INSTANCE;
	}

	private PointDao() {

	}

	private SQLiteDatabase openDatabase() throws AdjustmentLoadException {
		SQLiteDatabase db = database;
		// Keeps the held connection while it is open; otherwise it asks ResourceManager, whose
		// AdjustmentLoadException reaches the caller.
		if (db == null || !db.isOpen()) {
			db = ResourceManager.getInstance().getDatabase();
			database = db;
		}
		return db;
	}

	/**
	 * Returns an open cursor that the caller must close. It returns null when the query is under
	 * three characters, has no word of three or more characters, or fails.
	 */
	public final Cursor search(final String query) {
		final long t1 = System.currentTimeMillis();
		// This runs before openDatabase, so without an already opened connection the probe is
		// skipped and supportsLayers stays false for this search.
		probeLayerColumns();
		Cursor cursor = null;
		try {
			if (query != null && query.length() >= 3) {
				final String lowerQuery = query.toLowerCase(Locale.US);
				final String[] splittedQuery = lowerQuery.split(" ");
				// the first three characters of the first word with at least three characters are the token to be searched
				String firstToken = null;
				for (String part : splittedQuery) {
					if (part != null && part.length() >= 3) {
						firstToken = part.substring(0, 3);
						break;
					}
				}
				// if there is no token for searching: do not continue
				if (firstToken == null) {
					return null;
				}
				StringBuilder queryStr = new StringBuilder();
				queryStr.append("SELECT 'db_'||p.id as _id, p.* FROM token t LEFT JOIN point_token pt ON pt.token_id = t.id LEFT JOIN point p ON p.id = pt.point_id WHERE t.token = ? AND p.type IN (0, 5, 2)");

				final ArrayList<String> queryArgs = new ArrayList<String>(20); // first argument is the token
				queryArgs.add(firstToken);
				// Each word, short ones included, adds a LIKE filter with umlauts and sharp s
				// spelled out. For "Haupt Bahnhof" the arguments are "hau", "%haupt%" and
				// "%bahnhof%". A three-character query uses the token alone.
				if (lowerQuery.length() > 3) {
					for (String s : splittedQuery) {
						s = s.toLowerCase(Locale.US);
						s = s.replace("\u00E4", "ae").replace("\u00F6", "oe").replace("\u00FC", "ue").replace("\u00DF", "ss");
						queryStr.append(" AND (p.searchstring LIKE ?)");
						queryArgs.add("%" + s + "%");
					}
				}
				queryStr.append(" ORDER BY p.priority DESC");
				// With layer columns, rows are grouped under their parent, and within each group
				// the row without a parent_id comes first.
				if (supportsLayers) {
					queryStr.append(", ifnull(p.parent_id, p.point_id), p.parent_id IS NULL DESC");
				}
				final String[] args = queryArgs.toArray(new String[queryArgs.size()]);
				final SQLiteDatabase db = openDatabase();
				if (db != null) {
					cursor = db.rawQuery(queryStr.toString(), args);
				}
			}
		} catch (final Exception e) {
			AppLog.warn(TAG, e);
		}
		return cursor;
	}
	
	
	/**
	 * Returns name, vehicle type and vehicle code of each line linked to the numeric point id, or
	 * an empty list when there are none or the query fails.
	 */
	public final List<TransitLine> getLinesForPoint(final int eos_point_id) {
		Cursor cursor = null;
		try {
			final SQLiteDatabase db = openDatabase();
			if (db == null) {
				return Collections.emptyList();
			}
			cursor = db.rawQuery("SELECT l.* FROM point_line pl LEFT JOIN line l ON l.id = pl.line_id WHERE pl.point_id = ?", new String[] { Integer.toString(eos_point_id) });
			
			if (cursor.moveToNext()) {

				final List<TransitLine> lines = new ArrayList<TransitLine>(cursor.getCount());

				do {
					final TransitLine l = new TransitLine();
					l.setName(cursor.getString(cursor.getColumnIndex("name")));
					l.setVehicleType(cursor.getString(cursor.getColumnIndex("vehicle_type")));
					l.setVehicleCode(cursor.getInt(cursor.getColumnIndex("vehicle_code")));
					lines.add(l);
				} while (cursor.moveToNext());

				return lines;
			}
		} catch (final Exception e) {
			AppLog.warn(TAG, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return Collections.emptyList();
	}


	/**
	 * Queries a bounding box around the coordinate and returns what GeoUtils.nearest picks from
	 * those rows with limit; a negative type drops the type filter.
	 */
	public final List<Platform> getPointsAround(double latitude, double longitude, double distance, int limit, int type) {

		final StringBuilder sb = new StringBuilder(256);
		sb.append("SELECT * FROM point WHERE ");
		final double[] loc = new double[2];

		// Latitude bounds come from loc[0] at bearings 0 and 180, and longitude bounds from loc[1]
		// at bearings 90 and 270.
		GeoUtils.destination(latitude, longitude, distance, 0d, loc);
		final double latMax = loc[0];
		GeoUtils.destination(latitude, longitude, distance, 90d, loc);
		final double lonMax = loc[1];
		GeoUtils.destination(latitude, longitude, distance, 180d, loc);
		final double latMin = loc[0];
		GeoUtils.destination(latitude, longitude, distance, 270d, loc);
		final double lonMin = loc[1];

		if (type >= 0)
			sb.append("type = " + type + " AND ");

		// Locale.US keeps a dot as the decimal separator in the SQL. The row cap is limit*5/3, so
		// a limit of 10 fetches 16 rows by priority.
		sb.append(String.format(Locale.US, "latitude > %.8f AND latitude < %.8f AND longitude > %.8f AND longitude < %.8f", latMin, latMax, lonMin, lonMax)).append(" ORDER BY priority LIMIT ")
				.append(limit * 5 / 3);

		Cursor cursor = null;
		try {
			SystemClock.uptimeMillis();
			final SQLiteDatabase db = openDatabase();
			cursor = db.rawQuery(sb.toString(), null);
			final List<Platform> points = readPoints(cursor);
			return GeoUtils.nearest(points, latitude, longitude, distance, limit);
		} catch (final Exception e) {
			AppLog.warn(TAG, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return Collections.emptyList();
	}



	

	/**
	 * Returns up to 128 points inside the rectangle. A point qualifies when its layer is one of
	 * the given layers, or when it is of type 0 and the default marker is listed.
	 */
	public final List<Platform> getPointsInBounds(double minLat, double minLon, double maxLat, double maxLon, boolean excludeRedundant, String[] layers) {
		if (layers.length == 0) {
			return Collections.emptyList();
		}
		// ensure that min is below and max is above
		final double lowLat, highLat;
		// Corners may arrive in either order, so each axis is sorted to give proper lower and
		// upper bounds.
		if (minLat < maxLat) {
			lowLat = minLat;
			highLat = maxLat;
		} else {
			lowLat = maxLat;
			highLat = minLat;
		}
		final double lowLon, highLon;
		if (minLon > maxLon) {
			lowLon = maxLon;
			highLon = minLon;
		} else {
			lowLon = minLon;
			highLon = maxLon;
		}
		String[] selectionArgs = layers;
		final StringBuilder where = new StringBuilder();
		where.append("(");
		probeLayerColumns();
		boolean p = false;
		// With layer columns, one placeholder per layer is bound to the layers array; for {"a",
		// "<fahrinfo:default>"} this gives "(layer IN (?,?) OR type = 0)". Without them nothing is
		// bound, and only the marker selects points.
		if (supportsLayers) {
			where.append("layer IN (");
			for (int i = 0; i < layers.length; i++) {
				where.append("?,");
			}
			where.setLength(where.length() - 1);
			where.append(")");
			p = true;
		} else {
			selectionArgs = null;
		}
		for (final String layer : layers) {
			if ("<fahrinfo:default>".equals(layer)) {
				if (p) {
					where.append(" OR ");
				}
				where.append("type = 0");
				p = true;
				break;
			}
		}
		if (!p) {
			// keine Layer und auch keine inkludierten POI und STOPs
			return Collections.emptyList();
		}
		where.append(") AND latitude < ").append(highLat).append(" AND ");
		where.append("latitude > ").append(lowLat).append(" AND ");
		where.append("longitude > ").append(lowLon).append(" AND ");
		where.append("longitude < ").append(highLon);
		where.append(" AND latitude <> 0 AND longitude <> 0");
		// Besides the box, rows with zero latitude or longitude are excluded; excludeRedundant
		// also keeps only rows with zoom_level 1.
		if (excludeRedundant) {
			where.append(" AND zoom_level = 1");
		}
		Cursor cursor = null;
		try {
			final SQLiteDatabase db = openDatabase();
			if (db == null) {
				return Collections.emptyList();
			}
			cursor = db.query(false, "point", null, where.toString(), selectionArgs, null, null, null, "128");
			return readPoints(cursor);
		} catch (final Exception e) {
			AppLog.warn(TAG, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return Collections.emptyList();
	}

	/**
	 * Returns one vehicle type per point_line row of the point, duplicates kept; a link without a
	 * matching line gives a null entry through the LEFT JOIN.
	 */
	public final List<String> getVehicleTypes(int pointID){
		Cursor cursor = null;
		try {
			final SQLiteDatabase db = openDatabase();
			cursor = db.rawQuery("SELECT vehicle_type FROM point_line LEFT JOIN line ON line_id = id WHERE point_id = ?",
					new String[] { String.valueOf(pointID) });
			if (cursor.moveToNext()) {
				List<String> categories = new ArrayList<String>();
				int columnDepTime = cursor.getColumnIndex("vehicle_type");
				do {
					categories.add(cursor.getString(columnDepTime));
				} while (cursor.moveToNext());
				return categories;
			}
		} catch (final Exception e) {
			AppLog.warn(TAG, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return Collections.emptyList();
	}

	/**
	 * Both hits and misses are cached, so a repeated lookup skips the database until eviction or
	 * reset. A failed query caches nothing and returns null.
	 */
	public final Platform getPoint(String pointId, final int type) {
		if (pointId == null) {
			return null;
		}
		// For type 0 and point id "123" the key is "0_fi_point_123".
		final String cacheKey = type + "_fi_point_" + pointId;
		Object p = cache.get(cacheKey);
		if (p != null) {
			if (p == NULL_MARKER) {
				return null;
			} else {
				return (Platform) p;
			}
		}
		final String query = "SELECT * FROM point WHERE point_id = ? AND type = " + type + " LIMIT 1";
		Cursor cursor = null;
		try {
			final SQLiteDatabase db = openDatabase();
			if (db == null) {
				return null;
			}
			cursor = db.rawQuery(query, new String[] { pointId });
			if (cursor.moveToNext()) {
				final Platform point = readPoint(cursor);
				cache.put(cacheKey, point);
				return point;
			} else {
				cache.put(cacheKey, NULL_MARKER);
				return null;
			}
		} catch (final Exception e) {
			AppLog.warn(TAG, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
	

	/**
	 * The cache is emptied even when loading the database fails; in that case the old connection
	 * field and the probe flag are kept.
	 */
	public final void reset() {
		try {
			final ResourceManager manager = ResourceManager.getInstance();
			database = manager.getDatabase();
			columnsChecked = false;
		} catch (final AdjustmentLoadException e) {
			AppLog.warn(TAG, e);
		}
		cache.evictAll();
	}

	private static List<String> getColumnNames(final SQLiteDatabase db, final String table) {
		final List<String> cols = new ArrayList<String>();
		Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		while (cursor.moveToNext()) {
			final int col = cursor.getColumnIndex("name");
			final String name = cursor.getString(col);
			cols.add(name);
		}
		return cols;
	}

	/**
	 * Uses only the held connection; when there is none it returns without setting columnsChecked,
	 * so a later call tries again.
	 */
	private void probeLayerColumns() {
		if (columnsChecked) {
			return;
		}
		final SQLiteDatabase db = database;
		if (db == null) {
			return;
		}
		columnsChecked = true;
		List<String> cols = getColumnNames(db, "point");
		supportsLayers = cols.contains("parent_id") && cols.contains("layer");
	}

	private static List<Platform> readPoints(final Cursor cursor) throws InterruptedException {
		if (cursor.moveToNext()) {
			final List<Platform> list = new ArrayList<Platform>(cursor.getCount());
			int i = 0;
			do {
				list.add(readPoint(cursor));
				// The thread's interrupt flag is checked after rows 1, 65, 129 and so on. Callers
				// catch the InterruptedException and return an empty list.
				if ((i++ % 64 == 0) && Thread.currentThread().isInterrupted()) {
					throw new InterruptedException();
				}
			} while (cursor.moveToNext());
			return list;
		}
		return Collections.emptyList();
	}

	private static Platform readPoint(final Cursor cursor) {
		
		final int type = cursor.getInt(cursor.getColumnIndex("type"));
		final int eos_point_id = cursor.getInt(cursor.getColumnIndex("id"));
		final String point_id = cursor.getString(cursor.getColumnIndex("point_id"));
		final String name = cursor.getString(cursor.getColumnIndex("name"));
		final String region = cursor.getString(cursor.getColumnIndex("region"));
		final double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
		final double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
		
		final int pkr = cursor.getInt(cursor.getColumnIndex("bike_and_ride"));
		final int pr = cursor.getInt(cursor.getColumnIndex("park_and_ride"));
		final int apt = cursor.getInt(cursor.getColumnIndex("handicapped_accessible"));
		final int bik = cursor.getInt(cursor.getColumnIndex("elivator_information_available"));
		
		String layerName =  null;
		// getColumnIndex gives -1 when the layer column is absent, and the layer is then left
		// null.
		final int layer = cursor.getColumnIndex("layer");
		if (layer == -1) {
			layerName = null;
		} else {
			layerName = cursor.getString(layer);
		}
		final GeoPoint location = new GeoPoint(longitude, latitude);

		final Platform element = new Platform(point_id, type, name, region, location, eos_point_id,pkr,pr,apt,bik);

		element.setLayer(layerName);
		return element;
	}
}

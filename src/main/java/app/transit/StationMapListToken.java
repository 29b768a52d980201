/*
 * TypeToken subclass that captures List<StationMap>, so Gson can read station map lists with typed
 * elements.
 */
package app.transit;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class StationMapListToken extends TypeToken<List<StationMap>> {
}

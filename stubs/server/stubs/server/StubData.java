/*
 * Reads the data set as '|'-separated rows from text files under dir, skipping blank lines and
 * lines starting with '#'. Stops load before lines, because each Line looks its stops up by id and
 * adds itself to each stop's lines. A vehicle row with a station property is attached to the
 * parked list of the earlier vehicle with that id instead of the top-level list. Stops can be
 * searched by normalized word prefixes or by great-circle distance. The static helpers build Gson
 * objects in which null values are left out.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the replacement for the transit operator's servers (for tests and the README's start command):
 * the plain-text data set of stubs/server/data (stops, lines, vehicles, reports, maps, fares, icons; the
 * format is described at the top of each file) and the JSON shapes of the app's models built from it
 * (Gson reflection: JSON key = the app's Java field name).
 */
final class StubData {

	static final DateTimeFormatter DATETIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

	static final class Stop {
		final String id, name, region;
		final double lat, lon;
		final List<Line> lines = new ArrayList<>();

		Stop(String[] f) {
			id = f[0];
			name = f[1];
			region = f[2];
			lat = Double.parseDouble(f[3]);
			lon = Double.parseDouble(f[4]);
		}
	}

	static final class Line {
		final String id, name, vehicleType;
		final int vehicleCode, first, last, headway;
		final List<Stop> stops = new ArrayList<>();
		final List<Integer> minutes = new ArrayList<>();

		Line(String[] f, Map<String, Stop> all) {
			id = f[0];
			name = f[1];
			vehicleType = f[2];
			vehicleCode = Integer.parseInt(f[3]);
			first = clock(f[4]);
			last = clock(f[5]);
			headway = Integer.parseInt(f[6]);
			for (String stopTime : f[7].trim().split("\\s+")) {
				String[] st = stopTime.split(":");
				stops.add(all.get(st[0]));
				minutes.add(Integer.parseInt(st[1]));
				all.get(st[0]).lines.add(this);
			}
		}
	}

	static final class Vehicle {
		final String kind, id, name;
		final double lat, lon;
		final int provider;
		final Map<String, String> props = new LinkedHashMap<>();
		final List<Vehicle> parked = new ArrayList<>();

		Vehicle(String[] f) {
			kind = f[0];
			id = f[1];
			name = f[2];
			lat = f[3].isEmpty() ? 0 : Double.parseDouble(f[3]);
			lon = f[4].isEmpty() ? 0 : Double.parseDouble(f[4]);
			provider = Integer.parseInt(f[5]);
			for (String kv : f[6].split(";")) {
				if (kv.indexOf('=') > 0) {
					props.put(kv.substring(0, kv.indexOf('=')).trim(), kv.substring(kv.indexOf('=') + 1).trim());
				}
			}
		}
	}

	final Path dir;
	final Map<String, Stop> stops = new LinkedHashMap<>();
	final Map<String, Line> lines = new LinkedHashMap<>();
	final List<Vehicle> vehicles = new ArrayList<>();
	final List<String[]> reports, maps, fares, icons;

	StubData(Path dir) throws IOException {
		this.dir = dir;
		rows("stops.txt").forEach(f -> stops.put(f[0], new Stop(f)));
		rows("lines.txt").forEach(f -> lines.put(f[0], new Line(f, stops)));
		Map<String, Vehicle> byId = new LinkedHashMap<>();
		for (String[] f : rows("vehicles.txt")) {
			Vehicle v = new Vehicle(f);
			String station = v.props.remove("station");
			if (station != null) {
				byId.get(station).parked.add(v);
			} else {
				vehicles.add(v);
				byId.put(v.id, v);
			}
		}
		reports = rows("reports.txt");
		maps = rows("maps.txt");
		fares = rows("fares.txt");
		icons = rows("icons.txt");
	}

	/** The non-comment rows of a data file, split at '|' (trailing empty fields kept). */
	private List<String[]> rows(String file) throws IOException {
		List<String[]> result = new ArrayList<>();
		for (String line : Files.readAllLines(dir.resolve(file), StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				result.add(line.split("\\|", -1));
			}
		}
		return result;
	}

	private static int clock(String hhmm) {
		return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
	}

	// ---- matching -------------------------------------------------------------------------------------------------

	/** Lower case, umlauts spelled out, everything but letters and digits a single space. */
	static String normalize(String s) {
		String t = s.toLowerCase(Locale.GERMAN).replace("ä", "ae").replace("ö", "oe").replace("ü", "ue").replace("ß", "ss");
		return t.replaceAll("[^a-z0-9]+", " ").trim();
	}

	/** Stops whose name and region have words starting with every word of the query; an exact name first. */
	List<Stop> findByName(String query) {
		String q = normalize(query);
		List<Stop> found = new ArrayList<>();
		for (Stop s : stops.values()) {
			String hay = " " + normalize(s.name + " " + s.region) + " ";
			boolean all = !q.isEmpty();
			for (String w : q.split(" ")) {
				all &= hay.contains(" " + w);
			}
			if (all) {
				found.add(s);
			}
		}
		found.sort(Comparator.comparing((Stop s) -> !normalize(s.name).equals(q)));
		return found;
	}

	/** Stops within maxMeters of the position, nearest first. */
	List<Stop> near(double lat, double lon, double maxMeters) {
		List<Stop> found = new ArrayList<>();
		for (Stop s : stops.values()) {
			if (distance(lat, lon, s.lat, s.lon) <= maxMeters) {
				found.add(s);
			}
		}
		found.sort(Comparator.comparingDouble(s -> distance(lat, lon, s.lat, s.lon)));
		return found;
	}

	/** Great-circle distance in metres. */
	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	// ---- JSON shapes ----------------------------------------------------------------------------------------------

	/** A JSON object of key/value pairs; null values are left out. */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof JsonElement) {
				o.add((String) kv[i], (JsonElement) v);
			} else if (v instanceof Number) {
				o.addProperty((String) kv[i], (Number) v);
			} else if (v instanceof Boolean) {
				o.addProperty((String) kv[i], (Boolean) v);
			} else if (v != null) {
				o.addProperty((String) kv[i], v.toString());
			}
		}
		return o;
	}

	static JsonArray arr(Iterable<?> items) {
		JsonArray a = new JsonArray();
		for (Object item : items) {
			if (item instanceof JsonElement) {
				a.add((JsonElement) item);
			} else {
				a.add(String.valueOf(item));
			}
		}
		return a;
	}

	static JsonObject geo(double lat, double lon) {
		return obj("lon", lon, "lat", lat);
	}

	static JsonObject datetime(LocalDateTime t) {
		return obj("datetime", DATETIME.format(t));
	}

	/** A Datetime as the app writes it ({"datetime": ...}) or a bare string; null when absent or unreadable. */
	static LocalDateTime parseDatetime(JsonElement e) {
		try {
			e = e != null && e.isJsonObject() ? e.getAsJsonObject().get("datetime") : e;
			return e == null || e.isJsonNull() ? null : LocalDateTime.parse(e.getAsString(), DATETIME);
		} catch (RuntimeException ex) {
			return null;
		}
	}

	/** A stop as AbstractPoint type 0 (Station). */
	static JsonObject point(Stop s) {
		return obj("type", 0, "pointId", s.id, "name", s.name, "region", s.region, "geoPosition", geo(s.lat, s.lon));
	}

	/** A TransitLine, heading for the terminus when one is given. */
	static JsonObject line(Line l, Stop terminus) {
		return obj("lineId", l.id, "name", l.name, "vehicleType", l.vehicleType, "vehicleCode", l.vehicleCode,
				"direction", terminus == null ? null : terminus.name, "terminus", terminus == null ? null : point(terminus));
	}

	/** Domain code (TransportRegistry) of a vehicle kind: car-sharing 2, taxi 3, station 5, bike station 6. */
	static int domain(Vehicle v) {
		return List.of("", "", "car", "taxi", "", "carstation", "bikestation").indexOf(v.kind);
	}

	/** The TransitPoint of a vehicle: CarSharingVehicle 1, TaxiVehicle 2, StadtradVehicle 4, CantamenVehicle 5. */
	static JsonObject transitPoint(Vehicle v) {
		int type = "car".equals(v.kind) ? 1 : "taxi".equals(v.kind) ? 2 : "bike".equals(v.kind) ? 4 : 5;
		JsonObject j = obj("type", type, "providerCode", v.provider, "vehicleId", type == 2 ? null : v.id, "name", type == 4 ? v.name : null);
		v.props.forEach((k, value) -> j.add(k, "unlock".equals(k) ? arr(List.of(value.split(","))) : obj("v", value).get("v")));
		return j;
	}

	/**
	 * A vehicle or station as AbstractPoint: cars as type 6 (RentalVehicle) and taxis as type 7 (CarVehicle) with "vehicle",
	 * car stations as type 10 (MultiBrandVehicle) and bike stations as type 11 (BikeVehicle) with "info" (RentalStation,
	 * whose type is the station's availability).
	 */
	static JsonObject vehiclePoint(Vehicle v) {
		boolean station = v.kind.endsWith("station");
		List<JsonObject> parked = new ArrayList<>();
		v.parked.forEach(p -> parked.add(transitPoint(p)));
		return obj("type", station ? ("bikestation".equals(v.kind) ? 11 : 10) : "car".equals(v.kind) ? 6 : 7, "pointId", v.id, "name", v.name,
				"geoPosition", geo(v.lat, v.lon), "vehicle", station ? null : transitPoint(v),
				"info", station ? obj("name", v.name, "stationId", v.id, "providerCode", v.provider, "phone", v.props.get("phone"),
						"type", v.props.containsKey("availability") ? Integer.parseInt(v.props.get("availability")) : null,
						"vehicleCount", parked.size(), "vehicles", arr(parked)) : null);
	}
}

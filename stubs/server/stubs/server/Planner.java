/*
 * Expands every line into concrete runs for the requested day and the next, each run a list of
 * stops with absolute minute times, and answers departure boards and trip searches from those runs
 * alone. A caller builds End values, turns them into walk-time maps with access, hands those to
 * plan, renders each Journey with trip and wraps the list with schedule; vehicleTrip is a separate
 * path for car-sharing and taxis. The runs list is filled once in the constructor and only read
 * afterwards, so one Planner serves any number of queries for its day.
 */
package stubs.server;

import com.google.gson.JsonObject;

import stubs.server.StubData.Line;
import stubs.server.StubData.Stop;
import stubs.server.StubData.Vehicle;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubs.server.StubData.arr;
import static stubs.server.StubData.distance;
import static stubs.server.StubData.geo;
import static stubs.server.StubData.obj;
import static stubs.server.StubData.point;

/**
 * Part of the replacement for the transit operator's servers (for tests and the README's start command):
 * departures and trip planning on the timetable of lines.txt (headway runs in both directions) by a
 * connection scan over the requested day and the next, with walks to and from positions that are no stop,
 * plus car-sharing and taxi trips. Times are minutes after midnight of the requested day, local time.
 */
final class Planner {

	/**
	 * Minutes added to an arrival before the stop counts as ready for boarding another run;
	 * staying on the run already boarded needs none.
	 */
	static final int MIN_CHANGE = 2;

	/** One run of a line in one direction. */
	static final class Run {
		Line line;
		int dir, number;
		/**
		 * stops and times run in parallel in the order the run passes them; times are absolute, so
		 * a next-day run's times exceed 1440.
		 */
		final List<Stop> stops = new ArrayList<>();
		final List<Integer> times = new ArrayList<>();
	}

	/** A ride on a run from stop index from to stop index to. */
	record Ride(Run run, int from, int to) {
	}

	/** Where a trip starts or ends: a stop, or a position reached on foot; place is its AbstractPoint JSON. */
	static final class End {
		Stop stop;
		JsonObject place;
		/**
		 * access and vehicleTrip read lat and lon even when stop is set, so they must hold the
		 * stop's own position, which gives a walk of 0 minutes.
		 */
		double lat, lon;
	}

	/** A planned trip: walk to firstStop, rides (none: walk only), walk from lastStop. */
	static final class Journey {
		final List<Ride> rides = new ArrayList<>();
		Stop firstStop, lastStop;
		/**
		 * All in minutes after midnight of the requested day; depart already includes walkIn,
		 * arrive includes walkOut.
		 */
		int depart, arrive, walkIn, walkOut;
	}

	private final StubData data;
	private final LocalDate day;
	private final List<Run> runs = new ArrayList<>();

	Planner(StubData data, LocalDate day) {
		this.data = data;
		this.day = day;
		// Two passes, offset 0 and 1440, so trips late in the day can continue into the next
		// morning.
		for (int offset = 0; offset <= 1440; offset += 1440) {
			for (Line l : data.lines.values()) {
				// total is the minute of the last stop; direction 1 runs the stops backwards with
				// times total - minutes, e.g. minutes 0, 3, 7 give 0, 4, 7 from the far end.
				int n = l.stops.size(), total = l.minutes.get(n - 1);
				for (int dir = 0; dir < 2; dir++) {
					// number restarts at the offset, so runs of the next day count from 1441 up;
					// first 300, last 320, headway 10 gives runs at 300, 310 and 320 numbered 1,
					// 2, 3.
					for (int start = l.first, number = offset; start <= l.last; start += l.headway) {
						Run r = new Run();
						r.line = l;
						r.dir = dir;
						r.number = ++number;
						for (int i = 0; i < n; i++) {
							int k = dir == 0 ? i : n - 1 - i;
							r.stops.add(l.stops.get(k));
							r.times.add(offset + start + (dir == 0 ? l.minutes.get(k) : total - l.minutes.get(k)));
						}
						runs.add(r);
					}
				}
			}
		}
	}

	LocalDateTime time(int minutes) {
		// Minutes past 1440 fall on the following date.
		return day.atStartOfDay().plusMinutes(minutes);
	}

	String id(Run r) {
		// Line id, direction, day and run number joined by colons; the number keeps it unique per
		// line and direction.
		return r.line.id + ":" + r.dir + ":" + day + ":" + r.number;
	}

	static boolean allowed(Line l, Set<String> products) {
		// Null allows every product; products must be lower case, as the vehicle type is lowered
		// before the lookup.
		return products == null || products.contains(l.vehicleType.toLowerCase());
	}

	/** Departures (arriving: arrivals) at the stop from the given minute on, at most max, earliest first. */
	List<Ride> events(Stop stop, int from, boolean arriving, Set<String> products, int max) {
		List<Ride> found = new ArrayList<>();
		for (Run r : runs) {
			// indexOf takes the first time the run passes the stop.
			int i = r.stops.indexOf(stop);
			// A departure cannot be at the last stop, an arrival not at the first.
			if ((arriving ? i > 0 : i >= 0 && i < r.stops.size() - 1) && r.times.get(i) >= from && allowed(r.line, products)) {
				// A departure rides on to the end of the run; an arrival is ridden from its start.
				found.add(arriving ? new Ride(r, 0, i) : new Ride(r, i, r.stops.size() - 1));
			}
		}
		// Sorted by the time at the requested stop, not at the ride's other end.
		found.sort(Comparator.comparingInt(d -> d.run.times.get(arriving ? d.to : d.from)));
		return found.subList(0, Math.min(max, found.size()));
	}

	/** Stops reachable on foot from an end (itself when it is a stop), with walking minutes. */
	Map<Stop, Integer> access(End e, double metresPerMinute, double maxWalk) {
		Map<Stop, Integer> m = new HashMap<>();
		// A stop end only has itself; a position gets every stop within maxWalk.
		for (Stop s : e.stop != null ? List.of(e.stop) : data.near(e.lat, e.lon, maxWalk)) {
			m.put(s, walkMinutes(distance(e.lat, e.lon, s.lat, s.lon), metresPerMinute));
		}
		return m;
	}

	static int walkMinutes(double metres, double metresPerMinute) {
		// Straight-line metres are lengthened by a quarter and rounded up: 400 m at 80 m per
		// minute gives 500 / 80 = 6.25, so 7 minutes.
		return (int) Math.ceil(metres * 1.25 / metresPerMinute);
	}

	/** Earliest arrival leaving the origin at or after minute start (connection scan); null when none. */
	Journey earliest(Map<Stop, Integer> origin, Map<Stop, Integer> dest, int start, Set<String> products) {
		// Each entry is a run index and a stop index, the hop from that stop to the next; hops
		// leaving before start are dropped.
		List<int[]> conns = new ArrayList<>();
		for (int r = 0; r < runs.size(); r++) {
			for (int i = 0; i + 1 < runs.get(r).stops.size(); i++) {
				if (runs.get(r).times.get(i) >= start && allowed(runs.get(r).line, products)) {
					conns.add(new int[] { r, i });
				}
			}
		}
		// Sorted by departure, which the scan below relies on; the sort is stable, so equal times
		// keep run order.
		conns.sort(Comparator.comparingInt(c -> runs.get(c[0]).times.get(c[1])));
		// ready is the first minute a stop can be boarded from, arrival the best arrival there,
		// reachedBy the run and stop index that gave it, boardedAt the stop index where each run
		// was boarded.
		Map<Stop, Integer> ready = new HashMap<>(), arrival = new HashMap<>();
		Map<Stop, int[]> reachedBy = new HashMap<>();
		Map<Integer, Integer> boardedAt = new HashMap<>();
		int best = Integer.MAX_VALUE;
		Stop bestStop = null;
		// Origin stops are reached at start plus their walk; a stop in both maps also offers a
		// walk-only trip.
		for (Map.Entry<Stop, Integer> o : origin.entrySet()) {
			ready.put(o.getKey(), start + o.getValue());
			arrival.put(o.getKey(), start + o.getValue());
			if (dest.containsKey(o.getKey()) && start + o.getValue() + dest.get(o.getKey()) < best) {
				best = start + o.getValue() + dest.get(o.getKey());
				bestStop = o.getKey();
			}
		}
		for (int[] c : conns) {
			Run run = runs.get(c[0]);
			int dep = run.times.get(c[1]), arr = run.times.get(c[1] + 1);
			Stop from = run.stops.get(c[1]), to = run.stops.get(c[1] + 1);
			// Every later hop departs at or after this one, so none can arrive before best.
			if (dep > best) {
				break;
			}
			// A run is boarded once, at the first hop whose stop is ready; its later hops follow
			// without a ready check, as the rider stays on.
			if (!boardedAt.containsKey(c[0])) {
				if (ready.getOrDefault(from, Integer.MAX_VALUE) > dep) {
					continue;
				}
				boardedAt.put(c[0], c[1]);
			}
			// Origin stops keep their walk times and are never entered in reachedBy, which also
			// ends the walk back below at an origin stop.
			if (arr < arrival.getOrDefault(to, Integer.MAX_VALUE) && !origin.containsKey(to)) {
				arrival.put(to, arr);
				ready.put(to, arr + MIN_CHANGE);
				reachedBy.put(to, new int[] { c[0], c[1] + 1 });
				if (dest.containsKey(to) && arr + dest.get(to) < best) {
					best = arr + dest.get(to);
					bestStop = to;
				}
			}
		}
		if (bestStop == null) {
			return null;
		}
		Journey j = new Journey();
		j.lastStop = j.firstStop = bestStop;
		j.walkOut = dest.get(bestStop);
		j.arrive = best;
		// Walks back from the best stop: each ride ends where the previous step began and starts
		// where its run was boarded, until a stop has no reachedBy entry.
		for (Stop s = bestStop; reachedBy.containsKey(s); s = j.firstStop) {
			int[] by = reachedBy.get(s);
			int board = boardedAt.get(by[0]);
			j.rides.add(0, new Ride(runs.get(by[0]), board, by[1]));
			j.firstStop = runs.get(by[0]).stops.get(board);
		}
		// firstStop is an origin stop here, since only origin stops and stops in reachedBy are
		// ever ready to board from.
		j.walkIn = origin.get(j.firstStop);
		// A walk-only trip leaves at start; otherwise leaving is the first ride's departure less
		// the walk to it.
		j.depart = j.rides.isEmpty() ? start : j.rides.get(0).run.times.get(j.rides.get(0).from) - j.walkIn;
		return j;
	}

	/** Up to count trips leaving at or after t, or (arriving) the latest ones arriving by t. */
	List<Journey> plan(Map<Stop, Integer> origin, Map<Stop, Integer> dest, int t, boolean arriving, Set<String> products, int count) {
		List<Journey> result = new ArrayList<>();
		// An arriving search begins 180 minutes before t; the guard caps it at 60 searches.
		for (int start = arriving ? t - 180 : t, guard = 0; guard < 60; guard++) {
			Journey j = earliest(origin, dest, start, products);
			// Arriving ends once a trip leaves after t, departing once count trips are found.
			if (j == null || (arriving ? j.depart > t : result.size() >= count)) {
				break;
			}
			if (j.rides.isEmpty() && arriving) {
				// A walk-only trip is moved so that it ends exactly at t.
				j.depart += t - j.arrive;
				j.arrive = t;
			}
			if (!arriving || j.arrive <= t) {
				// a later departure with the same arrival replaces the earlier one
				if (!result.isEmpty() && result.get(result.size() - 1).arrive == j.arrive) {
					result.remove(result.size() - 1);
				}
				result.add(j);
			}
			if (j.rides.isEmpty()) {
				// A walk-only trip would be found again on every further search.
				break;
			}
			// The next search leaves one minute after this trip, e.g. depart 600 gives start 601.
			start = j.depart + 1;
		}
		// Arriving keeps the last count trips, those arriving latest by t.
		return arriving ? result.subList(Math.max(0, result.size() - count), result.size()) : result;
	}

	// ---- JSON -----------------------------------------------------------------------------------------------------

	/** A ScheduledStop, or with the platform of the run a TripStop. */
	JsonObject stopEvent(JsonObject point, int minutes, Stop s, Run run) {
		// Only a ride's own ends carry an area; its number is the direction plus 1, so 1 or 2.
		return obj("point", point, "scheduledDatetime", StubData.datetime(time(minutes)), "area", run == null ? null
				: obj("areaId", s.id + ":" + (run.dir + 1), "name", String.valueOf(run.dir + 1), "description", "Steig " + (run.dir + 1), "geoPosition", geo(s.lat, s.lon)));
	}

	/** PublicTransitRoute (Leg type 1) of a ride, with the stops between its ends as intermediate events. */
	JsonObject route(Ride r) {
		List<JsonObject> events = new ArrayList<>(), path = new ArrayList<>();
		double length = 0;
		for (int i = r.from; i <= r.to; i++) {
			// p is the previous stop, or the same stop at the ride's start, so the first step adds
			// no length.
			Stop s = r.run.stops.get(i), p = r.run.stops.get(Math.max(r.from, i - 1));
			if (i > r.from && i < r.to) {
				events.add(stopEvent(point(s), r.run.times.get(i), s, null));
			}
			length += distance(p.lat, p.lon, s.lat, s.lon);
			path.add(geo(s.lat, s.lon));
		}
		// The line is shown with the run's last stop as its destination.
		return obj("type", 1, "routeId", id(r.run), "line", StubData.line(r.run.line, r.run.stops.get(r.run.stops.size() - 1)),
				"intermediateEvents", obj("events", arr(events)), "geoPath", obj("path", arr(path), "length", Math.round(length)));
	}

	/** The live reports (BaseSection) on the line that are valid today, as the report folder sends them; null when none. */
	Object reports(Line l) {
		List<JsonObject> found = new ArrayList<>();
		for (String[] r : data.reports) {
			// A row counts when its kind is live, its line list names this line and columns 3 and
			// 4 bracket 0, i.e. it runs from no later than today to no earlier than today.
			if ("live".equals(r[1]) && List.of(r[5].trim().split("\\s+")).contains(l.id) && Integer.parseInt(r[3]) <= 0 && Integer.parseInt(r[4]) >= 0) {
				found.add(obj("reportId", r[0], "title", r[6], "summary", r[7], "message", r[8], "important", Boolean.parseBoolean(r[2]),
						"stops", arr(List.of(StubData.line(l, null)))));
			}
		}
		return found.isEmpty() ? null : arr(found);
	}

	/** A TripLeg with a Leg of the given type (0 foot, 2 car-sharing, 3 taxi) between two positions. */
	JsonObject directLeg(int type, JsonObject from, JsonObject to, int dep, int arr, JsonObject vehicle) {
		JsonObject a = from.getAsJsonObject("geoPosition"), b = to.getAsJsonObject("geoPosition");
		long length = Math.round(distance(a.get("lat").getAsDouble(), a.get("lon").getAsDouble(), b.get("lat").getAsDouble(), b.get("lon").getAsDouble()));
		return obj("start", stopEvent(from, dep, null, null), "destination", stopEvent(to, arr, null, null),
				"route", obj("type", type, "geoPath", obj("path", arr(List.of(a, b)), "length", length), "vehicle", vehicle,
						"destinationInOperationalArea", type == 2 ? !data.near(b.get("lat").getAsDouble(), b.get("lon").getAsDouble(), 3000).isEmpty() : null));
	}

	/** A Trip: foot legs to and from the stops, one leg per ride, and the single ticket for its regions. */
	JsonObject trip(Journey j, End from, End to) {
		List<JsonObject> legs = new ArrayList<>();
		// A walk leg is added only when the start is not a stop; the end below is handled the same
		// way.
		if (from.stop == null) {
			legs.add(directLeg(0, from.place, point(j.firstStop), j.depart, j.depart + j.walkIn, null));
		}
		Set<String> regions = new LinkedHashSet<>();
		for (Ride r : j.rides) {
			Stop a = r.run.stops.get(r.from), b = r.run.stops.get(r.to);
			legs.add(obj("start", stopEvent(point(a), r.run.times.get(r.from), a, r.run),
					"destination", stopEvent(point(b), r.run.times.get(r.to), b, r.run), "route", route(r), "reports", reports(r.run.line)));
			// Every stop ridden through adds its region; the set keeps first-seen order and drops
			// repeats.
			r.run.stops.subList(r.from, r.to + 1).forEach(s -> regions.add(s.region));
		}
		if (to.stop == null) {
			legs.add(directLeg(0, point(j.lastStop), to.place, j.arrive - j.walkOut, j.arrive, null));
		}
		JsonObject ticket = null;
		// The first fare row whose column 0 is at least the region count wins, so row order
		// matters; with two regions and rows for 1 and 2 the second row is taken, and a walk-only
		// trip has no regions and no ticket.
		for (String[] f : data.fares) {
			if (ticket == null && !regions.isEmpty() && regions.size() <= Integer.parseInt(f[0])) {
				ticket = obj("ticketId", f[1], "name", f[2], "fare", new BigDecimal(f[3]), "mobileFare", new BigDecimal(f[4]),
						"currency", "EUR", "tariffLevel", f[5], "tariffZones", arr(regions));
			}
		}
		// The id joins the first run's id, or walk and the stop id, with the arrival time.
		return obj("tripId", (j.rides.isEmpty() ? "walk:" + j.firstStop.id : id(j.rides.get(0).run)) + "/" + time(j.arrive),
				"tripComponents", arr(legs), "defaultTicket", ticket, "tickets", ticket == null ? null : arr(List.of(ticket)));
	}

	/**
	 * A car-sharing trip (walk to the nearest car, leg type 2) or taxi trip (the nearest taxi comes to the
	 * start, leg type 3); null when there is none within 5 km. Cars go 25 km/h over 1.3 times the distance.
	 */
	JsonObject vehicleTrip(String kind, List<Integer> providers, End from, End to, int t, boolean arriving, double metresPerMinute) {
		Vehicle best = null;
		for (Vehicle v : data.vehicles) {
			// An empty provider list accepts any provider; the nearest vehicle of the kind within
			// 5000 wins.
			if (v.kind.equals(kind) && (providers.isEmpty() || providers.contains(v.provider)) && distance(from.lat, from.lon, v.lat, v.lon) < 5000
					&& (best == null || distance(from.lat, from.lon, v.lat, v.lon) < distance(from.lat, from.lon, best.lat, best.lon))) {
				best = v;
			}
		}
		if (best == null) {
			return null;
		}
		boolean car = "car".equals(kind);
		double toCar = distance(from.lat, from.lon, best.lat, best.lon), carSpeed = 25000 / 60.0;
		// A taxi needs at least 3 minutes to arrive: 1000 away gives 1300 / 416.7 = 3.12, so 4
		// minutes.
		int approach = car ? walkMinutes(toCar, metresPerMinute) : Math.max(3, (int) Math.ceil(toCar * 1.3 / carSpeed));
		// 5000 between the ends gives 6500 / 416.7 = 15.6, so 16 minutes of driving.
		int drive = Math.max(1, (int) Math.ceil(distance(from.lat, from.lon, to.lat, to.lon) * 1.3 / carSpeed));
		// For arriving, the trip starts so that it ends exactly at t.
		int start = arriving ? t - drive - approach : t;
		JsonObject carPlace = obj("type", 3, "name", best.name, "geoPosition", geo(best.lat, best.lon));
		List<JsonObject> legs = new ArrayList<>();
		if (car) {
			// Car-sharing first walks to the car; a taxi instead starts at the origin once it has
			// come.
			legs.add(directLeg(0, from.place, carPlace, start, start + approach, null));
		}
		legs.add(directLeg(car ? 2 : 3, car ? carPlace : from.place, to.place, start + approach, start + approach + drive, StubData.transitPoint(best)));
		return obj("tripId", kind + ":" + best.id + ":" + time(start), "tripComponents", arr(legs));
	}

	/** A TripSchedule of the domain: the trips with the first as overview, or an ErrorInfo when there is none. */
	static JsonObject schedule(int domain, List<JsonObject> trips, String noTripMessage) {
		// The error is set only when there is no trip, and the overview is then null.
		return obj("domain", domain, "overview", trips.isEmpty() ? null : trips.get(0), "trips", arr(trips), "error", trips.isEmpty()
				? obj("publicMessage", noTripMessage, "technicalMessage", "no trip for domain " + domain) : null);
	}
}

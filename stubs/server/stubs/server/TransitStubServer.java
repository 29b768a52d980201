/*
 * Both listeners share one dispatcher, `handle`, running on a cached pool of daemon threads, and
 * `start` must run before the port getters, `stop` or `trustServerCertificate`, because those read
 * the servers and the trust store it creates. The TLS key comes from running the JDK's keytool
 * once per instance into a temporary directory, and its certificate is also written as a PEM file
 * and a password-protected PKCS12 trust store. The dispatcher routes by path: services.php POSTs
 * go to `service`, which reads the body entry named by the path and wraps the result under that
 * same key, unless the result is an error envelope. Station, stop and position points are first
 * turned into a stop, a position or a list of candidates by `resolve`, and the rest is computed by
 * Planner and StubData. Any RuntimeException thrown while answering becomes a 400 error envelope.
 * Crash reports, the response id counter and the services-down flag are the only state shared
 * between requests.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import stubs.server.Planner.End;
import stubs.server.Planner.Journey;
import stubs.server.Planner.Ride;
import stubs.server.StubData.Stop;
import stubs.server.StubData.Vehicle;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiPredicate;

import static stubs.server.StubData.arr;
import static stubs.server.StubData.obj;
import static stubs.server.StubData.point;

/**
 * A small working replacement for the transit operator's servers, for tests and the README's start command.
 * Serves, over HTTP and HTTPS on two loopback ports, what the app asks for: ping.php, the services.php JSON
 * services (station monitor, personal / km timetables, surrounding points, report folder), the crash report
 * sink, and the resource manifest (checkManifest.php) with its blobs (/resources/&lt;identifier&gt;/&lt;sha1&gt;).
 * Every answer is computed from the request and the plain-text data set in stubs/server/data; times are
 * local time of this JVM. Every response carries a Date header.
 */
public final class TransitStubServer {

	private static final DateTimeFormatter HTTP_DATE = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
	private static final String SERVICES = "/services.php/services/", NO_TRIP = "Leider wurde keine Verbindung gefunden.";
	private static final String TRUST_PASSWORD = "transit-stub";

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final StubData data;
	private final Path workDir;
	private final String advertisedHost;
	private final List<JsonObject> crashReports = Collections.synchronizedList(new ArrayList<>());
	private final AtomicInteger responseIds = new AtomicInteger();
	private volatile boolean servicesDown;
	private HttpServer http;
	private HttpsServer https;
	private ExecutorService executor;
	private Resources resources;
	private KeyStore trustStore;
	private Path certificateFile, trustStoreFile;

	/** A server on the data set in dataDir; advertisedHost: the host put into the app config's server URL list (e.g. 10.0.2.2 for an emulator). */
	public TransitStubServer(Path dataDir, String advertisedHost) throws IOException {
		this.data = new StubData(dataDir);
		this.workDir = Files.createTempDirectory("transit-stub");
		this.advertisedHost = advertisedHost;
	}

	/** Starts a server on ephemeral ports with the data in stubs/server/data below the working directory. */
	public static TransitStubServer startDefault() throws Exception {
		TransitStubServer server = new TransitStubServer(Path.of("stubs", "server", "data"), "127.0.0.1");
		server.start(0, 0);
		return server;
	}

	/** Binds both loopback ports (0 = ephemeral), makes the TLS key and the resources, and starts serving. */
	public void start(int httpPort, int httpsPort) throws Exception {
		SSLContext tls = createTls();
		InetAddress loopback = InetAddress.getLoopbackAddress();
		http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
		https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		resources = new Resources(data, List.of("https://" + advertisedHost + ":" + getHttpsPort(), "http://" + advertisedHost + ":" + getHttpPort()), workDir);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "transit-stub");
			t.setDaemon(true);
			return t;
		});
		for (HttpServer s : new HttpServer[] { http, https }) {
			s.createContext("/", this::handle);
			s.setExecutor(executor);
			s.start();
		}
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
		executor.shutdownNow();
	}

	public int getHttpPort() {
		return http.getAddress().getPort();
	}

	public int getHttpsPort() {
		return https.getAddress().getPort();
	}

	/** http://127.0.0.1:port, no trailing slash. */
	public String baseUrl() {
		return "http://127.0.0.1:" + getHttpPort();
	}

	/** https://127.0.0.1:port, no trailing slash. */
	public String httpsBaseUrl() {
		return "https://127.0.0.1:" + getHttpsPort();
	}

	/** While down, every services.php call is answered with 503 (service unavailable). */
	public void setServicesDown(boolean down) {
		servicesDown = down;
	}

	/** The "crashReport" objects received so far. */
	public List<JsonObject> getCrashReports() {
		synchronized (crashReports) {
			return List.copyOf(crashReports);
		}
	}

	/** PEM file of the server certificate (e.g. for curl --cacert). */
	public Path getCertificateFile() {
		return certificateFile;
	}

	/**
	 * Makes this JVM trust the server certificate (and those of servers trusted before): the default SSLContext and HttpsURLConnection
	 * socket factory, and the javax.net.ssl.trustStore properties for contexts created later.
	 */
	public void trustServerCertificate() throws GeneralSecurityException, IOException {
		// A server started before in another class loader (a Robolectric sandbox of its own) keeps being trusted too.
		String earlier = System.getProperty("javax.net.ssl.trustStore");
		if (earlier != null && !earlier.equals(trustStoreFile.toString())) {
			KeyStore before = KeyStore.getInstance("PKCS12");
			try (InputStream in = Files.newInputStream(Path.of(earlier))) {
				before.load(in, TRUST_PASSWORD.toCharArray());
			}
			for (String alias : Collections.list(before.aliases())) {
				trustStore.setCertificateEntry(alias + "@" + earlier, before.getCertificate(alias));
			}
			try (OutputStream out = Files.newOutputStream(trustStoreFile)) {
				trustStore.store(out, TRUST_PASSWORD.toCharArray());
			}
		}
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trustStore);
		SSLContext client = SSLContext.getInstance("TLS");
		client.init(null, tmf.getTrustManagers(), null);
		SSLContext.setDefault(client);
		HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
		System.setProperty("javax.net.ssl.trustStore", trustStoreFile.toString());
		System.setProperty("javax.net.ssl.trustStorePassword", TRUST_PASSWORD);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
	}

	/** A self-signed key pair made by the JDK's keytool (CN=localhost, SAN localhost and 127.0.0.1). */
	private SSLContext createTls() throws Exception {
		Path keyStoreFile = workDir.resolve("server.p12"), keytool = Path.of(System.getProperty("java.home"), "bin", "keytool");
		String password = UUID.randomUUID().toString();
		Process p = new ProcessBuilder(Files.exists(keytool) ? keytool.toString() : "keytool", "-genkeypair", "-alias", "transit-stub",
				"-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
				"-keystore", keyStoreFile.toString(), "-storetype", "PKCS12", "-storepass", password, "-keypass", password)
				.redirectErrorStream(true).start();
		String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (p.waitFor() != 0) {
			throw new IOException("keytool failed: " + output);
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(keyStoreFile)) {
			keys.load(in, password.toCharArray());
		}
		X509Certificate certificate = (X509Certificate) keys.getCertificate("transit-stub");
		certificateFile = Files.writeString(workDir.resolve("server.pem"), "-----BEGIN CERTIFICATE-----\n"
				+ Base64.getMimeEncoder(64, new byte[] { '\n' }).encodeToString(certificate.getEncoded()) + "\n-----END CERTIFICATE-----\n");
		trustStore = KeyStore.getInstance("PKCS12");
		trustStore.load(null, null);
		trustStore.setCertificateEntry("transit-stub", certificate);
		trustStoreFile = workDir.resolve("truststore.p12");
		try (OutputStream out = Files.newOutputStream(trustStoreFile)) {
			trustStore.store(out, TRUST_PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password.toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		return tls;
	}

	// ---- dispatch -------------------------------------------------------------------------------------------------

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String[] parts = path.split("/");
			JsonObject body = "POST".equals(ex.getRequestMethod()) ? body(ex) : new JsonObject();
			if (path.equals("/ping.php")) {
				send(ex, 200, null, obj("status", "ok"));
			} else if (path.equals("/checkManifest.php")) {
				manifest(ex);
			} else if (path.startsWith("/resources/") && parts.length == 4 && resources.bySha1.containsKey(parts[3].toLowerCase(Locale.US))) {
				send(ex, 200, resources.bySha1.get(parts[3].toLowerCase(Locale.US)), null);
			} else if (path.equals("/crashreport.php/crashreport/newCrashReport.json") && body.get("crashReport") instanceof JsonObject) {
				crashReports.add(body.getAsJsonObject("crashReport"));
				send(ex, 200, null, new JsonObject());
			} else if (path.startsWith(SERVICES) && servicesDown) {
				send(ex, 503, null, error(503, "services down", "Dieser Dienst ist zurzeit nicht verfügbar."));
			} else if (path.startsWith(SERVICES) && path.endsWith(".json") && "POST".equals(ex.getRequestMethod())) {
				service(ex, path.substring(SERVICES.length(), path.length() - 5), body);
			} else {
				send(ex, 404, null, error(404, "nothing at " + path, "Dieser Dienst ist nicht verfügbar."));
			}
		} catch (RuntimeException e) {
			send(ex, 400, null, error(1, String.valueOf(e), "Die Anfrage konnte nicht verarbeitet werden."));
		} finally {
			ex.close();
		}
	}

	private void service(HttpExchange ex, String key, JsonObject req) throws IOException {
		JsonElement in = req.get(key);
		JsonObject result = !(in instanceof JsonObject) ? null
				: "stationMonitor".equals(key) ? stationMonitor(in.getAsJsonObject())
				: "personalTimetable".equals(key) ? timetable(in.getAsJsonObject(), false)
				: "kmPersonalTimetable".equals(key) ? timetable(in.getAsJsonObject(), true)
				: "surroundingPoints".equals(key) ? surroundingPoints(in.getAsJsonObject(), req.get("requestConfig"))
				: "reportFolder".equals(key) ? reportFolder(in.getAsJsonObject()) : null;
		if (result == null) {
			send(ex, 400, null, error(1, "no " + key + " service for this request", "Ungültige Anfrage."));
		} else {
			send(ex, 200, null, result.has("exception") ? result : obj(key, result));
		}
	}

	private void manifest(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			if (pair.indexOf('=') > 0) {
				q.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
			}
		}
		if (!q.containsKey("identifier")) {
			send(ex, 400, null, error(1, "identifier missing", "Ungültige Anfrage."));
			return;
		}
		byte[] manifest = resources.manifest(q.get("identifier"), q.get("resolution")).getBytes(StandardCharsets.UTF_8);
		boolean unchanged = Resources.sha1(manifest).equalsIgnoreCase(q.getOrDefault("sha1", ""));
		send(ex, unchanged ? 304 : 200, new Resources.Blob(unchanged ? new byte[0] : manifest, "application/json; charset=utf-8", false), null);
	}

	/** The request body as JSON object (empty when it is no object). */
	private static JsonObject body(HttpExchange ex) throws IOException {
		String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		JsonElement e = text.isBlank() ? new JsonObject() : JsonParser.parseString(text);
		return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	/** Sends the blob, or else the JSON, with a Date header. */
	private void send(HttpExchange ex, int status, Resources.Blob blob, JsonObject json) throws IOException {
		byte[] body = blob != null ? blob.bytes : gson.toJson(json).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Date", HTTP_DATE.format(ZonedDateTime.now(ZoneOffset.UTC)));
		ex.getResponseHeaders().set("Content-Type", blob != null ? blob.type : "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			ex.getResponseBody().write(body);
		}
	}

	/** The ServiceResponse envelope with only "exception" (ErrorDetail). */
	static JsonObject error(int code, String message, String publicMessage) {
		return obj("exception", obj("code", code, "message", message, "technicalMessage", message, "publicMessage", publicMessage));
	}

	// ---- request helpers ------------------------------------------------------------------------------------------

	/** A requested point: a stop or position (end), candidates to choose from, or an error. */
	private static final class Resolved {
		End end;
		List<Stop> candidates;
		String error;
	}

	/**
	 * By pointId a stop; a position (no TextPlace) an End there, or when a stop is required the nearest
	 * stops as candidates; else by name: one stop, or candidates when several match or it is a TextPlace.
	 */
	private Resolved resolve(JsonElement element, String what, boolean stopRequired) {
		Resolved r = new Resolved();
		JsonObject p = element instanceof JsonObject ? element.getAsJsonObject() : null;
		if (p == null) {
			r.error = "Bitte " + what + " angeben.";
			return r;
		}
		int type = p.has("type") ? p.get("type").getAsInt() : 4;
		String name = text(p, "name", "");
		JsonObject geo = p.get("geoPosition") instanceof JsonObject ? p.getAsJsonObject("geoPosition") : new JsonObject();
		double lat = geo.has("lat") ? geo.get("lat").getAsDouble() : 0, lon = geo.has("lon") ? geo.get("lon").getAsDouble() : 0;
		Stop stop = data.stops.get(text(p, "pointId", ""));
		if (stop == null && type != 4 && lat != 0 && lon != 0) {
			List<Stop> near = data.near(lat, lon, 2000);
			r.candidates = stopRequired ? near.subList(0, Math.min(5, near.size())) : null;
			if (!stopRequired) {
				r.end = new End();
				r.end.place = p;
				r.end.lat = lat;
				r.end.lon = lon;
			}
		} else if (stop == null) {
			r.candidates = data.findByName(name);
			stop = r.candidates.size() == 1 && type != 4 ? r.candidates.get(0) : null;
			r.candidates = stop == null ? r.candidates : null;
		}
		if (r.candidates != null && r.candidates.isEmpty()) {
			r.candidates = null;
			r.error = "Zu „" + name + "“ wurde keine Haltestelle gefunden.";
		} else if (stop != null) {
			r.end = new End();
			r.end.stop = stop;
			r.end.place = point(stop);
			r.end.lat = stop.lat;
			r.end.lon = stop.lon;
		}
		return r;
	}

	private static JsonArray points(List<Stop> stops) {
		List<JsonObject> list = new ArrayList<>();
		stops.forEach(s -> list.add(point(s)));
		return arr(list);
	}

	private static JsonObject adjustments(JsonObject request) {
		return request.get("adjustments") instanceof JsonObject ? request.getAsJsonObject("adjustments") : new JsonObject();
	}

	/** Lower-case vehicle types of the "products" adjustment; null (all) when absent. */
	private static Set<String> products(JsonObject adjustments) {
		if (!(adjustments.get("products") instanceof JsonArray)) {
			return null;
		}
		Set<String> s = new HashSet<>();
		adjustments.getAsJsonArray("products").forEach(v -> s.add(v.getAsString().toLowerCase(Locale.ROOT)));
		return s;
	}

	/** The providerCodes of a domain entry of the request (empty when absent). */
	private static List<Integer> providerCodes(JsonElement domain) {
		List<Integer> codes = new ArrayList<>();
		if (domain.getAsJsonObject().get("providerCodes") instanceof JsonArray) {
			domain.getAsJsonObject().getAsJsonArray("providerCodes").forEach(c -> codes.add(c.getAsInt()));
		}
		return codes;
	}

	private static String text(JsonObject o, String key, String fallback) {
		return o.get(key) != null && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : fallback;
	}

	/** The desiredDatetime of the request, or now. */
	private static LocalDateTime desired(JsonObject req) {
		LocalDateTime t = StubData.parseDatetime(req.get("desiredDatetime"));
		return t == null ? LocalDateTime.now().withSecond(0).withNano(0) : t;
	}

	// ---- services -------------------------------------------------------------------------------------------------

	/** SearchResponse: departures (arrivals) at the requested station, echoing point, desiredDatetime and adjustments. */
	private JsonObject stationMonitor(JsonObject req) {
		JsonObject adj = adjustments(req);
		LocalDateTime t = desired(req), now = LocalDateTime.now();
		Resolved r = resolve(req.get("point"), "eine Haltestelle", true);
		if (r.error != null) {
			return error(2, r.error, r.error);
		}
		List<JsonObject> events = new ArrayList<>();
		if (r.candidates == null) {
			boolean arriving = "arriving".equals(text(adj, "desiredDatetimeIs", ""));
			Planner planner = new Planner(data, t.toLocalDate());
			LocalDateTime liveFrom = null;
			for (Ride ride : planner.events(r.end.stop, t.getHour() * 60 + t.getMinute(), arriving, products(adj), 20)) {
				int minutes = ride.run().times.get(arriving ? ride.to() : ride.from());
				JsonObject event = planner.stopEvent(r.end.place, minutes, r.end.stop, ride.run());
				LocalDateTime when = planner.time(minutes);
				// live times for an hour from now on, or from the first departure on when it is later (night break, later time)
				liveFrom = liveFrom != null ? liveFrom : when.isAfter(now) ? when : now;
				if (when.isAfter(now.minusMinutes(5)) && when.isBefore(liveFrom.plusHours(1))) {
					// live time: runs are 0 to 3 minutes late (their number mod 4); every fifth run is cancelled
					event.add("expectedDatetime", StubData.datetime(when.plusMinutes(ride.run().number % 4)));
				}
				events.add(obj("vehicleEvent", event, "requestPoint", r.end.place, "route", planner.route(ride), "cancelled", ride.run().number % 5 == 0));
			}
		}
		List<Stop> nearby = new ArrayList<>(r.end == null ? List.of() : data.near(r.end.lat, r.end.lon, 1000));
		nearby.remove(r.end == null ? null : r.end.stop);
		return obj("responseId", String.valueOf(responseIds.incrementAndGet()), "point", r.end != null ? r.end.place : req.get("point"),
				"desiredDatetime", StubData.datetime(t), "adjustments", adj, "stationEvents", arr(events),
				"verifiedPoints", points(r.candidates == null ? List.of() : r.candidates), "nearbyPoints", points(nearby));
	}

	/**
	 * PersonalTimetable ("schedules") or KmScheduleResponse ("kmSchedules": one TripSchedule per domain of
	 * kmAdjustments, 1 public transport, 2 car-sharing, 3 taxi), echoing the itinerary; for ambiguous points
	 * verifiedStartPoints / verifiedDestinationPoints / verifiedViaPoints instead.
	 */
	private JsonObject timetable(JsonObject req, boolean km) {
		JsonObject out = req.deepCopy(), adj = adjustments(req);
		List.of("verifiedStartPoints", "verifiedDestinationPoints", "verifiedViaPoints", "schedules", "kmSchedules").forEach(out::remove);
		LocalDateTime t = desired(req);
		out.add("desiredDatetime", StubData.datetime(t));
		boolean hasVia = req.get("viaPoint") instanceof JsonObject, choose = false;
		String[] keys = { "startPoint", "destinationPoint", "viaPoint" }, verified = { "verifiedStartPoints", "verifiedDestinationPoints", "verifiedViaPoints" };
		Resolved[] r = new Resolved[3];
		for (int i = 0; i < (hasVia ? 3 : 2); i++) {
			r[i] = resolve(req.get(keys[i]), new String[] { "einen Start", "ein Ziel", "einen Zwischenhalt" }[i], i == 2);
			if (r[i].error != null) {
				return error(2, r[i].error, r[i].error);
			}
			out.add(r[i].candidates != null ? verified[i] : keys[i], r[i].candidates != null ? points(r[i].candidates) : r[i].end.place);
			choose |= r[i].candidates != null;
		}
		if (choose) {
			return out;
		}
		End from = r[0].end, to = r[1].end, via = hasVia ? r[2].end : null;
		if (from.stop != null && from.stop == to.stop) {
			return error(3, "start equals destination", "Start und Ziel sind gleich.");
		}
		boolean arriving = "arriving".equals(text(adj, "desiredDatetimeIs", ""));
		double speed = Map.of("slow", 50, "fast", 100).getOrDefault(text(adj, "walkSpeed", ""), 75);
		double maxWalk = "true".equals(text(adj, "shortWalks", "")) ? 500 : 1200;
		int minute = t.getHour() * 60 + t.getMinute();
		Planner planner = new Planner(data, t.toLocalDate());
		List<JsonObject> transit = new ArrayList<>();
		for (Journey j : journeys(planner, from, to, via, minute, arriving, products(adj), speed, maxWalk)) {
			transit.add(planner.trip(j, from, to));
		}
		if (!km) {
			out.add("schedules", arr(List.of(Planner.schedule(1, transit, NO_TRIP))));
			return transit.isEmpty() ? error(4, "no trip found", NO_TRIP) : out;
		}
		List<JsonObject> schedules = new ArrayList<>();
		JsonElement domains = req.get("kmAdjustments") instanceof JsonObject ? req.getAsJsonObject("kmAdjustments").get("domains") : null;
		for (JsonElement d : domains instanceof JsonArray && domains.getAsJsonArray().size() > 0 ? domains.getAsJsonArray() : arr(List.of(obj("domain", 1)))) {
			int domain = d.getAsJsonObject().get("domain").getAsInt();
			List<Integer> providers = providerCodes(d);
			JsonObject trip = domain == 2 || domain == 3 ? planner.vehicleTrip(domain == 2 ? "car" : "taxi", providers, from, to, minute, arriving, speed) : null;
			schedules.add(domain == 1 ? Planner.schedule(1, transit, NO_TRIP)
					: Planner.schedule(domain, trip == null ? List.of() : List.of(trip), "Für dieses Angebot gibt es hier keine Fahrt."));
		}
		out.addProperty("responseId", responseIds.incrementAndGet());
		out.add("kmSchedules", arr(schedules));
		return out;
	}

	/** Trips from start to destination, through the via stop when given (each part planned in turn). */
	private List<Journey> journeys(Planner p, End from, End to, End via, int t, boolean arriving, Set<String> products, double speed, double maxWalk) {
		Map<Stop, Integer> origin = p.access(from, speed, maxWalk), dest = p.access(to, speed, maxWalk);
		if (via == null) {
			return p.plan(origin, dest, t, arriving, products, 4);
		}
		Map<Stop, Integer> viaStop = p.access(via, speed, 0);
		List<Journey> result = new ArrayList<>();
		for (Journey first : p.plan(arriving ? viaStop : origin, arriving ? dest : viaStop, t, arriving, products, 4)) {
			// a walk-only part fits any time, so then the other part gives the alternatives
			int n = first.rides.isEmpty() ? 4 : 1;
			for (Journey second : arriving ? p.plan(origin, viaStop, first.depart - Planner.MIN_CHANGE, true, products, n)
					: p.plan(viaStop, dest, first.arrive + Planner.MIN_CHANGE, false, products, n)) {
				Journey a = arriving ? second : first, b = arriving ? first : second, j = new Journey();
				j.rides.addAll(a.rides);
				j.rides.addAll(b.rides);
				j.firstStop = a.firstStop;
				j.walkIn = a.walkIn;
				j.depart = a.rides.isEmpty() && !b.rides.isEmpty() ? b.depart - (a.arrive - a.depart) : a.depart;
				j.lastStop = b.lastStop;
				j.walkOut = b.walkOut;
				j.arrive = b.rides.isEmpty() ? j.depart + (a.rides.isEmpty() ? 0 : a.arrive - a.depart) + (b.arrive - b.depart) : b.arrive;
				result.add(j);
			}
		}
		return result;
	}

	/** SearchRequest with the stops (domain 1) and the vehicles of the requested domains inside the search box. */
	private JsonObject surroundingPoints(JsonObject req, JsonElement config) {
		JsonObject a = req.getAsJsonObject("searchBox").getAsJsonObject("topLeft"), b = req.getAsJsonObject("searchBox").getAsJsonObject("bottomRight");
		double lat1 = a.get("lat").getAsDouble(), lat2 = b.get("lat").getAsDouble(), lon1 = a.get("lon").getAsDouble(), lon2 = b.get("lon").getAsDouble();
		BiPredicate<Double, Double> inBox = (lat, lon) -> lat >= Math.min(lat1, lat2) && lat <= Math.max(lat1, lat2)
				&& lon >= Math.min(lon1, lon2) && lon <= Math.max(lon1, lon2);
		Map<Integer, List<Integer>> domains = new HashMap<>();
		JsonElement list = config instanceof JsonObject ? config.getAsJsonObject().get("domains") : null;
		for (JsonElement d : list instanceof JsonArray ? list.getAsJsonArray() : new JsonArray()) {
			domains.put(d.getAsJsonObject().get("domain").getAsInt(), providerCodes(d));
		}
		List<JsonObject> found = new ArrayList<>();
		for (Stop s : data.stops.values()) {
			if ((domains.isEmpty() || domains.containsKey(1)) && inBox.test(s.lat, s.lon)) {
				found.add(point(s));
			}
		}
		for (Vehicle v : data.vehicles) {
			List<Integer> codes = domains.isEmpty() ? List.of() : domains.get(StubData.domain(v));
			if (codes != null && (codes.isEmpty() || codes.contains(v.provider)) && inBox.test(v.lat, v.lon)) {
				found.add(StubData.vehiclePoint(v));
			}
		}
		return obj("desiredDatetime", req.get("desiredDatetime"), "type", req.has("type") ? req.get("type").getAsInt() : 0,
				"searchBox", req.get("searchBox"), "surroundingPoints", arr(found));
	}

	/**
	 * ReportFolder: the current reports the app does not know yet (knownIds) in liveReports (BaseSection),
	 * deviations (DisruptionLeg) and futureDeviations (ScheduleDeviationReport), and per kind the ids of its
	 * current reports (liveIds, deviationIds, futureDeviationIds); the app prunes the stored reports of each kind
	 * to these. The footer carries the report text (for a live report with link also the link).
	 */
	private JsonObject reportFolder(JsonObject req) {
		Set<String> known = new HashSet<>();
		if (req != null && req.has("knownIds") && req.get("knownIds").isJsonArray()) {
			req.getAsJsonArray("knownIds").forEach(id -> known.add(id.getAsString()));
		}
		LocalDateTime now = LocalDateTime.now();
		Map<String, List<JsonObject>> found = new HashMap<>(Map.of("live", new ArrayList<>(), "deviation", new ArrayList<>(), "future", new ArrayList<>()));
		Map<String, List<String>> ids = new HashMap<>(Map.of("live", new ArrayList<>(), "deviation", new ArrayList<>(), "future", new ArrayList<>()));
		for (String[] r : data.reports) {
			LocalDateTime begin = LocalDate.now().plusDays(Integer.parseInt(r[3])).atStartOfDay(), end = LocalDate.now().plusDays(Integer.parseInt(r[4])).atTime(LocalTime.MAX);
			if (!end.isAfter(now) || (begin.isAfter(now) && !"future".equals(r[1]))) {
				continue;
			}
			ids.get(r[1]).add(r[0]);
			List<JsonObject> lines = new ArrayList<>();
			for (String id : r[5].trim().split("\\s+")) {
				if (data.lines.containsKey(id)) {
					StubData.Line line = data.lines.get(id);
					lines.add(StubData.line(line, line.stops.get(line.stops.size() - 1)));
				}
			}
			boolean live = "live".equals(r[1]), future = "future".equals(r[1]), link = !r[9].isEmpty();
			if (!known.contains(r[0])) {
				found.get(r[1]).add(obj("reportId", r[0], "title", r[6], "summary", r[7], "message", r[8], "important", Boolean.parseBoolean(r[2]),
						"stops", arr(lines), "footer", live && link ? r[8] + "\n" + r[10] + ": " + r[9] : r[8], "involvedLines", live ? null : arr(lines),
						"begin", future ? StubData.datetime(begin) : null, "end", future ? StubData.datetime(end) : null,
						"additionalLinks", future ? arr(link ? List.of(obj("url", r[9], "label", r[10])) : List.of()) : null));
			}
		}
		return obj("liveReports", arr(found.get("live")), "deviations", arr(found.get("deviation")), "futureDeviations", arr(found.get("future")),
				"liveIds", arr(ids.get("live")), "deviationIds", arr(ids.get("deviation")), "futureDeviationIds", arr(ids.get("future")));
	}

	/** Standalone start: [httpPort] [httpsPort] [dataDir] [advertisedHost]; defaults 8080 8443 stubs/server/data 127.0.0.1. */
	public static void main(String[] args) throws Exception {
		TransitStubServer server = new TransitStubServer(Path.of(args.length > 2 ? args[2] : "stubs/server/data"), args.length > 3 ? args[3] : "127.0.0.1");
		server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? Integer.parseInt(args[1]) : 8443);
		System.out.println("transit stub server: " + server.baseUrl() + " and " + server.httpsBaseUrl() + ", certificate " + server.getCertificateFile());
	}
}

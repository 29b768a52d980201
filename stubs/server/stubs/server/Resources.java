/*
 * Builds every resource blob once, at construction: a SQLite station database written under
 * workDir and read back, JSON files from the data directory, network map PNGs drawn from stop
 * coordinates and line stop order with eighth-size thumbnails, and icons either read as SVG or
 * drawn as solid PNGs scaled 1, 1.5 and 2 for mdpi, hdpi and xhdpi. byResolution holds one ordered
 * key map per resolution, all sharing the common blobs, and bySha1 indexes every blob by the hex
 * SHA-1 of its bytes. manifest lists one resolution's entries, and its revision is the first 12
 * hex digits of a SHA-1 over all keys and hashes in order.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubs.server.StubData.Line;
import stubs.server.StubData.Stop;

import javax.imageio.ImageIO;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import static stubs.server.StubData.arr;
import static stubs.server.StubData.obj;

/**
 * Part of the replacement for the transit operator's servers (for tests and the README's start command):
 * the manifest resources, built at start from the data set: "points" (SQLite station database with the
 * schema PointDao queries), "adjustments", "config" (AppConfig), "impress", the icons of icons.txt, and the
 * network maps of maps.txt (drawn from stops and lines) with their list "maps" (MapCatalog). Each blob is
 * addressed by the SHA-1 of its bytes.
 */
final class Resources {

	static final List<String> RESOLUTIONS = List.of("mdpi", "hdpi", "xhdpi");

	static final class Blob {
		final byte[] bytes;
		final String type, sha1;
		final boolean optional;

		Blob(byte[] bytes, String type, boolean optional) {
			this.bytes = bytes;
			this.type = type;
			this.optional = optional;
			this.sha1 = sha1(bytes);
		}
	}

	/** resolution -> resource key -> blob */
	final Map<String, Map<String, Blob>> byResolution = new HashMap<>();
	final Map<String, Blob> bySha1 = new HashMap<>();
	private final LocalDateTime created = LocalDateTime.now().withNano(0);
	private final StubData data;

	Resources(StubData data, List<String> serverUrls, Path workDir) throws IOException, SQLException {
		this.data = data;
		Map<String, Blob> common = new LinkedHashMap<>();
		common.put("points", new Blob(pointsDatabase(workDir.resolve("points.sqlite")), "application/x-sqlite3", false));
		common.put("adjustments", new Blob(Files.readAllBytes(data.dir.resolve("adjustments.json")), "application/json", false));
		common.put("impress", new Blob(Files.readAllBytes(data.dir.resolve("impress.html")), "text/html", false));
		List<JsonObject> maps = new ArrayList<>();
		for (String[] m : data.maps) {
			maps.add(obj("resourceKey", "maps/" + m[0], "thumbnailKey", "maps/" + m[0] + "-thumbnail", "title", m[1], "issuer", m[2],
					"validFrom", StubData.datetime(java.time.LocalDate.parse(m[3]).atStartOfDay())));
			BufferedImage image = networkMap(Integer.parseInt(m[4]), Integer.parseInt(m[5]), m[6]);
			common.put("maps/" + m[0], new Blob(png(image), "image/png", true));
			common.put("maps/" + m[0] + "-thumbnail", new Blob(png(image(image.getWidth() / 8, image.getHeight() / 8, null, image)), "image/png", false));
		}
		JsonObject config = JsonParser.parseString(Files.readString(data.dir.resolve("config.json"))).getAsJsonObject();
		config.add("ServerUrls", arr(serverUrls));
		common.put("maps", new Blob(new Gson().toJson(arr(maps)).getBytes(StandardCharsets.UTF_8), "application/json", false));
		common.put("config", new Blob(new Gson().toJson(config).getBytes(StandardCharsets.UTF_8), "application/json", false));
		for (String resolution : RESOLUTIONS) {
			Map<String, Blob> set = new LinkedHashMap<>(common);
			double scale = 1 + RESOLUTIONS.indexOf(resolution) / 2.0;
			for (String[] f : data.icons) {
				set.put(f[0], f.length == 2 ? new Blob(Files.readAllBytes(data.dir.resolve(f[1])), "image/svg+xml", false)
						: new Blob(png(image((int) (Integer.parseInt(f[1]) * scale), (int) (Integer.parseInt(f[2]) * scale), f[3], null)), "image/png", false));
			}
			byResolution.put(resolution, set);
			set.values().forEach(b -> bySha1.put(b.sha1, b));
		}
	}

	/** The ResourceManifest JSON for the identifier and resolution (an unknown resolution gets xhdpi). */
	String manifest(String identifier, String resolution) {
		String res = RESOLUTIONS.contains(resolution) ? resolution : "xhdpi";
		JsonObject resources = new JsonObject();
		StringBuilder all = new StringBuilder();
		byResolution.get(res).forEach((key, b) -> {
			resources.add(key, obj("size", b.bytes.length, "type", b.type, "sha1", b.sha1, "external", false, "optional", b.optional));
			all.append(key).append(b.sha1);
		});
		return new Gson().toJson(obj("identifier", identifier, "revision", sha1(all.toString().getBytes(StandardCharsets.UTF_8)).substring(0, 12),
				"resolution", res, "createdate", StubData.datetime(created), "resources", resources));
	}

	static String sha1(byte[] bytes) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Builds the station database (tables point, token, point_token, line, point_line) and returns its bytes. */
	private byte[] pointsDatabase(Path file) throws IOException, SQLException {
		Files.deleteIfExists(file);
		try (Connection c = new org.sqlite.JDBC().connect("jdbc:sqlite:" + file.toAbsolutePath(), new Properties())) {
			try (Statement s = c.createStatement()) {
				s.executeUpdate("CREATE TABLE point (id INTEGER PRIMARY KEY, point_id TEXT, type INTEGER, name TEXT, region TEXT,"
						+ " latitude REAL, longitude REAL, priority INTEGER, searchstring TEXT, bike_and_ride INTEGER, park_and_ride INTEGER,"
						+ " handicapped_accessible INTEGER, elivator_information_available INTEGER, zoom_level INTEGER, layer TEXT, parent_id TEXT)");
				s.executeUpdate("CREATE TABLE token (id INTEGER PRIMARY KEY, token TEXT UNIQUE)");
				s.executeUpdate("CREATE TABLE point_token (point_id INTEGER, token_id INTEGER)");
				s.executeUpdate("CREATE TABLE line (id INTEGER PRIMARY KEY, name TEXT, vehicle_type TEXT, vehicle_code INTEGER)");
				s.executeUpdate("CREATE TABLE point_line (point_id INTEGER, line_id INTEGER)");
			}
			List<String> lineIds = new ArrayList<>(data.lines.keySet()), tokens = new ArrayList<>();
			for (Line l : data.lines.values()) {
				insert(c, "INSERT INTO line VALUES (?, ?, ?, ?)", lineIds.indexOf(l.id) + 1, l.name, l.vehicleType, l.vehicleCode);
			}
			int row = 0;
			for (Stop st : data.stops.values()) {
				insert(c, "INSERT INTO point VALUES (?, ?, 0, ?, ?, ?, ?, ?, ?, 0, 0, 1, 0, 1, '<fahrinfo:default>', NULL)",
						++row, st.id, st.name, st.region, st.lat, st.lon, st.lines.size(), StubData.normalize(st.name + " " + st.region));
				// 3-letter prefixes of every word, as typed (umlauts) and spelled out
				Set<String> prefixes = new LinkedHashSet<>();
				for (String text : new String[] { st.name.toLowerCase(Locale.US), StubData.normalize(st.name) }) {
					for (String word : text.split("[\\s\\-./()]+")) {
						if (word.length() >= 3) {
							prefixes.add(word.substring(0, 3));
						}
					}
				}
				for (String p : prefixes) {
					if (!tokens.contains(p)) {
						tokens.add(p);
						insert(c, "INSERT INTO token VALUES (?, ?)", tokens.size(), p);
					}
					insert(c, "INSERT INTO point_token VALUES (?, ?)", row, tokens.indexOf(p) + 1);
				}
				for (Line l : new LinkedHashSet<>(st.lines)) {
					insert(c, "INSERT INTO point_line VALUES (?, ?)", row, lineIds.indexOf(l.id) + 1);
				}
			}
		}
		return Files.readAllBytes(file);
	}

	private static void insert(Connection c, String sql, Object... values) throws SQLException {
		try (PreparedStatement s = c.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				s.setObject(i + 1, values[i]);
			}
			s.executeUpdate();
		}
	}

	static byte[] png(BufferedImage image) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** An image of the size, filled with the colour (when given), with src drawn scaled over it (when given). */
	static BufferedImage image(int w, int h, String colour, BufferedImage src) {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(colour == null ? Color.WHITE : Color.decode(colour));
		g.fillRect(0, 0, w, h);
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(src, 0, 0, w, h, null);
		g.dispose();
		return image;
	}

	/** The lines as coloured polylines between their stops, the stops as white dots with a dark rim. */
	private BufferedImage networkMap(int width, int height, String background) {
		BufferedImage image = image(width, height, background, null);
		double[] box = { 90, -90, 180, -180 };
		for (Stop s : data.stops.values()) {
			box = new double[] { Math.min(box[0], s.lat), Math.max(box[1], s.lat), Math.min(box[2], s.lon), Math.max(box[3], s.lon) };
		}
		int pad = width / 12, r = Math.max(3, width / 100), n = 0;
		Map<Stop, int[]> xy = new HashMap<>();
		for (Stop s : data.stops.values()) {
			xy.put(s, new int[] { pad + (int) ((s.lon - box[2]) / (box[3] - box[2]) * (width - 2 * pad)),
					height - pad - (int) ((s.lat - box[0]) / (box[1] - box[0]) * (height - 2 * pad)) });
		}
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setStroke(new BasicStroke(Math.max(2, width / 150f), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		int[] colours = { 0xE2001A, 0x9B1B30, 0xF39200, 0x005BA6, 0x6AA84F };
		for (Line l : data.lines.values()) {
			g.setColor(new Color(colours[n++ % colours.length]));
			for (int i = 1; i < l.stops.size(); i++) {
				g.drawLine(xy.get(l.stops.get(i - 1))[0], xy.get(l.stops.get(i - 1))[1], xy.get(l.stops.get(i))[0], xy.get(l.stops.get(i))[1]);
			}
		}
		xy.values().forEach(p -> {
			g.setColor(Color.DARK_GRAY);
			g.fillOval(p[0] - r - 2, p[1] - r - 2, 2 * r + 4, 2 * r + 4);
			g.setColor(Color.WHITE);
			g.fillOval(p[0] - r, p[1] - r, 2 * r, 2 * r);
		});
		g.dispose();
		return image;
	}
}

// Stand-in for the public nearby-places web service, written for this project for local runs and
// tests. It serves the rows of a tab-separated data file and uses only the JDK.
//
// Run from the project root: java stubs/places/PlacesServer.java <port> [dataFile]
// (dataFile defaults to stubs/places/places.tsv).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers GET .../nearbysearch/json?location=LAT,LNG&radius=METRES&types=TYPE&key=KEY with the
 * data file's rows of that type whose great-circle distance from the location is within the
 * radius. The key is accepted and not checked.
 */
public class PlacesServer {
	private static final double EARTH_RADIUS_METRES = 6371000.0;

	/** One data row: name, latitude, longitude, type. */
	record Place(String name, double lat, double lng, String type) {
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("usage: java stubs/places/PlacesServer.java <port> [dataFile]");
			System.exit(2);
		}
		int port = Integer.parseInt(args[0]);
		Path dataFile = Path.of(args.length > 1 ? args[1] : "stubs/places/places.tsv");
		List<Place> places = readPlaces(dataFile);

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> handle(exchange, places));
		server.start();
		System.out.println("PlacesServer listening on 127.0.0.1:" + port);
		System.out.flush();
	}

	/** Lines starting with '#' and blank lines are skipped. */
	static List<Place> readPlaces(Path dataFile) throws IOException {
		List<Place> places = new ArrayList<>();
		for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			String[] fields = line.split("\t");
			places.add(new Place(fields[0].trim(), Double.parseDouble(fields[1].trim()),
					Double.parseDouble(fields[2].trim()), fields[3].trim()));
		}
		return places;
	}

	static void handle(HttpExchange exchange, List<Place> places) throws IOException {
		try {
			Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
			double[] location = parseLocation(query.get("location"));
			Double radius = parseNumber(query.get("radius"));
			if (location == null || radius == null) {
				send(exchange, 400, "{\"status\":\"INVALID_REQUEST\",\"results\":[]}");
				return;
			}
			String type = query.get("types");

			StringBuilder results = new StringBuilder();
			for (Place place : places) {
				if (place.type().equals(type)
						&& distanceMetres(location[0], location[1], place.lat(), place.lng()) <= radius) {
					if (results.length() > 0) {
						results.append(',');
					}
					results.append("{\"name\":").append(quote(place.name()))
							.append(",\"geometry\":{\"location\":{\"lat\":").append(place.lat())
							.append(",\"lng\":").append(place.lng())
							.append("}},\"types\":[").append(quote(place.type())).append("]}");
				}
			}
			String status = results.length() > 0 ? "OK" : "ZERO_RESULTS";
			send(exchange, 200, "{\"status\":\"" + status + "\",\"results\":[" + results + "]}");
		} finally {
			exchange.close();
		}
	}

	static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> query = new HashMap<>();
		if (rawQuery == null) {
			return query;
		}
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			query.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
					URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return query;
	}

	/** "lat,lng" as two numbers, or null. */
	static double[] parseLocation(String value) {
		if (value == null) {
			return null;
		}
		String[] parts = value.split(",", -1);
		if (parts.length != 2) {
			return null;
		}
		Double lat = parseNumber(parts[0]);
		Double lng = parseNumber(parts[1]);
		return lat == null || lng == null ? null : new double[] { lat, lng };
	}

	/** A number, or null when the text is missing or not one. */
	static Double parseNumber(String value) {
		if (value == null) {
			return null;
		}
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Haversine great-circle distance with R = 6371 km. */
	static double distanceMetres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
						* Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS_METRES * Math.asin(Math.min(1.0, Math.sqrt(a)));
	}

	/** A JSON string literal. */
	static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	static void send(HttpExchange exchange, int code, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}

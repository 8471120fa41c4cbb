// Stand-in for the app's outside servers (service.example, busservice.example, transit-api.example
// and api.example), which can't be had here. It answers the paths the app asks for on port 80 from
// the small data file stubs/data.txt, and keeps each complaint as a line of target/complaints.txt.
// Start it from the project's root: java stubs/BusServer.java (as root, for port 80). With
// -Dclock=HH:mm its clock stands at that time; the hosts file stubs/hosts points the names here.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusServer {
	static List<String[]> stops = new ArrayList<String[]>();
	static List<String[]> types = new ArrayList<String[]>();
	static List<String[]> trips = new ArrayList<String[]>();
	static List<String[]> news = new ArrayList<String[]>();

	public static void main(String[] args) throws IOException {
		for (String record : Files.readAllLines(Paths.get("stubs/data.txt"))) {
			String[] f = record.split("\\|");
			if (f[0].equals("stop")) stops.add(f);
			else if (f[0].equals("type")) types.add(f);
			else if (f[0].equals("trip")) trips.add(f);
			else if (f[0].equals("news")) news.add(f);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", BusServer::handle);
		server.start();
	}

	static void handle(HttpExchange exchange) throws IOException {
		Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
		String path = exchange.getRequestURI().getPath().toLowerCase();
		String answer;
		if (path.equals("/getbustype.aspx")) {
			answer = json(types, "Id", 1, "Name", 2);
		} else if (path.equals("/getplaces.aspx")) {
			answer = places(q.get("splace"));
		} else if (path.equals("/getbus.aspx")) {
			answer = buses(q);
		} else if (path.equals("/getbusshedule.aspx")) {
			answer = schedule(q);
		} else if (path.equals("/getnews.aspx")) {
			answer = json(news, "ID", 1, "NEWS", 2);
		} else if (path.equals("/setcomplaints.aspx")) {
			answer = complaint(q);
		} else {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The fields of a query joined by "&" or "&&"; an empty piece between them is nothing. */
	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String piece : raw.split("&")) {
				int eq = piece.indexOf('=');
				if (eq > 0) {
					q.put(piece.substring(0, eq), URLDecoder.decode(piece.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	/** All stops, or those whose name holds the text, case ignored. */
	static String places(String text) {
		List<String[]> found = new ArrayList<String[]>();
		for (String[] stop : stops) {
			if (text == null || stop[2].toLowerCase().contains(text.toLowerCase())) {
				found.add(stop);
			}
		}
		return json(found, "Name", 2, "Id", 1, "RTO", 3);
	}

	/** Trips of the type ("0" or empty: any) that call at splace and later at eplace, leaving splace within the hours. */
	static String buses(Map<String, String> q) {
		String type = q.getOrDefault("btype", "");
		LocalTime now = System.getProperty("clock") == null ? LocalTime.now() : LocalTime.parse(System.getProperty("clock"));
		int limit = Integer.parseInt(q.getOrDefault("hours", "0")) * 60;
		List<String[]> found = new ArrayList<String[]>();
		for (String[] trip : trips) {
			int from = stopIndex(trip, q.get("splace"));
			int to = stopIndex(trip, q.get("eplace"));
			if (from < 0 || to <= from || !(type.equals("") || type.equals("0") || type.equals(trip[5]))) {
				continue;
			}
			String time = call(trip, from)[1];
			int wait = (LocalTime.parse(time).toSecondOfDay() - now.toSecondOfDay()) / 60;
			if (wait < 0) {
				wait += 24 * 60;
			}
			if (wait <= limit) {
				found.add(new String[] { "", trip[2], trip[3], trip[4], stopName(call(trip, 0)[0]),
						stopName(call(trip, trip[6].split(" ").length - 1)[0]), typeName(trip[5]), trip[1], time });
			}
		}
		return json(found, "BusNo", 1, "BusName", 2, "RouteName", 3, "comingfrom", 4, "goingto", 5,
				"bustype", 6, "PR_id", 7, "Time", 8);
	}

	/** The trip's stops from splid to eplid in order, distances counted from splid. */
	static String schedule(Map<String, String> q) {
		List<String[]> found = new ArrayList<String[]>();
		for (String[] trip : trips) {
			int from = stopIndex(trip, q.get("splid"));
			int to = stopIndex(trip, q.get("eplid"));
			if (trip[1].equals(q.get("prid")) && from >= 0 && to > from) {
				int start = Integer.parseInt(call(trip, from)[2]);
				for (int i = from; i <= to; i++) {
					String[] c = call(trip, i);
					found.add(new String[] { "", trip[1], stopName(c[0]), c[1],
							(Integer.parseInt(c[2]) - start) + " km", c[3] });
				}
			}
		}
		return json(found, "prid", 1, "stopname", 2, "arrivaltime", 3, "distance", 4, "halt", 5);
	}

	/** Keeps a complaint with all five fields as a line of target/complaints.txt: "1"; else "0". */
	static String complaint(Map<String, String> q) throws IOException {
		StringBuilder line = new StringBuilder();
		for (String field : new String[] { "name", "addrs", "mail", "phone", "compt" }) {
			String value = q.get(field);
			if (value == null || value.trim().isEmpty()) {
				return "0";
			}
			line.append(value.replace('\t', ' ').replace('\n', ' ')).append('\t');
		}
		Files.createDirectories(Paths.get("target"));
		try (Writer out = new FileWriter("target/complaints.txt", StandardCharsets.UTF_8, true)) {
			out.write(line.toString().trim() + "\n");
		}
		return "1";
	}

	/** Field 6 of a trip holds its calls in order, split by spaces, each "stop id@time@distance@halt". */
	static String[] call(String[] trip, int i) {
		return trip[6].split(" ")[i].split("@");
	}

	static int stopIndex(String[] trip, String id) {
		String[] calls = trip[6].split(" ");
		for (int i = 0; i < calls.length; i++) {
			if (calls[i].split("@")[0].equals(id)) {
				return i;
			}
		}
		return -1;
	}

	static String stopName(String id) {
		for (String[] stop : stops) {
			if (stop[1].equals(id)) return stop[2];
		}
		return "";
	}

	static String typeName(String id) {
		for (String[] type : types) {
			if (type[1].equals(id)) return type[2];
		}
		return "";
	}

	/** A JSON array of objects, each key paired with the index of its field in a record (field 0 is the kind). */
	static String json(List<String[]> records, Object... keys) {
		StringBuilder out = new StringBuilder("[");
		for (String[] record : records) {
			out.append(out.length() > 1 ? ",{" : "{");
			for (int k = 0; k < keys.length; k += 2) {
				String value = record[(Integer) keys[k + 1]].replace("\\", "\\\\").replace("\"", "\\\"");
				out.append(k > 0 ? "," : "").append('"').append(keys[k]).append("\":\"").append(value).append('"');
			}
			out.append('}');
		}
		return out.append(']').toString();
	}
}

// Small working replacement of the YouTube Data API v3 server (the real one can't be reached here).
// It answers from videos.txt beside this file (channel id, video id, title a line, tab-separated):
// GET /youtube/v3/search?channelId=..&maxResults=.. gives that channel's videos in file order, in the
// API's JSON shape, and /vi/VIDEO_ID/hqdefault.jpg one placeholder thumbnail for known video ids.
// Run: java stubs/server/youtube/YouTubeDataServer.java PORT (from the project's root).
package youtube;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YouTubeDataServer {
	static final String DIR = "stubs/server/youtube/";

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
	}

	/** Starts the server on 127.0.0.1 at the port (0: a free one). */
	public static HttpServer start(int port) throws IOException {
		List<String> lines = Files.readAllLines(Paths.get(DIR + "videos.txt"), StandardCharsets.UTF_8);
		byte[] thumbnail = Files.readAllBytes(Paths.get(DIR + "thumbnail.png"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/youtube/v3/search", ex -> {
			Map<String, String> query = new HashMap<>();
			for (String pair : String.valueOf(ex.getRequestURI().getQuery()).split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(kv[0], kv.length > 1 ? kv[1] : "");
			}
			String channel = query.get("channelId");
			if (channel == null) {
				send(ex, 400, "application/json", "{\"error\":{\"code\":400,\"message\":\"No filter selected.\"}}".getBytes(StandardCharsets.UTF_8));
				return;
			}
			int max = Integer.parseInt(query.getOrDefault("maxResults", "5"));
			StringBuilder items = new StringBuilder();
			for (String line : lines) {
				String[] row = line.split("\t");
				if (row[0].equals(channel) && max-- > 0) {
					String thumb = "http://" + ex.getRequestHeaders().getFirst("Host") + "/vi/" + row[1] + "/hqdefault.jpg";
					items.append(items.length() > 0 ? "," : "").append("{\"id\":{\"videoId\":").append(quote(row[1]))
							.append("},\"snippet\":{\"title\":").append(quote(row[2])).append(",\"thumbnails\":{\"high\":{\"url\":").append(quote(thumb)).append("}}}}");
				}
			}
			send(ex, 200, "application/json", ("{\"items\":[" + items + "]}").getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/vi/", ex -> {
			String[] path = ex.getRequestURI().getPath().split("/");
			boolean known = path.length == 4 && lines.stream().anyMatch(line -> line.split("\t")[1].equals(path[2]));
			send(ex, known ? 200 : 404, "image/png", known ? thumbnail : new byte[0]);
		});
		server.start();
		return server;
	}

	static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}

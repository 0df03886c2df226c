/*
 * Stand-in for the app's backend, which can't be had: it answers the app's form POSTs with JSON from
 * a small subject catalogue and an in-memory selection, and serves the word repo files of its data
 * folder. Started by the tests, or by hand (README).
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubServer {

	/** subject_id, subject, code; the first SUGGESTED rows are suggested. */
	private static final String[][] CATALOGUE = { { "1", "政治", "101" }, { "2", "英语一", "201" },
			{ "3", "数学一", "301" }, { "4", "计算机学科专业基础", "408" }, { "5", "英语二", "204" },
			{ "6", "数学二", "302" }, { "7", "数学三", "303" } };
	private static final int SUGGESTED = 4;

	private final Gson gson = new Gson();
	private final HttpServer server;
	private final File dataDir;
	private List<Map<String, Object>> selected = new ArrayList<>();

	public StubServer(int port, File dataDir) throws IOException {
		this.dataDir = dataDir;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765,
				new File(args.length > 1 ? args[1] : "stubs/server/data"));
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		File file = new File(dataDir, path.replaceFirst("^/dict/file/", ""));
		byte[] body;
		int status = 200;
		if (!path.startsWith("/dict/file/")) {
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			body = gson.toJson(answer(path, decode(form), exchange.getRequestHeaders().getFirst("Host")))
					.getBytes(StandardCharsets.UTF_8);
		} else if (file.isFile()) {
			body = Files.readAllBytes(file.toPath());
		} else {
			status = 404;
			body = gson.toJson(refuse("没有这个词库")).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.getResponseHeaders().set("Connection", "close");
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private static Map<String, String> decode(String form) {
		Map<String, String> fields = new HashMap<>();
		for (String pair : form.split("&")) {
			String[] parts = pair.split("=", 2);
			if (parts.length == 2) {
				fields.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
						URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	private synchronized Map<String, Object> answer(String path, Map<String, String> form, String host)
			throws IOException {
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("code", 1);
		if (path.equals("/subject/select") && form.containsKey("list")) {
			return save(gson.fromJson(form.get("list"), new TypeToken<List<Map<String, Object>>>() {}.getType()));
		} else if (path.equals("/subject/select")) {
			result.put("data", selected);
			result.put("option", rows(Arrays.asList(CATALOGUE).subList(0, SUGGESTED)));
			boolean hasMore = false;
			for (String[] subject : Arrays.asList(CATALOGUE).subList(SUGGESTED, CATALOGUE.length)) {
				hasMore |= find(selected, subject[0]) == null;
			}
			result.put("has_more", hasMore);
		} else if (path.equals("/subject/search")) {
			List<String[]> found = new ArrayList<>();
			String keyword = form.getOrDefault("keyword", "");
			for (String[] subject : CATALOGUE) {
				if (subject[1].contains(keyword) || subject[2].contains(keyword)) {
					found.add(subject);
				}
			}
			result.put("data", rows(found));
		} else if (path.equals("/dict/repos")) {
			List<Map<String, Object>> repos = new ArrayList<>();
			File[] files = dataDir.listFiles();
			Arrays.sort(files);
			for (File file : files) {
				Map<String, Object> repo;
				try (InputStreamReader reader = new InputStreamReader(Files.newInputStream(file.toPath()),
						StandardCharsets.UTF_8)) {
					repo = gson.fromJson(reader, new TypeToken<Map<String, Object>>() {}.getType());
				}
				repo.remove("list");
				repo.put("uid", repos.size() + 1);
				repo.put("url", "http://" + host + "/dict/file/" + file.getName());
				repos.add(repo);
			}
			result.put("list", repos);
		} else {
			return refuse("未知请求: " + path);
		}
		return result;
	}

	/** Stores the list in priority order, or refuses it whole when it names an unknown subject. */
	private Map<String, Object> save(List<Map<String, Object>> list) {
		List<Map<String, Object>> catalogue = rows(Arrays.asList(CATALOGUE));
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> item : list) {
			Map<String, Object> row = find(catalogue, String.valueOf(item.get("subject_id")));
			if (row == null) {
				return refuse("没有这个科目: " + item.get("subject_id"));
			}
			row.put("alias", item.get("alias"));
			row.put("priority", ((Number) item.get("priority")).intValue());
			rows.add(row);
		}
		rows.sort(Comparator.comparingInt(row -> (Integer) row.get("priority")));
		selected = rows;
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("code", 1);
		result.put("msg", "保存成功");
		return result;
	}

	private static List<Map<String, Object>> rows(List<String[]> subjects) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (String[] subject : subjects) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("subject_id", subject[0]);
			row.put("subject", subject[1]);
			row.put("code", subject[2]);
			rows.add(row);
		}
		return rows;
	}

	private static Map<String, Object> find(List<Map<String, Object>> rows, String subjectId) {
		for (Map<String, Object> row : rows) {
			if (row.get("subject_id").equals(subjectId)) {
				return row;
			}
		}
		return null;
	}

	private static Map<String, Object> refuse(String msg) {
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("code", 0);
		result.put("msg", msg);
		return result;
	}
}

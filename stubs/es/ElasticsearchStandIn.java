package es;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * STAND-IN, not Elasticsearch: a small in-memory HTTP server with only the calls that
 * it.codegen.push.es.ESConnection makes, for the tests and the example. It keeps documents per
 * index in memory and answers:
 * PUT /index; POST /index/type; PUT /index/type/id; POST /index/type/id/_update;
 * DELETE /index/type/id; GET /index[/type]/_search (all documents of the index).
 * Run on its own: java -cp CLASSPATH stubs/es/ElasticsearchStandIn.java PORT
 */
public class ElasticsearchStandIn {
	private static final ObjectMapper MAPPER = new ObjectMapper();
	private final HttpServer server;
	/** index -> id -> the stored document (_index, _type, _id, _source) */
	private final Map<String, Map<String, Map<String, Object>>> indices = new ConcurrentHashMap<>();

	/**
	 * Starts on localhost; port 0 takes a free one.
	 */
	public ElasticsearchStandIn(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		System.out.println("Elasticsearch stand-in at " + new ElasticsearchStandIn(Integer.parseInt(args[0])).getUrl());
	}

	public String getUrl() {
		return "http://localhost:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * The sources of the documents stored in an index, in the order they came.
	 */
	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> documents(String index) {
		List<Map<String, Object>> sources = new ArrayList<>();
		for (Map<String, Object> doc : new ArrayList<>(index(index).values())) {
			sources.add((Map<String, Object>) doc.get("_source"));
		}
		return sources;
	}

	/**
	 * The ids of the documents stored in an index, in the order they came.
	 */
	public List<String> ids(String index) {
		return new ArrayList<>(index(index).keySet());
	}

	private Map<String, Map<String, Object>> index(String name) {
		return indices.computeIfAbsent(name, k -> Collections.synchronizedMap(new LinkedHashMap<>()));
	}

	@SuppressWarnings("unchecked")
	private void handle(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
		String method = exchange.getRequestMethod();
		byte[] in = exchange.getRequestBody().readAllBytes();
		Map<String, Object> body = in.length == 0 ? null : MAPPER.readValue(in, Map.class);
		Map<String, Object> answer = new LinkedHashMap<>();
		int status = 200;
		String index = path[0];
		String last = path[path.length - 1];
		if (last.equals("_search")) {
			List<Map<String, Object>> hits = new ArrayList<>(index(index).values());
			answer.put("hits", Map.of("total", hits.size(), "hits", hits));
		}
		else if (path.length == 1 && method.equals("PUT")) {
			index(index);
			answer.put("acknowledged", true);
		}
		else if (path.length == 4 && last.equals("_update") && method.equals("POST")) {
			Map<String, Object> doc = index(index).get(path[2]);
			if (doc == null) {
				status = 404;
			}
			else {
				((Map<String, Object>) doc.get("_source")).putAll((Map<String, Object>) body.get("doc"));
				answer.put("result", "updated");
			}
		}
		else if ((path.length == 2 && method.equals("POST")) || (path.length == 3 && method.equals("PUT"))) {
			String id = path.length == 3 ? path[2] : UUID.randomUUID().toString();
			Map<String, Object> doc = new LinkedHashMap<>();
			doc.put("_index", index);
			doc.put("_type", path[1]);
			doc.put("_id", id);
			doc.put("_source", body);
			index(index).put(id, doc);
			answer.put("_id", id);
			answer.put("result", "created");
			status = 201;
		}
		else if (path.length == 3 && method.equals("DELETE")) {
			status = index(index).remove(path[2]) == null ? 404 : 200;
		}
		else {
			status = 400;
		}
		byte[] out = MAPPER.writeValueAsBytes(answer);
		exchange.getResponseHeaders().add("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}
}

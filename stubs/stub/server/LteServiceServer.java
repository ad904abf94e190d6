// Stand-in for SK Telecom's LTE flat-rate add-on service (the server behind com.skplanet.lte, a plan
// billed monthly): an HTTP server on 127.0.0.1 that keeps subscribers by their (encrypted) mdn and
// products by code. It answers unpaid: create refuses with status 410 unless the test's own
// acceptCreate(true) lets it join the subscriber. Replies are JSON with the fields ApiConnector reads.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LteServiceServer {
	private final HttpServer server;
	private final Set<String> subscribers = Collections.synchronizedSet(new HashSet<String>());
	private final Map<String, String[]> products = Collections.synchronizedMap(new HashMap<String, String[]>());
	private volatile boolean accept = false;

	public static LteServiceServer start() throws IOException {
		return new LteServiceServer();
	}

	private LteServiceServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/rest/v1/product/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				reply(exchange);
			}
		});
		server.start();
	}

	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/rest/v1";
	}

	public void stop() {
		server.stop(0);
	}

	/** The test's own call: true lets create accept (the plan is paid) and join the subscriber. */
	public void acceptCreate(boolean accept) {
		this.accept = accept;
	}

	public void addProduct(String code, String name, String price, String period, String description) {
		products.put(code, new String[] { name, price, period, description });
	}

	private void reply(HttpExchange exchange) throws IOException {
		Map<String, String> form = readForm(exchange.getRequestBody());
		String path = exchange.getRequestURI().getPath();
		String mdn = form.get("mdn");
		String[] answer;

		if (path.endsWith("/search_service.json") && has(form, "mdn", "prd_code", "imei_no")) {
			String joined = subscribers.contains(mdn) ? "Y" : "N";
			answer = new String[] { "status", "200", "lte_yn", "Y", "service_yn", joined, "create_yn", joined };
		} else if (path.endsWith("/create_service.json") && has(form, "mdn", "prd_code", "imei_no", "agree_user")) {
			if (accept) {
				subscribers.add(mdn);
				answer = new String[] { "status", "200" };
			} else {
				answer = new String[] { "status", "410", "extra", "미납 요금이 있어 가입할 수 없습니다." };
			}
		} else if (path.endsWith("/search_product.json") && has(form, "prd_code")) {
			String code = form.get("prd_code");
			String[] p = products.get(code);
			answer = (p == null) ? new String[] { "status", "404" } : new String[] { "status", "200", "prd_code", code,
					"prd_name", p[0], "price", p[1], "period", p[2], "description", p[3] };
		} else if (path.endsWith("_service.json") || path.endsWith("/search_product.json")) {
			answer = new String[] { "status", "400", "extra", "need parameter" };
		} else {
			answer = new String[] { "status", "404" };
		}

		StringBuilder json = new StringBuilder("{");
		for (int i = 0; i < answer.length; i += 2) {
			json.append(i == 0 ? "" : ",").append(quote(answer[i])).append(':').append(quote(answer[i + 1]));
		}
		byte[] body = json.append('}').toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(Integer.parseInt(answer[1]), body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static boolean has(Map<String, String> form, String... names) {
		for (String name : names) {
			String value = form.get(name);
			if (value == null || value.length() == 0) {
				return false;
			}
		}
		return true;
	}

	private static Map<String, String> readForm(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : bytes.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
	}
}

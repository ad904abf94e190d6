// Stand-in for the game's user-info server (a plain stand-in, the server is not rebuilt):
// /GetUserInfo/GetTokenByCode.aspx?code=C answers {"access_token": T}, T made from C;
// /GetUserInfo/GetUserInfoByToken.aspx?access_token=T answers {"id": I}, I made from T, for the
// tokens it gave out. A missing parameter or an unknown token answers {"error": ...} instead.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class UserInfoServer {
	private final HttpServer server;
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();

	private UserInfoServer(HttpServer server) {
		this.server = server;
	}

	/** Binds 127.0.0.1 on a free port and starts answering. */
	public static UserInfoServer start() throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		final UserInfoServer stand = new UserInfoServer(http);
		http.createContext("/GetUserInfo/GetTokenByCode.aspx", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String code = param(exchange, "code");
				if (code == null) {
					answer(exchange, 400, "{\"error\": \"invalid_request\"}");
					return;
				}
				String token = hash("token:" + code);
				stand.tokens.add(token);
				answer(exchange, 200, "{\"access_token\": \"" + token + "\"}");
			}
		});
		http.createContext("/GetUserInfo/GetUserInfoByToken.aspx", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String token = param(exchange, "access_token");
				if (token == null || !stand.tokens.contains(token)) {
					answer(exchange, 401, "{\"error\": \"invalid_token\"}");
					return;
				}
				answer(exchange, 200, "{\"id\": \"" + new BigInteger(hash("id:" + token).substring(0, 15), 16) + "\"}");
			}
		});
		http.start();
		return stand;
	}

	/** The value for the system property userinfo.server. */
	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The named query parameter, null when missing or empty. */
	private static String param(HttpExchange exchange, String name) {
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0 && pair.substring(0, eq).equals(name) && eq + 1 < pair.length()) {
					return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
				}
			}
		}
		return null;
	}

	private static String hash(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%064x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void answer(HttpExchange exchange, int status, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}

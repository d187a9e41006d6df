// The project's stand-in for the unavailable backend: an in-memory HTTP(S) server for the app's calls (see Backend).
package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

/**
 * Serves Backend over HTTP on a chosen port and, with startFixedHosts(), also on the fixed ports of the
 * code's fixed hosts: 8888 (plain HTTP, update check) and 443 (HTTPS, server lookup). Point those host
 * names at 127.0.0.1 with -Djdk.net.hosts.file=stubs/server/hosts. Everything listens on the loopback
 * address only. Seed data comes from the system property stubserver.seed (default
 * stubs/server/seed.json), the HTTPS key store from stubserver.keystore (default stubs/server/stub.p12).
 */
public final class StubServer implements HttpHandler {
	public static final String KEYSTORE_PASSWORD = "stubpass";
	public static final int UPDATE_PORT = 8888;
	public static final int LOOKUP_PORT = 443;

	private final List<HttpServer> servers = new ArrayList<HttpServer>();
	private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
		Thread thread = new Thread(runnable, "stub-server");
		thread.setDaemon(true);
		return thread;
	});
	private final Backend backend;
	private int port;

	private StubServer() throws IOException {
		backend = new Backend(System.getProperty("stubserver.seed", "stubs/server/seed.json"));
	}

	/** Starts a server with fresh state from the seed file; port 0 takes a free port. */
	public static StubServer start(int port) throws IOException {
		StubServer stub = new StubServer();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		stub.port = server.getAddress().getPort();
		stub.backend.setPort(stub.port);
		stub.listen(server);
		log("listening on http://127.0.0.1:" + stub.port);
		return stub;
	}

	/** Also listens on 8888 (HTTP) and 443 (HTTPS, needs root) with the same state. */
	public StubServer startFixedHosts() throws Exception {
		listen(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), UPDATE_PORT), 0));
		HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), LOOKUP_PORT), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		listen(https);
		log("listening on http://127.0.0.1:" + UPDATE_PORT + " and https://127.0.0.1:" + LOOKUP_PORT);
		return this;
	}

	public int getPort() {
		return port;
	}

	public void stop() {
		for (HttpServer server : servers) {
			server.stop(0);
		}
		servers.clear();
		executor.shutdownNow();
	}

	/** The check code last "sent" to this phone, as printed to the log (null if none is pending). */
	public String getCheckCode(String phone) {
		return backend.getCheckCode(phone);
	}

	/** The push client id last bound to this user (null if none). */
	public String getPushClient(String userId) {
		return backend.getPushClient(userId);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		StubServer stub = start(port);
		if ("root".equals(System.getProperty("user.name"))) {
			try {
				stub.startFixedHosts();
			} catch (Exception e) {
				log("fixed hosts not started: " + e);
			}
		}
		Thread.currentThread().join();
	}

	private void listen(HttpServer server) {
		server.createContext("/", this);
		server.setExecutor(executor);
		server.start();
		servers.add(server);
	}

	private static SSLContext sslContext() throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		char[] password = KEYSTORE_PASSWORD.toCharArray();
		try (InputStream in = new FileInputStream(System.getProperty("stubserver.keystore", "stubs/server/stub.p12"))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keyStore, password);
		// Under Robolectric, Conscrypt (on its class path) is installed first among the providers, and the JDK's
		// own TLS engine then fails to start or to finish a handshake; so Conscrypt serves TLS wherever it is present.
		SSLContext context;
		try {
			context = SSLContext.getInstance("TLS",
					(Provider) Class.forName("org.conscrypt.OpenSSLProvider").getDeclaredConstructor().newInstance());
		} catch (ClassNotFoundException e) {
			context = SSLContext.getInstance("TLS");
		}
		context.init(factory.getKeyManagers(), null, null);
		context.createSSLEngine();
		return context;
	}

	static void log(String line) {
		System.out.println("[stub-server] " + line);
		System.out.flush();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			Request request = read(exchange);
			log(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + request.flag);
			Response response = backend.handle(request);
			write(exchange, request, response);
		} catch (Exception e) {
			e.printStackTrace();
			write(exchange, null, Response.status(500, "server error: " + e));
		} finally {
			exchange.close();
		}
	}

	private static Request read(HttpExchange exchange) throws IOException {
		Request request = new Request();
		request.method = exchange.getRequestMethod();
		request.path = exchange.getRequestURI().getRawPath();
		String host = exchange.getRequestHeaders().getFirst("Host");
		if (host == null) {
			host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
		}
		request.base = (exchange instanceof HttpsExchange ? "https://" : "http://") + host;
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null && !query.isEmpty()) {
			int end = query.indexOf('&');
			String first = end < 0 ? query : query.substring(0, end);
			int equals = first.indexOf('=');
			request.flag = decode(equals < 0 ? first : first.substring(0, equals));
			parseForm(query, request.params);
		}
		byte[] body;
		try (InputStream in = exchange.getRequestBody()) {
			body = in.readAllBytes();
		}
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			parseMultipart(body, type, request);
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.UTF_8), request.params);
		}
		List<String> cookies = exchange.getRequestHeaders().get("Cookie");
		if (cookies != null) {
			for (String header : cookies) {
				for (String cookie : header.split(";")) {
					String[] pair = cookie.trim().split("=", 2);
					if (pair.length == 2 && pair[0].equals("JSESSIONID")) {
						request.sessionId = pair[1];
					}
				}
			}
		}
		String encoding = exchange.getRequestHeaders().getFirst("Accept-Encoding");
		request.acceptsGzip = encoding != null && encoding.contains("gzip");
		return request;
	}

	private static void write(HttpExchange exchange, Request request, Response response) throws IOException {
		Headers headers = exchange.getResponseHeaders();
		byte[] body = response.body;
		headers.set("Content-Type", response.contentType);
		for (Map.Entry<String, String> header : response.headers.entrySet()) {
			headers.add(header.getKey(), header.getValue());
		}
		// A client that asks for gzip (useGzippedJson=1 plus Accept-Encoding) gets it, marked as such.
		if (request != null && request.acceptsGzip && "1".equals(request.params.get("useGzippedJson"))
				&& response.contentType.startsWith("application/json")) {
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
				out.write(body);
			}
			body = zipped.toByteArray();
			headers.set("Content-Encoding", "gzip");
		}
		exchange.sendResponseHeaders(response.status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
	}

	static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}

	private static void parseForm(String form, Map<String, String> into) {
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int equals = pair.indexOf('=');
			String key = decode(equals < 0 ? pair : pair.substring(0, equals));
			into.put(key, equals < 0 ? "" : decode(pair.substring(equals + 1)));
		}
	}

	private static void parseMultipart(byte[] body, String contentType, Request request) {
		String boundary = null;
		for (String part : contentType.split(";")) {
			part = part.trim();
			if (part.startsWith("boundary=")) {
				boundary = part.substring("boundary=".length()).replace("\"", "");
			}
		}
		if (boundary == null) {
			return;
		}
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headerStart = start + delimiter.length;
			if (headerStart + 1 < body.length && body[headerStart] == '-' && body[headerStart + 1] == '-') {
				break;
			}
			headerStart += 2;
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
			int next = indexOf(body, delimiter, headerStart);
			if (headerEnd < 0 || next < 0) {
				break;
			}
			String partHeaders = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
			int dataEnd = next - 2;
			byte[] data = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, dataEnd));
			String name = headerValue(partHeaders, "name");
			String fileName = headerValue(partHeaders, "filename");
			if (fileName != null) {
				request.files.put(fileName, data);
			} else if (name != null) {
				request.params.put(name, new String(data, StandardCharsets.UTF_8));
			}
			start = next;
		}
	}

	private static String headerValue(String headers, String key) {
		for (String line : headers.split("\r\n")) {
			if (!line.toLowerCase().startsWith("content-disposition")) {
				continue;
			}
			for (String item : line.split(";")) {
				String[] pair = item.trim().split("=", 2);
				if (pair.length == 2 && pair[0].equalsIgnoreCase(key)) {
					return pair[1].replace("\"", "");
				}
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** One parsed request: the query flag, the query and body parameters, uploaded files, cookie session. */
	static final class Request {
		String method;
		String path;
		String flag = "";
		String base;
		String sessionId;
		boolean acceptsGzip;
		final Map<String, String> params = new LinkedHashMap<String, String>();
		final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

		String param(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}
	}

	/** What goes back: status, type, extra headers and bytes. */
	static final class Response {
		int status = 200;
		String contentType;
		byte[] body;
		final Map<String, String> headers = new LinkedHashMap<String, String>();

		static Response json(JSONObject json) {
			Response response = new Response();
			response.contentType = "application/json;charset=UTF-8";
			response.body = json.toString().getBytes(StandardCharsets.UTF_8);
			return response;
		}

		static Response bytes(byte[] body, String contentType) {
			Response response = new Response();
			response.contentType = contentType;
			response.body = body;
			return response;
		}

		static Response status(int status, String message) {
			Response response = bytes(message.getBytes(StandardCharsets.UTF_8), "text/plain;charset=UTF-8");
			response.status = status;
			return response;
		}
	}
}

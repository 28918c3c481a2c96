/*
 * STAND-IN for the update web site (ConfigData.defaultURL), which can't be reached
 * here. The program reaches it through Java's proxy setting:
 *   java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT -jar target/autoupdate88x.jar
 * Start: mvn -q test-compile exec:java -Dexec.classpathScope=test
 *        -Dexec.mainClass=standin.UpdateSite -Dexec.args="ZIP_FOLDER PORT"
 * The folder holds releases named MODEL_VERSION.zip, e.g. 882E_20.1885700.zip.
 *   /downloads/release.php?model=..&verf=..&verg=..  answers in QDUpgrade-* headers
 *   /downloads/NAME.zip                               the release itself
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class UpdateSite implements AutoCloseable {

	private final File m_releases;
	private final HttpServer m_server;

	public UpdateSite(File releases, int port) throws IOException {
		m_releases = releases;
		m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 10);
		m_server.createContext("/", this::handle);
	}

	public static void main(String[] args) throws IOException {
		new UpdateSite(new File(args[0]), Integer.parseInt(args[1])).start();
		System.out.println("Update site stand-in on 127.0.0.1:" + args[1] + ", releases in " + args[0]);
	}

	public UpdateSite start() {
		m_server.start();
		return this;
	}

	public int getPort() {
		return m_server.getAddress().getPort();
	}

	public void close() {
		m_server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		System.out.println("Site <- " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
		File zip = new File(m_releases, path.substring(path.lastIndexOf('/') + 1));
		if (path.equals("/downloads/release.php")) {
			release(exchange, query(exchange.getRequestURI().getRawQuery()));
		} else if (path.startsWith("/downloads/") && path.endsWith(".zip") && zip.isFile()) {
			System.out.println("Site -> 200 " + zip + " (" + zip.length() + " bytes)");
			exchange.sendResponseHeaders(200, zip.length());
			try (OutputStream body = exchange.getResponseBody()) {
				Files.copy(zip.toPath(), body);
			}
		} else {
			System.out.println("Site -> 404");
			exchange.sendResponseHeaders(404, -1);
		}
		exchange.close();
	}

	/** The newest release for the asked model, against the asked firmware version. */
	private void release(HttpExchange exchange, Map<String, String> query) throws IOException {
		String model = query.getOrDefault("model", "").split("-")[0];
		String firmware = query.getOrDefault("verf", "").split(",")[0].trim();
		String newest = null;
		File[] zips = m_releases.listFiles();
		for (File zip : zips == null ? new File[0] : zips) {
			String name = zip.getName();
			if (name.startsWith(model + "_") && name.endsWith(".zip")) {
				String version = name.substring(model.length() + 1, name.length() - 4);
				if (newest == null || compareVersions(version, newest) > 0) {
					newest = version;
				}
			}
		}
		String status = "NO_UPGRADE_AVAILABLE";
		int order = (newest == null) ? -1 : compareVersions(newest, firmware);
		if (order >= 0) {
			status = (order == 0) ? "SAME_VERSION" : "UPGRADE_AVAILABLE";
			String file = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/downloads/" + model + "_" + newest + ".zip";
			exchange.getResponseHeaders().set("QDUpgrade-file", file);
			exchange.getResponseHeaders().set("QDVersion-number", newest);
		}
		exchange.getResponseHeaders().set("QDUpgrade-status", status);
		System.out.println("Site -> 200 " + status + " " + exchange.getResponseHeaders().getFirst("QDUpgrade-file"));
		exchange.sendResponseHeaders(200, -1);
	}

	/** Versions compare part by part as numbers: 20.1885700 > 20.1885600 > 9.99. */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long p = i < x.length ? Long.parseLong(x[i]) : 0;
			long q = i < y.length ? Long.parseLong(y[i]) : 0;
			if (p != q) {
				return Long.compare(p, q);
			}
		}
		return 0;
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> values = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return values;
	}
}

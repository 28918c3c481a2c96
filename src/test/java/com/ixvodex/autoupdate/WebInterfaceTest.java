/*
 * Serves three fixed answers from a local HttpServer on a free port and checks the
 * WebInterfaceException that checkForUpgrade throws for each one.
 */
package com.ixvodex.autoupdate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.InetSocketAddress;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/** How WebInterface.checkForUpgrade reads the update site's answers. */
class WebInterfaceTest {

	static HttpServer server;

	@BeforeAll
	static void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 5);
		// A length of -1 sends the status with no body.
		server.createContext("/error", x -> { x.sendResponseHeaders(503, -1); x.close(); });
		server.createContext("/nostatus", x -> { x.sendResponseHeaders(200, -1); x.close(); });
		server.createContext("/nofile", x -> {
			x.getResponseHeaders().set("QDUpgrade-status", "UPGRADE_AVAILABLE");
			x.sendResponseHeaders(200, -1);
			x.close();
		});
		server.start();
	}

	@AfterAll
	static void stopServer() {
		server.stop(0);
	}

	private WebInterfaceException check(String path) throws Exception {
		// The fresh frame, bar and label are only the UI that checkForUpgrade reports to, and each
		// call builds a new WebInterface for the given path.
		WebInterface web = new WebInterface(new Device88X(), "http://127.0.0.1:" + server.getAddress().getPort() + path, 0);
		return assertThrows(WebInterfaceException.class, () -> web.checkForUpgrade(new JFrame(), new JProgressBar(), new JLabel()));
	}

	@Test
	void httpErrorCarriesItsCode() throws Exception {
		WebInterfaceException e = check("/error");
		// An HTTP error keeps its code, and no status header is read.
		assertEquals(503, e.getWebResponseCode());
		assertEquals(null, e.getUpgradeStatus());
	}

	@Test
	void missingStatusHeaderCountsAsHostNotAccessible() throws Exception {
		// A 200 answer with no QDUpgrade-status header reads as the host not being accessible.
		assertEquals(WebInterface.HOST_NOT_ACCESSIBLE, check("/nostatus").getUpgradeStatus());
	}

	@Test
	void upgradeWithoutFileLinkIsAnError() throws Exception {
		WebInterfaceException e = check("/nofile");
		// A status saying an upgrade exists, sent without a file link, keeps that status and names
		// the missing link.
		assertEquals("UPGRADE_AVAILABLE", e.getUpgradeStatus());
		assertEquals("Link to Upgrade File Not Returned by the server", e.getWebErrorMessage());
	}
}

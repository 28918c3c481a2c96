package com.ixvodex.std;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Generator88X;

/** RemoteInstrument over a SocketConnection: answers, error lines, timeouts, reconnecting. */
class RemoteInstrumentTest {

	@Test
	void errorLinesAreErrorsAndReconnectingWorks(@TempDir Path files) throws Exception {
		try (Generator88X generator = new Generator88X(files.toFile(), "127.0.0.3").start()) {
			RemoteInstrument device = new RemoteInstrument(new SocketConnection("127.0.0.3"), null);
			device.connect();
			InstrumentResponse error = device.sendCmd("SYSX:NOPE?");
			assertTrue(error.isError());
			// "Parse Error: 1" is the generator's default answer for any command that is not in
			// its switch.
			assertEquals("Parse Error: 1", error.getResponse());
			device.disconnect();

			// The generator serves one client at a time and accepts the next after the first
			// disconnects, so the same object can connect again.
			device.connect();
			InstrumentResponse verf = device.sendCmd("verf?");
			assertFalse(verf.isError());
			assertEquals("20.1885600,01.04.11", verf.getResponse());
			device.disconnect();
		}
	}

	@Test
	void noAnswerWithinTheTimeoutIsAnError() throws Exception {
		// The backlog of 1 lets device.connect finish before accept is called.
		try (ServerSocket silent = new ServerSocket(SocketConnection.COMMAND_PORT, 1, InetAddress.getByName("127.0.0.4"))) {
			RemoteInstrument device = new RemoteInstrument(new SocketConnection("127.0.0.4"), null);
			device.connect();
			try (Socket peer = silent.accept()) {
				InstrumentResponse response = device.sendCmd("*idn?", 300);
				assertTrue(response.isError());
				// The response text is passed as the failure message so that an unexpected answer
				// shows in the report.
				assertTrue(response.getResponse().contains("timed out"), response.getResponse());
			}
			device.disconnect();
		}
	}
}

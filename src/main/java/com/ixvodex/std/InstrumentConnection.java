package com.ixvodex.std;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * InstrumentConnection - The link a RemoteInstrument talks through:
 * a TCP socket (SocketConnection) or a serial port (SerialConnection).
 */
public interface InstrumentConnection {

	/** Open the link; reopening after disconnect() must work. */
	void connect() throws IOException;

	/** Close the link; closing a closed link does nothing. */
	void disconnect();

	/** A read that waits longer than timeoutMs throws an IOException. */
	void setTimeout(int timeoutMs) throws IOException;

	InputStream getInputStream() throws IOException;

	OutputStream getOutputStream() throws IOException;
}

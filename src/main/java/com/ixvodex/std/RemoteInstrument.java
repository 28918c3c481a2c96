package com.ixvodex.std;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * RemoteInstrument - Sends command lines to an instrument and reads back
 * its one answer line per command.
 */
public class RemoteInstrument {

	public static final int DEFAULT_TIMEOUT = 5000;
	private static final String ERROR_MARK = "Error:";

	private final InstrumentConnection m_connection;
	private final String m_terminator;
	private InputStream m_in;
	private OutputStream m_out;

	/**
	 * @param connection - The link to the instrument
	 * @param terminator - What ends each command line; null means CR LF
	 */
	public RemoteInstrument(InstrumentConnection connection, String terminator) {
		m_connection = connection;
		m_terminator = (terminator == null) ? "\r\n" : terminator;
	}

	public void connect() throws InstrumentException {
		try {
			m_connection.connect();
			m_in = m_connection.getInputStream();
			m_out = m_connection.getOutputStream();
		} catch (IOException e) {
			m_connection.disconnect();
			throw new InstrumentException(e.getMessage());
		}
	}

	public void disconnect() {
		m_connection.disconnect();
	}

	public InstrumentResponse sendCmd(String cmd) {
		return sendCmd(cmd, DEFAULT_TIMEOUT);
	}

	/**
	 * sendCmd - Send one command line and wait up to timeoutMs for its answer line.
	 * An answer holding "Error:" is an error, and so is no answer at all.
	 */
	public InstrumentResponse sendCmd(String cmd, int timeoutMs) {
		try {
			m_connection.setTimeout(timeoutMs);
			m_out.write((cmd + m_terminator).getBytes("US-ASCII"));
			m_out.flush();
			String line = readLine();
			return new InstrumentResponse(line.contains(ERROR_MARK), line);
		} catch (IOException e) {
			return new InstrumentResponse(true, e.getMessage());
		}
	}

	private String readLine() throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = m_in.read()) != '\n') {
			if (c < 0) {
				throw new IOException("Connection closed by the instrument");
			}
			line.write(c);
		}
		return line.toString("US-ASCII").trim();
	}
}

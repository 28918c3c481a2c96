/*
 * Opens a TCP connection to the stored host on the fixed command port, waiting at most
 * CONNECT_TIMEOUT ms, and exposes its streams and read timeout through InstrumentConnection. Each
 * connect first closes any earlier socket, and the stream and timeout methods need a successful
 * connect beforehand.
 */
package com.ixvodex.std;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * SocketConnection - The instrument's command line over TCP (telnet port).
 */
public class SocketConnection implements InstrumentConnection {

	public static final int COMMAND_PORT = 23;
	private static final int CONNECT_TIMEOUT = 5000;

	private String m_hostName;
	private Socket m_socket;

	public SocketConnection(String hostName) {
		m_hostName = hostName;
	}

	public void setHostName(String hostName) {
		m_hostName = hostName;
	}

	public String getHostName() {
		return m_hostName;
	}

	public void connect() throws IOException {
		disconnect();
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(m_hostName, COMMAND_PORT), CONNECT_TIMEOUT);
		} catch (IOException e) {
			socket.close();
			throw e;
		}
		// The socket is stored only after connect succeeds, so a failed attempt leaves m_socket
		// null and isConnected false.
		m_socket = socket;
	}

	public boolean isConnected() {
		return m_socket != null && m_socket.isConnected() && !m_socket.isClosed();
	}

	public void disconnect() {
		if (m_socket != null) {
			try {
				m_socket.close();
			} catch (IOException e) {
				System.err.println("Closing " + m_hostName + ": " + e.getMessage());
			}
			m_socket = null;
		}
	}

	public void setTimeout(int timeoutMs) throws IOException {
		// Reads that wait past timeoutMs throw SocketTimeoutException, which is an IOException,
		// and zero lets reads wait without limit.
		m_socket.setSoTimeout(timeoutMs);
	}

	public InputStream getInputStream() throws IOException {
		return m_socket.getInputStream();
	}

	public OutputStream getOutputStream() throws IOException {
		return m_socket.getOutputStream();
	}
}

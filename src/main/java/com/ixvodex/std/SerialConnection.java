package com.ixvodex.std;

import com.fazecast.jSerialComm.SerialPort;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SerialConnection - The instrument's command line over a serial port (jSerialComm).
 */
public class SerialConnection implements InstrumentConnection {

	private final SerialPort m_port;

	public SerialConnection(String portName, int baudRate) {
		m_port = SerialPort.getCommPort(portName);
		m_port.setComPortParameters(baudRate, 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
	}

	public static String[] getAvailablePortNames() {
		SerialPort[] ports = SerialPort.getCommPorts();
		String[] names = new String[ports.length];
		for (int i = 0; i < ports.length; i++) {
			names[i] = ports[i].getSystemPortName();
		}
		return names;
	}

	public String getName() {
		return m_port.getSystemPortName();
	}

	public int getBaudRate() {
		return m_port.getBaudRate();
	}

	public void setBaudRate(int baudRate) {
		m_port.setBaudRate(baudRate);
	}

	public void connect() throws IOException {
		if (!m_port.isOpen() && !m_port.openPort()) {
			throw new IOException("Unable to open serial port " + getName());
		}
	}

	public void disconnect() {
		m_port.closePort();
	}

	public void setTimeout(int timeoutMs) {
		m_port.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, timeoutMs, 0);
	}

	public InputStream getInputStream() {
		return m_port.getInputStream();
	}

	public OutputStream getOutputStream() {
		return m_port.getOutputStream();
	}
}

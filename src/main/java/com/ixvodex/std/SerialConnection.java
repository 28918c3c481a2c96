/*
 * Opens a named serial port through jSerialComm with settings fixed at construction, and hands
 * RemoteInstrument the port's streams. Stop bits and flow control arrive as menu indexes and are
 * mapped through the two tables, while parity goes through unchanged.
 */
package com.ixvodex.std;

import com.fazecast.jSerialComm.SerialPort;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SerialConnection - The instrument's command line over a serial port (jSerialComm).
 */
public class SerialConnection implements InstrumentConnection {

	/**
	 * Index 1 picks 1.5 stop bits; an index outside 0 to 2 throws ArrayIndexOutOfBoundsException
	 * in the constructor.
	 */
	private static final int[] STOP_BITS = { SerialPort.ONE_STOP_BIT, SerialPort.ONE_POINT_FIVE_STOP_BITS,
			SerialPort.TWO_STOP_BITS };
	/**
	 * Hardware enables both RTS and CTS, and Xon/Xoff enables both directions, so each choice
	 * covers both input and output.
	 */
	private static final int[] FLOW_CONTROL = { SerialPort.FLOW_CONTROL_DISABLED,
			SerialPort.FLOW_CONTROL_RTS_ENABLED | SerialPort.FLOW_CONTROL_CTS_ENABLED,
			SerialPort.FLOW_CONTROL_XONXOFF_IN_ENABLED | SerialPort.FLOW_CONTROL_XONXOFF_OUT_ENABLED };

	private final SerialPort m_port;

	/**
	 * stopBits, parity and flowControl are the indexes of the choices 1 / 1.5 / 2,
	 * None / Odd / Even / Mark / Space (jSerialComm's own parity numbers) and None / Hardware / Xon/Xoff.
	 */
	public SerialConnection(String portName, int baudRate, int dataBits, int stopBits, int parity, int flowControl) {
		m_port = SerialPort.getCommPort(portName);
		m_port.setComPortParameters(baudRate, dataBits, STOP_BITS[stopBits], parity);
		m_port.setFlowControl(FLOW_CONTROL[flowControl]);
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
		// A port that is already open is left as it is, so calling connect() twice does not fail.
		if (!m_port.isOpen() && !m_port.openPort()) {
			throw new IOException("Unable to open serial port " + getName());
		}
	}

	public void disconnect() {
		m_port.closePort();
	}

	public void setTimeout(int timeoutMs) {
		// Semi-blocking: a read waits up to timeoutMs for its first byte; the write timeout is
		// passed as 0.
		m_port.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, timeoutMs, 0);
	}

	public InputStream getInputStream() {
		return m_port.getInputStream();
	}

	public OutputStream getOutputStream() {
		return m_port.getOutputStream();
	}
}

package com.ixvodex.ftp;

import java.io.IOException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * Ftp - One FTP session (commons-net), binary transfers in passive mode.
 */
public class Ftp {

	private static final int CONNECT_TIMEOUT = 10000;

	private FTPClient m_client;

	/**
	 * connect - Open the session and log in.
	 * @return false when the host can't be reached or refuses the login
	 */
	public boolean connect(FtpConnect connect) {
		disconnect();
		m_client = new FTPClient();
		m_client.setConnectTimeout(CONNECT_TIMEOUT);
		try {
			m_client.connect(connect.getHostName());
			if (FTPReply.isPositiveCompletion(m_client.getReplyCode())
					&& m_client.login(connect.getUserName(), connect.getPassWord())
					&& m_client.setFileType(FTP.BINARY_FILE_TYPE)) {
				m_client.enterLocalPassiveMode();
				return true;
			}
			System.err.println("FTP refused: " + m_client.getReplyString());
		} catch (IOException e) {
			System.err.println("FTP connect to " + connect.getHostName() + ": " + e.getMessage());
		}
		disconnect();
		return false;
	}

	/**
	 * disconnect - Log out and close; harmless when already closed.
	 */
	public void disconnect() {
		if (m_client != null && m_client.isConnected()) {
			try {
				m_client.logout();
			} catch (IOException e) {
				System.err.println("FTP logout: " + e.getMessage());
			}
			try {
				m_client.disconnect();
			} catch (IOException e) {
				System.err.println("FTP disconnect: " + e.getMessage());
			}
		}
	}

	public boolean cd(String dir) throws IOException {
		return m_client.changeWorkingDirectory(dir);
	}

	public boolean cdup() throws IOException {
		return m_client.changeToParentDirectory();
	}

	public boolean mkdir(String dir) throws IOException {
		return m_client.makeDirectory(dir);
	}

	public String pwd() throws IOException {
		return m_client.printWorkingDirectory();
	}

	FTPClient getClient() {
		return m_client;
	}
}

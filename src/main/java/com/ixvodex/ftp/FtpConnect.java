/*
 * Holds the host name, user name and password that Ftp.connect reads to open and log in a session,
 * as plain fields with matching accessors and no checks on their values.
 */
package com.ixvodex.ftp;

/**
 * FtpConnect - Where and as whom an Ftp session logs in.
 */
public class FtpConnect {

	private String m_hostName;
	private String m_userName;
	private String m_passWord;

	public String getHostName() {
		return m_hostName;
	}

	public void setHostName(String hostName) {
		m_hostName = hostName;
	}

	public String getUserName() {
		return m_userName;
	}

	public void setUserName(String userName) {
		m_userName = userName;
	}

	public String getPassWord() {
		return m_passWord;
	}

	public void setPassWord(String passWord) {
		m_passWord = passWord;
	}
}

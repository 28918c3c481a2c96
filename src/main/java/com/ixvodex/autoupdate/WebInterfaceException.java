/*
 * A checked exception that carries a WebInterface result to the caller: the HTTP response code,
 * the upgrade status, and the server's response message or a local error message. Every
 * constructor clears these fields through initVars, and WebInterface fills in only those that
 * apply to the outcome.
 */
package com.ixvodex.autoupdate;

public class WebInterfaceException extends Exception
{
	private static final long serialVersionUID = -5976283717964713004L;
	
	//Fields
	private int m_WebResponseCode;
	private String m_UpgradeStatus;
	private String m_WebResponseMessage;
	private String m_WebErrorMessage;
	
	//Ctors
	public WebInterfaceException()
	{
		super( "Web Interface Exception" );
		initVars();
	}

	public WebInterfaceException(String msg)
	{
		super( msg );
		initVars();
	}
	
	public WebInterfaceException(Throwable cause)
	{
		super (cause);
		initVars();
	}

	public WebInterfaceException(String msg, Throwable cause)
	{
		super (msg, cause);
		initVars();
	}

	//Utility functions
	private void initVars()
	{
		// 0 means no HTTP code was set; status and messages stay null until a setter is called.
		m_WebResponseCode = 0;
		m_UpgradeStatus = null;
		m_WebResponseMessage = null;
		m_WebErrorMessage = null;
	}

	//Getters and Setters
	public int getWebResponseCode()
	{
		return m_WebResponseCode;
	}
	public void setWebResponseCode(int code)
	{
		m_WebResponseCode = code;
	}
	public String getUpgradeStatus()
	{
		return m_UpgradeStatus;
	}
	public void setUpgradeStatus(String status)
	{
		m_UpgradeStatus = status;
	}
	public String getWebResponseMessage()
	{
		return m_WebResponseMessage;
	}
	public void setWebResponseMessage(String message)
	{
		m_WebResponseMessage = message;
	}
	public void setWebErrorMessage(String message)
	{
		m_WebErrorMessage = message;
	}
	public String getWebErrorMessage()
	{
		return m_WebErrorMessage;
	}
	
}

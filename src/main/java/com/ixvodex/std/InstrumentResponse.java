package com.ixvodex.std;

/**
 * InstrumentResponse - The answer line to one command, or why there is none.
 */
public class InstrumentResponse {

	private final boolean m_error;
	private final String m_response;

	public InstrumentResponse(boolean error, String response) {
		m_error = error;
		m_response = response;
	}

	/**
	 * @return true if the instrument answered with an error line, or did not answer
	 */
	public boolean isError() {
		return m_error;
	}

	/**
	 * @return the answer line, or the reason there is none
	 */
	public String getResponse() {
		return m_response;
	}
}

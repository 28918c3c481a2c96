package com.ixvodex.std;

/**
 * InstrumentException - The instrument could not be reached.
 */
public class InstrumentException extends Exception {

	private static final long serialVersionUID = 1L;

	public InstrumentException(String message) {
		super(message);
	}
}

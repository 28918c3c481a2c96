package com.ixvodex.ftp;

import java.io.IOException;
import java.io.InputStream;

/**
 * CoFile - A file or folder on the far side of a connection.
 */
public interface CoFile {

	String getName();

	/**
	 * The path from the root of the far side; getName returns its last part.
	 */
	String getAbsolutePath();

	boolean isDirectory();

	long length();

	/** Reads the file; closing the stream finishes the transfer. */
	InputStream getInputStream() throws IOException;

	/** Removes the file, or the (empty) folder. */
	boolean delete() throws IOException;
}

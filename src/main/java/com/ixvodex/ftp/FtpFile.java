/*
 * Wraps one absolute path on the server of an Ftp session and works on it through that session's
 * FTPClient, which client() fetches on each call, so a client made by a later connect is used. A
 * folder listing builds child objects that also carry each entry's folder flag and size. exists()
 * lists the parent folder to find the name. A read or write stream keeps the session's data
 * transfer open until it is closed, and closing it collects the server's final reply.
 */
package com.ixvodex.ftp;

import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

/**
 * FtpFile - A file or folder on an FTP server, by its absolute path.
 */
public class FtpFile implements CoFile {

	private final String m_path;
	private final Ftp m_ftp;
	/**
	 * Set only from a listing entry; the path constructor leaves them false and 0, so delete() on
	 * such an object uses deleteFile.
	 */
	private boolean m_directory;
	private long m_length;

	public FtpFile(String absolutePath, Ftp ftp) {
		m_path = absolutePath;
		m_ftp = ftp;
	}

	private FtpFile(String parentPath, FTPFile entry, Ftp ftp) {
		// Joins with exactly one slash: parent "/" and name "x" give "/x", while parent "/tffs0"
		// gives "/tffs0/x".
		this((parentPath.endsWith("/") ? parentPath : parentPath + "/") + entry.getName(), ftp);
		m_directory = entry.isDirectory();
		m_length = entry.getSize();
	}

	public String getName() {
		return m_path.substring(m_path.lastIndexOf('/') + 1);
	}

	public String getAbsolutePath() {
		return m_path;
	}

	public boolean isDirectory() {
		return m_directory;
	}

	public long length() {
		return m_length;
	}

	/**
	 * listCoFiles - The folder's children, as the server lists them.
	 */
	public CoFile[] listCoFiles() throws IOException {
		List<CoFile> children = new ArrayList<CoFile>();
		for (FTPFile entry : client().listFiles(m_path)) {
			// Drops the self and parent entries, so a recursive walk over the children never
			// revisits a folder.
			if (entry != null && !entry.getName().equals(".") && !entry.getName().equals("..")) {
				children.add(new FtpFile(m_path, entry, m_ftp));
			}
		}
		return children.toArray(new CoFile[children.size()]);
	}

	public boolean exists() throws IOException {
		int slash = m_path.lastIndexOf('/');
		// A path with no slash or only a leading one, such as "a" or "/a", has the root as its
		// parent.
		String parent = (slash <= 0) ? "/" : m_path.substring(0, slash);
		for (CoFile sibling : new FtpFile(parent, m_ftp).listCoFiles()) {
			if (sibling.getName().equals(getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * mkdirs - Make the folder and each missing folder above it.
	 */
	public boolean mkdirs() throws IOException {
		int slash = 0;
		// For "/a/b/c" this makes "/a" and then "/a/b". Each reply is ignored, since folders that
		// already exist refuse, and the final exists() decides the result.
		while ((slash = m_path.indexOf('/', slash + 1)) > 0) {
			client().makeDirectory(m_path.substring(0, slash));
		}
		client().makeDirectory(m_path);
		return exists();
	}

	public boolean delete() throws IOException {
		return m_directory ? client().removeDirectory(m_path) : client().deleteFile(m_path);
	}

	public InputStream getInputStream() throws IOException {
		InputStream in = client().retrieveFileStream(m_path);
		if (in == null) {
			throw new IOException("Can't read " + m_path + ": " + client().getReplyString());
		}
		return new FilterInputStream(in) {
			private boolean m_closed;

			public void close() throws IOException {
				// super.close() ends the data connection first; only then can
				// completePendingCommand read the closing reply. A second close must not wait for
				// a reply that never comes.
				if (!m_closed) {	// the transfer is finished once
					m_closed = true;
					super.close();
					finishTransfer();
				}
			}
		};
	}

	public OutputStream getOutputStream() throws IOException {
		OutputStream out = client().storeFileStream(m_path);
		if (out == null) {
			throw new IOException("Can't write " + m_path + ": " + client().getReplyString());
		}
		return new FilterOutputStream(out) {
			// Passes whole blocks through, where FilterOutputStream's own version writes one byte
			// at a time.
			public void write(byte[] b, int off, int len) throws IOException {
				out.write(b, off, len);
			}

			private boolean m_closed;

			public void close() throws IOException {
				if (!m_closed) {	// the transfer is finished once
					m_closed = true;
					super.close();
					finishTransfer();
				}
			}
		};
	}

	private void finishTransfer() throws IOException {
		if (!client().completePendingCommand()) {
			throw new IOException("Transfer of " + m_path + " failed: " + client().getReplyString());
		}
	}

	private FTPClient client() {
		return m_ftp.getClient();
	}
}

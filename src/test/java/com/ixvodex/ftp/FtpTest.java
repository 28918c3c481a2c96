/*
 * Runs Ftp and FtpFile end to end against a Generator88X that serves a temporary folder over FTP
 * on 127.0.0.5. The test uploads 70000 random bytes and checks them on disk, then lists and reads
 * them back, creates nested directories, changes directory and deletes. The steps must run in this
 * order because each one relies on files made by an earlier step. The final assertion needs the
 * server already closed by the try-with-resources block.
 */
package com.ixvodex.ftp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Generator88X;

/** Ftp and FtpFile against an FTP server (the generator stand-in's). */
class FtpTest {

	/**
	 * Empty user name and password work because the generator replaces every USER command with the
	 * anonymous login, whose home is the served folder.
	 */
	static FtpConnect login(String host) {
		FtpConnect connect = new FtpConnect();
		connect.setHostName(host);
		connect.setUserName("");
		connect.setPassWord("");
		return connect;
	}

	@Test
	void transfersListsAndNavigates(@TempDir Path files) throws Exception {
		byte[] data = new byte[70000];
		// The fixed seed makes the payload identical on every run, so a failure can be reproduced.
		new Random(7).nextBytes(data);
		try (Generator88X generator = new Generator88X(files.toFile(), "127.0.0.5").start()) {
			Ftp ftp = new Ftp();
			assertTrue(ftp.connect(login("127.0.0.5")));
			// start already created tffs0, so only the System level is made here.
			assertTrue(ftp.mkdir("/tffs0/System"));
			try (OutputStream out = new FtpFile("/tffs0/System/image.bit", ftp).getOutputStream()) {
				out.write(data);
			}
			// The FTP home is the temp folder, so remote /tffs0/... maps to files/tffs0/... on
			// disk; the stream must be closed before this check.
			assertArrayEquals(data, Files.readAllBytes(files.resolve("tffs0/System/image.bit")));

			CoFile[] root = new FtpFile("/tffs0", ftp).listCoFiles();
			// Only System was created under tffs0, so exactly one entry is expected.
			assertEquals(1, root.length);
			assertEquals("System", root[0].getName());
			assertEquals("/tffs0/System", root[0].getAbsolutePath());
			assertTrue(root[0].isDirectory());
			CoFile image = new FtpFile("/tffs0/System", ftp).listCoFiles()[0];
			assertEquals("/tffs0/System/image.bit", image.getAbsolutePath());
			assertFalse(image.isDirectory());
			assertEquals(data.length, image.length());
			try (InputStream in = image.getInputStream()) {
				assertArrayEquals(data, in.readAllBytes());
			}

			// card0 exists but has no System yet, so this cd must fail.
			assertFalse(ftp.cd("/card0/System"));
			FtpFile bootDir = new FtpFile("/card0/System/Boot", ftp);
			assertFalse(bootDir.exists());
			// Both missing levels, System and Boot, must be created in one call.
			assertTrue(bootDir.mkdirs());
			assertTrue(ftp.cd("/card0/System"));
			assertEquals("/card0/System", ftp.pwd());
			// The file goes first so that System is empty when it is deleted.
			assertTrue(image.delete());
			assertTrue(root[0].delete());
			assertFalse(Files.exists(files.resolve("tffs0/System")));

			ftp.disconnect();
			// A second disconnect is expected not to throw.
			ftp.disconnect();
		}
		assertFalse(new Ftp().connect(login("127.0.0.5")), "no server there any more");
	}
}

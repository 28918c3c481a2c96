package com.ixvodex.autoupdate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Map;
import java.util.stream.Stream;

import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Generator88X;
import standin.UpdateSite;

/** The network jobs (J1, J2, J4, J5, J9, J10, J12), against the generator and update site stand-ins. */
class NetworkJobsTest extends WizardDriver {

	/**
	 * A loopback address of its own lets tests aim at other 127.0.0.x addresses, where either
	 * nothing or a silent listener waits.
	 */
	static final String GENERATOR = "127.0.0.2";

	@TempDir
	static Path generatorFiles;
	@TempDir
	static Path releases;
	static Generator88X generator;
	static UpdateSite site;

	@BeforeAll
	static void startStandIns() throws Exception {
		generator = new Generator88X(generatorFiles.toFile(), GENERATOR).start();
		site = startSite(releases.toFile());
	}

	@AfterAll
	static void stopStandIns() throws IOException {
		generator.close();
		site.close();
	}

	@Test
	void startLogsToFileAndShowsNetworkInstructions() throws Exception {
		// The streams are put back whatever main does with them, so later tests still print to the
		// console.
		PrintStream out = System.out;
		PrintStream err = System.err;
		try {
			AutoUpdate88X.main(new String[0]);
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		// main builds its own window, so the test finds the showing AutoUpdateGUI and drives that
		// one.
		for (Window w : Window.getWindows()) {
			if (w instanceof AutoUpdateGUI && w.isShowing()) {
				gui = (AutoUpdateGUI) w;
			}
		}
		screen("Upgrade Selection Type");
		// The log is read from LogFile.txt in the working folder and must hold the start message.
		assertTrue(new String(Files.readAllBytes(new File("LogFile.txt").toPath())).contains("Starting Auto Update..."));

		click("Next >>");
		screen("Instructions");
		waitFor("the network instructions", () -> collect(gui, JLabel.class, new ArrayList<JLabel>()).stream()
				.anyMatch(l -> String.valueOf(l.getText()).contains("Network Upgrade Method")));
		click("<< Back");
		screen("Upgrade Selection Type");
		System.gc(); // the screens left behind are collected: the one window stays up
		System.runFinalization();
		assertTrue(gui.isShowing());
	}

	@Test
	void generatorNotFoundThenFound() throws IOException {
		toBackupScreen(false);
		click("Skip Backup");
		screen("Enter IP Address");
		click("How to find the 88X Generator's IP address");
		window("HELP:  How-To Find Your 88X IP Address");

		field(0).setText("127.0.0.9");
		click("Next >>");
		answer("Host Not Found", "Enter a New IP Address");
		screen("Enter IP Address");
		try (ServerSocket silent = new ServerSocket(23, 5, InetAddress.getByName("127.0.0.6"))) {
			field(0).setText("127.0.0.6"); // takes the connection, never answers a command
			click("Next >>");
			screen("Fetching 88X Genstats Info");
			answer("Error", "OK");
		}
		screen("Enter IP Address");
		field(0).setText(GENERATOR);
		click("Next >>");
		screen("Fetching 88X Genstats Info");
		// Declining the shown genstats returns to the address screen without starting the upgrade.
		answer("Verify Generator Information", "No, Try Another IP Address");
		screen("Enter IP Address");
	}

	@Test
	void genstatsFromOlderFirmwareWithoutFreeSpaceCommand() {
		// Without the free space command the wizard warns that free space is unknown, yet it still
		// shows the model, firmware, boot ROM and gateware read from the generator.
		generator.freeMemoryCommand = false;
		try {
			toBackupScreen(false);
			click("Skip Backup");
			screen("Enter IP Address");
			field(0).setText(GENERATOR);
			click("Next >>");
			screen("Fetching 88X Genstats Info");
			answer("Free Space on Generator Unknown.", "Continue With Upgrade");
			window("Verify Generator Information");
			String shown = collect(gui, JTextArea.class, new ArrayList<JTextArea>()).get(0).getText();
			for (String value : new String[] { generator.model, generator.firmware, generator.bootRom, generator.gateware }) {
				assertTrue(shown.contains(value), shown);
			}
			answer("Verify Generator Information", "No, Try Another IP Address");
			screen("Enter IP Address");
		} finally {
			generator.freeMemoryCommand = true;
		}
	}

	@Test
	void networkUpgradeBacksUpKeepsUserFilesAndFlashesBootRom(@TempDir Path backup, @TempDir Path release) throws Exception {
		Path tffs0 = generatorFiles.resolve("tffs0");
		write(tffs0.resolve("a.txt"), "old a");
		write(tffs0.resolve("System/app.bin"), "old app");
		write(tffs0.resolve("UserData/mine.txt"), "the user's file");
		release(releases, release, "20.1885700", true);
		Map<String, String> oldTffs0 = tree(tffs0);
		// A downloads folder left in the working folder by an earlier run is removed, so the zip
		// and cleanup checks below see only this run.
		if (new File("downloads").exists()) {
			new Device88X().deleteFolder("downloads", null, null);
		}

		toBackupScreen(false);
		field(0).setText(backup.toString());
		click("Next >>");
		screen("Enter IP Address");
		field(0).setText(GENERATOR);
		click("Next >>");
		answer("Verify Generator Information", "Yes");
		Window confirm = window("Continue With Upgrade?");
		assertTrue(collect(confirm, JLabel.class, new ArrayList<JLabel>()).stream()
				.anyMatch(l -> String.valueOf(l.getText()).contains("20.1885700")));
		long flash = generator.flashSize;
		// A flash size of 0 makes the space check fail, and the first Retry fails again. Restoring
		// the size lets the second Retry finish.
		generator.flashSize = 0;
		answer("Continue With Upgrade?", "Yes");
		answer("Not Enough Space On Flash", "Retry");
		window("Not Enough Space On Flash"); // checked again, and still too small
		generator.flashSize = flash;
		answer("Not Enough Space On Flash", "Retry");
		screen("Upgrade Complete");

		// The backup equals tffs0 as it was. tffs0 becomes the release without the boot ROM hex
		// file, plus the user's file. The hex file goes to card0, and FLSH BROM is sent.
		assertEquals(oldTffs0, tree(backup));
		Map<String, String> expected = tree(release);
		String bootRom = expected.remove("System/bootrom_uncmp.hex");
		expected.put("UserData/mine.txt", "the user's file");
		assertEquals(expected, tree(tffs0));
		assertEquals(bootRom, tree(generatorFiles.resolve("card0")).get("System/bootrom_uncmp.hex"));
		assertTrue(generator.commands.contains("FLSH BROM"));
		// The downloaded zip matches the site's byte for byte, and no unzipped folder remains in
		// downloads.
		assertEquals(tree(releases).get("882E_20.1885700.zip"), tree(new File("downloads").toPath()).get("882E_20.1885700.zip"));
		try (Stream<Path> left = Files.list(new File("downloads").toPath())) {
			assertFalse(left.anyMatch(Files::isDirectory), "the unzipped release is cleaned up");
		}
	}

}

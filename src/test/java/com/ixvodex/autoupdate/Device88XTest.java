/*
 * Checks Device88X's version strings and its merge of a backup into an unpacked release, using
 * plain objects and temporary folders with no window shown.
 */
package com.ixvodex.autoupdate;

import static com.ixvodex.autoupdate.WizardDriver.tree;
import static com.ixvodex.autoupdate.WizardDriver.write;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Device88X's rules: the version strings, and how a backup is merged into a release. */
class Device88XTest {

	@Test
	void versionStringsSplitAndSetByPart() {
		Device88X device = new Device88X();
		// The verf string is the firmware, a comma, then the boot ROM; setting either part
		// rebuilds the string.
		device.setVerfString("20.1885600,01.04.11");
		assertEquals("20.1885600", device.getFirmwareVer());
		assertEquals("01.04.11", device.getBootRomVer());
		device.setFirmwareVer("20.1885700");
		device.setBootRomVer("01.05.00");
		assertEquals("20.1885700,01.05.00", device.getVerfString());

		// Gateware versions are colon-separated slots 0 to 2. Emptying slots 1 and 2 keeps their
		// colons, so the string stays three slots long, and emptying a slot twice changes nothing.
		device.setVergString("405C,4,2132008:450A,1,6202007:450B,1,2072008");
		assertEquals("450A,1,6202007", device.getGatewareVersion(1));
		device.setGatewareVersion("", 1);
		device.setGatewareVersion("", 2);
		assertEquals("405C,4,2132008::", device.getGatewareVersions());
		assertEquals("", device.getGatewareVersion(1));
		assertEquals("", device.getGatewareVersion(2));
		device.setGatewareVersion("", 2);
		device.setGatewareVersion("450B,1,2072008", 2);
		assertEquals("405C,4,2132008::450B,1,2072008", device.getGatewareVersions());

		// A string holding only slot 0 still reads slot 2 as empty. Setting slot 2 fills the gap
		// with an empty slot 1, and a new device likewise pads its string to three slots.
		device.setVergString("405C,4,2132008");
		assertEquals("", device.getGatewareVersion(2));
		device.setGatewareVersion("450B,1,2072008", 2);
		assertEquals("405C,4,2132008::450B,1,2072008", device.getGatewareVersions());
		Device88X none = new Device88X();
		none.setGatewareVersion("405C,4,2132008", 0);
		assertEquals("405C,4,2132008::", none.getGatewareVersions());
	}

	@Test
	void diffAddsTheUsersFilesAndFoldersButNotOldFpgaFiles(@TempDir Path backup, @TempDir Path release) throws Exception {
		write(backup.resolve("a.txt"), "old a");
		write(backup.resolve("mine.txt"), "user file");
		write(backup.resolve("UserData/deep/notes.txt"), "user notes");
		write(backup.resolve("System/old.bit"), "old fpga");
		write(backup.resolve("System/settings.cfg"), "user settings");
		write(release.resolve("a.txt"), "new a");
		write(release.resolve("System/new.bit"), "new fpga");

		// The fresh label and progress bar only receive the status text and the progress; nothing
		// is shown on screen.
		new Device88X().diffFileStructure(backup.toString(), release.toString(), new JLabel(), new JProgressBar());

		Map<String, String> merged = tree(release);
		// A file present in both folders keeps the release copy. Everything else must equal
		// exactly the backup's user files, nested folders included, with the old System .bit file
		// left out.
		assertEquals("new a", merged.remove("a.txt"));
		assertEquals("new fpga", merged.remove("System/new.bit"));
		assertEquals(Map.of("mine.txt", "user file", "UserData/deep/notes.txt", "user notes",
				"System/settings.cfg", "user settings"), merged);
	}
}

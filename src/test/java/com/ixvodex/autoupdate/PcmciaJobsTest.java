package com.ixvodex.autoupdate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.UpdateSite;

/** The backup folder, genstats by hand, the upgrade check, a local zip and the PCMCIA upgrade (J3, J6-J9, J11, J12). */
class PcmciaJobsTest extends WizardDriver {

	@TempDir
	static Path releases;
	static UpdateSite site;

	@BeforeAll
	static void startUpdateSite() throws IOException {
		site = startSite(releases.toFile());
	}

	@AfterAll
	static void stopSite() {
		site.close();
	}

	@Test
	void backupFolderNotEmptyIsEmptiedOnContinue(@TempDir Path backup) throws IOException {
		write(backup.resolve("earlier/backup.txt"), "earlier backup");
		toBackupScreen(true);
		// A file is not a folder, so it is refused; a missing nested folder is then accepted and
		// created.
		field(0).setText(backup.resolve("earlier/backup.txt").toString());
		click("Next >>");
		answer("Invalid Backup Directory", "OK");
		screen("Define Backup Location");
		field(0).setText(backup.resolve("new/deep").toString());
		click("Next >>");
		screen("Enter Genstats Information");
		assertTrue(Files.isDirectory(backup.resolve("new/deep")));
		click("<< Back");
		screen("Define Backup Location");

		// The parent now holds earlier/ and new/, so it counts as not empty. The first answer
		// keeps its contents, and the second empties it.
		field(0).setText(backup.toString());
		click("Next >>");
		answer("Backup Directory Not Empty", "Yes, Select Another Backup Location");
		screen("Define Backup Location");
		assertTrue(Files.exists(backup.resolve("earlier/backup.txt")));

		click("Next >>");
		answer("Backup Directory Not Empty", "No, Continue with Upgrade");
		screen("Enter Genstats Information");
		assertEquals(0, backup.toFile().list().length);
	}

	@Test
	void genstatsByHandAreCheckedAndKeptWhenNoUpgradeSendsBack(@TempDir Path release) throws IOException {
		release(releases, release, "20.1885700", false);
		// With the 882E prefix renamed, no served release matches the 882E model typed in, and the
		// site answers No Upgrade Available.
		Files.move(releases.resolve("882E_20.1885700.zip"), releases.resolve("883_20.1885700.zip"));
		toBackupScreen(true);
		click("Skip Backup");
		// 20.18857 is refused as Invalid Data, while 20.1885600 below is accepted.
		enterGenstats("20.18857", "", "");
		answer("Invalid Data", "OK");
		screen("Enter Genstats Information");
		click("How To Get Genstats Manually");
		window("HELP:  How-To Find The Genstats Information");

		enterGenstats("20.1885600", "", "");
		answer("No Upgrade Available", "Back");
		screen("Enter Genstats Information");
		// Back returns with the typed values kept, and fields 4 and 5, left empty, show their
		// placeholder text again.
		waitFor("the entered firmware", () -> "20.1885600".equals(field(1).getText()));
		assertEquals("405C,4,2132008", field(3).getText());
		assertEquals("<Enter Gateware Version Number>", field(4).getText());
		assertEquals("<Enter Gateware Version Number>", field(5).getText());
		click("<< Back");
		screen("Define Backup Location");
	}

	@Test
	void sameVersionCanBeDownloadedAnyway(@TempDir Path release) throws IOException {
		// The site serves the same firmware that was typed. The wizard asks whether to download
		// anyway and, on Yes, saves the zip to downloads before asking to continue.
		release(releases, release, "20.1885600", false);
		toBackupScreen(true);
		click("Skip Backup");
		enterGenstats("20.1885600", "450A,1,6202007", "450B,1,2072008");
		answer("Same Version", "Yes");
		window("Continue With Upgrade?");
		assertEquals(tree(releases).get("882E_20.1885600.zip"), tree(new File("downloads").toPath()).get("882E_20.1885600.zip"));
		answer("Continue With Upgrade?", "Yes");
		screen("Set the PCMCIA card Location");
	}

	@Test
	void unreachableSiteLeadsToLocalZipWhichIsUnzippedInPlace(@TempDir Path dir) throws IOException {
		File zip = dir.resolve("release.zip").toFile();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("System/app.bin"));
			out.write("local app".getBytes("UTF-8"));
			// This entry's name climbs out of the unzip folder; the last assertion checks that no
			// downloads/escaped.txt appears.
			out.putNextEntry(new ZipEntry("../escaped.txt"));
			out.write("outside".getBytes("UTF-8"));
		}
		String sitePort = System.getProperty("http.proxyPort");
		// The socket is closed before the port is used, so the proxy port refuses connections and
		// the site reads as not reachable. The real port is put back in finally.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			toBackupScreen(true);
			click("Skip Backup");
			enterGenstats("20.1885600", "", "");
			answer("Host Not Reachable", "Continue");
		} finally {
			System.setProperty("http.proxyPort", sitePort);
		}
		screen("Upgrade From Local ZIP File");
		// A file that is not a zip gets past the confirm dialog and fails when unpacked, while a
		// missing file is caught before any confirm.
		field(0).setText(write(dir.resolve("broken.zip"), "not a zip").toString());
		click("Next >>");
		answer("Continue With Upgrade?", "Yes");
		answer("Upgrade File Error", "OK");
		screen("Upgrade From Local ZIP File");
		field(0).setText(dir.resolve("missing.zip").toString());
		click("Next >>");
		answer("File Does Not Exist", "Select A Different Upgrade File");
		screen("Upgrade From Local ZIP File");

		field(0).setText(zip.getPath());
		click("Next >>");
		answer("Continue With Upgrade?", "Yes");
		screen("Set the PCMCIA card Location");
		// The zip unpacks under downloads into a folder named after it, here release.
		assertEquals("local app", new String(Files.readAllBytes(new File("downloads/release/System/app.bin").toPath()), "UTF-8"));
		assertFalse(new File("downloads/escaped.txt").exists());
	}

	@Test
	void pcmciaUpgradeBacksUpTheCardAndKeepsUserFiles(@TempDir Path backup, @TempDir Path card, @TempDir Path dir)
			throws IOException {
		release(releases, dir, "20.1885700", false);
		write(card.resolve("a.txt"), "old a");
		write(card.resolve("System/app.bin"), "old app");
		write(card.resolve("UserData/mine.txt"), "the user's file");
		Map<String, String> oldCard = tree(card);

		toBackupScreen(true);
		field(0).setText(backup.toString());
		click("Next >>");
		enterGenstats("20.1885600", "", "");
		answer("Continue With Upgrade?", "Yes");
		screen("Insert Card Into 88X");
		click("Next");
		screen("Clone Capture");
		click("How To Find The Clone Capture Button");
		window("HELP:  How-To Find Clone Menu");
		click("Next");
		screen("Set the PCMCIA card Location");
		field(0).setText(card.toString());
		click("Next >>");
		screen("Insert Card Into 88X To Complete Upgrade");
		click("Next");
		screen("Clone Restore");
		click("Next");
		screen("Upgrade Complete");

		// The backup equals the card before the upgrade, and the card ends up as the release plus
		// the user's file in UserData.
		assertEquals(oldCard, tree(backup));
		Map<String, String> expected = tree(dir);
		expected.put("UserData/mine.txt", "the user's file");
		assertEquals(expected, tree(card));
	}

	@Test
	void releaseWithBootRomEndsOnTheBootRomScreen(@TempDir Path card, @TempDir Path dir) throws IOException {
		release(releases, dir, "20.1885800", true);
		toBackupScreen(true);
		click("Skip Backup");
		enterGenstats("20.1885600", "", "");
		answer("Continue With Upgrade?", "Yes");
		screen("Set the PCMCIA card Location");
		field(0).setText(card.toString());
		click("Next >>");
		// A release with bootrom_uncmp.hex ends on the Boot Rom Upgrade Required screen, and the
		// card, empty at first, receives the whole release including that file.
		screen("Boot Rom Upgrade Required");
		click("How To Find The Flsh Brom Button");
		window("HELP:  How-To Find Flsh Brom Menu");
		click("Finished");
		screen("Upgrade Complete");
		assertEquals(tree(dir), tree(card));
	}
}

package com.ixvodex.autoupdate;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;

import standin.UpdateSite;

/**
 * Drives a real AutoUpdateGUI the way a user does: clicks showing buttons by their
 * text (invokeLater only: handlers open modal dialogs and hold the event thread),
 * fills text fields, answers dialogs by title and button text, and waits for screens.
 */
abstract class WizardDriver {

	static final long LIMIT_MS = 30000;

	AutoUpdateGUI gui;

	@AfterEach
	void closeWindows() {
		for (Window w : Window.getWindows()) {
			w.dispose();
		}
	}

	/** Points Java's proxy setting at the update site stand-in, as a user's start command does. */
	static UpdateSite startSite(File releases) throws IOException {
		UpdateSite site = new UpdateSite(releases, 0).start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(site.getPort()));
		return site;
	}

	static void waitFor(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + LIMIT_MS;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("Timed out waiting for " + what);
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				fail(e);
			}
		}
	}

	void start() {
		gui = new AutoUpdateGUI();
		screen("Upgrade Selection Type");
	}

	/** Start, choose the method, and go through the instructions to the backup folder screen. */
	void toBackupScreen(boolean pcmcia) {
		start();
		if (pcmcia) {
			click("PCMCIA Upgrade");
		}
		click("Next >>");
		screen("Instructions");
		click("Next >>");
		screen("Define Backup Location");
	}

	/** PCMCIA path, screen 4: type the genstats and go on. */
	void enterGenstats(String firmware, String gateware2, String gateware3) {
		screen("Enter Genstats Information");
		String[] values = { "882E-AN-CEC-TME-HDCP", firmware, "01.04.11", "405C,4,2132008", gateware2, gateware3 };
		for (int i = 0; i < values.length; i++) {
			field(i).setText(values[i]);
		}
		click("Next >>");
	}

	void screen(String title) {
		waitFor("screen \"" + title + "\" (now \"" + gui.getTitle() + "\")", () -> title.equals(gui.getTitle()));
	}

	static Window window(String title) {
		Window[] found = new Window[1];
		waitFor("window \"" + title + "\"", () -> {
			for (Window w : Window.getWindows()) {
				String t = (w instanceof Dialog) ? ((Dialog) w).getTitle() : (w instanceof Frame) ? ((Frame) w).getTitle() : "";
				if (w.isShowing() && title.equals(t)) {
					found[0] = w;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	void click(String text) {
		AbstractButton b = button(gui, text);
		SwingUtilities.invokeLater(b::doClick);
	}

	/** Answer the showing dialog of that title with that button, and wait for it to close. */
	static void answer(String title, String buttonText) {
		Window dialog = window(title);
		AbstractButton b = button(dialog, buttonText);
		try {
			Thread.sleep(300); // as a user would: JOptionPane clears its value when "shown" reaches it
		} catch (InterruptedException e) {
			fail(e);
		}
		SwingUtilities.invokeLater(b::doClick);
		waitFor("dialog \"" + title + "\" to close", () -> !dialog.isShowing());
	}

	static AbstractButton button(Container root, String text) {
		List<AbstractButton> found = new ArrayList<AbstractButton>();
		waitFor("button \"" + text + "\"", () -> {
			collect(root, AbstractButton.class, found);
			found.removeIf(b -> !b.isShowing() || !text.equals(b.getText()));
			return !found.isEmpty();
		});
		return found.get(0);
	}

	JTextField field(int index) {
		List<JTextField> found = new ArrayList<JTextField>();
		waitFor("text field " + index, () -> {
			collect(gui, JTextField.class, found);
			found.removeIf(f -> !f.isShowing());
			return found.size() > index;
		});
		return found.get(index);
	}

	static <T> List<T> collect(Container root, Class<T> type, List<T> into) {
		into.clear();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				into.add(type.cast(c));
			}
			if (c instanceof Container) {
				into.addAll(collect((Container) c, type, new ArrayList<T>()));
			}
		}
		return into;
	}

	/** A zip of every file under dir, named by its path below dir. */
	static File zip(Path dir, File zipFile) throws IOException {
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
			for (Map.Entry<String, String> file : tree(dir).entrySet()) {
				out.putNextEntry(new ZipEntry(file.getKey()));
				out.write(file.getValue().getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		return zipFile;
	}

	/** Each file under dir, by its path below dir, with its bytes. */
	static Map<String, String> tree(Path dir) throws IOException {
		Map<String, String> files = new TreeMap<String, String>();
		try (Stream<Path> all = Files.walk(dir)) {
			for (Path p : (Iterable<Path>) all.filter(Files::isRegularFile)::iterator) {
				files.put(dir.relativize(p).toString().replace(File.separatorChar, '/'),
						new String(Files.readAllBytes(p), StandardCharsets.ISO_8859_1));
			}
		}
		return files;
	}

	/** A release laid out like tffs0 in dir, zipped as the only one the update site serves. */
	static Path release(Path releases, Path dir, String version, boolean bootRom) throws IOException {
		for (File old : releases.toFile().listFiles()) {
			old.delete();
		}
		write(dir.resolve("a.txt"), "new a " + version);
		write(dir.resolve("System/app.bin"), "new app \u0000\u00ff " + version);
		if (bootRom) {
			write(dir.resolve("System/bootrom_uncmp.hex"), ":10000000 boot rom");
		}
		zip(dir, releases.resolve("882E_" + version + ".zip").toFile());
		return dir;
	}

	static Path write(Path file, String text) throws IOException {
		Files.createDirectories(file.getParent());
		return Files.write(file, text.getBytes("UTF-8"));
	}
}

package com.ixvodex.autoupdate;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 *	Constructs the Download Upgrade Screen
 *
 *
 */
public class DownloadUpgradeScreen extends UpgradeScreen {

	private final String btnCancelCmd = "CANCEL";
	private final String doneCmd = "DONE";
	private final String btnBackCmd = "BACK";
	private JProgressBar m_progressBar; // .Progress Bar
	private JLabel m_txtInstruction; // ..................The Instructional Text
	private Device88X m_Dev88X;
	private Action m_act; // .............................The automatic button event
	private Thread m_netThread;
	private WebInterface m_theWeb;

	/**
	 * Pass the Name of this window and the Instantiating GUI window.
	 * 
	 * @param name
	 *            String Name of this JFrame
	 * @param gui
	 *            AutoUpgradeGUI instatiating this window
	 */
	public DownloadUpgradeScreen(String name, AutoUpdateGUI gui) {
		// The GUI doubles as the listener that receives this screen's button events and the event
		// fired when the download thread finishes.
		super(name, gui);
		configureJFrame(gui);
	}

	// ---------------------------------------------------------------------------------------------------
	// / Defines the way that this instance is to be destroyed
	protected void finalize() {
		System.out.println("Destroying Web Data Address Window");
		super.finalize();
		m_progressBar = null;
		m_theWeb = null;
		m_txtInstruction = null;
	}

	// ---------------------------------------------------------------------------------------------------
	/**
	 * Configures the download progress interface.
	 *
	 * @param listener
	 *            a non local class action listener that handles the events.
	 */
	private void configureJFrame(ActionListener listener) {
		Container c = super.getJFrame().getContentPane();

		// Constant Sized Titled Label
		m_txtInstruction = new JLabel(
				"<html><body><p align=\"center\">Downloading Upgrade File from the Acme Instruments Website."
						+ "</p></body></html>");
		// Holds the listener so the background thread can send its final event (done, or back on
		// an extraction failure) once its work ends.
		m_act = new AutomaticActionEvent(listener);
		// Progress Bar
		m_progressBar = new JProgressBar(0, 100);
		m_progressBar.setIndeterminate(false);
		m_progressBar.setValue(0);

		m_progressBar.setPreferredSize(new Dimension(500, 20));

		// Instantiate Cancel and Set Button Attributes
		JButton btnCancel = new JButton("Cancel");
		btnCancel.setVerticalTextPosition(AbstractButton.CENTER);
		btnCancel.setHorizontalTextPosition(AbstractButton.LEADING);
		btnCancel.setMnemonic('C');
		btnCancel.setActionCommand(btnCancelCmd);
		btnCancel.addActionListener(listener);

		// Instantiate Next and Set Button Attributes
		JButton testDone = new JButton("Next (Test Purposes Only)");
		testDone.setVerticalTextPosition(AbstractButton.CENTER);
		testDone.setHorizontalTextPosition(AbstractButton.LEADING);
		testDone.setMnemonic('N');
		testDone.setActionCommand(doneCmd);
		testDone.addActionListener(listener);
		// The Next button is shown only when ConfigData.showTestButtons is set; otherwise only the
		// download thread moves the screen on.
		testDone.setVisible(ConfigData.showTestButtons);

		// Add the Text Label and file path to a panel of type Center Panel
		JPanel centerPanel = new JPanel();
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints constr = new GridBagConstraints();

		centerPanel.setLayout(gb);
		int topPad = 4;
		constr.weightx = 0;
		constr.weighty = 0;
		constr.gridx = 0;
		constr.gridy = 0;
		constr.gridwidth = 2;
		constr.insets = new Insets(0, 0, topPad, 0);
		constr.anchor = GridBagConstraints.LINE_START;
		gb.setConstraints(m_txtInstruction, constr);
		centerPanel.add(m_txtInstruction);

		constr.weightx = 0;
		constr.weighty = 0;
		constr.gridwidth = 2;
		constr.gridx = 0;
		constr.gridy = 1;
		constr.insets = new Insets(0, 0, topPad, 0);
		constr.anchor = GridBagConstraints.CENTER;
		gb.setConstraints(m_progressBar, constr);
		centerPanel.add(m_progressBar);

		// Set up Logo
		// Pre-Configured Logo Panel Class
		JPanel pnlLogo = new JPanel();
		super.setLogo(pnlLogo);

		// Set up Cancel and Next Buttons
		JPanel bottomPanel = new JPanel();
		bottomPanel.add(btnCancel);
		bottomPanel.add(testDone);

		/**
		 * Add all panels to the frame.
		 **/
		// Add Logo
		c.add(pnlLogo, BorderLayout.PAGE_START);

		// Add the instruction text and progress bar.
		c.add(centerPanel, BorderLayout.CENTER);

		// Add Buttons.
		c.add(bottomPanel, BorderLayout.PAGE_END);

		c.validate();
	}

	// ---------------------------------------------------------------------------------------------------
	/**
	 * Handles the events of this screen and returns the next state.
	 **/
	public int ScreenHandler(ActionEvent evt, int CurrentState, Device88X Dev88X) {
		// Any command not matched below leaves the state unchanged; Cancel ends the whole process.
		int nextState = CurrentState;

		// If "CANCEL" event has occurred an ActionEvent of type
		// btnCancelCmd
		if (btnCancelCmd.equals(evt.getActionCommand())) {
			System.out.println("Exiting");
			System.exit(0);
		} else if (doneCmd.equalsIgnoreCase(evt.getActionCommand())) {
			// Go to the Next Screen
			if (Dev88X.isUsePCMCIA()) {
				// With PCMCIA, skipping the backup goes straight to the card location screen;
				// otherwise the card must first go into the unit for the capture.
				if (Dev88X.isSkipBackupFlagSet()) {
					nextState = UpgradeScreenID.PCMCIA_GET_CARD_LOCATION;
				} else {
					nextState = UpgradeScreenID.PCMCIA_CARD_INTO_88X_4CAPTURE;

				}
			} else {
				nextState = UpgradeScreenID.COMMON_CHECK_88X_NETWORK;

			}

			System.out.println("Going to Backup Location Screen: ID=" + nextState);
		} else if (btnBackCmd.equals(evt.getActionCommand())) {
			// The upgrade file could not be extracted: back to where it was chosen
			nextState = UpgradeScreenID.PREV_SCREEN;
		}

		return nextState;
	}

	// ---------------------------------------------------------------------------------------------------
	/**
	 * Default Fuction for Starting this Frame
	 **/
	public void run(Device88X Dev88X) {
		m_Dev88X = Dev88X;
		// The download and extraction run on their own thread; this call returns at once.
		m_netThread = new Thread(new runGetWebFileThread(super.getJFrame()));
		m_netThread.setName("Download Web Thread");
		m_netThread.start();
	}

	// ---------------------------------------------------------------------------------------------------
	/**
	 * Refresh the screen. This is a way for the download task to refresh the
	 * screen for status updates
	 **/
	public void refresh() {
		super.refresh();
	}

	// ---------------------------------------------------------------------------------------------------
	// get the file name with out extention:
	private String getFileNameNoExt(String filename) {

		// Only the last dot counts, so "up.v2.zip" gives "up.v2"; a name without a dot comes back
		// whole.
		int dot = filename.lastIndexOf('.');
		return (dot < 0) ? filename : filename.substring(0, dot);
	}

	// ---------------------------------------------------------------------------------------------------
	private String getFileName(String filename) {
		File fNoPath = new File(filename);
		return fNoPath.getName();
	}

	// ---------------------------------------------------------------------------------------------------
	private void makePath(String dirname) {
		File tmpFile = new File(dirname);

		// Only the parent directories are created; the file itself is made when its output stream
		// opens.
		File dir = new File(tmpFile.getParent());
		if (!dir.exists()) {
			dir.mkdirs();

		}
	}

	// ---------------------------------------------------------------------------------------------------
	// true when target resolves to dir itself or to a location below it.
	private boolean isInsideDir(File dir, File target) throws IOException {
		// Canonical paths resolve ".." and links before comparing, so "dl/up/../x" counts as
		// outside "dl/up".
		String base = dir.getCanonicalPath();
		String path = target.getCanonicalPath();
		// The trailing separator keeps a sibling such as "dl/up2" from matching the base "dl/up".
		return path.equals(base) || path.startsWith(base + File.separator);
	}

	// ---------------------------------------------------------------------------------------------------
	protected final void copyInputStream(InputStream in, OutputStream out) throws IOException {
		// Both streams are closed when the copy ends or fails, so callers must not reuse them.
		byte[] buffer = new byte[1024];
		int len;

		try {
			while ((len = in.read(buffer)) >= 0)
				out.write(buffer, 0, len);
		} finally {
			in.close();
			out.close();
		}
	}

	/**
	 * The class used to run a Thread. Here we use the download update web
	 * service to download a software upgrade.
	 **/
	class runGetWebFileThread implements Runnable {
		private JFrame runFrame;

		public runGetWebFileThread(JFrame f) {
			runFrame = f;
		}

		public synchronized void run() {
			// Defaults to the done command; an extraction failure swaps it for the back command
			// before it is dispatched at the end.
			ActionEvent evt = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, doneCmd);
			m_act.setEnabled(true);

			// With a local zip file the download is skipped and only the confirmation and
			// extraction run.
			if (!m_Dev88X.useLocalZipFile()) {
				try {
					System.out.println("Attempting to download: " + m_Dev88X.getUpgradeURL());
					m_theWeb = new WebInterface(m_Dev88X, m_Dev88X.getUpgradeURL(), WebInterface.HTTP_DOWNLOAD_URL);
				} catch (MalformedURLException e1) {
					try {
						JOptionPane.showMessageDialog(runFrame, "Bad URL: " + m_theWeb.getURL(), "Bad URL",
								JOptionPane.ERROR_MESSAGE);
					} catch (NullPointerException f) {
						JOptionPane.showMessageDialog(runFrame, "Bad URL: null \nExiting", "Bad URL",
								JOptionPane.ERROR_MESSAGE);

					}
					System.out.println("Exiting");
					System.exit(0);
				}

				try {
					m_theWeb.downloadUpdate(runFrame, m_progressBar, m_txtInstruction, m_Dev88X);
				} catch (WebInterfaceException e1) {
					String theMsg = "Error";
					String theTitle = "Error";
					int theMsgType = JOptionPane.ERROR_MESSAGE;
					// A positive response code means the web host answered, so its code and
					// message are shown; anything else gets a generic error. Both cases exit.
					if (e1.getWebResponseCode() > 0) {
						theTitle = "Web Error";
						theMsg = "Web Host returned an code of " + e1.getWebResponseCode() + "\n"
								+ e1.getWebResponseMessage();
						theMsgType = JOptionPane.INFORMATION_MESSAGE;
					}

					JOptionPane.showMessageDialog(runFrame, theMsg, theTitle, theMsgType);
					System.out.println("Exiting");
					System.exit(0);
				}

				refresh();
				Thread.yield();
			}

			String message;
			if (m_Dev88X.useLocalZipFile()) {
				message = "Software upgrade downloaded locally \n\nContinue with the upgrade?";
			} else {
				message = "The Downloaded Software Versions: " + m_Dev88X.getDownloadSWVersion() + "  \n\n"
						+ "Continue With The Upgrade?\n\n";
			}

			// "Yes" is index 0 and maps to YES_OPTION; "Cancel Upgrade" and closing the dialog
			// both fall to the exit branch.
			Object[] options = { "Yes", "Cancel Upgrade" };
			// Continue with the Upgrade. if yes go to the next stage in the AutoUpgradeThread
			int selection = JOptionPane.showOptionDialog(runFrame, message, "Continue With Upgrade?",
					JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);

			// unzip it.
			if (selection == JOptionPane.YES_OPTION) {

				m_txtInstruction.setText("Extracting the Upgrade files");
				refresh();

				String unzipDirName = "";
				int zipcounter = 0;
				// try-with-resources closes the zip even when extraction throws.
				try (ZipFile aZipFile = new ZipFile(m_Dev88X.getZipFilePath())) {

					// make a new directory for the new files.
					String unzipFileName = getFileNameNoExt(getFileName(m_Dev88X.getZipFilePath()));
					// For a zip named "up_2_1.zip" the files go into downloadDir + "/up_2_1".
					unzipDirName = ConfigData.downloadDir + "/" + unzipFileName;
					File unzipDir = new File(unzipDirName);
					// The device records the extraction path before any file is written, so it is
					// set even if extraction fails part way.
					m_Dev88X.setUnzippedPath(unzipDirName);

					// What if this the unzip Directory exists ?
					if (unzipDir.exists()) {
						System.out.println("Unzip Directory already exists, deleting directory.");
						m_Dev88X.deleteFolder(unzipDirName, m_txtInstruction, m_progressBar);
					}

					// File subdir; need to make the directories for any files in that subdir, and then extract it.
					Enumeration<? extends ZipEntry> e = aZipFile.entries();
					m_progressBar.setValue(zipcounter);
					// The maximum is the entry count; the counter rises for every entry, skipped
					// ones included, so the bar ends at its maximum.
					m_progressBar.setMaximum(aZipFile.size());

					while (e.hasMoreElements()) {
						ZipEntry entry = e.nextElement();
						zipcounter++;
						String entryPath = unzipDirName + "/" + entry.getName();
						// Entries whose names resolve outside the extraction directory, such as
						// "../x", are never written.
						if (!isInsideDir(unzipDir, new File(entryPath))) {
							System.out.println("Skipping entry outside the extraction directory: " + entry.getName());
							m_progressBar.setValue(zipcounter);
							continue;
						}
						if (entry.isDirectory()) {
							// Assume directories are stored parents first then children.
							String msg = "Extracting directory: " + entry.getName();
							System.out.println(msg);
							m_txtInstruction.setText(msg);
							m_progressBar.setValue(zipcounter);
							refresh();
							String entryName = unzipDirName + "/" + entry.getName();
							(new File(entryName)).mkdirs();
							continue;

						}
						// this will tell whether the bootrom upgrade needs to be started.
						if (entry.getName().endsWith(ConfigData.defaultBootRomFileName))
							m_Dev88X.setBootRomUpgradeFlag(true);

						String msg = "Extracting file: " + entry.getName();
						System.out.println(msg);
						m_txtInstruction.setText(msg);

						m_progressBar.setValue(zipcounter);
						refresh();

						String entryName = unzipDirName + "/" + entry.getName();
						// copy the rest of the stuff.
						makePath(entryName);
						copyInputStream(aZipFile.getInputStream(entry),
								new BufferedOutputStream(new FileOutputStream(entryName)));
						Thread.yield();
					}
				} catch (IOException f) {
					JOptionPane.showMessageDialog(runFrame, "Zip File " + m_Dev88X.getZipFilePath()
							+ " Could Not Be Extracted:\n" + f.getMessage(), "Upgrade File Error", JOptionPane.ERROR_MESSAGE);
					evt = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, btnBackCmd);
				}

			} else { // Cancel Upgrade, or the dialog closed
				System.out.println("Exiting");
				System.exit(0);
			}

			// Runs on this thread, not on the event dispatch thread.
			m_act.actionPerformed(evt);
		}

	}
}

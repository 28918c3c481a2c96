package com.ixvodex.autoupdate;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This is the GUI class that will make up the screen and all of its buttons.
 **/
public class GetBackupLocationScreen extends UpgradeScreen implements ActionListener {

	// ---------------------------------------------------------------------------------------------------
	// _MEMBER VARIABLES_
	private final String btnCancelCmd = "CANCEL"; // The cancel
	/**
	 * Browse is handled in actionPerformed here; Cancel, Skip Backup and Next go to the GUI
	 * listener.
	 */
	private final String btnBrowseCmd = "BROWSE";
	private final String btnSkipBackupCmd = "SKIP_BAK";
	private final String btnNextCmd = "NEXT";
	private JTextField m_txtFilePath; // .........................The backup file path
	private JFileChooser m_fChooser; // .........................JFile Chooser
	private File m_currentDir;

	// ---------------------------------------------------------------------------------------------------
	/**
	 * Pass the Name of this window and the Instantiating GUI window.
	 * 
	 * @param name
	 *            String Name of this JFrame
	 * @param gui
	 *            AutoUpgradeGUI instatiating this window
	 */
	public GetBackupLocationScreen(String name, AutoUpdateGUI gui) {
		super(name, gui);
		// A relative path, so it resolves against the working directory of the process.
		m_currentDir = new File("Backup");
		configureJFrame(gui);
	}

	// ---------------------------------------------------------------------------------------------------
	// / Defines the way that this instance is to be destroyed
	protected void finalize() {
		System.out.println("Destroying PCMCIA Genstats Window");
		super.finalize();
		m_fChooser = null;
		m_txtFilePath = null;
		m_currentDir = null;
	}

	// ---------------------------------------------------------------------------------------------------
	/**
	 * Configures the backup location interface.
	 *
	 * @param listener
	 *            a non local class action listener that handles the events.
	 */
	private void configureJFrame(ActionListener listener) {
		Container c = super.getJFrame().getContentPane();

		// Instantiate the Title
		JLabel titleLbl = new JLabel("Please Specify the Backup Location on this Computer.");

		// Created up front so the chooser can open in it and its canonical path can be shown.
		if (!m_currentDir.exists())
			m_currentDir.mkdirs();

		// Instantiate the File Chooser
		m_fChooser = new JFileChooser();

		// We want the dialog to be an OPEN dialog.
		m_fChooser.setDialogType(JFileChooser.OPEN_DIALOG);

		m_fChooser.setCurrentDirectory(m_currentDir);
		m_fChooser.setDialogTitle("Select The Backup Directory");
		m_fChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		m_fChooser.setAcceptAllFileFilterUsed(false);
		m_fChooser.setMultiSelectionEnabled(false);
		m_fChooser.setToolTipText("Enter the Backup Directory on this Computer");
		m_fChooser.requestFocusInWindow();

		JLabel theLabel = new JLabel("Backup Directory: ");

		m_txtFilePath = new JTextField(30);
		m_txtFilePath.setToolTipText("Specify the Backup Directory Path");

		try {
			// If the canonical path cannot be resolved, the field stays empty.
			m_txtFilePath.setText(m_currentDir.getCanonicalPath());
		} catch (IOException e) {
			e.printStackTrace();

		}

		m_txtFilePath.requestFocusInWindow();
		theLabel.setLabelFor(m_txtFilePath);
		m_txtFilePath.addFocusListener(this);
		m_txtFilePath.setPreferredSize(new Dimension(500, 50));

		// Instantiate Browse and Set Button Attributes
		JButton btnBrowse = new JButton("Browse...");
		btnBrowse.setVerticalTextPosition(AbstractButton.CENTER);
		btnBrowse.setHorizontalTextPosition(AbstractButton.LEADING);
		btnBrowse.setMnemonic('B');
		btnBrowse.setActionCommand(btnBrowseCmd);
		btnBrowse.addActionListener(this);

		// Instantiate Cancel and Set Button Attributes
		JButton btnCancel = new JButton("Cancel");
		btnCancel.setVerticalTextPosition(AbstractButton.CENTER);
		btnCancel.setHorizontalTextPosition(AbstractButton.LEADING);
		btnCancel.setMnemonic('C');
		btnCancel.setActionCommand(btnCancelCmd);
		btnCancel.addActionListener(listener);

		// Instantiate Skip Backup and Set Button Attributes
		JButton btnSkipBackup = new JButton("Skip Backup");
		btnSkipBackup.setVerticalTextPosition(AbstractButton.CENTER);
		btnSkipBackup.setHorizontalTextPosition(AbstractButton.LEADING);
		btnSkipBackup.setMnemonic('P');
		btnSkipBackup.setDefaultCapable(true);
		btnSkipBackup.setActionCommand(btnSkipBackupCmd);
		btnSkipBackup.addActionListener(listener);

		// Instantiate Next and Set Button Attributes
		JButton btnNext = new JButton("Next >>");
		btnNext.setVerticalTextPosition(AbstractButton.CENTER);
		btnNext.setHorizontalTextPosition(AbstractButton.LEADING);
		btnNext.setMnemonic('N');
		btnNext.setDefaultCapable(true);
		btnNext.setActionCommand(btnNextCmd);
		btnNext.addActionListener(listener);

		/**
		 * Add all text details here so they are added to the specified panels.
		 **/
		// Add the Text Label and file path to a panel of type Center Panel
		JPanel centerPanel = new JPanel();
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints constr = new GridBagConstraints();

		centerPanel.setLayout(gb);
		int topPad = 4;
		// Rows: title 0, label 1, and the path field and Browse button share row 2.
		int row = 0;

		constr.weightx = 0;
		constr.weighty = 0;
		constr.gridwidth = 2;
		constr.fill = GridBagConstraints.NONE;
		constr.gridx = 0;
		constr.gridy = row++;
		constr.insets = new Insets(80, 0, topPad, 4);
		constr.anchor = GridBagConstraints.LAST_LINE_START;
		gb.setConstraints(titleLbl, constr);
		centerPanel.add(titleLbl);

		constr.weightx = 0;
		constr.weighty = 0;
		constr.gridwidth = 2;
		constr.fill = GridBagConstraints.HORIZONTAL;
		constr.gridx = 0;
		constr.gridy = row++;
		constr.insets = new Insets(30, 0, 0, 0);
		constr.anchor = GridBagConstraints.LAST_LINE_START;
		gb.setConstraints(theLabel, constr);
		centerPanel.add(theLabel);

		// A 90 pixel bottom inset below the path field and the Browse button.
		topPad = 90;
		constr.weightx = 0;
		constr.weighty = 0;
		constr.gridwidth = 2;
		constr.fill = GridBagConstraints.HORIZONTAL;
		constr.gridx = 0;
		// The row is not advanced here, so the Browse button goes beside the field at gridx 2.
		constr.gridy = row;
		constr.ipady = 0;
		constr.insets = new Insets(0, 0, topPad, 0);
		constr.anchor = GridBagConstraints.LINE_START;
		gb.setConstraints(m_txtFilePath, constr);
		centerPanel.add(m_txtFilePath);

		constr.weightx = 0;
		constr.weighty = 0;
		constr.fill = GridBagConstraints.NONE;
		constr.gridx = 2;
		constr.gridy = row++;
		constr.insets = new Insets(0, 2, topPad, 0);
		constr.anchor = GridBagConstraints.LINE_START;
		gb.setConstraints(btnBrowse, constr);
		centerPanel.add(btnBrowse);

		// Set up Cancel and Next Buttons
		JPanel bottomPanel = new JPanel();
		bottomPanel.add(btnCancel);
		bottomPanel.add(btnSkipBackup);
		bottomPanel.add(btnNext);

		/**
		 * Add all panels to the frame.
		 **/
		// Set up Logo
		// Pre-Configured Logo Panel Class
		JPanel topPanel = new JPanel();

		super.setLogo(topPanel);

		// Add Logo
		c.add(topPanel, BorderLayout.PAGE_START);

		// Add the backup directory input.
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
		// Commands not matched below keep the current state.
		int nextState = CurrentState;

		// If "CANCEL" event has occurred an ActionEvent of type
		// btnCancelCmd

		if (btnCancelCmd.equals(evt.getActionCommand())) {
			System.out.println("Exiting");
			System.exit(0);
		} else {
			if (btnNextCmd.equalsIgnoreCase(evt.getActionCommand())) {
				// Save the current device Backup Directory
				// Go to the Next Screen - check if already something existing in the backup dir. if so ask yes / no.
				// if yes then
				// If yes then keep asking to select the directory, not a smart thing to start
				// an upgrade if something already exists, it
				// will get overwritten

				m_currentDir = new File(m_txtFilePath.getText());
				// if no such directory create one
				if (!m_currentDir.exists())
					m_currentDir.mkdirs();

				// listFiles returns null when the path is not a readable directory, for example a
				// plain file or a failed mkdirs; the screen then stays put.
				File[] dirList = m_currentDir.listFiles();
				if (dirList == null) {
					JOptionPane.showMessageDialog(super.getJFrame(), "The backup directory could not be created:\n"
							+ m_currentDir.getPath(), "Invalid Backup Directory", JOptionPane.ERROR_MESSAGE);
					return nextState;
				}

				// -1 matches no case, so an empty directory passes through the switch and is
				// handled after it.
				int theSelection = -1;

				if (dirList.length > 0) {
					Object[] backupOptions = { "Yes, Select Another Backup Location",
							"No, Continue with Upgrade", "Cancel Upgrade" };
					theSelection = JOptionPane
							.showOptionDialog(
									super.getJFrame(),
									"The selected backup directory is not empty.\n"
											+ "If you choose to continue with the selected backup directory, the "
											+ "existing Backup directory will be overwritten.\n\n"
											+ "Do you wish to select another backup directory?" + "\n\n",
									"Backup Directory Not Empty", JOptionPane.YES_NO_CANCEL_OPTION,
									JOptionPane.QUESTION_MESSAGE, null, backupOptions, backupOptions[0]);
				}

				// Index 0 stays to pick again, 1 empties the folder and continues, 2 exits;
				// closing the dialog returns CLOSED_OPTION and stays on this screen.
				switch (theSelection) {
					case JOptionPane.YES_OPTION:
						nextState = CurrentState;
						System.out.println("User will select new directory: ID=" + nextState);

						break;

					case JOptionPane.NO_OPTION:
						System.out.println("User will continue with the Selected Backup Dir");

						try {
							// No label or progress bar is passed, so nothing on screen reports the
							// deletion.
							Dev88X.deleteFolder(m_txtFilePath.getText(), null, null);
						} catch (IOException e) {
							System.err.println("Error Clearing Backup Folder");
							JOptionPane.showMessageDialog(super.getJFrame(), "Error Clearing Backup Folder:\n"
									+ e.getMessage(), "Backup Directory Not Cleared", JOptionPane.ERROR_MESSAGE);
							// On a deletion failure the state is left unchanged, so the user stays
							// here.
							break;
						}

						nextState = nextScreen(Dev88X);
						// The backup is recorded as wanted, in this chosen folder.
						Dev88X.setSkipBackupFlag(false);
						Dev88X.setBackupDir(m_currentDir.getAbsolutePath());
						System.out.println("Backup Dir: " + Dev88X.getBackupDir());
						break;

					case JOptionPane.CANCEL_OPTION:
						System.out.println("Exiting");
						System.exit(0);
						break;
					default:
						// nothing
				}

				// an empty directory needs no confirmation
				if (dirList.length == 0) {
					nextState = nextScreen(Dev88X);
					Dev88X.setSkipBackupFlag(false);
					Dev88X.setBackupDir(m_currentDir.getAbsolutePath());
					System.out.println("Backup Dir: " + Dev88X.getBackupDir());
				}
			} else if (btnSkipBackupCmd.equalsIgnoreCase(evt.getActionCommand())) {
				nextState = nextScreen(Dev88X);
				Dev88X.setSkipBackupFlag(true);
				// A skipped backup stores no directory, with the skip flag set.
				Dev88X.setBackupDir(null);
				System.out.println("Backup Skipped");

			}
		}

		System.out.println("Next State " + nextState);
		return nextState;
	}

	// ---------------------------------------------------------------------------------------------------
	private int nextScreen(Device88X Dev88X) {
		int nextState;
		// Go to the Next Screen
		if (Dev88X.isUsePCMCIA()) {
			// The next screen depends only on whether PCMCIA is used, whether or not the backup
			// was skipped.
			nextState = UpgradeScreenID.PCMCIA_GENSTATS_DATA_ENTRY_SCREEN;
		} else {
			nextState = UpgradeScreenID.IP_ADDRESS_SCREEN;

		}
		return nextState;
	}

	// ---------------------------------------------------------------------------------------------------
	/**
	 * Invoked when the user presses Browse.
	 */
	public void actionPerformed(ActionEvent e) {
		// handle open button action.
		if (btnBrowseCmd.equals(e.getActionCommand())) {
			// Closing or cancelling the chooser leaves the typed path unchanged.
			int returnVal = m_fChooser.showDialog(super.getJFrame(), "Select");
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File file = m_fChooser.getSelectedFile();
				m_currentDir = file;
				// Shows the path as chosen, not its canonical form.
				m_txtFilePath.setText(m_currentDir.getPath());

			}
		}
	}
}

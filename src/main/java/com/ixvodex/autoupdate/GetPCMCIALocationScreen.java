/*
 * Builds an upgrade-wizard screen that asks for the directory of the PCMCIA card slot and records
 * it on the device. The constructor lays out a path field prefilled from a default directory, a
 * Browse button handled here by actionPerformed, and Cancel and Next buttons whose events go to
 * the owner. ScreenHandler interprets those commands: Cancel exits the JVM, and Next copies the
 * field's text onto the device and returns the next screen ID. Next reads the field, not the
 * chooser, so a typed path overrides an earlier Browse choice.
 */
package com.ixvodex.autoupdate;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Allows the user to set the location of the PCMCIA card location on their Computer
 * 
 *
 */
public class GetPCMCIALocationScreen extends UpgradeScreen implements ActionListener {

	/**
	 * Action commands compared in ScreenHandler and actionPerformed; Cancel is matched exactly,
	 * Next case-insensitively.
	 */
	private final String btnCancelCmd = "CANCEL";
	private final String btnBrowseCmd = "BROWSE";
	private final String btnNextCmd = "NEXT";
	
	private JTextField m_txtFilePath;
	/**
	 * Kept as a field so repeated Browse clicks reuse one configured chooser and its state.
	 */
	private JFileChooser m_fChooser;
	/**
	 * Starting directory built from the platform separator, e.g. "/Temp" on Unix-like systems;
	 * later replaced by a Browse choice or by the path read on Next.
	 */
	private File  m_currentDir = new File(File.separator+"Temp");

	public GetPCMCIALocationScreen(String title, AutoUpdateGUI owner) {
		super(title, owner);
		// Passes the owner as the listener so Cancel and Next reach it, while Browse stays with
		// this screen.
		configureJFrame(owner);
	}

	/** (non-Javadoc)
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected void finalize() {
		System.out.println("Destroying Get PCMCIA Location Window");
		super.finalize();
		m_fChooser = null;
		m_txtFilePath = null;
		m_currentDir = null;
	}
	
	private void configureJFrame(ActionListener al) {

		// The logo, main and button panels below are placed in this pane by BorderLayout region.
		final Container cp = super.getJFrame().getContentPane();

		//Setup the GUI elements for the Frame
		JLabel htmlFiller = new JLabel("Please Specify the Location of Your PCMCIA card on this Computer.");
		
		m_fChooser = new JFileChooser();
		m_fChooser.setDialogType(JFileChooser.OPEN_DIALOG);
		m_fChooser.setCurrentDirectory(m_currentDir);
		m_fChooser.setDialogTitle("Select The PCMCIA Card Slot");
		// Directories only, with no accept-all filter and single selection, so an approved result
		// is exactly one directory.
		m_fChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		m_fChooser.setAcceptAllFileFilterUsed(false);
		m_fChooser.setMultiSelectionEnabled(false);
		m_fChooser.setToolTipText("Enter the PCMCIA Directory on this Computer");
		m_fChooser.requestFocusInWindow();
		
		JLabel lblFilePath = new JLabel("PCMCIA Slot: ");
		m_txtFilePath = new JTextField(30);
		m_txtFilePath.setToolTipText("Specify the PCIMCIA Directory Path");
		try {
			// The canonical form turns the default into an absolute path; if that lookup fails,
			// the stack trace is printed and the field stays empty.
			m_txtFilePath.setText(m_currentDir.getCanonicalPath());
		} catch (IOException e) { 
			e.printStackTrace();
		}
		m_txtFilePath.requestFocusInWindow();
		lblFilePath.setLabelFor(m_txtFilePath);
		// Focus events on the path field go to this screen's own listener implementation.
		m_txtFilePath.addFocusListener(this);
		
		JButton btnBrowse = new JButton("Browse...");
		btnBrowse.setVerticalTextPosition(SwingConstants.CENTER);
		btnBrowse.setHorizontalTextPosition(SwingConstants.LEADING);
		btnBrowse.setMnemonic(KeyEvent.VK_B);
		btnBrowse.setActionCommand(btnBrowseCmd);
		btnBrowse.addActionListener(this);

		JButton btnCancel = new JButton("Cancel");
		btnCancel.setVerticalTextPosition(SwingConstants.CENTER);
		btnCancel.setHorizontalTextPosition(SwingConstants.LEADING);
		btnCancel.setMnemonic(KeyEvent.VK_C);
		btnCancel.setActionCommand(btnCancelCmd);
		// Cancel and Next are wired to the owner rather than to this screen, so the
		// actionPerformed here never sees them.
		btnCancel.addActionListener(al);

		JButton btnNext = new JButton("Next >>");
		btnNext.setVerticalTextPosition(SwingConstants.CENTER);
		btnNext.setHorizontalTextPosition(SwingConstants.LEADING);
		btnNext.setMnemonic(KeyEvent.VK_N);
		// Lets Next serve as the frame's default button if the root pane designates it.
		btnNext.setDefaultCapable(true);
		btnNext.setActionCommand(btnNextCmd);
		btnNext.addActionListener(al);

		//Layout the Components in a GridBagLayout
		JPanel pnlMain = new JPanel();
		GridBagLayout gbdLayout = new GridBagLayout();
		// One constraints object is reused for every component; setConstraints stores a copy, so
		// later edits don't move components already placed.
		GridBagConstraints gbdConstraints = new GridBagConstraints();
		pnlMain.setLayout(gbdLayout);

		int gridY = 0;
		
//		**Note: INSETS represent the padding around the componet  (top,left,bottom,right)**
		
		//row 1 the instruction label
		gbdConstraints.weightx = 0.0;
		gbdConstraints.weighty = 0.0;
		gbdConstraints.gridwidth = 2;
		gbdConstraints.fill = GridBagConstraints.NONE;
		gbdConstraints.gridx = 0;
		gbdConstraints.gridy = gridY++;
		gbdConstraints.insets = new Insets(80, 0, 4, 4);
		gbdConstraints.anchor = GridBagConstraints.LAST_LINE_START;
		gbdLayout.setConstraints(htmlFiller, gbdConstraints);
		pnlMain.add(htmlFiller);		
		
		//row 2 the File Path
		gbdConstraints.weightx = 0.0;
		gbdConstraints.weighty = 0.0;
		gbdConstraints.gridwidth = 2;
		gbdConstraints.fill = GridBagConstraints.HORIZONTAL;
		gbdConstraints.gridx = 0;
		gbdConstraints.gridy = gridY++;
		// The 30-pixel top inset separates the path label from the instruction text above it.
		gbdConstraints.insets = new Insets(30, 0, 0, 0);
		gbdConstraints.anchor = GridBagConstraints.LAST_LINE_START;
		gbdLayout.setConstraints(lblFilePath, gbdConstraints);
		pnlMain.add(lblFilePath);
		
		//Row 3 the File Path(cont.)
		gbdConstraints.weightx = 0.0;
		gbdConstraints.weighty = 0.0;
		gbdConstraints.gridwidth = 2;
		gbdConstraints.fill = GridBagConstraints.HORIZONTAL;
		gbdConstraints.gridx = 0;
		// No increment here, so the Browse button below lands on the same row as the field.
		gbdConstraints.gridy = gridY;
		gbdConstraints.ipady = 0;
		gbdConstraints.insets = new Insets(0, 0, 90, 0);
		gbdConstraints.anchor = GridBagConstraints.LINE_END;
		gbdLayout.setConstraints(m_txtFilePath, gbdConstraints);
		pnlMain.add(m_txtFilePath);

		gbdConstraints.weightx = 0.0;
		gbdConstraints.weighty = 0.0;
		gbdConstraints.fill = GridBagConstraints.NONE;
		// Column 2 puts Browse to the right of the field, which spans columns 0 and 1; the
		// 90-pixel bottom inset matches the field's so the two line up.
		gbdConstraints.gridx = 2;
		gbdConstraints.gridy = gridY++;
		gbdConstraints.insets = new Insets(0, 2, 90, 0);
		gbdConstraints.anchor = GridBagConstraints.LINE_START;
		gbdLayout.setConstraints(btnBrowse, gbdConstraints);
		pnlMain.add(btnBrowse);

		//Set up the Button Panel
		JPanel pnlButton = new JPanel();
		pnlButton.add(btnCancel);
		pnlButton.add(btnNext);

		//Create and Photo Panel and add it and the buttons and main gird to the cp (Content Pane)
		JPanel logoPnl = new JPanel();
		// UpgradeScreen fills this panel with its logo before it goes at the top of the frame.
		super.setLogo(logoPnl);
		cp.add(logoPnl, BorderLayout.PAGE_START);
		cp.add(pnlMain, BorderLayout.CENTER);
		cp.add(pnlButton, BorderLayout.PAGE_END);
		// Lays out the panels just added.
		cp.validate();
	}


	/**
	 * Returns the screen ID to go to: currentScreen unchanged for any command other than Next, or
	 * PCMCIA_UPGRADE after Next.
	 */
	public int ScreenHandler(ActionEvent evt, int currentScreen, Device88X dev) 
	{
		int retVal = currentScreen;

		if (btnCancelCmd.equals(evt.getActionCommand()))
		{
			System.out.println("Exiting");
			// Cancel terminates the whole JVM at once, so nothing after this runs.
			System.exit(0);
		}
		else if (btnNextCmd.equalsIgnoreCase(evt.getActionCommand())) 
		{
			// next state of the upgrade sequence
			retVal = UpgradeScreenID.PCMCIA_UPGRADE;
			// Reads the text field at the moment Next is pressed; an empty field gives new
			// File(""), whose absolute path is the working directory.
			m_currentDir = new File(m_txtFilePath.getText());
			// The device receives an absolute path, so a relative entry such as "card" is resolved
			// against the working directory first.
			dev.setPcmciaCardLocation(m_currentDir.getAbsolutePath());
		}
		System.out.println("Next State " + retVal);

		return retVal;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		if (btnBrowseCmd.equals(e.getActionCommand()))
			 {
				// Modal dialog with "Select" as the approve-button text; it returns once the user
				// approves or dismisses it.
				int returnVal = m_fChooser.showDialog(super.getJFrame(), "Select");
				if (returnVal == JFileChooser.APPROVE_OPTION) 
				{
				    File file = m_fChooser.getSelectedFile();
				    m_currentDir = file;
				    // Shows the path as the chooser returned it, not the canonical form used for
				    // the initial text.
				    m_txtFilePath.setText(m_currentDir.getPath());
				}
			 }
		
	}
}

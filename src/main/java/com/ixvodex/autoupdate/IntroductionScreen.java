/*
 * Builds the opening screen of the upgrade wizard. It shows a version banner, a prompt and two
 * radio buttons that choose a network or PCMCIA upgrade, plus Cancel and Next buttons whose events
 * go to the listener passed in. The radio selection starts from the device's PCMCIA flag. That
 * choice is written back to a device only when ScreenHandler sees the Next command. ScreenHandler
 * turns a button's action command into the ID of the screen to show next, and ends the program on
 * Cancel.
 */
package com.ixvodex.autoupdate;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class IntroductionScreen extends UpgradeScreen
{
	/**
	 * Both buttons send one of these commands to the outside listener, and ScreenHandler compares
	 * the event's command against these same constants to choose a branch.
	 */
	final private String btnNextCmd = "NEXT";
	final private String btnCancelCmd = "CANCEL";

	/**
	 * Kept as fields rather than locals because ScreenHandler reads the PCMCIA button's state long
	 * after the layout is built.
	 */
	private JRadioButton m_etherButton;
	private JRadioButton m_pcmciaButton;
	
	private Device88X m_dev88X;
	
	public IntroductionScreen(String userMessage, AutoUpdateGUI listener,
			Device88X dev88x)
	{
		super(userMessage, listener);
		// Must be assigned before configureJFrame runs, because the layout code reads the device's
		// PCMCIA flag to preselect a radio button; swapping these two lines would dereference a
		// null field.
		m_dev88X = dev88x;
		configureJFrame( listener );
	}

	protected void finalize()
	{
		System.out.println("Destroying Introduction Screen");
		super.finalize();
	}
	
	/**
	 * Lays out the content pane in three bands: the logo panel at the top, a one-column grid of
	 * banner, prompt and radio buttons in the middle, and Cancel and Next at the bottom.
	 */
	private void configureJFrame(ActionListener al)
	{
		Container contents = super.getJFrame().getContentPane();

		JLabel introText;		
		// The version number from ConfigData is spliced into the HTML banner at the moment the
		// screen is built.
		introText = new JLabel(
				"<html><body align=\"left\">" 
				+ "<p align=\"center\"><font size=\"+2\"><b><u>88X Upgrade Utility</u></b></font><br>"
				+ "<b><font size=\"3\">Version " + ConfigData.AutoUpdateVersionNum + "</font></b></p>"
				+ "<p></p>"
				+ "<p>This application will assist you in upgrading your 88X by obtaining information from "
				+ "your 88X Generator, and downloading the appropriate upgrade from the Northwind Instruments "
				+ "website for this particular model.</p>"
				+ "<p></p>"
				+ "</body></html>");
		introText.setFont( new Font("Arial", Font.BOLD , 12) );
		introText.setPreferredSize( new Dimension(500,400));
		
		JLabel upgradeInstructions = 
			new JLabel("Select your method of Upgrade:");
			
		upgradeInstructions.setFont( new Font("Arial", Font.BOLD , 12) );
		
		JButton cancelButton;
		cancelButton = new JButton("Cancel");
		cancelButton.setVerticalTextPosition(AbstractButton.CENTER);
		cancelButton.setHorizontalTextPosition(AbstractButton.LEADING);
		cancelButton.setMnemonic('C');
		cancelButton.setActionCommand(btnCancelCmd);
		cancelButton.addActionListener(al);

		JButton nextButton;
		nextButton = new JButton("Next >>");
		nextButton.setVerticalTextPosition(AbstractButton.CENTER);
		nextButton.setHorizontalTextPosition(AbstractButton.LEADING);
		nextButton.setMnemonic('N');
		nextButton.setActionCommand(this.btnNextCmd);
		nextButton.addActionListener(al);
		
		m_etherButton = new JRadioButton("Network Upgrade");
		m_etherButton.setMnemonic('U');
		// Both buttons take complementary values from the same flag, so exactly one starts
		// selected; for a device whose PCMCIA flag is false, Network Upgrade is chosen.
		m_etherButton.setSelected( !m_dev88X.isUsePCMCIA() );
	
		m_pcmciaButton = new JRadioButton("PCMCIA Upgrade");
		m_pcmciaButton.setMnemonic('P');
		m_pcmciaButton.setSelected( m_dev88X.isUsePCMCIA() );
		
		//Group the radio buttons.
		ButtonGroup group = new ButtonGroup();
	    // Once grouped, selecting one button clears the other, so the choice stays exclusive after
	    // the initial setup.
	    group.add(m_etherButton);
	    group.add(m_pcmciaButton);
		
		JPanel confirmPanel = new JPanel();
		GridBagLayout gbLayout = new GridBagLayout();
		GridBagConstraints gbCon = new GridBagConstraints();
		confirmPanel.setLayout(gbLayout);
		
		int topPadding = 4;
		// Each component takes the next row of the single column, as row++ advances from 0 to 3
		// across the four additions.
		int row=0;

		// Only the banner has horizontal weight, so it absorbs any extra width; the later rows set
		// weightx to 0 and use a 200-pixel left inset to indent the prompt and radio buttons
		// beneath it.
		gbCon.weightx = 1.0;
		gbCon.weighty = 0;
		gbCon.gridx = 0;
		gbCon.gridy = row++;
		gbCon.gridwidth = 1;
		gbCon.fill = GridBagConstraints.BOTH;
		gbCon.insets = new Insets(0, 20, topPadding, 20);
		gbCon.anchor = GridBagConstraints.LINE_START;
		gbLayout.setConstraints ( introText, gbCon );
		confirmPanel.add( introText );
		
		gbCon.weightx = 0.0;
		gbCon.weighty = 0;
		gbCon.gridx = 0;
		gbCon.gridy = row++;
		gbCon.gridwidth = 1;
		gbCon.fill = GridBagConstraints.BOTH;
		gbCon.insets = new Insets(0, 200, topPadding, 20);
		gbCon.anchor = GridBagConstraints.CENTER;
		gbLayout.setConstraints ( upgradeInstructions, gbCon );
		confirmPanel.add( upgradeInstructions );
		
		gbCon.weightx = 0.0;
		gbCon.weighty = 0.0;
		gbCon.gridx = 0;
		gbCon.gridy = row++;
		gbCon.gridwidth = 1;
		gbCon.fill = GridBagConstraints.BOTH;
		gbCon.insets = new Insets(0, 200, topPadding, 20);
		gbCon.anchor = GridBagConstraints.CENTER;
		gbLayout.setConstraints( m_etherButton, gbCon);
		confirmPanel.add( m_etherButton );
		
		gbCon.weightx = 0.0;
		gbCon.weighty = 0.0;
		gbCon.gridx = 0;
		gbCon.gridy = row++;
		gbCon.gridwidth = 1;
		gbCon.fill = GridBagConstraints.BOTH;
		gbCon.insets = new Insets(0, 200, topPadding, 20);
		gbCon.anchor = GridBagConstraints.CENTER;
		gbLayout.setConstraints( m_pcmciaButton, gbCon);
		confirmPanel.add( m_pcmciaButton );
		
		JPanel imagePanel = new JPanel();
		super.setLogo(imagePanel);
		
		JPanel buttonPanel = new JPanel();
		
		buttonPanel.add(cancelButton);
		buttonPanel.add(nextButton);

		contents.add(imagePanel, BorderLayout.PAGE_START);
		contents.add(confirmPanel, BorderLayout.CENTER);
		contents.add(buttonPanel, BorderLayout.PAGE_END);

		// Revalidates after the three panels are added so the container lays them out.
		contents.validate();
	}
	

	/**
	 * Starts from currentScreen, so any command other than the two handled leaves the wizard where
	 * it is; Cancel ends the process and never returns.
	 */
	public int ScreenHandler( ActionEvent act, 
			int currentScreen, Device88X dev88X)
	{
		int nextState = currentScreen;
		
		if( btnCancelCmd.equals(act.getActionCommand()) )
		{
			System.out.println("Exiting");
			System.exit(0);
		}			
		else if( btnNextCmd.equalsIgnoreCase(act.getActionCommand()) )
		{
			// IP address entry screen
			nextState = UpgradeScreenID.INIT_SCREEN_2;
			System.out.println("Going to IP Address Entry Screen: " +
					"ID= " + nextState);
			// The choice is stored on the device passed in here, not on m_dev88X, which was only
			// read to set the initial selection.
			dev88X.setUsePCMCIA( m_pcmciaButton.isSelected() );
		}

		return nextState;
	}
}

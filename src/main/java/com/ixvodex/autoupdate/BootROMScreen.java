package com.ixvodex.autoupdate;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/****************************************************************************
* Boot Rom Upgrade Screen
*    Asks the user to flash the boot ROM from the front panel.
*   
***************************************************************************/
public class BootROMScreen extends UpgradeScreen {

	/**
	 * These commands are compared in ScreenHandler. Button clicks reach it through the main
	 * window's actionPerformed.
	 */
	final private String btnFinishedCmd = "FINISHED";
	final private String btnHelpCmd = "HELP";
	private HELPFlashBromMenuScreen m_FlshBromHelp;
	
	/**
	 * Boot ROM Screen Constructor
	 * 
	 * @param title 	Title of the JFrame
	 * @param parent	Main window, receives the button events
	 */
	public BootROMScreen(String title, AutoUpdateGUI parent) {
		super(title, parent);
		 
		configureJFrame(parent);
		// Created once and reused for every Help click.
		m_FlshBromHelp = new HELPFlashBromMenuScreen();
	}
	
	/** 
	 * Finalize......clean up objects on the heap.
	 * The entire JFrame is being destroyed
	 */
	@Override
	protected void finalize(){
		// Called by the garbage collector when the screen is reclaimed. The message shows in the
		// log that the screen was released.
		System.out.println("Destroying Boot rom Screen");
		super.finalize();
	}
	
	/**
	 * thisGUI is the main window, so both buttons are routed back through its screen dispatch.
	 */
	private void configureJFrame(ActionListener thisGUI)
	{
		// Get the contentPane
		Container ContentPane = super.getJFrame().getContentPane();

		JLabel labelInfo = new JLabel("<html><body><p><b>88X Boot ROM upgrade required.</b></p><p></p><p><b>Please hit the \"FLSH BROM\" command on the front panel</b></p></body></html>");
		labelInfo.setFont(new Font("Arial", Font.BOLD, 16)); 
		
		JButton btnFinished = new JButton("Finished");
		btnFinished.setVerticalTextPosition(AbstractButton.CENTER);
		btnFinished.setHorizontalTextPosition(AbstractButton.LEADING); 
		btnFinished.setMnemonic(KeyEvent.VK_F);
		btnFinished.setActionCommand(btnFinishedCmd);
		btnFinished.addActionListener(thisGUI);

		
		JButton btnHelp = new JButton("How To Find The Flsh Brom Button");
		btnHelp.setVerticalTextPosition(AbstractButton.CENTER);
		btnHelp.setHorizontalTextPosition(AbstractButton.LEADING); 
		btnHelp.setMnemonic(KeyEvent.VK_H);
		btnHelp.setActionCommand(btnHelpCmd);
		btnHelp.addActionListener(thisGUI);

		
		JPanel midPanel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints g = new GridBagConstraints();
		
		midPanel.setLayout(gbl);
		
		int BorderPadding = 4;
		//(int top, int left, int bottom, int right)
		
		g.weightx = 0.0; g.weighty = 0;
		g.gridx = 0; g.gridy = 0;
		g.gridwidth = 1;
		g.insets = new Insets(0,0,BorderPadding,0);
		g.anchor = GridBagConstraints.CENTER;
		gbl.setConstraints(labelInfo, g);  
		midPanel.add(labelInfo); 
		
		g.weightx = 0.0; g.weighty = 0;
		g.gridx = 0; g.gridy = 1;
		g.gridwidth = 1;
		g.insets = new Insets(12,0,30,0);
		g.anchor = GridBagConstraints.NORTH;
		gbl.setConstraints(btnHelp, g);  
		midPanel.add(btnHelp); 
		
		
		// Put everything together
		JPanel topPanel = new JPanel(); 
		super.setLogo(topPanel);
		
		JPanel botPanel = new JPanel(); 
		// Finished sits alone at the bottom. Help stays in the middle panel under the message.
		botPanel.add(btnFinished);
		
		ContentPane.add(topPanel, BorderLayout.PAGE_START);
		ContentPane.add(midPanel, BorderLayout.CENTER);
		ContentPane.add(botPanel, BorderLayout.PAGE_END);
		
		// Lays out the newly added panels in the content pane that configureWindow emptied.
		ContentPane.validate();
	}
	
	
	/**
	 * Event Handler
	 * 
	 * @param e			Action event of the Screen
	 * @param myScrnID	this screen's ID
	 * @param device88X Instance of the 88X device 
	 *  
	 * @return The next screen ID to go to 
	 */
	public int ScreenHandler(ActionEvent e, int myScrnID, Device88X device88X){
		// Any other command keeps this screen.
		int nextScrnID = myScrnID; 
 
		// Finished
		if(btnFinishedCmd.equals(e.getActionCommand())) {
			nextScrnID = UpgradeScreenID.COMMON_POWER_CYCLE_88X;
			System.out.println("Finished Screen: ID= "+nextScrnID);
		}
		
		// Help
		else if(btnHelpCmd.equals(e.getActionCommand())) {
			// Help returns this screen's own ID, so the main window is not rebuilt. Only the help
			// window is packed and shown.
			m_FlshBromHelp.pack();
			m_FlshBromHelp.setVisible(true);
		}
		return nextScrnID; 
	}
}

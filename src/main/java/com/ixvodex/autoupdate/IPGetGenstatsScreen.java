/*
 * Shows the step that reads identification data from the generator on a background thread and then
 * asks the user to confirm it. run stores the device and starts a worker thread. The worker asks
 * the device for its upgrade information, shows it in a black text area, waits a second and
 * queries the free flash space. It then reports the outcome by firing an action through m_act with
 * the DONE or BACK command. ScreenHandler turns those commands, and the Cancel and test Next
 * buttons, into the next screen ID. The DONE branch reads the device stored by run, so run must
 * have been called before a DONE event is handled.
 */
package com.ixvodex.autoupdate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

public class IPGetGenstatsScreen extends UpgradeScreen {

	private final String btnCancelCmd   = "CANCEL";
	private final String doneCmd    = "DONE";
	private final String btnBackCmd = "BACK";
	
	/**
	 * Set by run and read by both the worker thread and the DONE branch of ScreenHandler.
	 */
	private Device88X m_Dev88X;
	private Thread m_netThread;
	private JProgressBar m_progressBar;
	/**
	 * Built from the callback; the worker fires its DONE and BACK events through it.
	 */
	private Action m_act;
	private JTextArea m_txtArea;
	
	public IPGetGenstatsScreen(String title, AutoUpdateGUI callback) {
		super(title, callback);
		configureJFrame(callback);
		
	}
	
 	/***********************************************************
	 * Standard Finalizer 
	 */ 
	protected void finalize() {
		System.out.println("Destroying IP Get Genstats Window");
		super.finalize();
		m_progressBar = null;
		m_netThread = null;
		m_txtArea = null;
		
	}
	
 	/***********************************************************
	 * Adds Static Elements to Upgrade Screen 
	 */ 
	private void configureJFrame(ActionListener callback){
		
	    Container contentPane = super.getJFrame().getContentPane();
	    
	    /*
	     * Set the Automatic Action "ActionPerformed" Class
	     */
	    m_act = new UpgradeScreen.AutomaticActionEvent(callback);
		
		
		// Text Label
		JLabel label = new JLabel("Fetching Genstats information from 88X Generator." );

		// Progress Bar
		m_progressBar = new JProgressBar(0, 100);
		// Indeterminate mode animates without progress values, since the fetch reports none.
		m_progressBar.setIndeterminate(true);
		m_progressBar.setValue(0);
		m_progressBar.setPreferredSize(new Dimension(500, 20));
		

		JButton btnCancel = new JButton("Cancel", null);
		btnCancel.setVerticalTextPosition(AbstractButton.CENTER);
		btnCancel.setHorizontalTextPosition(AbstractButton.LEADING); //aka LEFT, for left-to-right locales
		btnCancel.setMnemonic(KeyEvent.VK_C);
		btnCancel.setActionCommand(btnCancelCmd);
		btnCancel.addActionListener(callback);
		
		JButton btnNext = new JButton("Next (Test)", null);
		btnNext.setVerticalTextPosition(AbstractButton.CENTER);
		btnNext.setHorizontalTextPosition(AbstractButton.LEADING); //aka LEFT, for left-to-right locales
		btnNext.setMnemonic(KeyEvent.VK_N);
		btnNext.setActionCommand(doneCmd);
		btnNext.addActionListener(callback);
		// The test Next button sends DONE directly and is shown only when
		// ConfigData.showTestButtons is set.
		btnNext.setVisible(ConfigData.showTestButtons);


		m_txtArea = new JTextArea("");
		m_txtArea.setVisible(true);
		
		// The fixed preferred size keeps the output box at 500x150 whatever text it holds.
		m_txtArea.setPreferredSize(new Dimension(500,150));
		m_txtArea.setBackground(Color.BLACK);
		m_txtArea.setForeground(Color.white);
		m_txtArea.setFont(new Font("Courier New", Font.PLAIN, 12));
		
		m_txtArea.setEditable(false);
		
	    
		JPanel panelProgress = new JPanel();
	    
	    GridBagLayout gridbag = new GridBagLayout();
	    GridBagConstraints c = new GridBagConstraints();
	    panelProgress.setLayout(gridbag);
	    
	    int myInsets=4;
	    
	    //---------------------------------------------
	    // Add Label
	    //---------------------------------------------
	    
	    c.weightx = 0.0;
	    c.weighty = 0.0;
	    c.gridx = 0;
	    c.gridy = 0;
	    c.gridwidth = 1;
	    c.insets = new Insets(0,0, myInsets, 4);
	    c.anchor = GridBagConstraints.CENTER;
	    gridbag.setConstraints(label, c);
	    panelProgress.add(label);
	    
	    //---------------------------------------------
	    // Add Progress Bar
	    //---------------------------------------------
	    c.weightx = 0.0;
	    c.weighty = 0.0;
	    c.gridwidth = 1;
	    c.gridx = 0;
	    c.gridy = 1;
	    c.insets = new Insets(0,0, myInsets, 4);
	    c.anchor = GridBagConstraints.CENTER;
	    gridbag.setConstraints(m_progressBar, c);
	    panelProgress.add(m_progressBar);
	    
	    //---------------------------------------------
	    // Add Text Area
	    //---------------------------------------------
	    c.weightx = 0.0;
	    // The text area is the only row with vertical weight, so it takes any extra height in the
	    // panel.
	    c.weighty = 1.0;
	    c.gridwidth = 1;
	    c.gridx = 0;
	    c.gridy = 2;
	    c.insets = new Insets(0,0, myInsets, 4);
	    c.anchor = GridBagConstraints.CENTER;
	    gridbag.setConstraints(m_txtArea, c);
	    panelProgress.add(m_txtArea);
	    

	    
    
		JPanel panelButtons  = new JPanel();
		panelButtons.add(btnCancel);
		panelButtons.add(btnNext);
		
		
		JPanel panelLogo = new JPanel();
		super.setLogo(panelLogo);
	    
			
		// Add the panels to the frame
		contentPane.add(panelLogo, BorderLayout.PAGE_START);
	    contentPane.add(panelProgress, BorderLayout.CENTER);
	    contentPane.add(panelButtons, BorderLayout.PAGE_END);
	    contentPane.validate();
	    
 	}


	/***********************************************************
	 * Screen Event Handler
	 * @param evt ActionEvent 
	 * 
	 * @return int (Next Screen #)	
	 */ 
	public int ScreenHandler( ActionEvent evt, int screenID, Device88X device88X) {
		// Any command not matched below leaves the screen ID unchanged.
		int nextScreenID = screenID;
		
		int ch = 0;
		
		
		if (btnCancelCmd.equals( evt.getActionCommand() ) ){
			System.out.println("Exiting");
			System.exit(0);
		}
		else if (doneCmd.equals( evt.getActionCommand() ) ){
			
			// The index of the chosen option selects a case in the switch below.
			Object[] options = {"Yes", "No, Try Another IP Address","Retry", "Cancel Upgrade"};
			
			/*
			 * Build the confirmation message from the returned elements
			 */
			String msg = "Is this the Correct 88X Generator?"    + "\n" + "\n" +
                         "MODEL NUMBER = "     + m_Dev88X.getModelNum()   + "\n" +
                         "FIRMWARE VERSION = " + m_Dev88X.getFirmwareVer() + "\n" +
                         "BOOT ROM VERSION = " + m_Dev88X.getBootRomVer() + "\n" +
                         "GATEWARE VERSIONS = " + m_Dev88X.getGatewareVersions() +  "\n\n";
			
			
			// Dismissing the dialog returns CLOSED_OPTION (-1), which is handled like "Try Another
			// IP Address".
			ch = JOptionPane.showOptionDialog(super.getJFrame(), 
                    							msg,
		                                        "Verify Generator Information",
		                                        JOptionPane.YES_NO_CANCEL_OPTION,
		                                        JOptionPane.QUESTION_MESSAGE,
		                                        null,    //no custom icon
		                                        options,          //button titles
		                                        options[0]); //default button title
			
			switch (ch){
			case 0: // Correct host
				nextScreenID = UpgradeScreenID.COMMON_CHECK_4_UPGRADE_SCREEN;
				 System.out.println("Check for Upgrade on website Screen: ID=" + nextScreenID);
				 break;
			case JOptionPane.CLOSED_OPTION:	// as on the IP address screen
			case 1:
				//"No, Try Another IP Address"
				nextScreenID = UpgradeScreenID.IP_ADDRESS_SCREEN;
				 System.out.println("Re-Enter IP Address Screen: ID=" + nextScreenID);
				 break;
			// Retry starts a new worker with the device passed in, replacing m_Dev88X, and returns
			// the current ID, so this screen stays up until the worker fires again.
			case 2:
				// Retry
				run(device88X); // Retry
				System.out.println("Restarting Thread");
				break;
			case 3:
				// Cancel Upgrade
				System.out.println("Exiting");
				// exit ends the JVM, so the break that follows is never reached.
				System.exit(0);
				break;
			default:
				break;
			}
		}
		else if (btnBackCmd.equals( evt.getActionCommand() ) ){
			// The information could not be read: back to the IP address
			nextScreenID = UpgradeScreenID.PREV_SCREEN;
		}
		
		return nextScreenID;
		
	}
	
	/***********************************************************
	 * Start the thread that fetches the generator information 
	 * @param dev88X Device88X Object.
	 */ 
	public void run(Device88X dev88X) {
		
		// Stored before the thread starts so that the worker reads this device.
		m_Dev88X = dev88X;
	    // Each call creates and starts a new thread, and the field then refers to it.
	    m_netThread = new Thread(new runGetInfoThread());
	    m_netThread.setName("Get 88X Info Thread");
	    m_netThread.start();
	   
		
	}
	
	@Override
	public void refresh() {
		// Only calls UpgradeScreen's refresh; the worker calls it around its pause.
		super.refresh();
	}
	
	/*******************************************************************
	 * Thread (Runnable) that fetches the generator information
	 * 
	 */
	class runGetInfoThread implements Runnable {
		/**
		 * Runs on the worker thread and ends in one of three ways: it fires BACK, it fires DONE,
		 * or it exits the program.
		 */
		public synchronized void run() {
			
			// Built up front but fired only after the free-space check.
			ActionEvent evt = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, doneCmd);  
			
			// Enables the shared action before any event is fired through it.
			m_act.setEnabled(true);
			
			// A false result fires BACK, which ScreenHandler maps to PREV_SCREEN.
			if ( m_Dev88X.getUpgradeInfo() == false) {
				m_act.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, btnBackCmd)); // the error was shown
				return; // Exit Thread
			}
			else {
				
				refresh();
				// Leading spaces pad every label to 18 characters so the colons line up in the
				// monospaced font.
				m_txtArea.setText("\n        MODEL NUM:  " + m_Dev88X.getModelNum()   + "\n" +
						          " FIRMWARE VERSION:  " + m_Dev88X.getFirmwareVer() + "\n" +
						          " BOOT ROM VERSION:  " + m_Dev88X.getBootRomVer() + "\n" +
						          "GATEWARE VERSIONS:  " + m_Dev88X.getGatewareVersions() +  "\n\n");

				
				// Delay the Display for a little while.
				try {
					// Keeps the details on screen for about a second before moving on; an
					// interrupt only prints its stack trace and the step goes on.
					Thread.yield();
					refresh();
					Thread.sleep(1000);
					refresh();
					Thread.yield();

				} catch (InterruptedException e) {
					
					e.printStackTrace();
				}
				
				/*
				 * Get the amount of Free Space on the generator
				 */
				long flash_free_space = 0;
				
				try {
					// A Device88XException skips the print and goes to the dialog below.
					flash_free_space = m_Dev88X.getFlashFreeSpace(5000); // 5-second transaction time out
					System.out.println("Free Flash Space = " + flash_free_space);
				}
				catch (Device88XException e) {
					/*
					 * The free space could not be read; let the user decide
					 * whether to continue
					 */
					Object[] options = {"Continue With Upgrade", "Cancel Upgrade"};
					// A null parent centers the dialog on the screen.
					int n = JOptionPane.showOptionDialog(null,
							"This Generator may contain an older release with an older command interface" + "\n" +
					        "in which the upgrade utility may not be able to check the amount of free space on the generator" + "\n" +
					        "Do you wish to continue with the upgrade?",
							"Free Space on Generator Unknown.",
							JOptionPane.YES_NO_CANCEL_OPTION,
							JOptionPane.INFORMATION_MESSAGE,
							null,     //do not use a custom Icon
							options,  //the titles of buttons
							options[0]); //default button title
					// Only Cancel Upgrade (1) exits; Continue (0) or closing the dialog (-1) goes
					// on to fire DONE.
					if(n == 1) {
						System.out.println("Exiting");
						System.exit(0);
					}
				}			
				
				// Continue with the Next Screen 
				m_act.actionPerformed(evt);
			}
		}
	}
}

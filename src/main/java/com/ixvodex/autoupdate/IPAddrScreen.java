/*
 * Shows the step where the user types the generator's IP address, and decides from the button
 * pressed which screen comes next. Every button sends its action command to the callback passed
 * in, not to this screen. ScreenHandler then receives the event, the current screen ID and the
 * device, and returns the ID of the screen to show. On Next it copies the field's text into the
 * device and checks whether the device answers, looping through a Retry dialog until it does or
 * the user chooses otherwise. An InputVerifier on the text field rejects anything that is not four
 * dot-separated numbers from 0 to 255.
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

import javax.swing.AbstractButton;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class IPAddrScreen extends UpgradeScreen {

	/**
	 * These command strings are matched in ScreenHandler; the Next button uses the ETHERNET
	 * command.
	 */
	private final String btnCancelCmd   = "CANCEL";
	private final String btnEthernetCmd = "ETHERNET";
	
	private final String btnHelpCmd = "HELP";
	private final String btnBackCmd = "BACK";

	/**
	 * Holds the address as typed; getIPAddress reads it and setIPAddress writes it.
	 */
	private JTextField m_txtIPAddr;
	
	public IPAddrScreen(String title, AutoUpdateGUI callback) {
		super(title, callback);
		configureJFrame(callback);
		
	}
	
 	/***********************************************************
	 * Standard Finalizer 
	 */ 
	protected void finalize() {
		System.out.println("Destroying IP Address Window");
		super.finalize();
	
		m_txtIPAddr = null;
	}
	
 	/***********************************************************
	 * Adds Static Elements to Upgrade Screen 
	 */ 
	private void configureJFrame(ActionListener callback){
		
	    Container contentPane = super.getJFrame().getContentPane();
		
		// Text Label
		JLabel lbl1 = new JLabel("Please Enter the IP address of the 88X Generator you wish to Upgrade." );
		JLabel lbl2 = new JLabel("IP Address:" );
		
		// Text Box
		m_txtIPAddr = new JTextField(15);
		m_txtIPAddr.setToolTipText("Enter The 88X Generator's IP Address");
		// This placeholder passes the verifier, since each 000 matches the octet pattern, so the
		// user can leave the field without editing it.
		m_txtIPAddr.setText("000.000.000.000");
		lbl2.setLabelFor(m_txtIPAddr);
		// The screen itself is the field's focus listener, so UpgradeScreen must implement
		// FocusListener.
		m_txtIPAddr.addFocusListener(this);
		// Swing calls the verifier when focus tries to leave the field; a false result keeps focus
		// in the field.
		m_txtIPAddr.setInputVerifier(new IPAddrVerifier(super.getJFrame()));
		m_txtIPAddr.requestFocusInWindow();
		
		
		JButton btnCancel = new JButton("Cancel", null);
		btnCancel.setVerticalTextPosition(AbstractButton.CENTER);
		btnCancel.setHorizontalTextPosition(AbstractButton.LEADING); //aka LEFT, for left-to-right locales
		btnCancel.setMnemonic(KeyEvent.VK_C);
		btnCancel.setActionCommand(btnCancelCmd);
		// Button events go to the callback listener rather than to this screen.
		btnCancel.addActionListener(callback);


		JButton btnBack = new JButton("<< Back", null);
		btnBack.setVerticalTextPosition(AbstractButton.CENTER);
		btnBack.setHorizontalTextPosition(AbstractButton.LEADING); //aka LEFT, for left-to-right locales
		btnBack.setMnemonic(KeyEvent.VK_B);
		btnBack.setDefaultCapable(true);
		btnBack.setActionCommand(btnBackCmd);
		btnBack.addActionListener(callback);


		JButton btnNext = new JButton("Next >>", null);
		btnNext.setVerticalTextPosition(AbstractButton.CENTER);
		btnNext.setHorizontalTextPosition(AbstractButton.LEADING); //aka LEFT, for left-to-right locales
		btnNext.setMnemonic(KeyEvent.VK_N);
		btnNext.setDefaultCapable(true);
		btnNext.setActionCommand(btnEthernetCmd);
		btnNext.addActionListener(callback);
		
		JButton btnHelp = new JButton("How to find the 88X Generator's IP address", null);
		btnHelp.setVerticalTextPosition(AbstractButton.CENTER);
		btnHelp.setHorizontalTextPosition(AbstractButton.LEADING); //aka LEFT, for left-to-right locales
		btnHelp.setMnemonic(KeyEvent.VK_H);
		btnHelp.setDefaultCapable(true);
		btnHelp.setActionCommand(btnHelpCmd);
		btnHelp.addActionListener(callback);
	    
		JPanel panelIPAddr  = new JPanel();
	    
	    GridBagLayout gridbag = new GridBagLayout();
	    GridBagConstraints c = new GridBagConstraints();
	    panelIPAddr.setLayout(gridbag);
	    
	    int myInsets=6;
	    int myEastInset=70;
	    //---------------------------------------------
	    // Add Label
	    //---------------------------------------------
	    

	    c.weightx = 0.0;
	    c.weighty = 0.0;
	    c.gridx = 0;
	    c.gridy = 0;
	    // The heading spans both columns, above the label and the field.
	    c.gridwidth = 2;
	    c.insets = new Insets(0,0, myInsets, 4);
	    c.anchor = GridBagConstraints.LINE_START;
	    gridbag.setConstraints(lbl1, c);
	    panelIPAddr.add(lbl1);
	    //---------------------------------------------
	    // Add Text box to right of Lable
	    //---------------------------------------------
	    
	    c.weightx = 0.0;
	    c.weighty = 0.0;
	    c.gridwidth = 1;
	    c.gridx = 0;
	    c.gridy = 1;
	    // The 70-pixel left inset indents the label, and so the field beside it, from the heading.
	    c.insets = new Insets(0, myEastInset, myInsets, 4);
	    c.anchor = GridBagConstraints.LINE_END;
	    gridbag.setConstraints(lbl2, c);
	    panelIPAddr.add(lbl2);
	    
	    // Only position, insets and anchor change; weights and gridwidth carry over from the
	    // label's settings, which works because setConstraints stores a copy of the constraints.
	    c.gridx = 1;
	    c.gridy = 1;
	    c.insets = new Insets(0, 2, myInsets, 0);
	    c.anchor = GridBagConstraints.LINE_START;
	    gridbag.setConstraints(m_txtIPAddr, c);
	    panelIPAddr.add(m_txtIPAddr);

	    
	    //---------------------------------------------
	    // Add HELP Button
	    //---------------------------------------------
	    c.weightx = 0.0;
	    c.weighty = 0.0;
	    // The help button sits in the field's column, directly below it.
	    c.gridx = 1;
	    c.gridy = 2;
	    c.gridwidth = 1;
	    c.insets = new Insets(0, 0, myInsets, 4);
	    c.anchor = GridBagConstraints.LINE_START;
	    gridbag.setConstraints(btnHelp, c);
	    panelIPAddr.add(btnHelp);

		JPanel panelButtons  = new JPanel();
		panelButtons.add(btnCancel);
		panelButtons.add(btnBack);
		panelButtons.add(btnNext);
		
		
		JPanel panelLogo = new JPanel();
		super.setLogo(panelLogo);
			
		// Add the panels to the frame
		contentPane.add(panelLogo, BorderLayout.PAGE_START);
	    contentPane.add(panelIPAddr, BorderLayout.CENTER);
	    contentPane.add(panelButtons, BorderLayout.PAGE_END);
	    contentPane.validate();
	    
 	}

	/***********************************************************
	 * Get the Screen IP Address 
	 * 
	 * @return String	
	 */ 
	public String getIPAddress() {
		// Returns the raw text, which is the placeholder if the user never edited it.
		return m_txtIPAddr.getText();
	}

	/***********************************************************
	 * Sets the Screen IP Address. 
	 */ 
	public void setIPAddress(String ipaddr) {
		m_txtIPAddr.setText(ipaddr);
	}
	
	/***********************************************************
	 * Screen Event Handler
	 * @param evt ActionEvent 
	 * 
	 * @return int (Next Screen #)	
	 */ 
	public int ScreenHandler( ActionEvent evt, int screenID, Device88X device) {
		// Unless a branch below changes it, the handler returns the current ID and this screen
		// stays up, as after Help.
		int nextScreenID = screenID;
		// -2 matches no dialog result (Retry 0, New Address 1, Cancel 2, closed -1), so it means
		// "no choice made" and lets a reachable device pass both checks after the loop.
		int screenOption = -2;
		
		
		if (btnCancelCmd.equals( evt.getActionCommand() ) ){
			System.out.println("Exiting");
			// exit ends the JVM at once; nothing after it runs.
			System.exit(0);
		}
		else if (btnHelpCmd.equals( evt.getActionCommand() ) ){
			HELP88XIPAddress IPAddrHelp = new HELP88XIPAddress();
			// pack sizes the help window to its contents before showing it; each press opens a new
			// window.
			IPAddrHelp.pack();
			IPAddrHelp.setVisible(true);
		}
		else if (btnBackCmd.equalsIgnoreCase( evt.getActionCommand() ) ){
			// Back is compared ignoring case and returns at once, without the final print.
			return UpgradeScreenID.PREV_SCREEN;
		}
		else {
		    
		    do{
		    	
				// The address is read again from the field on every pass, so each Retry uses the
				// current text.
				device.setIPAddress(getIPAddress());
				System.out.println("IP="+ device.getIPAddress() + 
						           " Subnet=" + device.getSubnetMask() + 
						           " Gateway=" + device.getGatewayIP());
			
				if (device.IsDeviceThere(super.getJFrame())){
					// We can reach the host.
					nextScreenID = UpgradeScreenID.IP_GET_GENSTATS_SCREEN;
					// Reset so both checks after the loop fall through; e.g. Retry (0) once and
					// then a reachable device leaves -2, and the method returns
					// IP_GET_GENSTATS_SCREEN.
					screenOption = -2;
					
					break;
				}
				
				else {
					// Could not reach the host
					Object[] options = {"Retry", "Enter a New IP Address", "Cancel Upgrade"};
					// Returns the index of the chosen button, or CLOSED_OPTION (-1) if the dialog
					// is dismissed; only 0 repeats the loop.
					screenOption = JOptionPane.showOptionDialog(super.getJFrame(), 
							                                    "Could not find " + device.getIPAddress(),
							                                    "Host Not Found",
							                                    JOptionPane.YES_NO_CANCEL_OPTION,
							                                    JOptionPane.WARNING_MESSAGE,
							                                    null,    //no custom icon
							                                    options,          //button titles
							                                    options[0]); //default button title
					
				}
				
			}while(screenOption == 0);//Try Again
			
			
			
			// Closing the dialog is handled the same as choosing to enter a new address.
			if (screenOption == JOptionPane.CLOSED_OPTION ||  screenOption == 1) { 
				//Re-Enter IP Address
				nextScreenID = UpgradeScreenID.IP_ADDRESS_SCREEN;
			}
			else if (screenOption == 2) { // Cancel Upgrade
				System.out.println("Exiting");
				System.exit(0);
			}
			
			System.out.println("Next Screen " + nextScreenID );
			
			
		}
		
		return nextScreenID;
		
	}
	
	
	/*******************************************************************
	 * IP Address Verification Class
	 * 
	 */  
	class IPAddrVerifier extends InputVerifier { 
		/**
		 * Parent frame for the error message dialog.
		 */
		JFrame m_JFrame;
		
		public IPAddrVerifier(JFrame jframe) {
			m_JFrame = jframe;
		}

		@Override
	    public boolean verify(JComponent input) {
			String text = ((JTextField) input).getText();
			if(!text.matches("^((25[0-5]|2[0-4]\\d|[01]?\\d?\\d)[.]){3}(25[0-5]|2[0-4]\\d|[01]?\\d?\\d)") ) {
				JOptionPane.showMessageDialog(m_JFrame,
					    "Invalid IP Address Format" + "\n" +
				        "IP Addresses must be entered in the form of ###.###.###.###" + "\n" +
				        "Where # is a number between 0-9, and each ### is at most 255.", 
				        "Improper IP Address",
				        JOptionPane.INFORMATION_MESSAGE);
					// Returning false keeps focus in the field after the message is closed.
					return false;
			}
		    return true;
	    }

    }
}

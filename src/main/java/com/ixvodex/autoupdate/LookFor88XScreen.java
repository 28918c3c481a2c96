/*
 * Shows a screen with an indeterminate progress bar while a background thread repeatedly checks
 * whether the device is reachable. run stores the device and starts that thread. When the device
 * answers, the thread sends a DONE event through the Action built from the screen's listener, and
 * ScreenHandler maps DONE to the IP upgrade screen. Each failed check shows a Retry or Cancel
 * Upgrade dialog, and any answer other than Retry ends the program.
 */
package com.ixvodex.autoupdate;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class LookFor88XScreen extends UpgradeScreen
{
	final private String btnCancelCmd = "CANCEL";
	final private String doneCmd = "DONE";
	
	private JProgressBar m_progressBar;
	
	private Device88X m_Dev88X;
	private Thread m_netThread;
		
	/**
	 * Built from the listener in configureJFrame, and the background thread fires its DONE event
	 * through it, so the constructor must finish before run is called.
	 */
	private Action m_act;
	                 
	public LookFor88XScreen(String userMessage, AutoUpdateGUI listener)
	{
		super(userMessage, listener);
		configureJFrame( listener );
	}
	
	protected void finalize()
	{
		System.out.println("Destroying Look for 88X Window");
		super.finalize();
		
		m_progressBar = null;
	}
	
	private void configureJFrame(ActionListener al)
	{
		Container contents = super.getJFrame().getContentPane();
		
		m_act = new AutomaticActionEvent(al);

		JLabel infoLabel = new JLabel
			("Checking again for the 88X Generator on the network."); 
				
		m_progressBar = new JProgressBar(0, 100);
		m_progressBar.setIndeterminate(true);
		m_progressBar.setValue(0);
		m_progressBar.setPreferredSize(new Dimension(500, 20));
		
		JButton cancelButton;
		cancelButton = new JButton("Cancel");
		cancelButton.setVerticalTextPosition(AbstractButton.CENTER);
		cancelButton.setHorizontalTextPosition(AbstractButton.LEADING);
		cancelButton.setMnemonic('C');
		cancelButton.setActionCommand(btnCancelCmd);
		cancelButton.addActionListener(al);

		JPanel confirmPanel = new JPanel();
		GridBagLayout gbLayout = new GridBagLayout();
		GridBagConstraints gbCon = new GridBagConstraints();
		confirmPanel.setLayout(gbLayout);
		
		int topPadding = 4;
		
		gbCon.weightx = 0;
		gbCon.weighty = 0;
		gbCon.gridx = 0;
		gbCon.gridy = 0;
		gbCon.gridwidth = 1;
		gbCon.insets = new Insets(0, 0, topPadding, 4);
		gbCon.anchor = GridBagConstraints.CENTER;
		gbLayout.setConstraints(infoLabel, gbCon);
		confirmPanel.add(infoLabel);
		
		gbCon.weightx = 0;
		gbCon.weighty = 0;
		gbCon.gridwidth = 1;
		gbCon.gridx = 0;
		gbCon.gridy = 1;
		gbCon.insets = new Insets(0,0,topPadding,4);
		gbCon.anchor = GridBagConstraints.CENTER;
		gbLayout.setConstraints(m_progressBar, gbCon);
		confirmPanel.add(m_progressBar);
		
		JPanel imagePanel = new JPanel();
		super.setLogo(imagePanel);
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(cancelButton);
		
		contents.add(imagePanel, BorderLayout.PAGE_START);
		contents.add(confirmPanel, BorderLayout.CENTER);
		contents.add(buttonPanel, BorderLayout.PAGE_END);

		contents.validate();  
	}
	
	/**
	 * The device is stored before the thread starts because the thread reads m_Dev88X both for its
	 * checks and for the error message.
	 */
	public void run( Device88X dev88X )
	{
		m_Dev88X = dev88X;

		m_netThread = new Thread(new runCheckEthernet( super.getJFrame() ) );
		m_netThread.setName("Look for 88X Thread");
		m_netThread.start();
	}
	
	/**
	 * Only the background thread produces DONE; Cancel exits, and any other command keeps the
	 * current screen.
	 */
	public int ScreenHandler( ActionEvent act, 
		int currentScreen, Device88X dev88X )
	{
		int nextState = currentScreen;
		
		if( btnCancelCmd.equals(act.getActionCommand()) )
		{
			System.out.println("Exiting");
			System.exit(0);
		}
		else if( doneCmd.equalsIgnoreCase( act.getActionCommand() ) )
		{
			// upgrade file selection screen
			nextState = UpgradeScreenID.IP_UPGRADE;
		}
		
		return nextState;
	}
	
	class runCheckEthernet implements  Runnable
	{
		private JFrame runFrame;
		
		public runCheckEthernet( JFrame myJframe )
		{
			runFrame = myJframe;
		}
		
		public synchronized void run()
		{
			boolean found88X = false;
			// The value -2 matches no dialog result, so if the device is found on the first check
			// no dialog has run, neither exit condition holds, and DONE is sent.
			int nextstep = -2;
			ActionEvent act = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, 
			LookFor88XScreen.this.doneCmd);
		
			LookFor88XScreen.this.m_act.setEnabled(true);

			while(!found88X)
			{	
				found88X = 
						LookFor88XScreen.this.m_Dev88X.IsDeviceThere(this.runFrame);
				
				if( !found88X )
				{
					Object[] options = {"Retry", "Cancel Upgrade"};
					String message = 
							"Could not find " + 
							LookFor88XScreen.this.m_Dev88X.getIPAddress() + 
							"\nPlease plug the 88X into the network";
					String title = "Host Not Found";
					
					
					// With two custom options the result is 0 for Retry, 1 for Cancel Upgrade, or
					// CLOSED_OPTION if the dialog is closed.
					nextstep = JOptionPane.showOptionDialog(this.runFrame,
							message,
							title,
							JOptionPane.YES_NO_CANCEL_OPTION,
							JOptionPane.WARNING_MESSAGE,
							null, 
							options, 
							options[0]);
					
					// Retry loops back for another check; any other result leaves the loop with
					// the device still missing, and the test below then exits.
					if( nextstep != 0 )
						break;
				}
			}
			
			if( nextstep == 1 || nextstep == JOptionPane.CLOSED_OPTION )
			{
				System.out.println("Exiting");
				System.exit(0);
			}
			else
			{
				// Reached only when the device was found, since every break out of the loop
				// carries either 1 or CLOSED_OPTION.
				LookFor88XScreen.this.m_act.actionPerformed( act );
			}
		}
	}
}

/*
 * Runs the "check for upgrade" step of the auto-update wizard: it shows an instruction label and
 * an animated progress bar, then asks the update site in the background whether a newer version
 * exists. The constructor builds the window and wires its buttons to the main program's listener.
 * Calling run(Device88X) stores the device and starts a worker thread. That thread creates a
 * WebInterface, calls checkForUpgrade, copies the upgrade link and version onto the device, and on
 * failure uses dialogs to choose between exiting and another path. The chosen command then goes
 * through m_act back to the main listener, and ScreenHandler turns it into the next screen ID.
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
import java.net.MalformedURLException;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class CheckForUpgradeScreen extends UpgradeScreen
{
	/**
	 * Command strings shared by the buttons, the worker thread's events and ScreenHandler;
	 * ScreenHandler matches CANCEL and DONE exactly but BACK and LOCAL_ZIP ignoring case.
	 */
	private final String btnCancelCmd = "CANCEL"; 
	private final String doneCmd = "DONE";
	private final String btnBackCmd = "BACK";
	private final String evtLocalZipFile = "LOCAL_ZIP";
	
	
	/* Components */
	private JProgressBar m_progressBar;
	private JLabel m_txtInstruction;
	/**
	 * Set by run before the worker thread starts; the thread reads it to query the web and to
	 * store the upgrade link and version.
	 */
	private Device88X m_Dev88X;
	/**
	 * Built from the main listener, so the event the worker thread fires at the end is handled at
	 * the main-program level.
	 */
	private Action m_act;
	private Thread m_netThread;
	
	/**
	 * Created by the worker thread; ScreenHandler and the Swing code never read it.
	 */
	private WebInterface m_theWeb;
	

	
	
	/**
	 * The frame is passed on as the ActionListener, so button clicks and the thread's final event
	 * reach the same handler.
	 */
	public CheckForUpgradeScreen( String title, AutoUpdateGUI Frame88X)
	{
		super(title, Frame88X);
		configureJFrame(Frame88X);
	}
	
	protected void finalize()
	{
		System.out.println("Destroying Web Data Address Window");
		super.finalize();
		m_progressBar = null;
		m_theWeb = null;
		m_txtInstruction = null;
	}
	
	private void configureJFrame( ActionListener listener )
	{
		
		JFrame theFrame = super.getJFrame();
		Container contentPane = theFrame.getContentPane();

		/* Create Components */
		m_txtInstruction = new JLabel("Downloading Upgrade File from the Northwind Signal Website.");
	
		/* Progrss Bar Creation
		 * It is needed to pass the Main Programs ActionListener 
		 * to the Screen so that the Event from our Thread can be 
		 * processed at the Main level */
		m_act = new AutomaticActionEvent(listener);
		m_progressBar = new JProgressBar(0,100);
                // Indeterminate mode animates the bar without a real percentage; the bar is handed
                // to checkForUpgrade, which may drive it.
                m_progressBar.setIndeterminate(true);
		m_progressBar.setValue(0);
		m_progressBar.setPreferredSize(new Dimension(500,20));

		/* Create Button Panel */
		/* Create Buttons */
	    JButton cancelButton = new JButton("Cancel");
	    cancelButton.setVerticalTextPosition(AbstractButton.CENTER);
	    cancelButton.setHorizontalTextPosition(AbstractButton.LEADING);
	    cancelButton.setMnemonic('C');
	    cancelButton.setActionCommand(btnCancelCmd);
	    cancelButton.addActionListener(listener);

	    JButton nextButton = new JButton("Next (Test Purposes Only)");
	    nextButton.setVerticalTextPosition(AbstractButton.CENTER);
	    nextButton.setHorizontalTextPosition(AbstractButton.LEADING);
	    nextButton.setMnemonic('N');
	    nextButton.setActionCommand(doneCmd);
	    nextButton.addActionListener(listener);
	    // Shown only when ConfigData.showTestButtons is true; that is false as configured, so the
	    // button stays hidden.
	    nextButton.setVisible(ConfigData.showTestButtons);
	    

		
		/* Setup the Panel */
		JPanel centerPanel = new JPanel();
		GridBagLayout lay = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		centerPanel.setLayout(lay);
		
		int defaultPadding = 4;

		/* Print Instruction Text */
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		// The label goes in row 0 and the bar in row 1; both span two columns and have a 4-pixel
		// gap below.
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.insets = new Insets(0, 0, defaultPadding, 0);
		gbc.anchor = GridBagConstraints.CENTER;
		lay.setConstraints(m_txtInstruction, gbc);
		centerPanel.add(m_txtInstruction);
		
		/* Print Progress Bar */
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 2;
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.insets = new Insets(0, 0, defaultPadding, 0);
		gbc.anchor = GridBagConstraints.CENTER;
		lay.setConstraints(m_progressBar, gbc);
		centerPanel.add(m_progressBar);
		

		/* Place Panels on JFrame */
		JPanel topPanel = new JPanel();
		super.setLogo(topPanel);

		JPanel bottomPanel = new JPanel();
		bottomPanel.add(cancelButton);
		bottomPanel.add(nextButton);
		
		contentPane.add(topPanel,BorderLayout.PAGE_START);
		contentPane.add(centerPanel, BorderLayout.CENTER);
		contentPane.add(bottomPanel, BorderLayout.PAGE_END);

		// Lays out the content pane after all three panels have been added.
		contentPane.validate();
	}
	
	/**
	 * Maps a command to a screen ID; an unknown command returns screenID unchanged, and CANCEL
	 * ends the JVM without returning. For example, "back" also selects PREV_SCREEN because that
	 * test ignores case.
	 */
	public int ScreenHandler(ActionEvent e, int screenID, Device88X theDev88X)
	{
		int theReturnID = screenID;
		
		if ( btnCancelCmd.equals(e.getActionCommand())  )  /* Handle Exit */
		{
			System.out.println("Exiting");
			System.exit(0);
		}
		else if ( doneCmd.equals(e.getActionCommand())  )
		{	
			theReturnID = UpgradeScreenID.COMMON_DOWNLOAD_UPGRADE_SCREEN;
			// The local-zip flag is cleared here and set on the LOCAL_ZIP path, so the next screen
			// knows where the upgrade file comes from.
			theDev88X.setLocalZipFileFlag(false);
			System.out.println("Going to download Screen: ID=" + theReturnID);
		}
		else if ( e.getActionCommand().equalsIgnoreCase(btnBackCmd) )
		{
			theReturnID = UpgradeScreenID.PREV_SCREEN;
			System.out.println("Going to Previous Screen: ID=" + theReturnID);
		}
		else if ( e.getActionCommand().equalsIgnoreCase(evtLocalZipFile) )
		{
			theReturnID = UpgradeScreenID.LOCAL_ZIP_FILE_SCREEN;
			theDev88X.setLocalZipFileFlag(true);
			System.out.println("Going to Local Zip Screen: ID=" + theReturnID);
		}
		return theReturnID;
	}
	
	public void run(Device88X theDev88X)
	{
		// The device must be stored before start(); the thread reads m_Dev88X as soon as it runs.
		m_Dev88X = theDev88X;
		// The frame is passed to the thread so its dialogs are parented to this window.
		m_netThread = new Thread(new runGetWebFileThread(super.getJFrame()));
		m_netThread.setName("Check Versions Web Thread");
		m_netThread.start();
	}
	
	public void refresh()
	{
		super.refresh();
	}

	
	/*** Start Internal Class ***/ 
	class runGetWebFileThread implements Runnable
	{
		private JFrame m_runFrame;
		
		public runGetWebFileThread(JFrame theFrame)
		{
     		m_runFrame = theFrame;
		}
		
		public synchronized void run() 
		{           
			// Starts at 1 and only a Yes/first-option answer in the three dialogs below sets it to
			// 0; every other failure path exits after its message.
			int killSwitch = 1;
			int msgboxOptionValue;
			// Starts as DONE; only the Back and Continue choices below replace it, with BACK or
			// LOCAL_ZIP.
			ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, doneCmd);
			
			/* Enable Auto Button Processor */
			m_act.setEnabled(true);
			
			/* Create WebInterface Object */
			try{
				m_theWeb = new WebInterface(m_Dev88X, ConfigData.defaultURL, WebInterface.HTTP_GET_URL);
			}
			catch(MalformedURLException ex)
			{
				JOptionPane.showMessageDialog(m_runFrame, 
						"Bad URL: " + m_theWeb.getURL(),
					    "Bad URL",
					    JOptionPane.ERROR_MESSAGE);
			}
			
			/* Check for Upgrade */
			try{						
				// On success this returns normally and the link and version are copied to the
				// device, so the DONE event stays unchanged.
				m_theWeb.checkForUpgrade(m_runFrame, m_progressBar, m_txtInstruction);
				m_Dev88X.setUpgradeURL(m_theWeb.getUpgradeFile());
				m_Dev88X.setDownloadSWVersion(m_theWeb.getUpgradeVersion());
				System.out.println("Upgrade Link: " + m_Dev88X.getUpgradeURL());
				/*** This is Success case ***/
			}
			catch(WebInterfaceException ex)
			{
				/* The exception carries either an Upgrade Status,
				 * a Web Response Code, or only a response message */
				
				/* Starting with defaults States */
				String msgTitle 				= "Error";
				String msgOkayError 			= "Error";
				int    msgType			= -1;
				
				// Branches are tested in order: upgrade status first, then a positive response
				// code, then message only; the last test always holds when reached.
				if ( ex.getUpgradeStatus() != null)  /* Upgrade Conditions were reported */
				{
					if (ex.getUpgradeStatus().equalsIgnoreCase(WebInterface.SAME_VERSION) )
					{
						msgTitle = "No Upgrade Needed";
						msgOkayError = "Your 88X Generator currently has the latest version.\nClick OK to exit.";
						msgType = JOptionPane.PLAIN_MESSAGE;
						
						msgboxOptionValue = JOptionPane.showConfirmDialog(m_runFrame, 
								"Your Generator currently has the latest version\nWould you like to continue with the upgrade anyway?",
							    "Same Version",
							    JOptionPane.YES_NO_OPTION);
						
						System.out.println("^^^^ Option Value = " + msgboxOptionValue);
						// Yes repeats the success-path copy of link and version, so the DONE event
						// stands.
						if ( msgboxOptionValue == JOptionPane.YES_OPTION )
						{
							/* Continue with the upgrade anyway */
							m_Dev88X.setUpgradeURL(m_theWeb.getUpgradeFile());
							m_Dev88X.setDownloadSWVersion(m_theWeb.getUpgradeVersion());
							System.out.println("Upgrade Link: " + m_Dev88X.getUpgradeURL());
							killSwitch = 0;  /* Disable the program kill */
						}
						else
						{
							killSwitch = 1;  /* Keep enabled */
						}
						
					} 
					else if (ex.getUpgradeStatus().equalsIgnoreCase(WebInterface.NO_UPGRADE) )
					{
						msgTitle = "No Upgrade Available";
						msgOkayError = "No Upgrade is Available at this time.\nPlease check again later.";
						msgType = JOptionPane.PLAIN_MESSAGE;
						
						// Without PCMCIA there is no Back choice: the message shows and the
						// program then exits.
						if (!m_Dev88X.isUsePCMCIA() )
						{
							JOptionPane.showMessageDialog(m_runFrame, msgOkayError, msgTitle, msgType);
						}
						else  /* Give people the option to go back and use findgenstats */
						{
							Object[] options = {"Back", "Cancel Upgrage"};	
							int optVal;	
							
							msgOkayError += "\nOR\nSelect the \"Back\" Button to modify Genstats Information.";
							// Returns the chosen button's index: "Back" is index 0, which equals
							// YES_OPTION, so it sends BACK; "Cancel" gives 1 and closing the
							// dialog gives -1, and both exit.
							optVal = JOptionPane.showOptionDialog(m_runFrame, msgOkayError, msgTitle,
									JOptionPane.YES_NO_CANCEL_OPTION, msgType,
									null, options, options[0]);
							
							/* Process the Return Value */
							if (optVal == JOptionPane.YES_OPTION)
							{
								e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, btnBackCmd);
								killSwitch = 0;  /* Disable the program kill */
							}
							else
							{
								killSwitch = 1;  /* Keep enabled */
							}
						}
						
					} 
					else if (ex.getUpgradeStatus().equalsIgnoreCase(WebInterface.HOST_NOT_ACCESSIBLE) )
					{
						msgTitle = "Host Not Reachable";
						msgOkayError = "Please check firewall/proxy settings.\n If you already have the upgrade file locally, please select continue.";
						msgType = JOptionPane.INFORMATION_MESSAGE;
						
						Object[] options = {"Continue", "Cancel Upgrage"};

						// Same index rule: "Continue" (0) sends LOCAL_ZIP to go to the local zip
						// screen; anything else exits.
						int optVal = JOptionPane.showOptionDialog(m_runFrame, msgOkayError, msgTitle,
								JOptionPane.YES_NO_CANCEL_OPTION, msgType,
								null, options, options[0]);
						
						/* Process the Return Value */
						if (optVal == JOptionPane.YES_OPTION)
						{
							e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, evtLocalZipFile);
							killSwitch = 0;  /* Disable the program kill */
						}
						else
						{
							killSwitch = 1;  /* Keep enabled */
						}
					}
					else  /* Any other Upgrade Condiations must be exit now */
					{
						msgTitle = "Error";
						msgOkayError = ex.getWebErrorMessage();
						msgType = JOptionPane.ERROR_MESSAGE;
						JOptionPane.showMessageDialog(m_runFrame, msgOkayError, msgTitle, msgType);
					}
				}
				else if ( ex.getWebResponseCode() > 0 ) /* The web host reported Error Codes */
				{
					msgTitle = "Web Error";
					// For example, code 404 with message "Not Found" gives "Web Host returned an
					// code of 404" and "Not Found" on the next line.
					msgOkayError = "Web Host returned an code of " + ex.getWebResponseCode() + "\n" + ex.getWebResponseMessage();
					msgType = JOptionPane.INFORMATION_MESSAGE;
					JOptionPane.showMessageDialog(m_runFrame, msgOkayError, msgTitle, msgType);
				}
				else if (ex.getUpgradeStatus() == null)  /* Exit with System Error */
				{
					msgTitle = "Web Error";
					msgOkayError = "Error: " + ex.getWebResponseMessage();
					msgType = JOptionPane.ERROR_MESSAGE;	
					JOptionPane.showMessageDialog(m_runFrame, msgOkayError, msgTitle, msgType);
				}


				
				/* Kill Switch Activates */
				if ( killSwitch == 1)
				{
					System.out.println("Exiting");
					System.exit(0);
				}
			}
			
			
			/* Call the Repaint of the screen */
			refresh();
			/* Short pause before firing the event */
			try
			{
				Thread.yield();
				// Waits about one second before firing the event; if interrupted, the trace is
				// printed and the event still fires.
				Thread.sleep(1000);
				Thread.yield();
			}
			catch (InterruptedException e1)
			{
				e1.printStackTrace();
			}

			

			// Delivers DONE, BACK or LOCAL_ZIP to the main listener, which ScreenHandler then maps
			// to the next screen.
			m_act.actionPerformed(e);
			System.out.println("Check For Upgrade Screen... Exiting run Thread");
		}
	}
	/*** End Internal Class ***/ 
}

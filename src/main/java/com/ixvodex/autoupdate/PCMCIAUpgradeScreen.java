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
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Screen that backs up the PCMCIA card, clears it and copies the unzipped upgrade files onto it on
 * a background thread, then fires doneCmd through m_act.
 */
public class PCMCIAUpgradeScreen extends UpgradeScreen
{
	private final String btnCancelCmd    = "CANCEL";

	private final String btnTestNextCmd = "NEXT_TEST";
	
	/**
	 * Must match the command of the event fired at the end of runPcmciaUpgrade.run. ScreenHandler
	 * compares it case-insensitively.
	 */
	private final String doneCmd         = "DONE";

	private JProgressBar m_progressBar;

    private Device88X m_dev88X;

	private Action m_act;
	
	private Thread m_netThread;
	
	private JLabel m_txtInstruction;

	/*
	 ===============================================================================
	 public PCMCIAUpgradeScreen(String title, AutoUpdateGUI gui)

	 Notes: Creates the PCMCIA upgrade screen
	===============================================================================
	 */
	public PCMCIAUpgradeScreen(String title, AutoUpdateGUI gui)
	{
		super(title, gui);

		// gui is passed as the ActionListener, so both buttons and the automatic done event report
		// to the GUI rather than to this screen.
		configureJFrame(gui);
	}
	
	// finalize method
    protected void finalize()
    {
    	System.out.println("Destroying IP Get Genstats Window");
    	
    	super.finalize();
    	
        m_progressBar = null;
    }

	/*
	 ===============================================================================
	 private void configureJFrame(ActionListener MainForm)

	 Notes: Configures the Upgrade Screen
	===============================================================================
	 */
	private void configureJFrame(ActionListener MainForm)
	{
		Container cp = super.getJFrame().getContentPane();
		
		m_txtInstruction = new JLabel("Copying files to your PCMCIA card.");
		
		m_act = new UpgradeScreen.AutomaticActionEvent(MainForm);
		
		m_progressBar = new JProgressBar(0,100);
		// Starts indeterminate. copyAllFiles switches it to a per-file byte count and
		// clearPcmciaFiles switches it back.
		m_progressBar.setIndeterminate(true);
		m_progressBar.setValue(0);
		m_progressBar.setPreferredSize(new Dimension(500,20));

		JButton btnCancel = new JButton("Cancel");
		btnCancel.setVerticalTextPosition(AbstractButton.CENTER);
		btnCancel.setHorizontalTextPosition(AbstractButton.LEADING);
		btnCancel.setMnemonic('C');
		btnCancel.setActionCommand(btnCancelCmd);
		btnCancel.addActionListener(MainForm);

		JButton btnTestNext = new JButton("Next (Screen Test)");
		btnTestNext.setVerticalTextPosition(AbstractButton.CENTER);
		btnTestNext.setHorizontalTextPosition(AbstractButton.LEADING);
		btnTestNext.setMnemonic('N');
		btnTestNext.setActionCommand(btnTestNextCmd);
		btnTestNext.addActionListener(MainForm);
		// Shown only when ConfigData.showTestButtons is set, though ScreenHandler accepts its
		// command either way.
		btnTestNext.setVisible(ConfigData.showTestButtons);
		
		JPanel midPanel = new JPanel();
		
		GridBagLayout gridbag = new GridBagLayout();
	    GridBagConstraints c = new GridBagConstraints();
        midPanel.setLayout(gridbag);
        int pad = 4;
	
	    //Header
	    c.weightx = 0;
	    c.weighty = 0;
	    c.gridx = 0;
	    c.gridy = 0;
	    c.gridwidth = 2;
	    c.insets = new Insets(0, 0, pad, 4);
	    c.anchor = GridBagConstraints.LINE_START;
	    gridbag.setConstraints(m_txtInstruction, c);
	    midPanel.add(m_txtInstruction);
	
	    //Progress bar
	    c.weightx = 0;
	    c.weighty = 0;
	    c.gridwidth = 2;
	    c.gridx = 0;
	    c.gridy = 1;
	    c.insets = new Insets(0, 0, pad, 4);
	    c.anchor = GridBagConstraints.CENTER;
	    gridbag.setConstraints(m_progressBar, c);
	    midPanel.add(m_progressBar);
	
	    //Logo
	    JPanel topPanel = new JPanel();
	    super.setLogo(topPanel);
	
	    //Bottom buttons
	    JPanel bottomPanel = new JPanel();
	    bottomPanel.add(btnCancel);
	    bottomPanel.add(btnTestNext);
	
	    cp.add(topPanel, BorderLayout.PAGE_START);
	    cp.add(midPanel, BorderLayout.CENTER);
	    cp.add(bottomPanel, BorderLayout.PAGE_END);
		
	    cp.validate();
	}
	
	/*
	 ===============================================================================
	 public int ScreenHandler(ActionEvent evt, int currScreenId, Device88X p_dev88X)

	 Notes: Method to handle actions on the PCMCIA upgrade screen
	===============================================================================
	 */
	public int ScreenHandler(ActionEvent evt, int currScreenId, Device88X p_dev88X)
	{
		// Init return value
		int nextScreenId = currScreenId;
		
		// Cancel Clicked
		if(btnCancelCmd.equals(evt.getActionCommand()))
		{
			System.out.println("Exiting");
			// Ends the whole process, wherever the upgrade thread has got to.
			System.exit(0);
		}
		else if (btnTestNextCmd.equals(evt.getActionCommand()) || doneCmd.equalsIgnoreCase(evt.getActionCommand()))
		{
			// The test button and the done event lead to the same next screen, chosen by the
			// device's boot ROM flag. Any other command leaves nextScreenId at currScreenId.
			if(p_dev88X.getBootRomUpgradeFlag() == true)
			    nextScreenId = UpgradeScreenID.COMMON_BOOT_ROM_UPGRADE;
			else
			    nextScreenId = UpgradeScreenID.PCMCIA_CARD_INTO_88X_4RESTORE;
			
			System.out.println("Going to Download Files Screen: ID=" + nextScreenId);
		}
	
		System.out.println("Going to next Screen: ID=" + nextScreenId);
		
		// return the next screen id
		return nextScreenId;
	}
	
	public void refresh()
	{
		super.refresh();
	}
	
	/*
	 ===============================================================================
	 public void run(Device88X p_dev88X)

	 Notes: Run Method
	===============================================================================
	 */
	public void run(Device88X p_dev88X)
	{
		// Must be set before the thread starts, since the worker reads it throughout. Each call
		// starts a new worker thread.
		m_dev88X = p_dev88X;
		
		// Launch the background upgrade thread
		m_netThread = new Thread(new runPcmciaUpgrade(super.getJFrame()));
		m_netThread.setName("PCMCIA Upgrade Thread");
		m_netThread.start();
	}
	
	/*
	 ===============================================================================
	 class runPcmciaUpgrade implements Runnable
    
	 Notes: Class that runs the GUI for the Upgrade process
	 ===============================================================================
	 */
	 class runPcmciaUpgrade implements Runnable
	 {
		 private JFrame m_runFrame;
		 
	     public runPcmciaUpgrade(JFrame runFrame)
	     {
	    	 m_runFrame = runFrame;
	     }
	     
	     public synchronized void run()
	     {
	         // Code to be run in the new thread
	    	ActionEvent doneEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, doneCmd);
	    	m_act.setEnabled(true);

	    	// Step order matters: backup and diff read the card before clearPcmciaFiles erases it,
	    	// and the diff stores the byte total that checkFreeSpace compares against. With the
	    	// skip-backup flag set, no copy of the old card is made and the total is whatever was
	    	// stored earlier.
	    	try
	    	{
		    	// Back up the card contents to the PC
		        if(false == m_dev88X.isSkipBackupFlagSet())
			    {
		        	m_runFrame.setTitle("Backing Up Files");
	 		    	System.out.println("===== Backing up files from PCMCIA Card to PC =====");
	 		    	// true only makes the labels show full source paths. No source file is
	 		    	// deleted.
	 		    	copyAllFiles(m_dev88X.getPcmciaCardLocation(), m_dev88X.getBackupDir(), true);
			    }
	 		    
	 		    Thread.yield();
	 		    
        		if(false == m_dev88X.isSkipBackupFlagSet())
			    {
        			m_runFrame.setTitle("Diffing Directories");
	 		    	System.out.println("===== Diffing Backup to Release Directory =====");
	 		    	m_txtInstruction.setText("Diffing between the backup files and upgrade files");
	 		    	
	 		    	// Diff between the backed up pcmcia card and the upgrade files
	 		    	// - Get back the space required to install these files
		        	long bytesAddedToCard = m_dev88X.diffFileStructure(m_dev88X.getBackupDir(), m_dev88X.getUnzippedPath(), m_txtInstruction, m_progressBar);
	 		    	// This stored total is what checkFreeSpace later compares with the configured
	 		    	// flash size.
	 		    	m_dev88X.setTotalUpgradeBytes(bytesAddedToCard);
			    }

	 		    m_txtInstruction.setText("Clearing Files on the PCMCIA card");
 		    	m_runFrame.setTitle("Clearing Files on the PCMCIA card");
 		    	System.out.println("===== Clearing files from PCMCIA card =====");
 		    	// Only the card's contents are removed and the card root stays. This runs before
 		    	// the space check, so choosing Cancel Upgrade at the dialog leaves an emptied
 		    	// card.
 		    	clearPcmciaFiles(m_dev88X.getPcmciaCardLocation());
	    		
 		    	// Ask the user until the card has enough free space
	    		int retBtn = 0;
	    		m_runFrame.setTitle("Verify Free Space on the PCMCIA card");
	    		System.out.println("===== Verify Free Space PCMCIA card =====");
		    	while(checkFreeSpace(m_dev88X.getPcmciaCardLocation(), m_dev88X) == false)
		    	{
		    		Object[] options = {"Retry", "Cancel Upgrade"};
		    	
		            retBtn = JOptionPane.showOptionDialog(
		                    m_runFrame, 
		                    "Not Enough Space Available on the PCMCIA card\n" + 
		                    "Please Insert a Blank PCMCIA card, or delete some files on the PCMCIA card \n" + 
		                    "to make room for the upgrade files",
		                    "Not Enough Space On Card",
		                    JOptionPane.YES_NO_CANCEL_OPTION,
		                    JOptionPane.WARNING_MESSAGE,
		                    null,     //do not use a custom Icon
		                    options,  //the titles of buttons
		                    options[0]); //default button title
	
		            // Retry (index 0) and closing the dialog (CLOSED_OPTION, -1) both loop round
		            // to check again. Cancel Upgrade (index 1) ends the process.
		            if(retBtn == 1)
		            {
		            	System.out.println("Exiting");
		            	System.exit(0);
		            }
		            if(retBtn > 0)
		            {
		            	break;
		            }
		    	}
	
		    	// Send the upgrade files to the card
		    	m_txtInstruction.setText("Copying Files to the PCMCIA card");
		    	m_runFrame.setTitle("Copy New Files To PCMCIA card");
		    	System.out.println("===== Copy new files to PCMCIA card =====");
		    	// false keeps the labels to bare file names.
		    	copyAllFiles(m_dev88X.getUnzippedPath(), m_dev88X.getPcmciaCardLocation(), false);
		    	
		    	// Delete the Unzipped folder
		    	m_runFrame.setTitle("Cleaning Up Install Files");
		    	System.out.println("===== Install Complete, Cleaning Up Unzipped Folder =====");
		    	// deleteFolder is called first. The File.delete after it removes the folder
		    	// itself, which only succeeds once it is empty, and then the stored path is
		    	// cleared.
		    	m_dev88X.deleteFolder(m_dev88X.getUnzippedPath(), m_txtInstruction, m_progressBar);
	        	
		    	// delete the unzipped path
		    	new File(m_dev88X.getUnzippedPath()).delete();
	    		m_dev88X.setUnzippedPath("");
	    	}
	    	catch(IOException ie)
	    	{
	            System.err.println("Error: " + ie.getMessage());
	       		// Any IOException from any step ends the process here. The done event below is
	       		// therefore fired only after every step has finished without one.
	       		JOptionPane.showMessageDialog(null, "Upgrade Error:  " + ie.getMessage(), "Upgrade Error", JOptionPane.ERROR_MESSAGE);

	       		System.exit(0);
	       		
	    	}
	    	
			//fire the done event
	    	m_act.actionPerformed(doneEvent);
	     }
	     
	    }
	
	/*
	 ===============================================================================
	 private void copyAllFiles(String sourcePath, String destPath, boolean deleteSourceLoop)
	 throws IOException
	
	 Notes: Recursively copies all files from the sourcePath to the destPath
	 ===============================================================================
	 */
	private synchronized void copyAllFiles(String sourcePath, String destPath, boolean deleteSourceLoop)
	throws IOException
	{
     // Recursive copy from sourcePath into destPath. destPath must already exist, and subfolders
     // are created on the way down. A null listing, from an unreadable path or one that is not a
     // directory, becomes an IOException that ends the upgrade.
     File[] list = new File(sourcePath).listFiles();
     if(list == null)
       throw new IOException("Can't read the folder " + sourcePath);
     
     // Entry count for this folder, replaced by each file's size below.
     m_progressBar.setMaximum(list.length);
	
     for(int i=0; i<list.length; i++)
     {
       String tmpStr = destPath + File.separator + list[i].getName();
       String tmpSrc = sourcePath + File.separator + list[i].getName();
       System.out.println(tmpSrc + " -> " + tmpStr);
       if(deleteSourceLoop == true)
       	m_txtInstruction.setText("Copying: " + list[i].getAbsolutePath());
       else
       	m_txtInstruction.setText("Copying: " + list[i].getName());
       
	   if(list[i].isDirectory() == true)
	   {
	      // we found a sub directory, open it up and copy every file in it
          new File(tmpStr).mkdirs();
 		  // The folder was created just above, so the streams opened in this call have a parent to
 		  // write into.
 		  copyAllFiles(tmpSrc, tmpStr, deleteSourceLoop);
 		  
	   }
	   else
	   {
        // The maximum is reset to this file's length in bytes so copyInputStream can show progress
        // per file. For example, a 2048-byte file gives a 0 to 2048 bar.
        m_progressBar.setMaximum((int)list[i].length());
        m_progressBar.setIndeterminate(false);
 	    // Copy the file
        try(FileInputStream in = new FileInputStream(list[i]); FileOutputStream out = new FileOutputStream(tmpStr))
        {
          m_dev88X.copyInputStream(in, out, m_txtInstruction, m_progressBar);
        }
	   }
	    
	   Thread.yield();
     }
	}
	
	/*
	 ===============================================================================
	 private void clearPcmciaFiles(String deviceLoc)
	 throws IOException
	
	 Notes: Method to delete all the files off a PCMCIA card
	 ===============================================================================
	 */
	private synchronized void clearPcmciaFiles(String deviceLoc)
	throws IOException
	{
	 // Deletes depth first, removing a directory's contents before the directory itself, because
	 // File.delete does not remove a non-empty directory.
	 File[] list = new File(deviceLoc).listFiles();
	 if(list == null)
	    throw new IOException("Can't read the PCMCIA card at " + deviceLoc);
	
     m_progressBar.setIndeterminate(true);

	 for(int i=0; i<list.length; i++)
	 {
	    String tmpStr = deviceLoc + File.separator + list[i].getName();
	    System.out.println("Deleting: " + tmpStr);
 	    if(list[i].isDirectory() == true)
 	    {
 	       // we found a sub directory, open it up and delete every file in it
 		   m_txtInstruction.setText("Retrieving Directory Listing for: " + list[i].getAbsolutePath());
           clearPcmciaFiles(tmpStr);
           
           Thread.yield();
           
           // Remove the directory
           list[i].delete();
 	    }
 	    else 
 	    {
 	    	m_txtInstruction.setText("Deleting " + list[i].getAbsolutePath() + " from PCMCIA card");
 	    	list[i].delete();
 	    }
	 }
	}
	
	/*
	 ===============================================================================
	 private boolean checkFreeSpace(String deviceLoc, Device88X p_dev88X) throws IOException
	    
	 Notes: Method to check whether the device has room for the upgrade files
	 ===============================================================================
	 */
	private synchronized boolean checkFreeSpace(String deviceLoc, Device88X p_dev88X) throws IOException
	{
		// Fixed free space value, the device itself is not queried
		long freeBytesOnCard = ConfigData.generatorFlashSize;
		long bytesNeeded = p_dev88X.getTotalUpgradeBytes();
		
		// Integer division by 1,000,000 rounds down, so 2,500,000 bytes prints as 2 Meg.
		System.out.println("Total Bytes Needed: " + bytesNeeded/1000000 + " Meg");
		System.out.println("Free Space on Card: " + freeBytesOnCard/1000000 + " Meg");
		
		// Strictly greater, so equal sizes count as not enough. The result depends only on
		// ConfigData.generatorFlashSize and the stored total, not on deviceLoc.
		if(freeBytesOnCard > bytesNeeded)
			return true;
		
		return false;
	}

}

/*
 * Builds a wizard screen where the user names a local upgrade zip file, either by typing a path or
 * through a file chooser limited to directories and zip files. The class handles the Browse button
 * itself in actionPerformed, while Cancel and Next go to the outside listener and are resolved by
 * ScreenHandler. m_currentDir is shared between the two: browsing sets it, and Next replaces it
 * with whatever the text field holds. Next then checks that the path names an existing regular
 * file. It either asks the user what to do or records the path on the device and moves to the
 * download screen.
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
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class LocalZipFileScreen extends UpgradeScreen implements ActionListener
{
	final private String btnCancelCmd = "CANCEL";
	final private String btnBrowseCmd = "BROWSE";
	final private String btnNextCmd = "NEXT";

	
	private JTextField m_txtFilePath;
	private JFileChooser m_fChooser;
	
	/**
	 * Starts at the working directory, so the chooser opens there and the text field first shows
	 * that directory's canonical path; pressing Next without changing it names a directory and
	 * brings up the Invalid Upgrade File prompt.
	 */
	private File m_currentDir = new File(".");
	
	public LocalZipFileScreen(String userMessage, AutoUpdateGUI listener)
	{
		super(userMessage, listener);
		configureJFrame( listener );
	}
	
	protected void finalize()
	{
		System.out.println("Destroying Local Zip File ");
		
		super.finalize();
		
		m_fChooser = null;
		m_txtFilePath = null;
		
		m_currentDir = null;
	}
	
	private void configureJFrame(ActionListener al)
	{
		Container contents = super.getJFrame().getContentPane();

		JLabel infoLabel = new JLabel
			("Please Specify the Location of the upgrade file on this Computer."); 
		
	//Create a file chooser
        m_fChooser = new JFileChooser();
        m_fChooser.setDialogType(JFileChooser.OPEN_DIALOG);
        m_fChooser.setCurrentDirectory( m_currentDir );
        m_fChooser.setDialogTitle("Select The Upgrade File");
        m_fChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // With the accept-all filter removed, UpgradeFileFilter is the only filter the chooser
        // offers.
        m_fChooser.setAcceptAllFileFilterUsed(false);
        m_fChooser.setMultiSelectionEnabled(false);
        m_fChooser.setToolTipText("Enter the Upgrade File on this Computer:");
        m_fChooser.setFileFilter( new UpgradeFileFilter() );
        m_fChooser.requestFocusInWindow(); 
        
		JLabel localFilePath_label = new JLabel("Upgrade Zip File: ");
		m_txtFilePath = new JTextField(30);
		m_txtFilePath.setToolTipText("Specify the Upgrade File");
		
		// If the canonical path cannot be resolved, the stack trace is printed and the field gets
		// no starting path, but the rest of the screen is still built.
		try
		{
			m_txtFilePath.setText( m_currentDir.getCanonicalPath() );
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
		}
		
		m_txtFilePath.requestFocusInWindow(); 
		
		localFilePath_label.setLabelFor(m_txtFilePath);
		m_txtFilePath.addFocusListener( this );
		
		m_txtFilePath.setPreferredSize(new Dimension(500, 50));

		
		JButton browseButton;
		browseButton = new JButton("Browse..."); // NO I18N
		browseButton.setVerticalTextPosition(AbstractButton.CENTER);
		browseButton.setHorizontalTextPosition(AbstractButton.LEADING);
		browseButton.setMnemonic('B'); // NO I18N
		browseButton.setActionCommand(this.btnBrowseCmd);
		// Browse is wired to this object rather than to the outside listener, so opening the
		// chooser never reaches ScreenHandler and never changes screens.
		browseButton.addActionListener(this);
		
        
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
		nextButton.setDefaultCapable(true);
		nextButton.setActionCommand(this.btnNextCmd);
		nextButton.addActionListener(al);
		
		JPanel confirmPanel = new JPanel();
		GridBagLayout gbLayout = new GridBagLayout();
		GridBagConstraints gbCon = new GridBagConstraints();
		confirmPanel.setLayout(gbLayout);
		
		int topPadding = 4;
		// Rows are 0 for the info label, 1 for the field label, and 2 for the text field and the
		// Browse button; gridRow is not advanced after the text field, so Browse shares its row at
		// column 2.
		int gridRow = 0;
		
		gbCon.weightx = 0;
		gbCon.weighty = 0;
		gbCon.gridwidth = 2;
		gbCon.fill = GridBagConstraints.NONE;
		gbCon.gridx = 0;
		gbCon.gridy =gridRow ++;
		gbCon.insets = new Insets(80,0, topPadding,4);
		gbCon.anchor = GridBagConstraints.LAST_LINE_START;
		gbLayout.setConstraints(infoLabel, gbCon);
		confirmPanel.add(infoLabel);
		
		gbCon.weightx = 0;
		gbCon.weighty = 0;
		gbCon.gridwidth = 2;
		gbCon.fill = GridBagConstraints.HORIZONTAL;
		gbCon.gridx = 0;
		gbCon.gridy =gridRow ++;
		gbCon.insets = new Insets(30,0,0,0);
		gbCon.anchor = GridBagConstraints.LAST_LINE_START;
		gbLayout.setConstraints(localFilePath_label, gbCon);
		confirmPanel.add(localFilePath_label);

		gbCon.weightx = 0;
		gbCon.weighty = 0;
		gbCon.gridwidth = 2;
		gbCon.fill = GridBagConstraints.HORIZONTAL;
		gbCon.gridx = 0;
		gbCon.gridy =gridRow;
		gbCon.ipady = 0;
		gbCon.insets = new Insets(0, 0, 90, 0);
		gbCon.anchor = GridBagConstraints.LINE_START;
		gbLayout.setConstraints(m_txtFilePath, gbCon);
		confirmPanel.add(m_txtFilePath);
		
		gbCon.weightx = 0;
		gbCon.weighty = 0;
		gbCon.fill = GridBagConstraints.NONE;
		// gridwidth is not reset here, so it keeps the value 2 from the text field's constraints.
		gbCon.gridx = 2;
		gbCon.gridy = gridRow ++;
		gbCon.insets = new Insets(0, 2, 90, 0);
		gbCon.anchor = GridBagConstraints.LINE_START;
		gbLayout.setConstraints(browseButton, gbCon);
		confirmPanel.add(browseButton);
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(cancelButton);
		buttonPanel.add(nextButton);
		
		JPanel imagePanel = new JPanel();
		super.setLogo(imagePanel);
		
		contents.add(imagePanel, BorderLayout.PAGE_START);
		contents.add(confirmPanel, BorderLayout.CENTER);
		contents.add(buttonPanel, BorderLayout.PAGE_END);

		contents.validate();  
		
	}
	
	/**
	 * Returns currentScreen unless Next passes validation; Cancel exits without returning.
	 */
	public int ScreenHandler( ActionEvent act, int currentScreen, 
		Device88X dev88X )
	{
		int nextState = currentScreen;
		
		if( btnCancelCmd.equals(act.getActionCommand()) )
		{
			System.out.println("Exiting");
			System.exit(0);
		}
		else if( btnNextCmd.equalsIgnoreCase(act.getActionCommand() ) )
		{
			// The text field is read again here, so a path typed after browsing overrides the file
			// the chooser picked.
			m_currentDir = new File( m_txtFilePath.getText() );
			
			// Two failure cases share one dialog: a path that does not exist, and one that exists
			// but is not a regular file, such as a directory; the inner check swaps in the second
			// message and title.
			if(		!m_currentDir.exists() || 
					!m_currentDir.isFile()  )
			{
				Object[] options = {"Select A Different Upgrade File", "Cancel Upgrade"};
				
				String message = 
					"File Does Not Exist, please select another Upgrade File";
				String title = "File Does Not Exist";
				
				if( m_currentDir.exists() && !m_currentDir.isFile() )
				{
					message = 
						"Please Select a valid Upgrade File";
					title = "Invalid Upgrade File";
				}
				
				// With custom options the dialog returns the index of the chosen option, 0 or 1,
				// or CLOSED_OPTION if the window is dismissed; closing falls to the default case
				// and, like option 0, keeps the user on this screen.
				switch( JOptionPane.showOptionDialog(super.getJFrame(),
						message,
						title,
						JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
						null, options, options[0]) )
				{
					case 0:
						nextState = currentScreen;
						System.out.println("User will select new upgrade file: " +
								"ID=" + nextState);
						break;
					case 1:
						System.out.println("Exiting");
						System.exit(0);
						break;
					default:
						break;
				}
			}
			else
			{
				// upgrade process screen
				nextState = UpgradeScreenID.COMMON_DOWNLOAD_UPGRADE_SCREEN;
				
				// The flag and absolute path are stored on the device before the download screen
				// ID is returned; a relative path typed in the field is resolved against the
				// working directory at this point.
				dev88X.setLocalZipFileFlag(true);
				dev88X.setZipFilePath( m_currentDir.getAbsolutePath() );
				System.out.println("Upgrade File: " + dev88X.getZipFilePath() );
			}
		}
		
		System.out.println("Next State " + nextState );
		
		return nextState;
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		if( btnBrowseCmd.equals( e.getActionCommand() ) )
    	{
			// Only an approved selection updates m_currentDir and the text field; cancelling the
			// chooser leaves both unchanged.
			int returnVal = m_fChooser.showDialog( super.getJFrame() , "Select");

			if( returnVal == JFileChooser.APPROVE_OPTION ) 
    	 	{
    	 		File file = m_fChooser.getSelectedFile();
                       
				m_currentDir = file;
				m_txtFilePath.setText( file.getPath() );
			}
		}
	}

	/**
	 * Accepts directories so the user can navigate through them, and otherwise only files whose
	 * extension is zip in any letter case.
	 */
	private class UpgradeFileFilter  extends FileFilter
	{
		@Override
		public boolean accept( File f )
		{
			if( f.isDirectory() )
			{
				return true;
			}
			
			String extension = getExtension(f);
			
			if( extension != null)
			{
				return extension.equalsIgnoreCase("zip" ) ? true : false;
			}
			else
			{
				return false;
			}
		}

		@Override
		public String getDescription()
		{
			return "Upgrade Zip File"; // NO I18N
		}
	
		private String getExtension(File f)
		{
			String ext = null;
			String ntFile = f.getName();
			
			// The check i > 0 rejects names with no dot or only a leading dot, and i < length - 1
			// rejects a trailing dot; for "fw.ZIP" i is 2 and the result is "zip", while ".zip"
			// yields null and is refused.
			int i = ntFile.lastIndexOf('.');
	
			if (i > 0 && i < ntFile.length() - 1)
			{
				ext = ntFile.substring(i + 1).toLowerCase();
			}
			
			return ext;
		}
	}
}

/*
 * Builds a fixed help window that shows, in three numbered steps, how to bring up the Genstats
 * image on a generator's display, with a highlighted screenshot below the steps. The constructor
 * retitles the frame inherited from HelpScreen and lays out three parts: a heading panel at the
 * top, a GridBagLayout panel with the steps and picture in the center, and a Close button at the
 * bottom. The Close button uses the base class's btnCloseCmd and sends its events to this window,
 * so HelpScreen.actionPerformed disposes it.
 */
package com.ixvodex.autoupdate;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class HELPGenstatsScreen extends HelpScreen {

	private static final long serialVersionUID = -4259193096562231435L;

	/**
	 * The base constructor has already sized and centered the frame, so this only sets the title
	 * and adds the content; nothing here makes the window visible.
	 */
	public HELPGenstatsScreen() {
		super();
		super.setTitle("HELP:  How-To Find The Genstats Information");
		configureJFrame();

		
	}
	
 	/***********************************************************
	 * Standard Finalizer 
	 */ 
	protected void finalize() {
		// Prints this window's message first, then the base finalizer prints its own.
		System.out.println("Destroying Genstats HELP Window");
		super.finalize();
	}
	
 	/***********************************************************
	 * Adds Static Elements to the Help Screen 
	 */ 
	private void configureJFrame(){
		 
	    Container contentPane = super.getContentPane();
	    // A null background makes the content pane take its color from its parent.
	    contentPane.setBackground(null);
			
		// Text Label
		JLabel lbl1 = new JLabel("To Get Genstats Information." );
		lbl1.setFont(new Font( "Arial", Font.BOLD, 18 ) );

		JButton btnCancel = new JButton("Close", null);
		btnCancel.setVerticalTextPosition(AbstractButton.CENTER);
		btnCancel.setHorizontalTextPosition(AbstractButton.LEADING); //aka LEFT, for left-to-right locales
		btnCancel.setMnemonic(KeyEvent.VK_C);
		// Giving Close the inherited command and this frame as listener lets
		// HelpScreen.actionPerformed dispose the window when it is pressed.
		btnCancel.setActionCommand(btnCloseCmd);
		btnCancel.addActionListener(this);
			   
	    
		JPanel panelText  = new JPanel();
	    panelText.add(lbl1, BorderLayout.NORTH);
	    panelText.setBackground(null);
	    
	    
	    JLabel lbl2 = new JLabel("<html><body><p>1) Plug a TV or monitor into the 88X Generator</p></body></html>" );
	    lbl2.setFont(new Font( "Arial", Font.PLAIN, 12 ) );
	    
	    JLabel lbl3 = new JLabel("<html><body><p>2) Press the <b>Source</b> key and select a standard format such as DMT0660 </p></body></html>" );
	    lbl3.setFont(new Font( "Arial", Font.PLAIN, 12 ) );
	    
	    JLabel lbl4 = new JLabel("<html><body><p>3) Press the <b>Content</b> key and select the GenStats image.</p>" + 
	    								"The Genstats image should appear on the TV or monitor screen as shown below.</p>" +
	    								"<p></p><p>You will need to take note of the highlighted information.</p></body></html>" );
	    lbl4.setFont(new Font( "Arial", Font.PLAIN, 12 ) );
	    
	    
	    // getResource resolves this relative path against the package of UpgradeScreen, so the
	    // image must sit in an images folder beside that class on the classpath.
	    URL ur = UpgradeScreen.class.getResource("images/GenstatsScreenDisplay_highlighted.jpg");
	    ImageIcon image = new ImageIcon(ur);
	    JLabel pic = new JLabel(image);
	    
	    JPanel panelImage  = new JPanel();
	    
	    GridBagLayout gridbag = new GridBagLayout();
	    GridBagConstraints c = new GridBagConstraints();
	    panelImage.setLayout(gridbag);
	    panelImage.setBackground(null);
	    
	    //---------------------------------------------
	    // Add Steps to Panel
	    //---------------------------------------------
	    int	myInsetTop = 25;
	    int myInsetLeft = 40;
	    int	myInsetRight = 40;
	    
	    c.weightx = 0.0;
	    c.weighty = 0;
	    c.gridwidth = 1;
	    c.gridx = 0;
	    c.gridy = 0;
	    // Each step gets a 25-pixel gap above and a 40-pixel left inset, so the step lines align
	    // in one column.
	    c.insets = new Insets(myInsetTop,myInsetLeft,0,myInsetRight);
	    c.anchor = GridBagConstraints.LINE_START;
	    gridbag.setConstraints(lbl2, c);
	    panelImage.add(lbl2);
	    
	    
	    c.weightx = 0.0;
	    c.weighty = 0;
	    c.gridwidth = 1;
	    c.gridx = 0;
	    c.gridy = 1;
	    c.insets = new Insets(myInsetTop,myInsetLeft,0,myInsetRight);
	    c.anchor = GridBagConstraints.LINE_START;
	    gridbag.setConstraints(lbl3, c);
	    panelImage.add(lbl3);
	    
	    
	    c.weightx = 0.0;
	    c.weighty = 0;
	    c.gridwidth = 1;
	    c.gridx = 0;
	    // Rows 2 and 3 hold no component and collapse to zero height, so the third step sits
	    // directly under the second.
	    c.gridy = 4;
	    // Unlike the first two steps, this one has no right inset.
	    c.insets = new Insets(myInsetTop, myInsetLeft, 0, 0);
	    c.anchor = GridBagConstraints.LINE_START;
	    gridbag.setConstraints(lbl4, c);
	    panelImage.add(lbl4);
	    
	    
	    c.weightx = 0.0;
	    c.weighty = 0;
	    c.gridwidth = 1;
	    c.gridx = 0;
	    c.gridy = 5;
	    // The picture has only a 20-pixel margin below it and is centered instead of aligned to
	    // the line start.
	    c.insets = new Insets(0, 0, 20, 0);
	    c.anchor = GridBagConstraints.CENTER;
	    gridbag.setConstraints(pic, c);
	    panelImage.add(pic);

	    
	    
	    
	    
	    

		// Close Button
		JPanel panelButtons  = new JPanel();
		panelButtons.add(btnCancel);
		
		// Add the panels to the frame
		contentPane.add(panelText, BorderLayout.PAGE_START);
	    contentPane.add(panelImage, BorderLayout.CENTER);
	    contentPane.add(panelButtons, BorderLayout.PAGE_END);
	    // Lays out the panels now that all of them have been added.
	    contentPane.validate();
	    
 	}

}

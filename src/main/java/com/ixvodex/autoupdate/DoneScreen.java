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

/**
 * Last screen of an upgrade, asking for a power cycle; its only button ends the program.
 */
public class DoneScreen extends UpgradeScreen {


	// Buttons
    private final String btnFinishedCmd = "FINISHED";
    
    /**
     * DoneScreen - Create the frame shown once the upgrade is finished.
     * @param title - Title text for the Frame
     */
	public DoneScreen(String title,AutoUpdateGUI autoUpdateGUI) {
		super(title,autoUpdateGUI);

		// Populate the frame.
		configureJFrame(autoUpdateGUI);
	}
	
    @Override
	protected void finalize(){
		System.out.println("Destroying Finished Screen");
		super.finalize();
	}

    private void configureJFrame (ActionListener myListener) {
    	
    	// We're going to add this to the content pane
         final Container pane=super.getJFrame().getContentPane();

     // Add some labels which will be used for user interaction
         final JLabel myHTMLLabel = new JLabel("<html><body>" +
         						"<p><b>88X Generator Upgraded Complete.</b></p>" +
         						"<p><b>Please Power Cycle your 88X Generator</b></p>" +
                                 "</body></html>");
        myHTMLLabel.setFont(new Font("Arial",Font.BOLD,20));

    	// Add the finished button
        JButton nextButton = new JButton("Finished");
        nextButton.setVerticalTextPosition(AbstractButton.CENTER);
        nextButton.setHorizontalTextPosition(AbstractButton.LEADING); //aka LEFT, for left-to-right locales
        nextButton.setMnemonic(KeyEvent.VK_F);
        // ScreenHandler recognises this button by its action command, so both must use
        // btnFinishedCmd.
        nextButton.setActionCommand(btnFinishedCmd);
        // Clicks go to the listener passed to the constructor, not to this screen directly.
        nextButton.addActionListener(myListener);

        JPanel labelPane = new JPanel();
        GridBagLayout gridBag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
       // We're going to Center these
        labelPane.setLayout(gridBag);
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.insets = new Insets(0,0,4,0);
        c.anchor = GridBagConstraints.CENTER;
        gridBag.setConstraints(myHTMLLabel,c);
        labelPane.add(myHTMLLabel);

		// Logo Panel
		JPanel Logo = new JPanel();
		super.setLogo(Logo);   
		
		// Button Panel
		JPanel buttonPane = new JPanel();
		buttonPane.add(nextButton);
 
		// Add the panels to the content pane
        pane.add(Logo,BorderLayout.PAGE_START);
		pane.add(labelPane,BorderLayout.CENTER);
		pane.add(buttonPane,BorderLayout.PAGE_END);
		// Lays out the panels added to the content pane after the frame was created.
		pane.validate();

    }  //  end of configureJFrame

    /**
     * Any other command returns the state unchanged; "FINISHED" ends the JVM, so nothing after it
     * runs.
     */
    public int ScreenHandler(ActionEvent e,int state,Device88X myDevice){
    	int returnState = state;

    	if (btnFinishedCmd.equals(e.getActionCommand())) {
    		System.out.println("Exiting");
    		System.exit(0);
        }
		return returnState;
    }
	   
}

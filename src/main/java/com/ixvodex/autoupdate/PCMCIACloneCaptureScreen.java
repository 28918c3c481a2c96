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
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * One step of the upgrade wizard. It asks the user to run a clone capture on the 88X generator,
 * then move the PCMCIA card back to this PC before going on.
 */
public class PCMCIACloneCaptureScreen extends UpgradeScreen
{
   /**
    * ScreenHandler compares incoming action commands against these strings, so each button's
    * command must match one of them to be handled as that button.
    */
   private final String btnCancelCmd = "CANCEL";
   private final String btnNextCmd   = "NEXT";
   private final String btnHelpCmd   = "HELP";
   
   private HELPCloneMenuScreen m_CloneHelp;
   
	/**
   *    Constructor.
   *    
   * @param   title     A custom title for the JFrame.
   * @param   listener  The object to handle the events. 
   * 
	**/
   public PCMCIACloneCaptureScreen(String title, AutoUpdateGUI listener)
   {
      super(title, listener);
      
      //-- Configure the JFrame with custom items
      configureJFrame(listener);
      
      // Created after the frame is configured. ScreenHandler needs it set by the time a Help event
      // arrives.
      m_CloneHelp = new HELPCloneMenuScreen();
   }//end PCMCIACloneCaptureScreen()

   
   /**
    * Finalizer to ensure the window disposes item on exit.
    * 
	**/
   @Override
   protected void finalize()
   {
      System.out.println("Destroying PCMCIA Clone Capture Window");
      
      // Superclass cleanup runs first, then the help window reference is dropped.
      super.finalize();
      m_CloneHelp = null;
   }//end finalize()
   

   /**
    * Configure the GUI components for this screen.
    * 
    * @param	listener		The object to handle the events.
    * 
	**/
   private void configureJFrame(ActionListener listener)
   {
      Container mainPane = super.getJFrame().getContentPane();

      JLabel msg = new JLabel("<html><body align=\'center\'>" +
         	                     "<b><p>Please Hit the Clone Capture Button...This may take several minutes.</p><p></p>" +
         	                     "<p>When the Clone Capture is complete, remove the PCMCIA card from the 88X " +
									         "Generator and insert the PCMCIA card back into this PC, </p><p>then Hit the Next " +
									         "Button Below.</p><p></p></b><u>Note:</u>  The contents " +
									         "of the PCMCIA card will be replaced by the contents in flash.</p></body></html>");
      msg.setFont(new Font("Arial", Font.PLAIN, 14));
      // The fixed size makes the HTML text wrap at 520 pixels wide. Text taller than 200 pixels
      // gets no extra room.
      msg.setPreferredSize(new Dimension(520, 200));
      
      JButton btnCancel = new JButton("Cancel");
      btnCancel.setVerticalTextPosition(AbstractButton.CENTER);
      btnCancel.setHorizontalTextPosition(AbstractButton.LEADING); //aka LEFT, for left-to-right locales
      
      btnCancel.setMnemonic('C');
      btnCancel.setActionCommand(btnCancelCmd);
      btnCancel.addActionListener(listener);

      JButton btnNext = new JButton("Next");
      btnNext.setVerticalTextPosition(AbstractButton.CENTER);
      btnNext.setHorizontalTextPosition(AbstractButton.LEADING); //aka LEFT, for left-to-right locales

      btnNext.setMnemonic('N');
      btnNext.setActionCommand(btnNextCmd);
      btnNext.addActionListener(listener);
      
      JButton btnHelp = new JButton("How To Find The Clone Capture Button");
      btnHelp.setVerticalTextPosition(AbstractButton.CENTER);
      btnHelp.setHorizontalTextPosition(AbstractButton.LEADING); //aka LEFT, for left-to-right locales

      btnHelp.setMnemonic('H');
      btnHelp.setActionCommand(btnHelpCmd);
      btnHelp.addActionListener(listener);
      
      JPanel MsgPane = new JPanel();
      GridBagLayout mainLayout = new GridBagLayout();
      GridBagConstraints gblConstraints = new GridBagConstraints();
      
      MsgPane.setLayout(mainLayout);      
      
      gblConstraints.weightx = 0.0;
      gblConstraints.weighty = 0.0;
      gblConstraints.gridx   = 0;
      gblConstraints.gridy   = 0;
      gblConstraints.gridwidth = 1;
      gblConstraints.insets  = new Insets(0, 0, 0, 0);
      gblConstraints.anchor  = GridBagConstraints.CENTER;
      // One constraints object is reused for both rows, because setConstraints keeps its own copy.
      mainLayout.setConstraints(msg, gblConstraints);
      MsgPane.add(msg);
 
      gblConstraints.weightx = 0.0;
      gblConstraints.weighty = 0.0;
      gblConstraints.gridx   = 0;
      gblConstraints.gridy   = 1;
      gblConstraints.gridwidth = 1;
      // The 30 pixel bottom inset keeps the help button apart from the Cancel and Next row below.
      gblConstraints.insets  = new Insets(0, 0, 30, 0);
      gblConstraints.anchor  = GridBagConstraints.NORTH;
      mainLayout.setConstraints(btnHelp, gblConstraints);
      MsgPane.add(btnHelp);
      
      // Logo Panel
	   JPanel  LogoPane  = new JPanel();
	   super.setLogo(LogoPane);

	   // Button Panel
	   JPanel  ButtonPane = new JPanel(); 
	   ButtonPane.add(btnCancel);
	   ButtonPane.add(btnNext);
      
	   mainPane.add(LogoPane, BorderLayout.PAGE_START);
	   mainPane.add(MsgPane,  BorderLayout.CENTER);
	   mainPane.add(ButtonPane, BorderLayout.PAGE_END);
	   // Components are added to a frame that already exists, so the content pane is validated to
	   // lay them out.
	   mainPane.validate();
   }//end configureJFrame()

   
   /**
    * This methods handles any screen specific operations
    *
    * @param	currentEvt		    The current event to handle.
    * @param   currentScreenID    The ID of the current screen.
    * @param	upgradeInfo		    The current information regarding the upgrade.
    *
    * @return	The next screen to be displayed.
    * 
	**/
   public int ScreenHandler(ActionEvent currentEvt, int currentScreenID, Device88X upgradeInfo)
   {
      int    nextScreenID   = currentScreenID;
      String currentCommand = currentEvt.getActionCommand();
      
      // Any command other than Cancel or Help advances, so Next is handled by the else branch
      // rather than by a match on btnNextCmd.
      if (btnCancelCmd.equals(currentCommand) == true)
      {
         System.out.println("Exiting");
         // Ends the whole application, so the return below is never reached on Cancel.
         System.exit(0);
      }//end if
      else if (btnHelpCmd.equals(currentCommand) == true)
      {
         // Packing before showing sizes the help window to its contents. nextScreenID stays at
         // currentScreenID, so this screen remains current.
         m_CloneHelp.pack();
         m_CloneHelp.setVisible(true);
      }
      else
      {
         nextScreenID = UpgradeScreenID.PCMCIA_GET_CARD_LOCATION;
         
         System.out.println("Going to Clone Capture Screen: ID=" + nextScreenID);
      }//end else
      
      return nextScreenID;
   }//end ScreenHandler()

}//end class PCMCIACloneCaptureScreen

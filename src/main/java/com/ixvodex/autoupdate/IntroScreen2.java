/*
 * Second intro screen of the upgrade wizard. It lists what the PCMCIA or the network method needs,
 * choosing between them by the device's isUsePCMCIA flag, and maps the Cancel, Back and Next
 * commands to the next screen ID. The text is built once in the constructor, so it does not follow
 * later changes to that flag.
 */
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
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class IntroScreen2 extends UpgradeScreen
{
   private final String btnNextCmd = "NEXT";
   private final String btnCancelCmd = "CANCEL";
   private final String btnBackCmd = "BACK";
   /**
    * Assigned in the constructor before configureJFrame reads it to pick the text.
    */
   private Device88X m_dev88X;

   public IntroScreen2(String title, AutoUpdateGUI gui, Device88X dev)
   {
      super(title, gui);
      m_dev88X = dev;
      configureJFrame(gui);
   }

   protected void finalize()
   {
      System.out.println("Destroying Introduction Screen");
      super.finalize();
   }

   /**
    * Builds the HTML prerequisite text for the chosen method and a one-row GridBag panel holding
    * the label. Three buttons, all reporting to the listener ae, go in a bottom panel under the
    * logo.
    */
   private void configureJFrame(ActionListener ae)
   {
      Container pane = super.getJFrame().getContentPane();
      int leftOffset = 0;
      String nText = "";

      if (m_dev88X.isUsePCMCIA())
      {
         // The extra offset moves the PCMCIA text right: its left inset is 40 + 50 = 90 px,
         // against 40 px for the network text.
         leftOffset = 50;
         nText = "<p align=\"center\"><font size=\"+2\">" + "PCMCIA Upgrade Method" + "</font></p>";
         nText = nText + "<p></p>";
         nText = nText + "<p align=\"center\">To upgrade over PCMCIA you will need the following";
         nText = nText + "<ul>";
         nText = nText + "<li>Please make sure that you have proper Firewall Access for this computer</li>";
         nText = nText + "<li>A Blank PCMCIA card (at least 32 Meg)</li>";
         nText = nText + "<li>A PCMCIA card reader connected to this computer</li>";
         nText = nText + "<li>An Internet connection for this computer</li>";
         nText = nText + "<li>Please ensure that you have at least 32 Meg of free space on this computer.</li>";
         nText = nText + "</ul>";
         nText = nText + "</p>";
      }
      else
      {
         leftOffset = 0;
         nText = "<p align=\"center\"><font size=\"+2\">" + "Network Upgrade Method" + "</font></p>";
         nText = nText + "<p></p>";
         nText = nText + "<p align=\"center\">To upgrade over the Network you will need the following</p>";
         nText = nText + "<ul>";
         nText = nText + "<li>Please make sure that you have proper Firewall Access for this computer</li>";
         nText = nText + "<li>The 88X Generator connected on the network</li>";
         nText = nText + "<li>An Internet connection for this computer</li>";
         nText = nText + "<li>Please ensure that you have at least 32 Meg of free space on this computer.";
         nText = nText + "<li>A Blank PCMCIA card at least 32 Meg (In the event a Boot ROM upgrade is needed)</li>";
         nText = nText + "</ul>";
      }

      // Swing renders the label as HTML because the text starts with "<html>"; the 400x300 size is
      // only a preferred size, and fill BOTH lets the label stretch.
      JLabel basicText = new JLabel("<html><body align=\"left\">" + nText + "</body></html>");
      basicText.setFont(new Font("Arial", Font.BOLD, 12));
      basicText.setPreferredSize(new Dimension(400, 300));
      JButton cancelButton = new JButton("Cancel");
      cancelButton.setVerticalTextPosition(SwingConstants.CENTER);
      cancelButton.setHorizontalTextPosition(SwingConstants.LEADING);
      cancelButton.setMnemonic(KeyEvent.VK_C);
      cancelButton.setActionCommand(btnCancelCmd);
      cancelButton.addActionListener(ae);

      JButton backButton = new JButton("<< Back");
      backButton.setVerticalTextPosition(SwingConstants.CENTER);
      backButton.setHorizontalTextPosition(SwingConstants.LEADING);
      backButton.setMnemonic(KeyEvent.VK_B);
      backButton.setActionCommand(btnBackCmd);
      backButton.addActionListener(ae);

      JButton nextButton = new JButton("Next >>");
      nextButton.setVerticalTextPosition(SwingConstants.CENTER);
      nextButton.setHorizontalTextPosition(SwingConstants.LEADING);
      nextButton.setMnemonic(KeyEvent.VK_N);
      nextButton.setActionCommand(btnNextCmd);
      nextButton.addActionListener(ae);

      JPanel textPanel = new JPanel();
      GridBagLayout layoutManager = new GridBagLayout();
      GridBagConstraints layoutConstraints = new GridBagConstraints();

      textPanel.setLayout(layoutManager);

      int space = 4;
      int curPos = 0;

      /* Text Instruction */
      layoutConstraints.weightx = 1.0;
      layoutConstraints.weighty = 0.0;
      layoutConstraints.gridx = 0;
      // The post-increment places this label in row 0 and leaves curPos at 1.
      layoutConstraints.gridy = curPos++;
      layoutConstraints.gridwidth = 1;
      layoutConstraints.fill = GridBagConstraints.BOTH;
      // Insets work out as top 0, left 40 or 90, bottom 4 and right 40.
      layoutConstraints.insets = new Insets(0, 40 + leftOffset, space, 40);
      layoutConstraints.anchor = GridBagConstraints.CENTER;
      layoutManager.setConstraints(basicText, layoutConstraints);
      textPanel.add(basicText);

      // set the layout and add to the window
      JPanel logoPanel = new JPanel();
      super.setLogo(logoPanel);
      JPanel buttonPanel = new JPanel();
      buttonPanel.add(cancelButton);
      buttonPanel.add(backButton);
      buttonPanel.add(nextButton);
      pane.add(logoPanel, BorderLayout.PAGE_START);
      pane.add(textPanel, BorderLayout.CENTER);
      pane.add(buttonPanel, BorderLayout.PAGE_END);
      pane.validate();
   }

   /**
    * Cancel is matched case-sensitively and ends the process. Next goes to
    * COMMON_GET_BACKUP_LOCATION and Back returns PREV_SCREEN, both matched in any letter case. Any
    * other command returns screenID unchanged, so the screen stays.
    */
   public int ScreenHandler(ActionEvent ae, int screenID, Device88X dev88X)
   {
      int ret = screenID;
      if (btnCancelCmd.equals(ae.getActionCommand()))
      {
         System.out.println("Exiting");
         System.exit(0);
      }
      else if (btnNextCmd.equalsIgnoreCase(ae.getActionCommand()))
      {
         ret = UpgradeScreenID.COMMON_GET_BACKUP_LOCATION;
         System.out.println("Going to Backup Location: ID= " + ret);
      }
      else if (btnBackCmd.equalsIgnoreCase(ae.getActionCommand()))
      {
         ret = UpgradeScreenID.PREV_SCREEN;
         System.out.println("Going to Intro Screen: ID= " + ret);
      }
      return ret;
   }

}

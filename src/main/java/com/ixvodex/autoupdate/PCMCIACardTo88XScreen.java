/*
 * Shows one instruction label with Cancel and Next buttons. On Next it returns whichever screen ID
 * was given to the constructor, so the same screen can lead to different steps. Callers can read
 * or replace the instruction text through getText and setText, and the default text asks for a
 * blank PCMCIA card.
 */
package com.ixvodex.autoupdate;

import java.awt.BorderLayout;
import java.awt.Container;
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

public class PCMCIACardTo88XScreen extends UpgradeScreen
{
	final private String btnCancelCmd = "CANCEL";
	final private String btnNextCmd = "NEXT";
	
	private JLabel m_txtInstruction;

	/**
	 * The screen ID that ScreenHandler returns for any command other than Cancel.
	 */
	private int m_myNextScreen;
	
	public PCMCIACardTo88XScreen(String userMessage, AutoUpdateGUI listener,
			int myNextScreen )
	{
		super(userMessage, listener);

		m_myNextScreen = myNextScreen;
		m_txtInstruction = new JLabel(
				"<html><body align='center'>" +
				"<p>Please insert a BLANK PCMCIA card into the " +
				"88X Generator's PCMCIA card slot.</p>"
				+ "<p>Then hit the Next Button Below</p>"
				+ "</body></html>");
		
		// The label must exist before configureJFrame runs, because that method sets its font and
		// adds it to the layout.
		configureJFrame( listener );
	}
	
	protected void finalize()
	{
		System.out.println("Destroying PCMCIA card To 88X Window");
		
		m_txtInstruction = null;
		
		super.finalize();
	}
	
	/**
	 * Accepts HTML markup like the default text, since a JLabel renders text that begins with
	 * <html> as HTML.
	 */
	public void setText( String text )
	{
		m_txtInstruction.setText(text);
	}
	
	public String getText()
	{
		return m_txtInstruction.getText();
	}
	
	private void configureJFrame(ActionListener al)
	{
		Container contents = super.getJFrame().getContentPane();
		
		m_txtInstruction.setFont(new Font("Arial", Font.BOLD , 14));
		
		JButton cancelButton;
		cancelButton = new JButton("Cancel");
		cancelButton.setVerticalTextPosition(AbstractButton.CENTER);
		cancelButton.setHorizontalTextPosition(AbstractButton.LEADING);
		cancelButton.setMnemonic('C');
		cancelButton.setActionCommand(btnCancelCmd);
		cancelButton.addActionListener(al);

		JButton nextButton;
		nextButton = new JButton("Next");
		nextButton.setVerticalTextPosition(AbstractButton.CENTER);
		nextButton.setHorizontalTextPosition(AbstractButton.LEADING);
		nextButton.setMnemonic('N');
		nextButton.setActionCommand(btnNextCmd);
		nextButton.addActionListener(al);
		
		JPanel confirmPanel = new JPanel();
		GridBagLayout gbLayout = new GridBagLayout();
		GridBagConstraints gbCon = new GridBagConstraints();
		confirmPanel.setLayout(gbLayout);
		
		int topPadding = 4;
		
		gbCon.weightx = 0;
		gbCon.weighty = 0;
		gbCon.gridx = 0;
		gbCon.gridy = 0;
		gbCon.gridwidth = 2;
		gbCon.insets = new Insets(0, 0, topPadding, 4);
		gbCon.anchor = GridBagConstraints.CENTER;
		gbLayout.setConstraints(m_txtInstruction, gbCon);
		confirmPanel.add(m_txtInstruction);
		
		JPanel imagePanel = new JPanel();
		super.setLogo(imagePanel);
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(cancelButton);
		buttonPanel.add(nextButton);
		
		contents.add(imagePanel, BorderLayout.PAGE_START);
		contents.add(confirmPanel, BorderLayout.CENTER);
		contents.add(buttonPanel, BorderLayout.PAGE_END);

		contents.validate();
	}
	
	public int ScreenHandler( ActionEvent act, 
		int currentScreen, Device88X dev88X )
	{
		int nextState = currentScreen;
		
		if( btnCancelCmd.equals(act.getActionCommand()) )
		{
			System.out.println("Exiting");
			System.exit(0);
		}
		else
		{
			// Every command other than CANCEL lands here, not only NEXT, so any other event handed
			// to this method advances to m_myNextScreen.
			nextState = m_myNextScreen;
			System.out.println("Going to Clone Capture Screen: ID=" + nextState);
		}
		
		return nextState;
	}
}

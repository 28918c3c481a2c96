/*
 * Builds a help window that shows the user how to reach the generator's Clone menu in three steps:
 * the Tools key, the System item, then the Clone item. configureJFrame puts a bold heading at the
 * top and a one-column GridBagLayout in the centre. The layout alternates HTML instruction labels
 * with the matching menu screenshots, and a Close button sits at the bottom. The Close command
 * string and the listener that handles it come through HelpScreen.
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

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Displays generic help for how to find the Clone menu
 * 
 *
 */
public class HELPCloneMenuScreen extends HelpScreen {

	/**
	 * 
	 */
	private static final long serialVersionUID = -4259193096562231435L;

	public HELPCloneMenuScreen() {
		super.setTitle("HELP:  How-To Find Clone Menu");
		configureJFrame();
	}

	/** (non-Javadoc)
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected void finalize() {
		// Printed when the window is finalized; super.finalize then runs HelpScreen's own
		// finalize.
		System.out.println("Destroying Clone Capture HELP 2 Window");
		super.finalize();
	}

	private void configureJFrame() {

		final Container cp = super.getContentPane();
		// A null background makes the pane inherit its parent's colour, as do the title and main
		// panels.
		cp.setBackground(null);


		JLabel lblBlurb = new JLabel("To Navigate to the Clone Menu.");
		lblBlurb.setFont(new Font("Arial", Font.BOLD, 18));


		JButton btnClose = new JButton("Close");
		btnClose.setVerticalTextPosition(SwingConstants.CENTER);
		btnClose.setHorizontalTextPosition(SwingConstants.LEADING);
		btnClose.setMnemonic(KeyEvent.VK_C);
		btnClose.setActionCommand(btnCloseCmd);
		// btnCloseCmd is inherited from HelpScreen, and this window, an ActionListener through
		// HelpScreen, receives the click.
		btnClose.addActionListener(this);

		JPanel pnlTitle = new JPanel();
		pnlTitle.add(lblBlurb, BorderLayout.NORTH);
		pnlTitle.setBackground(null);

		// HTML markup lets the label show two paragraphs and a bold key name.
		JLabel step1Text = new JLabel("<html><body><p>1) Hit the <b>Tools</b> key.</p><p>" +
				"The Tools menu appears on the generator's display as shown below.</p></body></html>");
		step1Text.setFont(new Font("Arial", Font.PLAIN, 12));

		// Looked up relative to UpgradeScreen's package, so the file must be at
		// com/ixvodex/autoupdate/images on the classpath; getResource yields null if it is not
		// there.
		URL img = UpgradeScreen.class.getResource("images/ToolsMenu.jpg");
		ImageIcon toolsMenuImg = new ImageIcon(img);
		JLabel lblStep1Img = new JLabel(toolsMenuImg);

		JLabel step2Text = new JLabel("<html><body><p>2) Choose the <b>System</b> item by pressing the adjacent soft key.</p><p>" +
				"The System menu appears on the generator\u2019s display as shown below.</p></body></html>");
		step2Text.setFont(new Font("Arial", Font.PLAIN, 12));

		img = UpgradeScreen.class.getResource("images/SystemMenu.jpg");
		ImageIcon systemMenuImg = new ImageIcon(img);
		JLabel lblStep2Img = new JLabel(systemMenuImg);

		JLabel step3Text = new JLabel("<html><body><p>3) Choose the <b>Clone</b> item by pressing the adjacent soft key.</p></p>" +
				"The Clone menu appears on the generator\u2019s display as shown below.</p></body></html>");
		step3Text.setFont(new Font("Arial", Font.PLAIN, 12));

		// The first two screenshots are the same ones the other help windows use; only this last
		// picture is specific to the Clone menu.
		img = UpgradeScreen.class.getResource("images/CloneMenu.jpg");
		ImageIcon cloneMenuImg = new ImageIcon(img);
		JLabel lblStep3Img = new JLabel(cloneMenuImg);

		//Layout the Components in a GridBagLayout
		JPanel pnlMain = new JPanel();
		GridBagLayout gbdLayout = new GridBagLayout();
		// One constraints object serves every row; setConstraints copies it, so resetting fields
		// for the next row leaves earlier rows intact.
		GridBagConstraints gbdConstraints = new GridBagConstraints();
		pnlMain.setLayout(gbdLayout);
		pnlMain.setBackground(null);

		int  gridY = 0;

		//**Note: INSETS represent the padding around the componet  (top,left,bottom,right)**

		//row 1 the step 1 instructions
		gbdConstraints.weightx = 0.0;
		gbdConstraints.weighty = 0.0;
		gbdConstraints.gridwidth = 1;
		gbdConstraints.gridx = 0;
		// Each row takes the next gridY, giving rows 0 to 5 in column 0.
		gbdConstraints.gridy = gridY++;
		// Text rows are left-aligned with a 25-pixel gap above each step and 40-pixel side
		// margins.
		gbdConstraints.insets = new Insets(25, 40, 0, 40);
		gbdConstraints.anchor = GridBagConstraints.LINE_START;
		gbdLayout.setConstraints(step1Text, gbdConstraints);
		pnlMain.add(step1Text);

		//row 2 the step 1 picture
		gbdConstraints.weightx = 0.0;
		gbdConstraints.weighty = 0.0;
		gbdConstraints.gridwidth = 1;
		gbdConstraints.gridx = 0;
		gbdConstraints.gridy = gridY++;
		// Picture rows are centred with no top gap, so each image follows its text.
		gbdConstraints.insets = new Insets(0, 40, 2, 40);
		gbdConstraints.anchor = GridBagConstraints.CENTER;
		gbdLayout.setConstraints(lblStep1Img, gbdConstraints);
		pnlMain.add(lblStep1Img);
		
		//row 3 the step 2 instructions
				gbdConstraints.weightx = 0.0;
				gbdConstraints.weighty = 0.0;
				gbdConstraints.gridwidth = 1;
				gbdConstraints.gridx = 0;
				gbdConstraints.gridy = gridY++;
				gbdConstraints.insets = new Insets(25, 40, 0, 40);
				gbdConstraints.anchor = GridBagConstraints.LINE_START;
				gbdLayout.setConstraints(step2Text, gbdConstraints);
				pnlMain.add(step2Text);

				//row 4 the step 2 picture
				gbdConstraints.weightx = 0.0;
				gbdConstraints.weighty = 0.0;
				gbdConstraints.gridwidth = 1;
				gbdConstraints.gridx = 0;
				gbdConstraints.gridy = gridY++;
				gbdConstraints.insets = new Insets(0, 40, 2, 40);
				gbdConstraints.anchor = GridBagConstraints.CENTER;
				gbdLayout.setConstraints(lblStep2Img, gbdConstraints);
				pnlMain.add(lblStep2Img);
		
				//row 5 the step 3 instructions
				gbdConstraints.weightx = 0.0;
				gbdConstraints.weighty = 0.0;
				gbdConstraints.gridwidth = 1;
				gbdConstraints.gridx = 0;
				gbdConstraints.gridy = gridY++;
				gbdConstraints.insets = new Insets(25, 40, 0, 0);
				gbdConstraints.anchor = GridBagConstraints.LINE_START;
				gbdLayout.setConstraints(step3Text, gbdConstraints);
				pnlMain.add(step3Text);

				//row 6 the step 3 picture
				gbdConstraints.weightx = 0.0;
				gbdConstraints.weighty = 0.0;
				gbdConstraints.gridwidth = 1;
				gbdConstraints.gridx = 0;
				gbdConstraints.gridy = gridY++;
				// The final picture has no side margins and a 20-pixel bottom gap before the Close
				// button.
				gbdConstraints.insets = new Insets(0, 0, 20, 0);
				gbdConstraints.anchor = GridBagConstraints.CENTER;
				gbdLayout.setConstraints(lblStep3Img, gbdConstraints);
				pnlMain.add(lblStep3Img);

		//Set up the Button Panel
		JPanel pnlButton = new JPanel();
		pnlButton.add(btnClose);


		//Add the title, the buttons and main grid to the cp (Content Pane)
		cp.add(pnlTitle, BorderLayout.PAGE_START);
		cp.add(pnlMain, BorderLayout.CENTER);
		cp.add(pnlButton, BorderLayout.PAGE_END);
		// Lays out the heading, grid and button panel just added.
		cp.validate();
	}

}

package com.ixvodex.autoupdate;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * This wizard step collects the model number, firmware, boot ROM and three gateware versions. The
 * values can be typed in or filled from a serial read, and are only stored on the device once all
 * of them pass their patterns.
 */
public class PCMCIAGenstatsScreen extends UpgradeScreen implements ActionListener
{
	/**
	 * These strings are the contract between setActionCommand and the handlers below; changing one
	 * without the other silently drops the button's action.
	 */
	private final String btnCancelCmd = "CANCEL";
	private final String btnNextCmd = "NEXT";
	private final String btnBackCmd = "BACK";
	private final String btnHelpCmd = "HELP";
	private final String btnStatsSerialCmd = "SERIAL";

	private JTextField m_txtModelNumber;
	private JTextField m_txtFirmwareVersion;
	private JTextField m_txtBootRomVersion;
	private JTextField m_txtGatewareVersion1;
	private JTextField m_txtGatewareVersion2;
	private JTextField m_txtGatewareVersion3;

	private Device88X m_dev88X;

	private SerialSetPortInfoScreen m_SerialDataScreen = null;

	public PCMCIAGenstatsScreen( String title, AutoUpdateGUI ownerAutoUpdateGUI, Device88X dt88x )
	{
		super( title, ownerAutoUpdateGUI );
		// This device must be set before configureJFrame, which reads it to prefill the fields.
		m_dev88X = dt88x;
		configureJFrame( ownerAutoUpdateGUI );
	}

	protected void finalize()
	{

		System.out.println( "Destroying PCMCIA Genstats Window" );
		// This runs only if the collector finalizes the object. The fields are cleared after the
		// superclass has run.
		super.finalize();

		m_txtModelNumber = null;
		m_txtFirmwareVersion = null;
		m_txtBootRomVersion = null;
		m_txtGatewareVersion1 = null;
		m_txtGatewareVersion2 = null;
		m_txtGatewareVersion3 = null;

	}

	/**
	 * @param caller which will handle the decisions for this class
	 */
	private void configureJFrame( ActionListener caller )
	{
		JLabel lblModelNumber;
		JLabel lblFirmwareVersion;
		JLabel lblBootRomVersion;
		JLabel lblGatewareVersion1;
		JLabel lblGatewareVersion2;
		JLabel lblGatewareVersion3;
		Container contentPane = super.getJFrame().getContentPane();

		// Create a label instructing the user to enter the necessary information to update the software
		JLabel lblUserInstuctions =
				new JLabel( "Please obtain genstats information from the 88X Generator and enter the data below." );

		// Create the Model Label & field; fill in the field with any information known about the device that has been calculated so far
		String strModelNumber = m_dev88X.getModelNum( );
		// Only an empty string gets the placeholder; a null from the device is passed to setText
		// unchanged. None of the placeholders match their verifier, so leaving one untouched fails
		// at Next.
		if ( "".equals( strModelNumber ) )
		{
			strModelNumber = "<Enter Model Number>";
		}
		lblModelNumber = new JLabel( "Model Number:" );

		// Create a text box for the user to enter model number and request the focus for it.
		// Set the tool tip text for the text field.
		m_txtModelNumber = new JTextField( 30 );
		m_txtModelNumber.setToolTipText("Enter the 88X Generator Model Number Obtained from genstats");
		m_txtModelNumber.setText( strModelNumber );
		m_txtModelNumber.requestFocusInWindow();
		m_txtModelNumber.setInputVerifier( new ModelNumVerifier() );

		// The label's text is associated with the field meaning, when the
		// user presses the access key (ALT), focus is traversed to the field
		lblModelNumber.setLabelFor( m_txtModelNumber );

		// Register this screen as a focus listener of the field
		m_txtModelNumber.addFocusListener( this );

		// Create the Firmware Version Label & Field w/Tool tip text for the field:
		String strFirmwareVersion = m_dev88X.getFirmwareVer( );
		if ( "".equals( strFirmwareVersion ) )
		{
			strFirmwareVersion = "<Enter Firmware Version Number>";
		}
		lblFirmwareVersion = new JLabel( "Firmware Version:" );
		m_txtFirmwareVersion = new JTextField( 30 );
		m_txtFirmwareVersion.setToolTipText( "Enter The 88X Generator's Firware Version Obtained from genstats" );
		m_txtFirmwareVersion.setText( strFirmwareVersion );
		m_txtFirmwareVersion.setInputVerifier( new FirmwareVerVerifier() );

		// The label's text is associated with the field meaning, when the
		// user presses the access key (ALT), focus is traversed to the field
		lblFirmwareVersion.setLabelFor( m_txtFirmwareVersion );

		// Register this screen as a focus listener of the field:
		m_txtFirmwareVersion.addFocusListener( this );

		// Create the Boot ROM Version Label & Field w/Tool tip text for the field:
		String strBootRomVersion = m_dev88X.getBootRomVer( );
		if ( "".equals( strBootRomVersion ) )
		{
			strBootRomVersion = "<Enter Boot ROM Version Number>";
		}
		lblBootRomVersion = new JLabel( "Boot ROM Version:" );
		m_txtBootRomVersion = new JTextField( 30 );
		m_txtBootRomVersion.setToolTipText( "Enter The 88X Generator's Boot ROM Version Obtained from genstats" );
		m_txtBootRomVersion.setText( strBootRomVersion );
		m_txtBootRomVersion.setInputVerifier( new BootRomVerifier() );

		// The label's text is associated with the field meaning, when the
		// user presses the access key (ALT), focus is traversed to the field
		lblBootRomVersion.setLabelFor( m_txtBootRomVersion );

		// Register this screen as a focus listener of the field:
		m_txtBootRomVersion.addFocusListener( this );

		String strGatewareVersion1 = m_dev88X.getGatewareVersion( 0 );
		if ( "".equals( strGatewareVersion1 ) )
		{
			strGatewareVersion1 = "<Enter Gateware Version Number>";
		}
		lblGatewareVersion1 = new JLabel( "Gateware Version 1:" );
		m_txtGatewareVersion1 = new JTextField( 30 );
		m_txtGatewareVersion1.setToolTipText( "Enter The 88X Generator's Gateware Version Obtained from genstats" );
		m_txtGatewareVersion1.setText( strGatewareVersion1 );
		// The first gateware field must always match the pattern, while fields 2 and 3 below may
		// be left empty.
		m_txtGatewareVersion1.setInputVerifier( new GatewareVerifier( false ) );

		// The label's text is associated with the field meaning, when the
		// user presses the access key (ALT), focus is traversed to the field
		lblGatewareVersion1.setLabelFor( m_txtGatewareVersion1 );

		// Register this screen as a focus listener of the field:
		m_txtGatewareVersion1.addFocusListener( this );

		String strGatewareVersion2 = m_dev88X.getGatewareVersion( 1 );
		if ( "".equals( strGatewareVersion2 ) )
		{
			strGatewareVersion2 = "<Enter Gateware Version Number>";
		}
		lblGatewareVersion2 = new JLabel( "Gateware Version 2:" );
		m_txtGatewareVersion2 = new JTextField( 30 );
		m_txtGatewareVersion2.setToolTipText( "Enter The 88X Generator's Gateware Version Obtained from genstats" );
		m_txtGatewareVersion2.setText( strGatewareVersion2 );
		m_txtGatewareVersion2.setInputVerifier( new GatewareVerifier( true ) );

		// The label's text is associated with the field meaning, when the
		// user presses the access key (ALT), focus is traversed to the field
		lblGatewareVersion2.setLabelFor( m_txtGatewareVersion2 );

		// Register this screen as a focus listener of the field:
		m_txtGatewareVersion2.addFocusListener( this );

		// Create the third Gateware Version Label & Field w/Tool tip text for the field:
		String strGatewareVersion3 = m_dev88X.getGatewareVersion( 2 );
		if ( "".equals( strGatewareVersion3 ) )
		{
			strGatewareVersion3 = "<Enter Gateware Version Number>";
		}
		lblGatewareVersion3 = new JLabel( "Gateware Version 3:" );
		m_txtGatewareVersion3 = new JTextField( 30 );
		m_txtGatewareVersion3.setToolTipText( "Enter The 88X Generator's Gateware Version Obtained from genstats" );
		m_txtGatewareVersion3.setText( strGatewareVersion3 );
		m_txtGatewareVersion3.setInputVerifier( new GatewareVerifier( true ));

		// The label's text is associated with the field meaning, when the
		// user presses the access key (ALT), focus is traversed to the field
		lblGatewareVersion3.setLabelFor( m_txtGatewareVersion3 );

		// Register this screen as a focus listener of the field:
		m_txtGatewareVersion3.addFocusListener( this );

		// Create a  Cancel button
		JButton btnCancel = new JButton( "Cancel" );
		btnCancel.setVerticalTextPosition( AbstractButton.CENTER );
		btnCancel.setHorizontalTextPosition( SwingConstants.LEADING);
		btnCancel.setMnemonic( 'C' );
		btnCancel.setActionCommand( btnCancelCmd );
		// Cancel, Back, Next and Help report to the owner GUI via these command strings, which
		// ScreenHandler compares against the same constants.
		btnCancel.addActionListener( caller );

		// Create a  Back button
		JButton btnBack = new JButton( "<< Back" );
		btnBack.setVerticalTextPosition( AbstractButton.CENTER );
		btnBack.setHorizontalTextPosition( SwingConstants.LEADING);
		btnBack.setMnemonic( 'B' );
		btnBack.setDefaultCapable( true );
		btnBack.setActionCommand( btnBackCmd );
		btnBack.addActionListener( caller );

		// Create a  Next button
		JButton btnNext = new JButton( "Next >>" );
		btnNext.setVerticalTextPosition( AbstractButton.CENTER );
		btnNext.setHorizontalTextPosition( SwingConstants.LEADING);
		btnNext.setMnemonic( 'N' );
		btnNext.setDefaultCapable( true );
		btnNext.setActionCommand( btnNextCmd );
		btnNext.addActionListener( caller );

		// Create a  Help button
		JButton btnHelp = new JButton( "How To Get Genstats Manually" );
		btnHelp.setVerticalTextPosition( AbstractButton.CENTER );
		btnHelp.setHorizontalTextPosition( SwingConstants.LEADING);
		btnHelp.setMnemonic( 'G' );
		btnHelp.setDefaultCapable( true );
		btnHelp.setActionCommand( btnHelpCmd );
		btnHelp.addActionListener( caller );

		// Create a  Serial Port button (hidden)
		JButton btnSerial = new JButton( "Get Genstats via Serial Port" );
		btnSerial.setVerticalTextPosition( AbstractButton.CENTER );
		btnSerial.setHorizontalTextPosition( SwingConstants.LEADING);
		btnSerial.setMnemonic( 'S' );
		btnSerial.setDefaultCapable( true );
		btnSerial.setActionCommand( btnStatsSerialCmd );
		// The button is built and laid out either way; the config flag only hides it.
		btnSerial.setVisible( !ConfigData.disableGenstatsSerialPort );

		// Link this class' action method to the serial push button event.
		// This ensures that the serial info screen will be available if needed:
		btnSerial.addActionListener( this );

		// Using the constraints to place the components in the right place
		// on the panel, create a panel for the data entry fields, instructions and buttons
		JPanel panelData = new JPanel();
		GridBagLayout gblDataPanel = new GridBagLayout();
		// One constraints object is reused for every cell, since setConstraints copies it. Every
		// field that differs between cells must be reset each time, because values carry over from
		// the previous cell.
		GridBagConstraints gbcDataPanel = new GridBagConstraints();
		panelData.setLayout( gblDataPanel );

		// Layout the user instructions label:
		int space = 4;
		int rows = 0;
		gbcDataPanel.weightx = 0; //Don't grow
		gbcDataPanel.weighty = 0; //Don't grow
		// Start with row 0
		gbcDataPanel.gridx = 0;
		// Rows run 0 for the instructions, 1 to 6 for the six fields and 7 for the help panel.
		gbcDataPanel.gridy = rows++;
		gbcDataPanel.gridwidth = 2;
		gbcDataPanel.insets = new Insets( 0,0,space,4);
		gbcDataPanel.anchor = GridBagConstraints.LINE_START;
		gblDataPanel.setConstraints( lblUserInstuctions, gbcDataPanel );
		panelData.add( lblUserInstuctions );

		// ****** Layout the Model Number Data ******
		// Layout the label for the Model Number field
		gbcDataPanel.weightx = 0; //Don't grow
		gbcDataPanel.weighty = 0; //Don't grow
		// The instructions row spanned two columns, so the span is reset to one before the label
		// and field pairs.
		gbcDataPanel.gridwidth = 1;
		gbcDataPanel.gridx = 0;
		// The label takes the current row without incrementing it, so its field (which uses
		// rows++) lands on the same row.
		gbcDataPanel.gridy = rows;
		gbcDataPanel.insets = new Insets( 0,0,space,4 );
		gbcDataPanel.anchor = GridBagConstraints.LINE_END;
		gblDataPanel.setConstraints( lblModelNumber, gbcDataPanel );
		panelData.add( lblModelNumber );

		// Add an entry area for the model number, then increment the row
		gbcDataPanel.gridx = 1;
		gbcDataPanel.gridy = rows++;
		// The right inset of 4 on the label and left inset of 2 here leave 6 pixels between each
		// label and its field.
		gbcDataPanel.insets = new Insets( 0,2,space,0 );
		gbcDataPanel.anchor = GridBagConstraints.LINE_START;
		gblDataPanel.setConstraints( m_txtModelNumber, gbcDataPanel );
		panelData.add( m_txtModelNumber );

		// ****** End Model Number Data layout ******

		// ******Layout the Firmware Version Data ******
		// Layout the label for the Firmware version field
		gbcDataPanel.weightx = 0; //Don't grow
		gbcDataPanel.weighty = 0; //Don't grow
		gbcDataPanel.gridx = 0;
		gbcDataPanel.gridy = rows;
		gbcDataPanel.insets = new Insets(0,0,space,4);
		gbcDataPanel.anchor = GridBagConstraints.LINE_END;
		gblDataPanel.setConstraints( lblFirmwareVersion, gbcDataPanel );
		panelData.add( lblFirmwareVersion );

		// Add an entry area for the firmware version, then increment the row
		gbcDataPanel.gridx = 1;
		gbcDataPanel.gridy = rows++;
		gbcDataPanel.insets = new Insets(0,2,space,0);
		gbcDataPanel.anchor = GridBagConstraints.LINE_START;
		gblDataPanel.setConstraints( m_txtFirmwareVersion, gbcDataPanel );
		panelData.add( m_txtFirmwareVersion );

		// ****** End Firmware Data layout ******

		// ******Layout the Boot ROM Data ******
		// Layout the label for the Boot ROM field
		gbcDataPanel.weightx = 0; //Don't grow
		gbcDataPanel.weighty = 0; //Don't grow
		gbcDataPanel.gridx = 0;
		gbcDataPanel.gridy = rows;
		gbcDataPanel.insets = new Insets( 0,0,space,4 );
		gbcDataPanel.anchor = GridBagConstraints.LINE_END;
		gblDataPanel.setConstraints( lblBootRomVersion, gbcDataPanel );
		panelData.add( lblBootRomVersion );

		// Add an entry area for the boot ROM version, then increment the row
		gbcDataPanel.gridx = 1;
		gbcDataPanel.gridy = rows++;
		gbcDataPanel.insets = new Insets( 0,2,space,0 );
		gbcDataPanel.anchor = GridBagConstraints.LINE_START;
		gblDataPanel.setConstraints( m_txtBootRomVersion, gbcDataPanel );
		panelData.add( m_txtBootRomVersion );

		// ****** End Boot ROM Data layout ******

		// ******Layout the Gateware Data ******
		// Layout the first label for gateware fied:
		gbcDataPanel.weightx = 0; //Don't grow
		gbcDataPanel.weighty = 0; //Don't grow
		gbcDataPanel.gridx = 0;
		gbcDataPanel.gridy = rows;
		gbcDataPanel.insets = new Insets( 0,0,space,4 );
		gbcDataPanel.anchor = GridBagConstraints.LINE_END;
		gblDataPanel.setConstraints( lblGatewareVersion1, gbcDataPanel );
		panelData.add( lblGatewareVersion1 );

		// Add an entry area for the first gateware version, then increment the row
		gbcDataPanel.gridx = 1;
		gbcDataPanel.gridy = rows++;
		gbcDataPanel.insets = new Insets( 0,2,space,0 );
		gbcDataPanel.anchor = GridBagConstraints.LINE_START;
		gblDataPanel.setConstraints( m_txtGatewareVersion1, gbcDataPanel );
		panelData.add( m_txtGatewareVersion1 );
		// ****** End first Gateware Data layout ******

		// ******Layout the second Gateware Data ******
		// Layout the second label for gateware fied:
		gbcDataPanel.weightx = 0; //Don't grow
		gbcDataPanel.weighty = 0; //Don't grow
		gbcDataPanel.gridx = 0;
		gbcDataPanel.gridy = rows;
		gbcDataPanel.insets = new Insets( 0,0,space,4 );
		gbcDataPanel.anchor = GridBagConstraints.LINE_END;
		gblDataPanel.setConstraints( lblGatewareVersion2, gbcDataPanel );
		panelData.add( lblGatewareVersion2 );

		// Add an entry area for the second gateware version, then increment the row
		gbcDataPanel.gridx = 1;
		gbcDataPanel.gridy = rows++;
		gbcDataPanel.insets = new Insets( 0,2,space,0 );
		gbcDataPanel.anchor = GridBagConstraints.LINE_START;
		gblDataPanel.setConstraints( m_txtGatewareVersion2, gbcDataPanel );
		panelData.add( m_txtGatewareVersion2 );
		// ****** End second Gateware Data layout ******

		// ******Layout the third Gateware Data ******
		// Layout the third label for gateware fied:
		gbcDataPanel.weightx = 0; //Don't grow
		gbcDataPanel.weighty = 0; //Don't grow
		gbcDataPanel.gridx = 0;
		gbcDataPanel.gridy = rows;
		gbcDataPanel.insets = new Insets( 0,0,space,4 );
		gbcDataPanel.anchor = GridBagConstraints.LINE_END;
		gblDataPanel.setConstraints( lblGatewareVersion3, gbcDataPanel );
		panelData.add( lblGatewareVersion3 );

		// Add an entry area for the third gateware version, then increment the row
		gbcDataPanel.gridx = 1;
		gbcDataPanel.gridy = rows++;
		gbcDataPanel.insets = new Insets( 0,2,space,0 );
		gbcDataPanel.anchor = GridBagConstraints.LINE_START;
		gblDataPanel.setConstraints( m_txtGatewareVersion3, gbcDataPanel );
		panelData.add( m_txtGatewareVersion3 );
		// ****** End third Gateware Data layout ******

		// Layout the Help & Serial Port buttons:
		JPanel panelHelp = new JPanel();
		panelHelp.add( btnSerial );
		panelHelp.add( btnHelp );

		gbcDataPanel.weightx = 0; //Don't grow
		gbcDataPanel.weighty = 0; //Don't grow
		// This row spans both columns again so the serial and help buttons centre under the form.
		gbcDataPanel.gridwidth = 2;
		gbcDataPanel.gridx = 0;
		gbcDataPanel.gridy = rows++;
		gbcDataPanel.insets = new Insets( 0,0,space,4 );
		gbcDataPanel.anchor = GridBagConstraints.CENTER;
		gblDataPanel.setConstraints( panelHelp, gbcDataPanel );
		panelData.add( panelHelp );
		// ****** End help & serial buttons layout ******

		// Layout the Logo panel:
		JPanel panelAppTitle = new JPanel(  );
		super.setLogo( panelAppTitle );

		// Layout the buttons as the last items in the frame:
		JPanel panelButtons = new JPanel(  );
		panelButtons.add( btnCancel );
		panelButtons.add( btnBack );
		panelButtons.add( btnNext );

		// layout all panels in content pane:
		contentPane.add( panelAppTitle, BorderLayout.PAGE_START );
		contentPane.add( panelData, BorderLayout.CENTER );
		contentPane.add( panelButtons, BorderLayout.PAGE_END );

		// This lays out the components just added to the content pane.
		contentPane.validate();
	}

	// Functions used to access the data provided on this screen:
	/**
	 * @return String representing the value entered into the model number field
	 */
	public String getModelNum( ) { return this.m_txtModelNumber.getText(); }

	/**
	 * @param strModelNum representing the value to set the model number field with
	 */
	public void setModelNum( String strModelNum ) { this.m_txtModelNumber.setText( strModelNum ); }

	/**
	 * @return boolean indicating whether the value entered into the model number field is valid or not
	 */
	public boolean isModelNumValid( )
	{
		// The verifier installed in configureJFrame is reused here, so the Next check applies the
		// same pattern as on focus change.
		InputVerifier ipvResult = m_txtModelNumber.getInputVerifier( );
		return ipvResult.verify( m_txtModelNumber );
	}

	/**
	 * @return String representing the value entered into the firmware version field
	 */
	public String getFirmwareVersion( ) { return this.m_txtFirmwareVersion.getText(); }

	/**
	 * @param strFirmVer representing the value to set the firmware version field with
	 */
	public void setFirmwareVersion( String strFirmVer ) { this.m_txtFirmwareVersion.setText( strFirmVer ); }

	/**
	 * @return boolean indicating whether the value entered into the firmware version field is valid or not
	 */
	public boolean isFirmwareNumValid( )
	{
		InputVerifier ipvResult = m_txtFirmwareVersion.getInputVerifier( );
		return ipvResult.verify( m_txtFirmwareVersion );
	}

	/**
	 * @return String representing the value entered into the boot rom version field
	 */
	public String getBootRomVersion( ) { return this.m_txtBootRomVersion.getText(); }

	/**
	 * @param strBRomVer representing the value to set the boot rom version field with
	 */
	public void setBootRomVersion( String strBRomVer ) { this.m_txtBootRomVersion.setText( strBRomVer ); }

	/**
	 * @return boolean indicating whether the value entered into the boot rom version field is valid or not
	 */
	public boolean isBootRomNumValid( )
	{
		InputVerifier ipvResult = m_txtBootRomVersion.getInputVerifier( );
		return ipvResult.verify( m_txtBootRomVersion );
	}

	/**
	 * @return String representing the value entered into the gateware version 1 field
	 */
	public String getGatewareVer1( ) { return this.m_txtGatewareVersion1.getText(); }

	/**
	 * @param strGatewareVer representing the value to set the gateware version 1 field with
	 */
	public void setGatewareVer1( String strGatewareVer ) { this.m_txtGatewareVersion1.setText( strGatewareVer ); }

	/**
	 * @return boolean indicating whether the value entered into the gateware version 1 field is valid or not
	 */
	public boolean isGatewareVer1Valid( )
	{
		InputVerifier ipvResult = m_txtGatewareVersion1.getInputVerifier( );
		return ipvResult.verify( m_txtGatewareVersion1 );
	}

	/**
	 * @return String representing the value entered into the gateware version 2 field
	 */
	public String getGatewareVer2( ) { return this.m_txtGatewareVersion2.getText(); }

	/**
	 * @param strGatewareVer representing the value to set the gateware version 2 field with
	 */
	public void setGatewareVer2( String strGatewareVer ) { this.m_txtGatewareVersion2.setText( strGatewareVer ); }

	/**
	 * @return boolean indicating whether the value entered into the gateware version 2 field is valid or not
	 */
	public boolean isGatewareVer2Valid( )
	{
		InputVerifier ipvResult = m_txtGatewareVersion2.getInputVerifier( );
		return ipvResult.verify( m_txtGatewareVersion2 );
	}

	/**
	 * @return String representing the value entered into the gateware version 3 field
	 */
	public String getGatewareVer3( ) { return this.m_txtGatewareVersion3.getText(); }

	/**
	 * @param strGatewareVer representing the value to set the gateware version 3 field with
	 */
	public void setGatewareVer3( String strGatewareVer ) { this.m_txtGatewareVersion3.setText( strGatewareVer ); }

	/**
	 * @return boolean indicating whether the value entered into the gateware version 3 field is valid or not
	 */
	public boolean isGatewareVer3Valid( )
	{
		InputVerifier ipvResult = m_txtGatewareVersion3.getInputVerifier( );
		return ipvResult.verify( m_txtGatewareVersion3 );
	}

	/**
	 * Handles which events should cause actions when this screen is visible
	 *
	 * @param aeSource - the event that was generated
	 * @param nCurrentStateCode - the current state code of this class
	 * @param dt88x - the device receiving the verified data
	 * @return int - the code representing the next state returned based on the user action
	 */
	public int ScreenHandler( ActionEvent aeSource, int nCurrentStateCode, Device88X dt88x )
	{
		int nReturn = nCurrentStateCode;
		if ( btnCancelCmd.equals( aeSource.getActionCommand() ) )
		{
			System.out.println( "Exiting" );

			// This ends the whole JVM at once with status 0, so nothing after it runs and no state
			// is returned.
			System.exit( 0 );
		}
		else if ( btnBackCmd.equalsIgnoreCase( aeSource.getActionCommand( ) ) )
		{
			nReturn = UpgradeScreenID.PREV_SCREEN;
			System.out.println( "Go Back to Screen: ID= " + nReturn );
		}
		else if ( btnHelpCmd.equals( aeSource.getActionCommand( ) ) )
		{
			System.out.println( "Display Help Screen" );
			// Each click opens a new help window; earlier ones are not closed.
			HELPGenstatsScreen hgsHelpPage = new HELPGenstatsScreen( );
			hgsHelpPage.pack();				// size the window
			hgsHelpPage.setVisible(true);	// begin screen usage
		}
		else if ( btnStatsSerialCmd.equals( aeSource.getActionCommand() ) )
		{
			// Each request creates a new serial window and replaces the reference, so
			// data-available handling only hides the most recent one.
			m_SerialDataScreen = new SerialSetPortInfoScreen( this, m_dev88X );
			m_SerialDataScreen.pack();				// size the window
			m_SerialDataScreen.setVisible( true );	// begin screen usage
		}
		else if ( SerialSetPortInfoScreen.dataAvailCmd.equals( aeSource.getActionCommand() ) )
		{
			if ( m_SerialDataScreen != null )
			{
				setModelNum( m_dev88X.getModelNum() );
				setFirmwareVersion( m_dev88X.getFirmwareVer() );
				setBootRomVersion( m_dev88X.getBootRomVer( ) );
				setGatewareVer1( m_dev88X.getGatewareVersion( 0 ) );
				setGatewareVer2( m_dev88X.getGatewareVersion( 1 ) );
				setGatewareVer3( m_dev88X.getGatewareVersion( 2 ) );
				m_SerialDataScreen.setVisible( false );
			}
		}
		else
		{
			// Verify and store the entered data; if successful, the next state will be returned
			nReturn = VerifyAndSetData( nCurrentStateCode, dt88x );

			System.out.println( "Next State " + nReturn );
		}
		return( nReturn );
	}

	/**
	 * Handles action events that are fired to this class to be executed
	 *
	 * @param aeEvent - the action event that occurred
	 */
	public void actionPerformed( ActionEvent aeEvent)
	{
		// This is reached through the serial button, which is wired to this object rather than to
		// the owner. The checks are independent ifs, so one event may match both commands.
		if ( btnStatsSerialCmd.equals( aeEvent.getActionCommand() ) )
		{
			m_SerialDataScreen = new SerialSetPortInfoScreen( this, m_dev88X );
			m_SerialDataScreen.pack();				// size the window
			m_SerialDataScreen.setVisible( true );	// begin screen usage
		}
		if ( SerialSetPortInfoScreen.dataAvailCmd.equals( aeEvent.getActionCommand() ) )
		{
			if ( m_SerialDataScreen != null )
			{
				setModelNum( m_dev88X.getModelNum() );
				setFirmwareVersion( m_dev88X.getFirmwareVer() );
				setBootRomVersion( m_dev88X.getBootRomVer( ) );
				setGatewareVer1( m_dev88X.getGatewareVersion( 0 ) );
				setGatewareVer2( m_dev88X.getGatewareVersion( 1 ) );
				setGatewareVer3( m_dev88X.getGatewareVersion( 2 ) );
				m_SerialDataScreen.setVisible( false );
			}
		}
	}

	/**
	 * Handles the verification of the PCMCIA Genstats text fields to ensure
	 * all of the entered data is in the expected format.  It also handles the
	 * setting of data that has been verified to be correct to the Device88X object
	 *
	 * @param nCurrentStateCode - the current state code of this class
	 * @param dt88x - the device receiving the verified data
	 * @return int - the code representing the next state returned based on the user action
	 */
	private int VerifyAndSetData( int nCurrentStateCode, Device88X dt88x )
	{
		int nReturnNextState = nCurrentStateCode;
		// Verify the data entered in each of the text boxes is valid, if not, inform the user
		if ( isModelNumValid( ) )
		{
			dt88x.setModelNum( this.getModelNum() );
		}
		else
		{
			JOptionPane.showMessageDialog( null,
										   "Invalid Model Number Entered\nShould be in the form of \"<Model>-<option>-<option>...\"\nExample: 882E-AN-CEC-TME-HDCP",
										   "Invalid Data",
										   JOptionPane.ERROR_MESSAGE );
			// Returning the unchanged state code keeps the wizard on this screen so the user can
			// correct the field.
			return( nReturnNextState );
		}

		if ( isFirmwareNumValid( ) )
		{
			dt88x.setFirmwareVer( this.getFirmwareVersion() );
		}
		else
		{
			JOptionPane.showMessageDialog( null,
										   "Invalid Firmware Version Entered\nShould be in the form of NN.NNNNNNN\nExample: 20.1885600",
										   "Invalid Data",
										   JOptionPane.ERROR_MESSAGE );
			return( nReturnNextState );
		}

		if ( isBootRomNumValid() )
		{
			dt88x.setBootRomVer( this.getBootRomVersion() );
		}
		else
		{
			JOptionPane.showMessageDialog( null,
										   "Invalid Boot ROM Version Entered\nShould be in the form of NN.NN.NN\nExample: 01.04.11",
										   "Invalid Data",
										   JOptionPane.ERROR_MESSAGE );
			return( nReturnNextState );
		}

		// Boot ROM completed without error; proceed to the gateware version #1:
		if ( isGatewareVer1Valid() )
		{
			dt88x.setGatewareVersion( this.getGatewareVer1(), 0 );
		}
		else
		{
			JOptionPane.showMessageDialog( null,
										   "Invalid Gateware 1 Version Entered\nShould be in the form of NNNX.N.NNNNNNN\nExample: 405C,4,2132008",
										   "Invalid Data",
										   JOptionPane.ERROR_MESSAGE );
			return( nReturnNextState );
		}

		// Gateware version #1 completed without error; proceed to check gateware version #2:
		if ( isGatewareVer2Valid() )
		{
			dt88x.setGatewareVersion( this.getGatewareVer2(), 1 );
		}
		else
		{
			JOptionPane.showMessageDialog( null,
										   "Invalid Gateware 2 Version Entered\nShould be in the form of NNNX.N.NNNNNNN\nExample: 405C,4,2132008",
										   "Invalid Data",
										   JOptionPane.ERROR_MESSAGE );
			return( nReturnNextState );
		}

		// Gateware version #2 completed without error; proceed to check gateware version #3:
		if ( isGatewareVer3Valid() )
		{
			dt88x.setGatewareVersion( this.getGatewareVer3(), 2 );
		}
		else
		{
			JOptionPane.showMessageDialog( null,
										   "Invalid Gateware 3 Version Entered\nShould be in the form of NNNX.N.NNNNNNN\nExample: 405C,4,2132008",
										   "Invalid Data",
										   JOptionPane.ERROR_MESSAGE );
			return( nReturnNextState );
		}

		// All data verified without error; continue to the next wizard screen
		nReturnNextState = UpgradeScreenID.COMMON_CHECK_4_UPGRADE_SCREEN;
		return( nReturnNextState );
	}

	private class ModelNumVerifier extends InputVerifier
	{
		public boolean verify( JComponent source )
		{
			JTextField tfWideField = (JTextField) source;
			String tfContents = tfWideField.getText();

			// String.matches must cover the whole text, so the caret adds nothing. Four or more
			// word characters come first, then only letters and hyphens. "882E-AN-CEC-TME-HDCP"
			// passes, with "882E" as the word run. The placeholder "<Enter Model Number>" fails
			// because '<' is not a word character.
			return tfContents.matches( "^\\w{4,}[a-zA-Z\\-]*" );
		}

		/**
		 * Focus is always released, even when verify fails, so a bad value never traps the cursor.
		 * Input is only enforced when VerifyAndSetData runs.
		 */
		public boolean shouldYieldFocus( JComponent input )
		{
			verify( input );
			return( true );
		}
	}

	private class FirmwareVerVerifier extends InputVerifier
	{
		public boolean verify( JComponent source )
		{
			JTextField tfWideField = (JTextField) source;
			String tfContents = tfWideField.getText();

			// Any number of leading digits, a dot, then exactly seven digits. "20.1885600" passes,
			// but "20.188560" (six digits) and "20.18856000" (eight digits) fail.
			return tfContents.matches( "^\\d{1,}\\.\\d{7}" );
		}

		public boolean shouldYieldFocus( JComponent input )
		{
			verify( input );
			return( true );
		}
	}

	private class BootRomVerifier extends InputVerifier
	{
		public boolean verify( JComponent source )
		{
			JTextField tfWideField = (JTextField) source;
			String tfContents = tfWideField.getText();

			// This needs exactly two digits in each of three dot-separated groups, so "01.04.11"
			// passes and "1.04.11" fails.
			return tfContents.matches( "^\\d{2}\\.\\d{2}\\.\\d{2}" );
		}

		public boolean shouldYieldFocus( JComponent input )
		{
			verify( input );
			return( true );
		}
	}

	private class GatewareVerifier extends InputVerifier
	{
		private boolean blankok;

		public GatewareVerifier(boolean blankok)
		{
			this.blankok = blankok;
		}

		public boolean verify( JComponent source )
		{
			JTextField tfWideField = (JTextField) source;
			String tfContents = tfWideField.getText();

			// If this field is allowed to be blank and the field is blank, then we'll allow it to be ok
			if ( tfContents.equals( "" ) && blankok )
				return true;

			// The separators are commas, as in the example "405C,4,2132008". That value is three
			// or more word characters, then 1 to 3 digits, then 7 or 8 digits.
			return tfContents.matches( "^\\w{3,}\\,\\d{1,3}\\,\\d{7,8}" );
		}

		public boolean shouldYieldFocus( JComponent input )
		{
			verify( input );
			return( true );
		}
	}
}

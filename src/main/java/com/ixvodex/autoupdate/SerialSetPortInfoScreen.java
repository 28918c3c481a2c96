/*
 * Builds a fixed-size window where the user picks serial settings (COM port from the device's port
 * list, baud rate, data bits, parity, stop bits, flow control) and then fetches upgrade info over
 * that port. The constructor fills the port list and saves the parent listener before
 * configureJFrame builds the combo boxes and wraps that listener in m_act. "Get Info" starts a
 * background thread that reads the combo boxes, opens the port through the device object and asks
 * it for upgrade info. Only on success is an action with dataAvailCmd handed to m_act. "Close"
 * just hides the frame.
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

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SerialSetPortInfoScreen extends UpgradeScreen implements ActionListener
{
	private final String btnCloseCmd             = "CLOSE";
	private final String btnGetDataCmd	         = "GET_DATA";
	/**
	 * Public and static so the parent listener can recognise the event fired when upgrade info has
	 * been read.
	 */
	public  static final String dataAvailCmd = "SDATA_AVAILABLE";
	
	private static final long serialVersionUID = -4259193096562231435L;
	
	private static final int windowWidth = 640;
	private static final int windowHeight = 480;

	/**
	 * The worker thread parses the selected entry to an int by index, so every entry must stay a
	 * plain decimal number; index 2, "9600", is the default.
	 */
	private final String[] m_BaudRateOptions = {"2400", "4800", "9600", "19200", "38400", "57600", "115200"};
	
	/**
	 * Filled from the device object in the constructor, before configureJFrame builds the COM port
	 * combo box from it.
	 */
	private String[] m_ComPortOptions;

	private final String[] m_ParityOptions = {"None", "Odd", "Even", "Mark", "Space"};

	private final String[] m_DataBitsOptions = {"5", "6", "7", "8"};

	/**
	 * Passed on as an index, not parsed, since "1.5" is not an integer.
	 */
	private final String[] m_StopBitOptions = {"1", "1.5", "2"};

	private final String[] m_FlowControlOptions = {"None", "Hardware", "Xon/Xoff"};
	
	private JComboBox m_cmbBaudRate;

	private JComboBox m_cmbComPort;
	
	private JComboBox m_cmbDataBits;
	
	private JComboBox m_cmbParity;

	private JComboBox m_cmbStopBits;

	private JComboBox m_cmbFlowControl;
	
	private Device88X m_Dev88X;
	
	private Action m_act;

	/**
	 * Holds only the most recently started worker thread; each "Get Info" click replaces it.
	 */
	private Thread m_serialThread;
	  
	private ActionListener m_ParentActionListener;	
    
	public SerialSetPortInfoScreen(ActionListener parentActionListener, Device88X p_Dev88X)
	{
		super("Serial Port Information",  new JFrame());

		// save the device object
		m_Dev88X = p_Dev88X;
		
		// Make sure the window is only as big as it needs to be
		Dimension jfStdSize = new Dimension(SerialSetPortInfoScreen.windowWidth, SerialSetPortInfoScreen.windowHeight);

		
		// The content pane is emptied so the layout below starts from a blank pane.
		JFrame frame = super.getJFrame();
		frame.getContentPane().invalidate();
		frame.getContentPane().removeAll();
		
		// Closing through the window decoration disposes the frame, whereas the Close button only
		// hides it.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setResizable(false);
		frame.setPreferredSize(jfStdSize);

		// Must run before configureJFrame, which reads both the port list and the parent listener.
		m_ComPortOptions = m_Dev88X.getPortList();
		m_ParentActionListener = parentActionListener;
		
		// Init the screen for Displaying information
		configureJFrame();
	}

	// finalize method
    protected void finalize()
    {
    	System.out.println("Destroying Serial Port Data  Window");
    	
    	super.finalize();
    	
        m_cmbBaudRate        = null;
        m_cmbComPort         = null;
        m_cmbDataBits        = null;
        m_cmbParity          = null;
        m_cmbStopBits        = null;
        m_cmbFlowControl     = null;
    }
    
	private void configureJFrame()
	{
		Container cp               = super.getJFrame().getContentPane();
		cp.setBackground(null);

		// The worker thread both enables m_act and hands it the data-available event, so m_act
		// must exist before run() is called.
		m_act = new UpgradeScreen.AutomaticActionEvent(m_ParentActionListener);

		JLabel titleText = new JLabel("Setup your Serial Port Information");
		titleText.setFont(new Font("Arial", Font.BOLD, 14));

		JButton btnClose     = new JButton("Close");
        btnClose.setVerticalTextPosition(AbstractButton.CENTER);
        btnClose.setHorizontalTextPosition(AbstractButton.LEADING);
        btnClose.setMnemonic('C');
        btnClose.setActionCommand(btnCloseCmd);
        btnClose.addActionListener(this);

        final String btnText = "Get Info Via Serial Port";
		JButton btnGetData     = new JButton(btnText);
		btnGetData.setVerticalTextPosition(AbstractButton.CENTER);
		btnGetData.setHorizontalTextPosition(AbstractButton.LEADING);
		btnGetData.setMnemonic('G');
		btnGetData.setActionCommand(btnGetDataCmd);
		btnGetData.addActionListener(this);

		JLabel lblComPort             = new JLabel("Com Port: ");

		m_cmbComPort                  = new JComboBox(m_ComPortOptions);
		m_cmbComPort.setToolTipText("Select the Serial COM Port");
		m_cmbComPort.setEditable(false);

		lblComPort.setLabelFor(m_cmbComPort);

		m_cmbComPort.requestFocusInWindow();

		JLabel lblBaudRate         = new JLabel("Baud Rate: ");
		
		m_cmbBaudRate              = new JComboBox(m_BaudRateOptions);
		m_cmbBaudRate.setToolTipText("Select the Serial Port Baud Rate");
		m_cmbBaudRate.setEditable(false);

		lblBaudRate.setLabelFor(m_cmbBaudRate);

		// Together with the selections below, the defaults are 9600 baud, 8 data bits, no parity,
		// 1 stop bit and no flow control.
		m_cmbBaudRate.setSelectedItem(m_BaudRateOptions[2]);
		
		JLabel lblDataBits     = new JLabel("Data Bits: ");
		
		m_cmbDataBits          = new JComboBox(m_DataBitsOptions);
		m_cmbDataBits.setToolTipText("Select the Serial Port Data Bits");
		m_cmbDataBits.setEditable(false);

		lblDataBits.setLabelFor(m_cmbDataBits);

		m_cmbDataBits.setSelectedItem(m_DataBitsOptions[3]);

		JLabel lblParity       = new JLabel("Parity: ");
		
		m_cmbParity            = new JComboBox(m_ParityOptions);
		m_cmbParity.setToolTipText("Select the Serial Port Parity");
		m_cmbParity.setEditable(false);

		lblParity.setLabelFor(m_cmbParity);

		m_cmbParity.setSelectedItem(m_ParityOptions[0]);

		JLabel lblStopBits     = new JLabel("Stop: ");
		
		m_cmbStopBits          = new JComboBox(m_StopBitOptions);
		m_cmbStopBits.setToolTipText("Select the Serial Port Stop Bits");
		m_cmbStopBits.setEditable(false);

		lblStopBits.setLabelFor(m_cmbStopBits);

		m_cmbStopBits.setSelectedItem(m_StopBitOptions[0]);

		JLabel lblFlowControl = new JLabel("Flow Control: ");
		
		m_cmbFlowControl      = new JComboBox(m_FlowControlOptions);
		m_cmbFlowControl.setToolTipText("Select the Serial Port Stop Bits");
		m_cmbFlowControl.setEditable(false);

		lblFlowControl.setLabelFor(m_cmbFlowControl);

		m_cmbFlowControl.setSelectedItem(m_FlowControlOptions[0]);

		//Layout the content pane
		JPanel midPanel = new JPanel();
	    GridBagLayout gridbag = new GridBagLayout();
	    GridBagConstraints c = new GridBagConstraints();
	    midPanel.setLayout(gridbag);
	    midPanel.setBackground(null);

	    // Each row gets 5 pixels of space above it and none on the other sides.
	    int pad = 5;
	    int padNone = 0;
	    int padRight = 0;
	
	    // Header
	    c.weightx = 0;
	    c.weighty = 0;
	    // The title spans both columns, above the label/combo pairs.
	    c.gridwidth = 2;
	    c.gridx = 0;
	    c.gridy = 0;
	    c.insets = new Insets(pad, padNone, 0, padRight);
	    c.anchor = GridBagConstraints.LINE_START;
	    gridbag.setConstraints(titleText, c);
	    midPanel.add(titleText);

	    //Com Port Label
	    c.weightx = 0;
	    c.weighty = 0;
	    // Rows 1 to 6 each put a right-aligned label in column 0 next to its left-aligned combo
	    // box in column 1.
	    c.gridwidth = 1;
	    c.gridx = 0;
	    c.gridy = 1;
	    c.insets = new Insets(pad, padNone, 0, padRight);
	    c.anchor = GridBagConstraints.LINE_END;
	    gridbag.setConstraints(lblComPort, c);
	    midPanel.add(lblComPort);

	    //Com Port Combo Box
	    c.weightx = 0;
	    c.weighty = 0;
	    c.gridwidth = 1;
	    c.gridx = 1;
	    c.gridy = 1;
	    c.insets = new Insets(pad, padNone, 0, padNone);
	    c.anchor = GridBagConstraints.LINE_START;
	    gridbag.setConstraints(m_cmbComPort, c);
	    midPanel.add(m_cmbComPort);

	    //Baud Rate Label
	    c.weightx = 0;
	    c.weighty = 0;
	    c.gridwidth = 1;
	    c.gridx = 0;
	    c.gridy = 2;
	    c.insets = new Insets(pad, padNone, 0, padRight);
	    c.anchor = GridBagConstraints.LINE_END;
	    gridbag.setConstraints(lblBaudRate, c);
	    midPanel.add(lblBaudRate);

	    //Baud Rate Combo Box
	    c.weightx = 0;
	    c.weighty = 0;
	    c.gridwidth = 1;
	    c.gridx = 1;
	    c.gridy = 2;
	    c.insets = new Insets(pad, padNone, 0, padNone);
	    c.anchor = GridBagConstraints.LINE_START;
	    gridbag.setConstraints(m_cmbBaudRate, c);
	    midPanel.add(m_cmbBaudRate);

	    //Data Bits Label
	    c.weightx = 0;
	    c.weighty = 0;
	    c.gridwidth = 1;
	    c.gridx = 0;
	    c.gridy = 3;
	    c.insets = new Insets(pad, padNone, 0, padRight);
	    c.anchor = GridBagConstraints.LINE_END;
	    gridbag.setConstraints(lblDataBits, c);
	    midPanel.add(lblDataBits);

	    //Data Bits Combo Box
	    c.weightx = 0;
	    c.weighty = 0;
	    c.gridwidth = 1;
	    c.gridx = 1;
	    c.gridy = 3;
	    c.insets = new Insets(pad, padNone, 0, padNone);
	    c.anchor = GridBagConstraints.LINE_START;
	    gridbag.setConstraints(m_cmbDataBits, c);
	    midPanel.add(m_cmbDataBits);

	    //Parity Label
	    c.weightx = 0;
	    c.weighty = 0;
	    c.gridwidth = 1;
	    c.gridx = 0;
	    c.gridy = 4;
	    c.insets = new Insets(pad, padNone, 0, padRight);
	    c.anchor = GridBagConstraints.LINE_END;
	    gridbag.setConstraints(lblParity, c);
	    midPanel.add(lblParity);

	    //Parity Bits Combo Box
	    c.weightx = 0;
	    c.weighty = 0;
	    c.gridwidth = 1;
	    c.gridx = 1;
	    c.gridy = 4;
	    c.insets = new Insets(pad, padNone, 0, padNone);
	    c.anchor = GridBagConstraints.LINE_START;
	    gridbag.setConstraints(m_cmbParity, c);
	    midPanel.add(m_cmbParity);

	    //Stop Bits Label
	    c.weightx = 0;
	    c.weighty = 0;
	    c.gridwidth = 1;
	    c.gridx = 0;
	    c.gridy = 5;
	    c.insets = new Insets(pad, padNone, 0, padRight);
	    c.anchor = GridBagConstraints.LINE_END;
	    gridbag.setConstraints(lblStopBits, c);
	    midPanel.add(lblStopBits);

	    //Stop Bits Combo Box
	    c.weightx = 0;
	    c.weighty = 0;
	    c.gridwidth = 1;
	    c.gridx = 1;
	    c.gridy = 5;
	    c.insets = new Insets(pad, padNone, 0, padNone);
	    c.anchor = GridBagConstraints.LINE_START;
	    gridbag.setConstraints(m_cmbStopBits, c);
	    midPanel.add(m_cmbStopBits);

	    //Flow Control Label
	    c.weightx = 0;
	    c.weighty = 0;
	    c.gridwidth = 1;
	    c.gridx = 0;
	    c.gridy = 6;
	    c.insets = new Insets(pad, padNone, 0, padRight);
	    c.anchor = GridBagConstraints.LINE_END;
	    gridbag.setConstraints(lblFlowControl, c);
	    midPanel.add(lblFlowControl);

	    //Flow Control Combo Box
	    c.weightx = 0;
	    c.weighty = 0;
	    c.gridwidth = 1;
	    c.gridx = 1;
	    c.gridy = 6;
	    c.insets = new Insets(pad, padNone, 0, padNone);
	    c.anchor = GridBagConstraints.LINE_START;
	    gridbag.setConstraints(m_cmbFlowControl, c);
	    midPanel.add(m_cmbFlowControl);
	
	    //Logo
	    JPanel topPanel = new JPanel();
	    super.setLogo(topPanel);
	
	    //Bottom buttons
	    JPanel bottomPanel = new JPanel();
	    bottomPanel.add(btnClose);
	    bottomPanel.add(btnGetData);
	
	    // The logo goes at the top, the settings grid in the centre and the two buttons at the
	    // bottom.
	    cp.add(topPanel, BorderLayout.PAGE_START);
	    cp.add(midPanel, BorderLayout.CENTER);
	    cp.add(bottomPanel, BorderLayout.PAGE_END);
		
	    cp.validate();
	}

	/**
	 * Each command is tested on its own; an unknown command does nothing.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		if(btnCloseCmd.equals(evt.getActionCommand()))
		{
			super.getJFrame().invalidate();
			// The frame is hidden, not disposed, so it can be shown again with the previous
			// selections.
			super.getJFrame().setVisible(false);
		}
		
		if(btnGetDataCmd.equalsIgnoreCase(evt.getActionCommand()))
		{
			// Each click starts a fresh worker thread, even if an earlier one is still running.
			this.run();
		}
	}
	
	/**
	 * Returns at once; opening the port and reading the info happen on the new thread rather than
	 * on the thread that delivered the button event.
	 */
	public void run()
	{
		// Launch the background thread to get the data
		m_serialThread = new Thread(new runGetSerialData());
		m_serialThread.setName("Serial Port Thread");
		m_serialThread.start();		
	}
	
	public void refresh()
	{
		super.refresh();
	}
	
	  
	  /*
	   ===============================================================================
	   class runGetSerialData implements Runnable
	      
	   Notes: Class that runs in the background to get the data via the Serial Port
	   ===============================================================================
	   */
	   class runGetSerialData implements Runnable
	   {
	       public synchronized void run()
	       {
	           // Code to be run in the new thread
	      	ActionEvent dataAvailEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, dataAvailCmd);
	      	m_act.setEnabled(true);

	      	// Setup the port
	      	String comPort = (String) m_cmbComPort.getSelectedItem();

	      	int baudIndex = m_cmbBaudRate.getSelectedIndex();
	      	// The selected index picks the text, which is then parsed; for example index 4 gives
	      	// "38400" and a baud rate of 38400, and data-bits index 3 gives "8" and 8.
	      	int baudRate = Integer.parseInt(m_BaudRateOptions[baudIndex]);
	      	int dataBits = Integer.parseInt(m_DataBitsOptions[m_cmbDataBits.getSelectedIndex()]);
	
	      	
	      	// Attempt to open up the serial port
	      	m_Dev88X.OpenComPort(comPort, baudRate, dataBits, m_cmbStopBits.getSelectedIndex(),
	      			m_cmbParity.getSelectedIndex(), m_cmbFlowControl.getSelectedIndex());
	      	
	      	// Get the info
	      	if(m_Dev88X.getUpgradeInfo() == false)
	      		return;
	      	
			//fire the done event
	      	m_act.actionPerformed(dataAvailEvent);
	       }
	      }
}

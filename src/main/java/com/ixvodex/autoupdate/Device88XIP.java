package com.ixvodex.autoupdate;

import com.ixvodex.std.SocketConnection;

import javax.swing.JFrame;

/**
 * Socket link to an 88X that can also run a reachability check behind a progress window.
 */
public class Device88XIP extends SocketConnection {

	private boolean m_deviceFound;
	private String m_myIPAddress;
	private ProgressScreen m_progMon;
	private Thread m_progThread;
	private Thread m_netThread;
	private int m_ProgValue;
	
	/**
	 * Device88XIP - Constructor that takes the URL or IP address 
	 * that we're to try to connect to.
	 * 
	 * @param hostName - The hostname or ip address to connect to or check for connectivity
	 */
	public Device88XIP(String hostName) {
		// Call the superclass constructor
		super(hostName);
		// The host is kept here as well as in the superclass; setIPAddress updates both.
		m_myIPAddress = hostName;
	}
	
	/**
	 * setIPAddress - This is to set/change the IP address of where this device connects to.
	 * @param host - IP address or hostname to connect to (note, DNS lookups need a local DNS server or host table entry)
	 */
	public void setIPAddress(String host){
		m_myIPAddress = host;
		super.setHostName(m_myIPAddress);
	}
	
	/**
	 * getIPAddress - This gets the IP address of where this device connects to.
	 */
	public String getIPAddress(){
		// Re-read from the superclass so the local copy follows changes made through setHostName.
		m_myIPAddress = super.getHostName();
		return m_myIPAddress;
	}
	
	/**
	 * setProgValue - Need a way to pass the progress from the thread to the parent method
	 * @param value
	 */
	synchronized protected void setProgValue(int value) {
		m_ProgValue = value;
	}
	
	/**
	 * getProgValue - return the progress value from the thread.
	 * @return the progress value
	 */
	synchronized protected int getProgValue(){
		return m_ProgValue;
	}


	/**
	 * IsDeviceThere - Check and see if the network has access to this device based on the IP address
	 * There is no direct way as far as I know of doing this so we'll make a direct socket connection and
	 * check the reachability of the device.
	 * 
	 * @param myParent - The parent frame
	 * @return - true if the device was found (needed for the instrument driver).
	 */
	public boolean IsDeviceThere(JFrame myParent){
		System.out.println("IsDeviceThere():");

		// Range 0 to 3: the check thread sets 1 after connecting, 2 after the reachability test
		// and 3 when done.
		m_progMon = new ProgressScreen(0,3); // Check 2 steps and complete
		m_progMon.setText("Looking for 88X Generator");
		Thread.yield();
		m_progMon.pack();
		m_progMon.setVisible(true);

		m_netThread = new Thread(new runIsDeviceThere());
		m_netThread.setName("Is Device There Thread");
		m_progThread = new Thread(new runProgThread());
		m_progThread.setName("Prog Bar Thread");
		m_progThread.start(); // keep chugging along.
		m_netThread.start(); // Keep chugging along
		// Blocks the caller until the check thread ends; the progress thread stops once the window
		// is hidden below.
		while(m_netThread.isAlive()){
		}
		m_progMon.setVisible(false);
		m_netThread = null;
		m_progThread = null;
		
		return m_deviceFound;
	}
	
	class runProgThread implements Runnable{

		public synchronized void run() {
			// Runs until the window is hidden; the value is read through the synchronized getter
			// so updates from the check thread are seen.
			while(m_progMon.isVisible()){
				if (m_progMon.getProgressValue() != Device88XIP.this.getProgValue()){
					System.out.println("Prog Value=" + Device88XIP.this.getProgValue());
				}
				m_progMon.setProgressValue(Device88XIP.this.getProgValue());
				m_progMon.update(m_progMon.getGraphics());
				Thread.yield();
			}
		}
	}

	class runIsDeviceThere implements Runnable {

		public synchronized void run() {
			// Check that the device is up and running using the network.
			m_deviceFound = false;
			try {
				m_progMon.setText("Looking Up Host");
				Thread.yield();
				Device88XIP.this.setHostName(m_myIPAddress);   	
				Device88XIP.this.connect();
				m_deviceFound = true;
				Device88XIP.this.setProgValue(1);
				m_progMon.setText("Checking if target is reachable on the network");
				m_progMon.update(m_progMon.getGraphics());
				Thread.yield();
				// The final answer is the connection's own state just after connect, not only that
				// connect did not throw.
				m_deviceFound = Device88XIP.this.isConnected();
				System.out.println("   Reachable: " + m_deviceFound);
				Device88XIP.this.setProgValue(2);
				m_progMon.update(m_progMon.getGraphics());
				Thread.yield();
				Device88XIP.this.disconnect();
			}  catch (Exception e1) {
				System.err.println("   Unable to connect to " + m_myIPAddress);
				m_progMon.setText("Host Target");
				m_deviceFound = false;
			}	
			// Set on both paths so the progress always reaches its maximum.
			Device88XIP.this.setProgValue(3);
		}
		
	}
}

package com.ixvodex.autoupdate;

import com.ixvodex.std.InstrumentException;
import com.ixvodex.std.InstrumentResponse;
import com.ixvodex.std.RemoteInstrument;
import com.ixvodex.std.SerialConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

/**
 * Holds one 88X's address, serial and IP links, version strings and upgrade settings, and runs the
 * device queries and file steps of an upgrade.
 */
public class Device88X {

	private final String defaultAddress = "000.000.000.000";
	
    // The below determines the location of the download directory.
	private String m_UpgradeURL; 
	private String m_ZipFilePath;
	private String m_UnzippedPath;
	private String m_PcmciaCardLocation;
	
	// The below variables contain system information from the 88X device itself
	private String m_IPAddress;
	private String m_SubnetMask;
	private String m_GatewayIP;
	private String m_ModelNum;
	private String m_verfString;
	private String m_vergString;
	
	private SerialConnection m_Dev88XSerial;
	private Device88XIP m_Dev88XIP;
	
	// The below boolean indicates the target is an 88X which uses PCMCIA Gateways
	private boolean m_usePCMCIA;  
	
	// The below variables give us information about the upgrade/installed files
	private String m_downloadSWVersion;  // The version number of the package to be downloaded
	private boolean m_doBootRomUpgrade;
	private String m_backupDir;          // The directory to move the upgrade package to prior to the upgrade
	
	// The below boolean determines if the upgrade is copying data from the container image on disk
	private boolean m_localZipFile;
	private boolean m_skipBackupFlag;
	private boolean m_freeSpaceCmdAvail;

	private long m_TotalUpgradeBytes;
	
	/**
	 * Default constructor, sets the values to some sort of nonsense
	 */
	public Device88X (){
		// Every address starts as defaultAddress, and the IP link is built on it, so setIPAddress
		// is needed before a real connection.
		initVars(defaultAddress, defaultAddress,defaultAddress);
	}
	
	public Device88X (String ipAddress, String submask, String gateway){
		initVars(ipAddress, submask,gateway);
	}
	
	/**
	 * initVars - This is the initialization routine of the class.
	 */
	private void initVars(String ipAddress, String submask, String gateway) {
		m_IPAddress = ipAddress;
		m_SubnetMask = submask;
		m_GatewayIP = gateway;		
		m_usePCMCIA = false;
		m_skipBackupFlag = false;
		// The IP link keeps its own copy of the host; setIPAddress updates both so they stay in
		// step.
		m_Dev88XIP = new Device88XIP(m_IPAddress);
		m_Dev88XSerial = null;
		m_ModelNum = "";
		m_vergString = "";
		m_verfString = "";
		m_freeSpaceCmdAvail = false;
		m_localZipFile=false; // downloading from server by default
	}
	
	public void setBaudRate(int baudRate){
		m_Dev88XSerial.setBaudRate(baudRate);
	}

	public int getBaudRate(){
		return m_Dev88XSerial.getBaudRate();
	}
	
	public String getPortName(){
		return m_Dev88XSerial.getName();
	}

	public String[] getPortList(){
		return SerialConnection.getAvailablePortNames();
	}
	/**
	 * OpenComPort - open the com port.  The port name is in the form COMx
	 * @param port - The name of the port to open
	 * @param stopBits, parity, flowControl - the indexes of the serial port screen's choices
	 */
	public void OpenComPort(String port, int baudRate, int dataBits, int stopBits, int parity, int flowControl) {
		// Must be called before setBaudRate, getBaudRate, getPortName or any command on a PCMCIA
		// target, since all of them use this connection.
		m_Dev88XSerial = new SerialConnection(port,baudRate,dataBits,stopBits,parity,flowControl);
	}

	/**
	 * CloseComPort - close the com port.
	 * @throws Exception 
	 */
	public void CloseComPort() throws Exception {
		m_Dev88XSerial.disconnect();
		// After closing, the serial methods need OpenComPort again before use.
		m_Dev88XSerial=null;
	}

	
	/**
	 * @return the gatewayIP
	 */
	public String getGatewayIP() {
		return m_GatewayIP;
	}

	/**
	 * @param gatewayIP the gatewayIP to set
	 */
	public void setGatewayIP(String gatewayIP) {
		m_GatewayIP = gatewayIP;
	}

	/**
	 * @return the ipAddress
	 */
	public String getIPAddress() {
		return m_IPAddress;
	}

	/**
	 * @param ipAddress the ipAddress to set
	 */
	public void setIPAddress(String ipAddress) {
		m_IPAddress = ipAddress;
		// Only the IP address is passed to the IP link; subnet mask and gateway are stored here
		// only.
		m_Dev88XIP.setIPAddress(ipAddress);
	}
	
	/**
	 * @return the submask
	 */
	public String getSubnetMask() {
		return m_SubnetMask;
	}

	/**
	 * @param submask the submask to set
	 */
	public void setSubnetMask(String submask) {
		m_SubnetMask = submask;
	}
	
	/**
	 * setVerfString() - Set the firmware and boot ROM version string
	 * @param String fString - The firmware version after the upgrade
	 */
	public void setVerfString(String fString){
		m_verfString = fString;
	}
	
	/**
	 * setVerg - Set the gatewareversionstring
	 * @param vString - The gateware version after the upgrade
	 */
	public void setVergString (String vString) {
		m_vergString = vString;
	}
		
	/**
	 * getFirmwareVer() - Return a string with just the firmware version
	 * @return Returns a string with just the firmware version
	 */
	public String getFirmwareVer(){
		if (m_verfString == "") {
			return "";
		} else {
			// The string is "firmware,bootrom", so "2.10,1.05" gives "2.10"; a string without a
			// comma is returned whole.
			String[] verSplit = m_verfString.split("[,]");
			return verSplit[0];
		}
	}
	
	/**
	 * setFirmwareVer() - Set just the firmware version
	 * @param String fString - The firmware version after the upgrade
	 */
	public void setFirmwareVer(String fString){
		if (m_verfString != null && m_verfString != "") {
			// The added comma and the -1 limit always give at least two fields, so index 1 exists;
			// "2.10" splits to ["2.10", "", ""]. Anything after a second comma is dropped when the
			// string is rebuilt.
			String[] verSplit = (m_verfString + ",").split("[,]", -1);
			verSplit[0] = fString;
			m_verfString = verSplit[0] + "," + verSplit[1];
		} else{
			// With nothing stored, the boot ROM part is a single space, not an empty string.
			m_verfString = fString + ", ";
		}
	}
	
	/**
	 * getBootRomVer() - Return a string with just the bootrom version
	 * @return Returns a string with just the bootrom version
	 */
	public String getBootRomVer(){
		if (m_verfString == "") {
			return "";
		} else {
			String[] verSplit = (m_verfString + ",").split("[,]", -1);	// a reply without a boot ROM part gives ""
			return verSplit[1];
		}
	}

	/**
	 * setBootRomVer() - Set just the boot ROM version
	 * @param String fString - The boot ROM version after the upgrade
	 */
	public void setBootRomVer(String fString){
		if (m_verfString != null && m_verfString != "") {
			String[] verSplit = (m_verfString + ",").split("[,]", -1);
			verSplit[1] = fString;
			m_verfString = verSplit[0] + "," + verSplit[1];
		} else{
			// With nothing stored, the firmware part is a single space, not an empty string.
			m_verfString = " ," + fString;
		}
	}
		
	/**
	 * setModelNum() - This function populates the modelNumber string with the model #
	 * @param mString - The current 88X's model number
	 */
	public void setModelNum(String mString){
		m_ModelNum = mString;
	}
	
	/**
	 * @return the m_ModelNum
	 */
	public String getModelNum() {
		return m_ModelNum;
	}

	/**
	 * getUpgradeURL() - Return a string with the initiial html upgrade server/files
	 * @return String - The URL used to database/download URL
	 */
	public String getUpgradeURL() {
		return m_UpgradeURL;
	}
	
	/**
	 * setUpgradeURL - Set the upgrade server/directory URL
	 * @param url - new upgrade server URL
	 */
	public void setUpgradeURL(String url) {
		m_UpgradeURL = url;
	}

	/**
	 * isSkipBackupFlagSet() - Return the value of the skip backup files flag
	 * @return boolean true if the backup files step should be skipped
	 */
	public boolean isSkipBackupFlagSet() {
		return m_skipBackupFlag;
	}

	/**
	 * setSkipBackupFlag() - Sets the value of the skip backup files flag
	 * @param skip true/false - Set the flag
	 */
	public void setSkipBackupFlag (boolean skip){
		m_skipBackupFlag = skip;
	}
	
	/**
	 * getBackupDir - Find out if there is a directory where the user wants to backup
	 * the files prior to doing the system upgrade.
	 * @return m_backupDir - String with the user's choice, this may be zipped
	 */
	public String getBackupDir() {
		return m_backupDir;
	}

	/**
	 * setBackupDir - Allow the user to set the backup file directory or PCMCIA card backup
	 * location.
	 * @param backupDirLoc - User's choice of where to backup to, this may be zipped
	 */
	public void setBackupDir(String backupDirLoc){
		m_backupDir = backupDirLoc;
	}

	/**
	 * isUsePCMCIA() - is this device using a PCMCIA Card for files?
	 * @return boolean true if a PCMCIA card is used.
	 */
	public boolean isUsePCMCIA() {
		return m_usePCMCIA;
	}

	/**
	 * setUsePCMCIA() - select whether or not PCMCIA gateware and files are used.
	 * @param usePC - user choice to use PCMCIA cards
	 */
	public void setUsePCMCIA(boolean usePC) {
		m_usePCMCIA = usePC;
	}
	
	/**
	 * getDownloadSWVersion() - get the version of the package to be downloaded
	 * @return the version of the SW to be downloaded
	 */
	public String getDownloadSWVersion() {
		return m_downloadSWVersion;
	}

	/**
	 * setDownloadSWVersion() - set the version of the package to be downloaded
	 * @param downloadSWVersion - The version of the SW to be downloaded
	 */
	public void setDownloadSWVersion(String downloadSWVersion) {
		m_downloadSWVersion = downloadSWVersion;
	}

	/**
	 * useLocalZipFile() - get the boolean from the upgrade, should we use a local zip file
	 * @return TRUE = Use a local zip file, FALSE = download it.
	 */
	public boolean useLocalZipFile() {
		return m_localZipFile;
	}

	/**
	 * setLocalZipFileFlag() - Set the boolean to use a local zip file or download it
	 * @param mLocalZipFile - TRUE = Use a local zipfile
	 */
	public void setLocalZipFileFlag(boolean mLocalZipFile) {
		m_localZipFile = mLocalZipFile;
	}

	/**
	 * getZipFilePath() - retrieve the path of the local zip file
	 * @return - String representation of the local zip file
	 */
	public String getZipFilePath() {
		return m_ZipFilePath;
	}

	/**
	 * setZipFilePath() - Set the location where the upgrade zipfile is located
	 * @param mZipFilePath - File path of upgrade zip file.
	 */
	public void setZipFilePath(String mZipFilePath) {
		m_ZipFilePath = mZipFilePath;
	}
	
	/**
	 * getUnzippedPath() - get the location where the unzipped files will be located.
	 * @return upgradefilePath - String with the path name
	 */
	public String getUnzippedPath() {
		return m_UnzippedPath;
	}

	/**
	 * setUnzippedPath() - set the directory path where we'll unzip the files
	 * @param filePath - The path to unzip the files to.
	 */
	public void setUnzippedPath(String filePath) {
		m_UnzippedPath = filePath;
	}

	/**
	 * @return the m_doBootRomUpgrade
	 */
	public boolean getBootRomUpgradeFlag() {
		return m_doBootRomUpgrade;
	}

	/**
	 * @param flag the m_doBootRomUpgrade to set
	 */
	public void setBootRomUpgradeFlag(boolean flag) {
		m_doBootRomUpgrade = flag;
	}
	
	public String getPcmciaCardLocation() {
		return m_PcmciaCardLocation;
	}

	public void setPcmciaCardLocation(String data) {
		m_PcmciaCardLocation = data;
	}

	public long getTotalUpgradeBytes() {
		return m_TotalUpgradeBytes;
	}

	public void setTotalUpgradeBytes(long totalUpgradeBytes) {
		m_TotalUpgradeBytes = totalUpgradeBytes;
	}
	
	public String getGatewareVersions() {
		return getVergString();
	}

	public String getVergString() {
		return m_vergString;
	}

	public String getVerfString() {
		return m_verfString;
	}

	/**
	 * m_vergString holds three colon-separated fields chosen by baseIndex 0 to 2; "A:B:C" with
	 * index 1 and "X" becomes "A:X:C".
	 */
	public void setGatewareVersion(String gatewareUpgradeString, int baseIndex) {
		String []tempArray;
		// break the time base version string into arrays.
		if (m_vergString != null && m_vergString != "") {
			tempArray = (m_vergString + "::").split("[:]", -1);	// at least the three fields
		} else {
			tempArray = new String [] {"", "", ""};
		}
		
		// set the version from the version string
		if(tempArray.length > baseIndex){
			tempArray[baseIndex] = gatewareUpgradeString;
		}
		// Always rebuilt as exactly three fields; any fourth field is dropped.
		m_vergString = tempArray[0] + ":" + tempArray[1] + ":" + tempArray[2];
	}

	public String getGatewareVersion(int baseIndex) {
		String []tempArray;
		// break the time base version string into arrays.
		if (m_vergString != null && m_vergString != "") {
			tempArray = (m_vergString + "::").split("[:]", -1);	// a missing field gives ""
		} else {
			return "";  // There is no gateware in the box.
		}
		// baseIndex must fall within the split fields, at least 0 to 2.
		return (tempArray[baseIndex]);
	}

	/**
	 * @return the m_freeSpaceCmdAvail
	 */
	public boolean isfreeSpaceCmdAvail() {
		return m_freeSpaceCmdAvail;
	}

	/**
	 * @param freeSpaceCmdAvail the m_freeSpaceCmdAvail to set
	 */
	public void setfreeSpaceCmdAvail(boolean freeSpaceCmdAvail) {
		m_freeSpaceCmdAvail = freeSpaceCmdAvail;
	}

	/**
	 * isConnected() - return whether or not the device is still connected on the network.
	 * @return true if the network connection is up
	 */
	public boolean isConnected() {
		// PCMCIA targets are always reported as not connected, so this cannot be used to check a
		// serial link.
		if(m_usePCMCIA){
			return false;   // For now....
		}
		if ( m_Dev88XIP == null) {
			return false;
		} else {
			return m_Dev88XIP.isConnected();
		}
	}

	/**
	 * IsDeviceThere() - Verify that the device IP address entered is there and available on the network
	 * @return true if the 88X was detected on the network foe IP connection
	 */
	public boolean IsDeviceThere(JFrame myParent) {
		return m_Dev88XIP.IsDeviceThere(myParent);
	}

	/**
	 * getUpgradeInfo - Check the device connection via the userInterface.
	 * The device IP number should be populated already.
	 * @return True if a connection was made and the device responded to commands
	 */
	public boolean getUpgradeInfo () {
		// Opens one connection and sends "*idn?", "verf?" and "verg?" in that order, storing each
		// reply. Any failure shows a dialog, disconnects and returns false, keeping values stored
		// by the earlier steps.
		String response;
		String[] splitResponse;
		RemoteInstrument device;
		if(m_usePCMCIA)
		{
			// PCMCIA targets talk over the serial port, so OpenComPort must have been called
			// first.
			device = new RemoteInstrument(m_Dev88XSerial,null);	
		} else {
			device = new RemoteInstrument(m_Dev88XIP,null);	
		}
		try {
			device.connect();
		} catch (InstrumentException e2) {
			JOptionPane.showMessageDialog(null,"Device Connection Error:  " + e2.getLocalizedMessage(), "Error",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
        
		
        // Fetch Model Number:
		InstrumentResponse iResponse = device.sendCmd("*idn?");
		if (!iResponse.isError()){
			// Split the Model string
			splitResponse = iResponse.getResponse().split(",");
			// The model is the second comma field of the "*idn?" reply; a reply without a comma
			// throws ArrayIndexOutOfBoundsException here.
			this.setModelNum(splitResponse[1]);
		} else {
			JOptionPane.showMessageDialog(null,"Error issuing \"*idn?\" command:  " + iResponse.getResponse(), "Error",
					JOptionPane.ERROR_MESSAGE);
			device.disconnect();
			return false;
		}
		System.out.println("--->Model: " + this.getModelNum());
        
		// Fetch the versions for defining a minimum firmware version
        // All versions are now returned in 1 line:  firmware version and bootrom version, separated by a comma
		iResponse = device.sendCmd("verf?");
		if (!iResponse.isError()){
			response = iResponse.getResponse(); // Stored the firmware
			this.setVerfString(response);
		} else {
			JOptionPane.showMessageDialog(null,"Error issuing \"verf?\" command:  " + iResponse.getResponse(), "Error",
					JOptionPane.ERROR_MESSAGE);
			device.disconnect();
			return false;
		}
		System.out.println("--->Firmware: " + this.getFirmwareVer());
		System.out.println("--->Boot ROM: " + this.getBootRomVer());

        // Fetch Gateware version and store it:
		iResponse = device.sendCmd("verg?");
		if (!iResponse.isError()){
			response =  iResponse.getResponse();
			this.setVergString(response);
		} else {
			JOptionPane.showMessageDialog(null,"Error issuing \"verg?\" command:  " + iResponse.getResponse(), "Error",
					JOptionPane.ERROR_MESSAGE);
			device.disconnect();
			return false;
		}
		System.out.println("--->Gateware String: " + response);
  
		device.disconnect();
		return true;
	}// end getUpgradeInfo
	
	/**
	 * diffFileStructure() - This function Recursively walk a directory tree, verify that the files exist and are not Directories
	 * Create the files that don't yet exist
	 *  
	 * @param sourcePath - Source Path to create the files/directories from
	 * @param xferPath - PCMCIA card xfer directory/destination
	 */
	public synchronized long diffFileStructure(String sourcePath, String xferPath, JLabel myLabel, JProgressBar myProgressBar) throws IOException {
		// sourcePath must be an existing directory; listFiles returns null otherwise.
		File[] files  = new File(sourcePath).listFiles();
		File outFile=null;

		long upgradeBytes = 0;
		// Left indeterminate; the copy step sets values on the same bar.
		myProgressBar.setIndeterminate(true);
		try {
			for (int i=0;i<files.length;i++){
				outFile = new File(xferPath + File.separator + files[i].getName());

				System.out.print("Checking : " + xferPath + File.separator + files[i].getName());

				// Counts only what already exists at the destination: a missing file adds 0, and
				// files copied in this call are not added.
				upgradeBytes += outFile.length();
				// Verify that the file exists or is a directory to pursue.
				if(outFile.exists()) {
					System.out.print("... Exists\r\n");
					if(outFile.isDirectory()){
						// Existing directories are still walked so that new files inside them get
						// added; existing files are never overwritten.
						upgradeBytes += this.diffFileStructure(sourcePath + File.separator + outFile.getName(),xferPath + File.separator + outFile.getName(),myLabel,myProgressBar);
					}
				} else {
					// Make a new directory
					if(files[i].isDirectory()){
						outFile.mkdirs();
						myLabel.setText("Added: " + outFile.getPath());
						System.out.print("... Added\r\n");
						// Now recurse back for the directory contents
						upgradeBytes += this.diffFileStructure(sourcePath + File.separator + outFile.getName(),xferPath + File.separator + outFile.getName(),myLabel,myProgressBar);
					} else { 
						// Missing files are copied, except .bit FPGA files
						// under a System directory.
						if(xferPath.indexOf("System") != -1 && outFile.getName().indexOf(".bit") != -1){
							System.out.print("... Old FPGA file, not added\r\n");
						} else {
							myLabel.setText("Added: " + outFile.getPath());
							System.out.print("... Added\r\n");
							try (FileInputStream in = new FileInputStream(files[i]);
									FileOutputStream out = new FileOutputStream(outFile)) {
								this.copyInputStream(in, out, myLabel,myProgressBar);
							}
						}
					}
				}
			}
		} catch (IOException e) {
			System.err.println(e.getMessage());
			throw e;
		}
		return upgradeBytes;
	}

	/**
   	 * copyInputStream - This function does a byte for byte copy of the inputStream
   	 * to the outputStream.
   	 * 
   	 * @param in - InputStream
   	 * @param out - OutputStream
   	 * @throws IOException 
   	 */
   	public synchronized void copyInputStream(FileInputStream in, FileOutputStream out, JLabel myLabel, JProgressBar myProgressBar) throws IOException {
   		// Copies in 1024-byte blocks until end of stream, then closes both streams. myLabel must
   		// not be null, and the percent text also needs myProgressBar.
   		byte[] buffer = new byte[1024];
   		int totalBytes = 0;
   		int len;
   		String baseString = myLabel.getText(); // concat to the label's text for progress.
   		if(myProgressBar != null){
   			myProgressBar.setValue(0);
   		}
   		// read returns -1 only at end of stream, so a 0-byte read is written as an empty block and
   		// the loop continues.
   		while((len = in.read(buffer)) >= 0){
   			out.write(buffer, 0, len);
   			totalBytes += len;
   			if(myProgressBar != null) {
   				// The bar value is the running byte count, so its maximum must match the file size
   				// for the percent to be right; 512 of 2048 bytes shows 25%.
   				myProgressBar.setValue(totalBytes);
   			}
   			if(myLabel != null) {
   				myLabel.setText(baseString + " ... " + (int)(myProgressBar.getPercentComplete()*100) + "%");
   			}
			Thread.yield();
   		}
   		// Callers using try-with-resources close these again; a second close on these streams does
   		// nothing.
   		in.close();
   		out.close();
   	}
   	
   	/**
   	 * copyInputStream - This function does a byte for byte copy of the inputStream
   	 * to the outputStream.
   	 * 
   	 * @param in - InputStream
   	 * @param out - OutputStream
   	 * @throws IOException 
   	 */
   	public synchronized void copyInputStream(InputStream in, OutputStream out, JLabel myLabel, JProgressBar myProgressBar) throws IOException {
   		// Same copy for any stream type; when both arguments are file streams the FileInputStream
   		// overload is chosen.
   		byte[] buffer = new byte[1024];
   		int totalBytes = 0;
   		int len;
   		String baseString = myLabel.getText(); // concat to the label's text for progress.
   		if(myProgressBar != null) {
   			myProgressBar.setValue(0);
   		}
   		while((len = in.read(buffer)) >= 0){
   			out.write(buffer, 0, len);
   			totalBytes += len;
   			if(myProgressBar != null) {
   				myProgressBar.setValue(totalBytes);
   			}
   			if(myLabel != null) {
   				myLabel.setText(baseString + " ... " + (int)(myProgressBar.getPercentComplete()*100) + "%");
   			}
			Thread.yield();
   		}
   		in.close();
   		out.close();
   	}
   	
   	/**
   	 * sendFlashBootRomCmd() - Send the command to flash the boot rom on the 88X
   	 * @param timeout - How long to wait for the answer, in ms.
   	 * @return boolean - SUCCESS = true, FAILURE = false
   	 */
   	public boolean sendFlashBootRomCmd(int timeout){
		// Sends "FLSH BROM" with the given timeout in ms; returns true only when the reply is not
		// an error, and always disconnects.
		RemoteInstrument device;
		if(m_usePCMCIA)
		{
			device = new RemoteInstrument(m_Dev88XSerial,null);	
		} else {
			device = new RemoteInstrument(m_Dev88XIP,null);	
		}
		try {
			device.connect();
		} catch (InstrumentException e2) {
			JOptionPane.showMessageDialog(null,"Device Connection Error:  " + e2.getMessage(), "Error",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		// Send the boot ROM flash command:
		InstrumentResponse iResponse = device.sendCmd("FLSH BROM",timeout);
		if (!iResponse.isError()){
			System.out.println("Flashing the Boot ROM " );
			device.disconnect();
			return true;
		}
		JOptionPane.showMessageDialog(null,"Device Connection Error:  " + iResponse.getResponse(), "Error",
				JOptionPane.ERROR_MESSAGE);
		device.disconnect();
		return false;
   	}
   	/**
   	 * getFlashFreeSpace() - Send the command to find out how much space is available of the flash.
   	 * @param timeout - How long to wait for the answer, in ms.
   	 * @return long - the number of bytes available is returned
   	 * @throws Device88XException 
   	 */
   	public long getFlashFreeSpace(int timeout) throws Device88XException{
   		// Returns -1 after a dialog on connection or reply errors; throws only when the command
   		// itself is unknown.
   		long freeBytes=0;
		RemoteInstrument device;
		if(m_usePCMCIA)
		{
			device = new RemoteInstrument(m_Dev88XSerial,null);	
		} else {
			device = new RemoteInstrument(m_Dev88XIP,null);	
		}
		try {
			device.connect();
		} catch (InstrumentException e2) {
			JOptionPane.showMessageDialog(null,"Device Connection Error:  " + e2.getMessage(), "Error",
					JOptionPane.ERROR_MESSAGE);
			return -1;
		}

		// Query the free flash memory:
		InstrumentResponse iResponse = device.sendCmd("SYSX:FMEM? FILE",timeout);
		if (!iResponse.isError()){
			// The reply carries the byte count after the first colon, so "FILE: 1048576" gives
			// 1048576; a non-numeric count throws NumberFormatException.
			String [] tmpSplit = iResponse.getResponse().split(":");
			tmpSplit[1] = tmpSplit[1].trim();
			freeBytes = Long.parseLong(tmpSplit[1]);
			System.out.println("--->Free Flash Space: " + freeBytes + " Bytes");
			this.setfreeSpaceCmdAvail(true);
			device.disconnect();
			return freeBytes;
		} else {
			// "Parse Error: 1" is taken as the firmware lacking this query; the flag lets callers
			// skip it later.
			if(iResponse.getResponse().equalsIgnoreCase("Parse Error: 1")){
				Device88XException devException= new Device88XException("Command Does Not Exist");
				devException.setErrorMessage("Command Does Not Exist:" + iResponse.getResponse());
				device.disconnect();
				// mark the freespace cmd as unavailable
				this.setfreeSpaceCmdAvail(false);
				throw devException;
			} else {
				JOptionPane.showMessageDialog(null,"Device Connection Error:  " + iResponse.getResponse(), "Error",
						JOptionPane.ERROR_MESSAGE);
				device.disconnect();
				return -1;
			}
		}
   	}
   	
	/**
	 * deleteFolder() - Recursively delete the contents of the folder buy walking through
	 * the file listing, and Invoking the delete method on each file object.  Directories
	 * are also recursively called upon.
	 * @param folderPath - File location of the directory to delete.
	 * @param statusLabel - Show delete progress
	 * @param deleteProgress - Progress bar for the delete operation
	 * @throws IOException
	 */
	public synchronized void deleteFolder(String folderPath, JLabel statusLabel, JProgressBar deleteProgress) throws IOException {
		// Deletes everything under folderPath depth first, but not folderPath itself. The result
		// of each delete is not checked.
		String nextPath;
		File fileFolder = new File(folderPath);
		File[] files = fileFolder.listFiles();
		if(deleteProgress != null){
			deleteProgress.setIndeterminate(true);
		}
		for (int i=0;i<files.length;i++){
			nextPath = folderPath + File.separator + files[i].getName();
			System.out.println("Deleting: " + nextPath);
			if(files[i].isDirectory()){
				String newDir;
				if (statusLabel != null){
					newDir = files[i].getAbsolutePath();
					if(newDir.length() > ConfigData.stringTruncateLength) {
						// Long paths keep their first and last 30 characters around " ... ", so a
						// 100-character path shows as 65.
						newDir = newDir.substring(0, 30) + " ... " + newDir.subSequence(newDir.length()-30,newDir.length());
						System.out.println("Truncated Display String =" + newDir);
					}
					statusLabel.setText("Retrieving Directory Listing for: " + newDir);
				}
				deleteFolder(folderPath + File.separator + files[i].getName(),statusLabel,deleteProgress);
				Thread.yield();
				// Deleted only after its contents, since a non-empty directory cannot be deleted.
				files[i].delete();
			} else {
				String newDir;
				if (statusLabel != null){
					newDir = files[i].getAbsolutePath();
					if(newDir.length() > ConfigData.stringTruncateLength) {
						newDir = newDir.substring(0, 30) + " ... " + newDir.subSequence(newDir.length()-30,newDir.length());
						System.out.println("Truncated Display String =" + newDir);
					}
					statusLabel.setText("Cleaning Up:  " + newDir);
				}
				files[i].delete();
			}
		}
	}

}

package com.ixvodex.autoupdate;

import java.awt.Color;

/**
 * All values are static final compile-time constants. String and primitive constants are inlined
 * into the classes that use them, so changing one means recompiling those classes too.
 */
public class ConfigData {

	/* ------------------------------------------------------
	 *          FOR USERS WHO WANT QUICK SETUP   
	 * ------------------------------------------------------
	 */
	/* ------------------------------------------------------ */
	
	public static final String AutoUpdateVersionNum = "1.1.4";
	
	/* For Stand Alone Testing */
	public static final String testIdnString = "NorthwindSignal,882E-AN-CEC-TME-HDCP,04101001,20.1885600";
	/**
	 * Sample data for stand-alone testing, meant to go with useTestData below.
	 */
	public static final String testVerfString = "20.1885600,01.04.11";
	public static final String testVergString = "405C,4,2132008:450A,1,6202007:450B,1,2072008";
	public static final boolean useTestData = false;
	
	/* Log File */
	public static final String logFile = "LogFile.txt";
	public static final boolean enableLogFile = true;
	
	/* Generator flash size */
	public static final long generatorFlashSize = 14000000;
	
	/* Update Site */
	public static final String defaultURL = "http://www.update-server.example/downloads/release.php";
	public static final String downloadDir = "./downloads";
	
	/* 88X Credentials */
	public static final String password88X = "";
	public static final String username88X = "";
	public static final String default88XRootDir = "/tffs0";
	public static final String default88XPcmciaCardDir = "/card0";
	public static final String default88XBootRomDir = "/card0/System";
	public static final String defaultBootRomFileName = "bootrom_uncmp.hex";
	public static final int bootRomTimeoutValue = 30000;
	
	/* Gui Parameters / Skinable Data */
	public static final String LogoFile = "images/Banner.jpg";
	public static final Color LogoBackgroundcolor = Color.WHITE;
	
	/*-- NOT CONFIGURABLE BELOW THIS POINT ---------------------------------------------------------- */
	/*----------------------------------------------------------------------------------------------*/
	/* Set disableGenstatsSerialPort to false if you are wanting to use GensSerial Stats */
	public static final boolean disableGenstatsSerialPort = true;

	/*----------------------------------------------------------------------------------------------*/
	/* Misc. General Settings - DO NOT CHANGE UNLESS YOU ARE SETTING FOR DEBUG  */
	public static final boolean showTestButtons = false;
	/**
	 * Per its note, meant to suppress the exits caused by web errors during debugging.
	 */
	public static final boolean testBypassWeb = false;  /* Squash any KickOuts from Web Errors (Used for Debug Purposes) */
	public static final boolean testBypassDownload = false;
	public static final boolean testSkipBackup = false;
	public static final boolean testSkipDelete88XFiles = false;
	public static final boolean testBypassFileUpload = false;
	public static final String testZipFilePath = "./downloads/Release_2_16_3C.zip";
	public static final boolean testBootRomUpgrade = false;
	public static final boolean doNotDeleteUnzipFolder = false;
	public static final boolean writeToSameDirectoryBackup = false;
	public static final int stringTruncateLength = 60;
	public static final int test_jumpToScreen = -1;
	

}

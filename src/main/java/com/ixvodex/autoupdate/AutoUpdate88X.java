package com.ixvodex.autoupdate;

import javax.swing.JFrame;

/****************************************************************************
* 88X Auto Update
*
****************************************************************************/
public class AutoUpdate88X {
	
	
	public static void main(String[] args){
		LogFile.enableLogFile(ConfigData.logFile, ConfigData.enableLogFile);
		System.out.println("Starting Auto Update...");
		// Building the main window also shows the first screen, because the constructor displays
		// it before returning.
		JFrame mainWindow = new AutoUpdateGUI();		// Initialize so that first window is introduction and then goes on from there
		mainWindow.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
	}
}

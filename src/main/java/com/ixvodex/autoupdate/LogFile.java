/*
 * Optionally sends everything the program prints to a log file by replacing System.out and
 * System.err with one PrintStream over that file. When redirection is off, or the file cannot be
 * created or opened, a message is printed and the standard streams stay as they were.
 */
package com.ixvodex.autoupdate;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class LogFile 
{
	
	public static void enableLogFile(String logFilePath,
			boolean redirectOutToLog )
	{
		File log = null;
		FileOutputStream logFileOutStream = null;
		PrintStream printLog = null;
		
		log = new File( logFilePath );
		if( !redirectOutToLog )
		{
			System.out.println("=== Redirecting System.out and System.err " +
			"to the screen ===");
			return;
		}
		
		if( !log.exists() )
		{
			try
			{
				log.createNewFile();
			}
			catch( IOException ioe )
			{
				System.err.println("Error:  Unable to create Log File, " +
					"printing to stdout");
				return;
			}
		}
		
		try
		{
			// FileOutputStream opens the file from its start, so earlier log content is
			// overwritten each time logging is enabled.
			logFileOutStream = new FileOutputStream( log );
		}
		catch( FileNotFoundException fnfnre )
		{
			System.err.println("Error:  Unable to open Log File Output " +
				"Stream, printing to stdout" );
			return;
		}
		
		if( logFileOutStream == null )
		{
			System.err.println("Error:  Unable to open Log File Output Stream, " +
			"printing to stdout" );
			return;
		}
		
		printLog = new PrintStream( logFileOutStream  );
		
		// Printed before the swap, so this notice still goes to the original stdout.
		System.out.println("=== Redirecting System.out and System.err " +
		"to a Log File ===");
		
		System.setErr( printLog );
		System.setOut( printLog );
	}
}

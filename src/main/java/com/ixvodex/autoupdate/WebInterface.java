/*
 * Talks to the update web server over HttpURLConnection, and the constructor fixes the target URL.
 * checkForUpgrade reads the upgrade status, file link and version from response headers. It
 * returns the link only when an upgrade is offered; SAME_VERSION, NO_UPGRADE and failures are
 * reported by throwing WebInterfaceException. downloadUpdate streams the response body into
 * ConfigData.downloadDir and drives the progress bar and label as bytes arrive. Both calls are
 * synchronized because they share the connection and result fields.
 */
package com.ixvodex.autoupdate;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

public class WebInterface
{
    /**
     * Names of the response headers the server answers with; the public strings below are the
     * status values compared against the first one.
     */
    private static final String UPGRADE_STATUS_FIELD = "QDUpgrade-status";
    private static final String UPGRADE_FILE		 = "QDUpgrade-file";
    private static final String UPGRADE_VERSION		 = "QDVersion-number";
    
    public static final String UPGRADE_AVAIL		= "UPGRADE_AVAILABLE";
    public static final String SAME_VERSION			= "SAME_VERSION";
    public static final String NO_UPGRADE			= "NO_UPGRADE_AVAILABLE";
    public static final String HOST_NOT_ACCESSIBLE	= "HOST_NOT_ACCESSIBLE";
    
    public static final int HTTP_GET_URL			= 0;
    public static final int HTTP_DOWNLOAD_URL		= 1;
    
    private URL 				m_ixvoDexURL;
    private HttpURLConnection 	m_QDconnection;
    private String 				m_URLstring	   = "";
    private String 				m_UpgradeStatus;
    private String 				m_UpgradeFile;
    private String 				m_UpgradeVersion;

    /**
     * HTTP_DOWNLOAD_URL takes the string as given. Any other value, including HTTP_GET_URL, builds
     * a query from the device through setURL. An unparseable result throws MalformedURLException
     * here.
     */
    public WebInterface( Device88X device88x, String urlString, int getOrDownload ) throws MalformedURLException
    {
       // Construct a URL
       if( getOrDownload == HTTP_DOWNLOAD_URL ) 
    	   this.m_URLstring = urlString;
       else
    	   setURL( device88x, urlString );
       m_ixvoDexURL = new URL( m_URLstring );
    }
    
    private String setURL( Device88X device88x, String QDURL )
    {
        m_URLstring = QDURL;
        //trim any leading or trailing blanks
        m_URLstring = m_URLstring.trim();
        
        //Construct URL String
        m_URLstring += "?";
        m_URLstring	+= "model=" + device88x.getModelNum();
        m_URLstring	+= "&verf=" + device88x.getVerfString();
        m_URLstring	+= "&verg=" + device88x.getVergString();
        System.out.println( "URL String: " + m_URLstring );
        return m_URLstring;
    }
    
    public	String getURL(){ return m_URLstring; }
    public String getUpgradeFile() { return m_UpgradeFile; }
    public String getUpgradeStatus() { return m_UpgradeStatus; }
    public String getUpgradeVersion() { return m_UpgradeVersion; }    

    public synchronized String checkForUpgrade( JFrame frame, JProgressBar progressBar, JLabel msgTextLabel ) 
    	throws WebInterfaceException
    {
    	// Exception carrying the web message data back to the caller
    	WebInterfaceException WIE = new WebInterfaceException();
    	// Reset first because the IOException handler uses an empty link to tell that no upgrade
    	// link was read.
    	m_UpgradeFile = "";
         
    	try {
   		
         	String msg = "Connecting to URL: " + m_ixvoDexURL.getHost();
         	System.out.println( msg );
        	msgTextLabel.setText( msg );
        	// Paints the frame at once so the new label text is visible before the connection
        	// blocks.
        	frame.update( frame.getGraphics() );
        	
        	// Open the connection to the web server
        	m_QDconnection = (HttpURLConnection) m_ixvoDexURL.openConnection();
        	m_QDconnection.setDoOutput( true );
            m_QDconnection.setDoInput( true );
            m_QDconnection.setUseCaches( false );
            m_QDconnection.connect();
            frame.update( frame.getGraphics() );

            // Retrieve the response from the server
            if( (m_QDconnection.getResponseCode() != HttpURLConnection.HTTP_ACCEPTED) 
                && (m_QDconnection.getResponseCode() != HttpURLConnection.HTTP_OK) )
            {
                m_QDconnection.disconnect();
            	
                //Get web response values so they can be attached to the exception
                WIE.setWebResponseMessage( m_QDconnection.getResponseMessage() );
                WIE.setWebResponseCode( m_QDconnection.getResponseCode() );
                throw WIE;
            }
            // A missing or empty status header is treated as HOST_NOT_ACCESSIBLE and thrown
            // straight away.
            m_UpgradeStatus		= m_QDconnection.getHeaderField( UPGRADE_STATUS_FIELD );
            if( m_UpgradeStatus == null || m_UpgradeStatus.isEmpty() )
                m_UpgradeStatus = HOST_NOT_ACCESSIBLE;
            WIE.setUpgradeStatus( m_UpgradeStatus );
            System.out.println( "Web Returned Status = " + m_UpgradeStatus );
            if( m_UpgradeStatus.equals( HOST_NOT_ACCESSIBLE ) )
            {
            	WIE.setWebResponseMessage( "Web site return a status value of \"Null\"" );
                throw WIE;
            }
            else if (m_UpgradeStatus.equalsIgnoreCase( SAME_VERSION ) ) {
                m_UpgradeFile = m_QDconnection.getHeaderField( UPGRADE_FILE );
                m_UpgradeVersion = m_QDconnection.getHeaderField( UPGRADE_VERSION );
                System.out.println( "Web Upgrade Location = " + m_UpgradeFile );
                System.out.println( "Web Upgrade Version = " + m_UpgradeVersion );
            	throw WIE;
            }
            else if (m_UpgradeStatus.equalsIgnoreCase( NO_UPGRADE ) ) {
            	throw WIE;
            }
            
            // Reached for UPGRADE_AVAILABLE and for any status string not matched above; a missing
            // link header is then reported as an error.
            m_UpgradeFile = m_QDconnection.getHeaderField( UPGRADE_FILE );
            m_UpgradeVersion = m_QDconnection.getHeaderField( UPGRADE_VERSION );
            if( m_UpgradeFile == null || m_UpgradeFile.isEmpty() )
            {
                WIE.setWebErrorMessage( "Link to Upgrade File Not Returned by the server" );
                throw WIE;
            }
            System.out.println( "Web Upgrade Location = " + m_UpgradeFile );
            System.out.println( "Web Upgrade Version = " + m_UpgradeVersion );

		} catch (IOException e) {
			// An IOException raised before a link was read becomes a HOST_NOT_ACCESSIBLE
			// exception. If a link had been read, the error is dropped and the link is returned.
			if( m_UpgradeFile==null || m_UpgradeFile.isEmpty() )
            {
	    		m_UpgradeStatus = HOST_NOT_ACCESSIBLE;
	            WIE.setUpgradeStatus( m_UpgradeStatus );

            	WIE.setWebErrorMessage( "Could not connect to Server" );
                throw WIE;
            }
		} finally {
			// Runs on every exit, thrown exceptions included, so the connection is always
			// released.
			if( m_QDconnection != null )
				m_QDconnection.disconnect();
		}
		return m_UpgradeFile;
    }    
    
    /**
     * Downloads whatever m_ixvoDexURL points at and records the local path on the device. It
     * throws WebInterfaceException only for a non-200/202 response. Any IOException ends the
     * program instead.
     */
    public synchronized void downloadUpdate( JFrame frame, JProgressBar progressBar, 
    										JLabel msgTextLabel, Device88X device88x ) throws WebInterfaceException
    {
    	WebInterfaceException WIE = 
    		new WebInterfaceException();     
        OutputStream os = null;
        InputStream is = null;

    	try
        {
        	// Open connection to update site
        	String msg1 = "<html><body><p align=\"center\">" + "Downloading file from: " + m_ixvoDexURL.getHost() + "</p></body></html>";
        	System.out.println( msg1 );
        	msgTextLabel.setText( msg1 );
        	frame.update( frame.getGraphics() );
        	
        	// Open the connection to the web server
        	m_QDconnection = (HttpURLConnection) m_ixvoDexURL.openConnection();
        	m_QDconnection.setDoOutput( true );
            m_QDconnection.setDoInput( true );
            m_QDconnection.setUseCaches( false );
            m_QDconnection.connect();
            frame.update( frame.getGraphics() );
            
            // Retrieve the response from the server
            if( (m_QDconnection.getResponseCode() != HttpURLConnection.HTTP_ACCEPTED) 
                    && (m_QDconnection.getResponseCode() != HttpURLConnection.HTTP_OK) )
            {
                m_QDconnection.disconnect();
            	
                //Get web response values so they can be attached to the exception
                WIE.setWebResponseMessage( m_QDconnection.getResponseMessage() );
                WIE.setWebResponseCode( m_QDconnection.getResponseCode() );

            	throw WIE;
            }
            
            // This will be used to show download status in the progress bar
            int filesize = m_QDconnection.getContentLength();

            // create the local file object to start saving to
            String upgradeFileArray[] = m_ixvoDexURL.getFile().split( "/" );
            // The last path segment becomes the local name: "/files/pkg.zip" gives "pkg.zip", and
            // "/a/b/" gives "b" because split drops trailing empty strings.
            String newFileName = upgradeFileArray[ upgradeFileArray.length - 1 ];
            
            // Set the path where we want to save the file,
            // in this case, the downloads folder in the current working directory
            String updateFileLocal = ConfigData.downloadDir + File.separator  + newFileName;
            
            String updateFileLocalDirectory = ConfigData.downloadDir;
            File updateDir = new File( updateFileLocalDirectory );
            // mkdir creates only the final directory, so the parent of downloadDir must already
            // exist.
            if( !updateDir.exists() )
            	updateDir.mkdir();
            
            // Create the file object
            File destination = new File( updateFileLocal );
            // The path is recorded before any bytes are written.
            device88x.setZipFilePath( updateFileLocal );
            
            // Open the streams
            os = new BufferedOutputStream( new FileOutputStream( destination ) );
            is = m_QDconnection.getInputStream();
            progressBar.setMaximum( filesize );
            
            // Byte array for file
            byte[] buffer = new byte[ 1024 ];
            int bytes = 0;
            int downsize = 0;
            // Reads up to 1024 bytes at a time and keeps a running total. With a filesize of 4096,
            // 2048 bytes read shows "50% Complete".
            while( ( bytes = is.read( buffer ) ) != -1 )
            {
                os.write( buffer, 0, bytes );
                downsize += bytes;
                progressBar.setValue( downsize );                
                
        		msgTextLabel.setText( "<html><body><p align=\"center\">Downloading File... "
        				+ (int)(100 * progressBar.getPercentComplete())
        				+ "% Complete</p></body></html>" );
        		frame.update( frame.getGraphics() );
        		
                // Release control, no busy loop, hogging the app
                Thread.yield();
            }
            os.close();	// a failed write of the last bytes is a failed download
        } catch( IOException e ) {
        	// Any I/O failure, including a failure to create the file, shows a modal error dialog
        	// and then stops the JVM with status 0.
        	JOptionPane.showMessageDialog(null, "Download Error:  "
                    + e.getMessage(),
                    "Upgrade File Not Found", 
                    JOptionPane.ERROR_MESSAGE);
        	System.out.println( "Exiting" );
        	System.exit( 0 );
    	
        } finally {
        	
            // Errors while closing the streams are ignored.
            try {
            	if( is != null )
	        	    is.close();
	        	if( os != null )
	        	    os.close();
	        } catch( IOException e ) {
	        }
        }
    }
}

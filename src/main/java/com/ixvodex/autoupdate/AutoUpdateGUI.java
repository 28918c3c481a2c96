/*
 * Runs the upgrade wizard as a single window that shows one screen at a time, keyed by an integer
 * screen ID. displayWindow clears the content pane and builds a fresh screen object for the ID,
 * giving it this frame. actionPerformed passes each button event to the current screen's
 * ScreenHandler, which returns the ID to show next. One Device88X, made in the constructor, is
 * handed to every screen so data gathered early is still there later. A ScreenStack of departed
 * IDs lets a handler return PREV_SCREEN to step back. A new screen needs a field plus a case in
 * each of the three switches.
 */
package com.ixvodex.autoupdate;

import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

/****************************************************************************
* 88X Auto Update
*   Main window; switches between the upgrade screens.
*
****************************************************************************/
public class AutoUpdateGUI extends JFrame implements ActionListener {
	private static final long serialVersionUID = -4454605403542408220L;
	private static final int windowWidth = 640;
	private static final int windowHeight = 480;
	/**
	 * Sentinel passed as previousScreen to skip pushing onto the screen stack; used for the first
	 * screen and when stepping back.
	 */
	private static final int NO_PREVIOUS_SCREEN = -2;			// used to indicate that no previous screen was found

	/**
	 * Holds the IDs of screens that were left, most recent on top; popped when a handler asks for
	 * PREV_SCREEN.
	 */
	private ScreenStack m_screenStack = new ScreenStack();		// Screen Stack 
	
	private IntroductionScreen m_IntroDialog;				// First Dialog
	private IntroScreen2 m_IntroDialog2;					// Second Dialog	
	private IPAddrScreen m_IpAddrDialog;					// Get The IP Address of the 88X
	private PCMCIAGenstatsScreen m_PcmciaGenstatsDialog;	// Get the PCMCIA Genstats
	private IPGetGenstatsScreen m_Query88XInfoDialog;
	private GetPCMCIALocationScreen m_PcmciaLocationDialog;	// Location of the PCMCIA card
	private CheckForUpgradeScreen m_Check4UpgradeDialog;	// Check for an upgrade
	private DownloadUpgradeScreen m_DownloadUpgradeDialog;	// Download the upgrade
	private GetBackupLocationScreen m_GetBackupLocationDialog;	// Get Location of Backup      
	private LookFor88XScreen m_LookFor88XDialog;			// search again for the 88X
	private IPUpgradeScreen m_IpUpgradeDialog;				// Upgrade Unit Over IP
	private DoneScreen m_doneDialog;						// Done screen
	 
	/**
	 * One field serves both card prompts, capture and restore; each display of either prompt
	 * replaces the object, and FreeData clears it for either ID.
	 */
	private PCMCIACardTo88XScreen m_pcmciaCardTo88XDialog;
	private PCMCIACloneCaptureScreen m_pcmciaCloneCaptureDialog;
	private PCMCIAUpgradeScreen m_pcmciaUpgradeScreenDialog;
	private PCMCIACloneRestoreScreen m_pcmciaCloneRestoreDialog;
	private BootROMScreen m_bootRomDialog;
	private LocalZipFileScreen m_getLocalZipFileDialog;
	
	// Screen information
	private int m_myScreen;				// current screen ID
	/**
	 * Created once and passed to every screen, so values such as the IP address entered earlier
	 * survive moving between screens.
	 */
	private Device88X m_device88X;		// class to talk to the 88X
			
	
	/**
	 * Window Constructor
	 *   
	 * @throws HeadlessException
	 */
	public AutoUpdateGUI() throws HeadlessException {
		
		// Display Message to the user
		System.out.println("Starting AutoUpdate GUI");
		System.out.println("*** AutoUpdate Version: " + ConfigData.AutoUpdateVersionNum + "***");
	
		// Starting with NO_PREVIOUS_SCREEN keeps the stack empty, so the first screen has nothing
		// to go back to.
		m_myScreen = UpgradeScreenID.INIT_SCREEN;
		m_device88X = new Device88X();
		displayWindow(m_myScreen, NO_PREVIOUS_SCREEN);
	}
	
	
	/**
	 * Runs before every screen is built; removeAll drops the previous screen's components so the
	 * new ones don't pile on top of them, and the preferred size is reset to 640 by 480 each time
	 * for pack to use.
	 */
	private void configureWindow(){
		Dimension d_window = new Dimension(windowWidth,windowHeight);
		// Marks the layout stale before the components are removed, so the next validate lays out
		// the new screen.
		getContentPane().invalidate();
		getContentPane().removeAll();
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);	
		setResizable(false);				// window can not be resized
		setPreferredSize(d_window);			
	}
	
	/** 
	 * Display Window
	 *  Loads the Screen Information 
	 *  
	 * @param scrnID	Screen to load
	 * @param previousScreen  Previous screen that was displayed (for the Stack) 
	 * 
	 * @return		true=loaded window, false=failed to load window
	 */
	private boolean displayWindow(int scrnID, int previousScreen){
		System.out.println("Displaying Screen #"+scrnID);
		configureWindow();
		
		// Example: going from INIT_SCREEN to INIT_SCREEN_2 pushes INIT_SCREEN. When the current
		// screen is redrawn after a failed change, scrnID equals previousScreen and nothing is
		// pushed. The push happens before the switch, whatever the switch then does.
		if(previousScreen != NO_PREVIOUS_SCREEN){
			if( (scrnID != previousScreen) ){								// Don't record the same screen on the screen.
				m_screenStack.push(previousScreen);					// save the previous screen...incase we need to go 'back'
			}
		}
		
		// Each case builds a new screen object and overwrites the field, so a revisited screen
		// starts from scratch; screens with a run call start their work with the device as soon as
		// they are shown.
		switch(scrnID){
		case UpgradeScreenID.INIT_SCREEN:
			m_IntroDialog = new IntroductionScreen("Upgrade Selection Type", this, m_device88X);
			break;
		case UpgradeScreenID.INIT_SCREEN_2:
			m_IntroDialog2 = new IntroScreen2("Instructions", this, m_device88X);
			break;
		case UpgradeScreenID.IP_ADDRESS_SCREEN: 
			m_IpAddrDialog = new IPAddrScreen("Enter IP Address", this); 
			// Prefills the field when the user returns to this screen, since the device keeps the
			// address from the last entry.
			m_IpAddrDialog.setIPAddress(m_device88X.getIPAddress());		// Display IP that was previous entered, if there was one. 
			break;
		case UpgradeScreenID.IP_GET_GENSTATS_SCREEN: 
			m_Query88XInfoDialog = new IPGetGenstatsScreen("Fetching 88X Genstats Info", this);
			m_Query88XInfoDialog.run(m_device88X);
			break;
		case UpgradeScreenID.PCMCIA_GENSTATS_DATA_ENTRY_SCREEN: 
			m_PcmciaGenstatsDialog = new PCMCIAGenstatsScreen("Enter Genstats Information", this, m_device88X);
			break;
		case UpgradeScreenID.COMMON_CHECK_4_UPGRADE_SCREEN: 
			m_Check4UpgradeDialog = new CheckForUpgradeScreen("Checking for upgrade from the Quantum Data web site", this);
			m_Check4UpgradeDialog.run(m_device88X);
			break;
		case UpgradeScreenID.COMMON_DOWNLOAD_UPGRADE_SCREEN:
			m_DownloadUpgradeDialog = new DownloadUpgradeScreen("Downloading upgrade from the Quantum Data web site", this);
			m_DownloadUpgradeDialog.run(m_device88X);
			break;
		case UpgradeScreenID.COMMON_GET_BACKUP_LOCATION:
			m_GetBackupLocationDialog = new GetBackupLocationScreen("Define Backup Location", this);
			break;
		case UpgradeScreenID.COMMON_CHECK_88X_NETWORK:
			m_LookFor88XDialog = new LookFor88XScreen("Checking Again for the 88X Generator", this);
			m_LookFor88XDialog.run(m_device88X);
			break;
		case UpgradeScreenID.IP_UPGRADE:
			m_IpUpgradeDialog = new IPUpgradeScreen("Upgrading 88X Generator over Ethernet", this);
			m_IpUpgradeDialog.run(m_device88X);
			break;
		case UpgradeScreenID.COMMON_POWER_CYCLE_88X:
			m_doneDialog = new DoneScreen("Upgrade Complete", this);
			break;
		case UpgradeScreenID.PCMCIA_CARD_INTO_88X_4CAPTURE:
			// The same screen class serves the capture and restore prompts; here it is given
			// PCMCIA_HIT_CLONE_CAPTURE, and the restore case below gives it
			// PCMCIA_HIT_CLONE_RESTORE, along with its own wording.
			m_pcmciaCardTo88XDialog = new PCMCIACardTo88XScreen("Insert Card Into 88X", this, UpgradeScreenID.PCMCIA_HIT_CLONE_CAPTURE);
			m_pcmciaCardTo88XDialog.setText("<html><body align='center'><p>Please insert a BLANK PCMCIA card into the 88X Generator's PCMCIA card slot.</p><p>Then hit the Next Button Below</p></body></html>");
			break;
		case UpgradeScreenID.PCMCIA_HIT_CLONE_CAPTURE:
			m_pcmciaCloneCaptureDialog = new PCMCIACloneCaptureScreen("Clone Capture", this);
			break;
		case UpgradeScreenID.PCMCIA_UPGRADE:
			m_pcmciaUpgradeScreenDialog = new PCMCIAUpgradeScreen("Copying files to PCMCIA card", this);
			m_pcmciaUpgradeScreenDialog.run(m_device88X);
			break;
		case UpgradeScreenID.PCMCIA_CARD_INTO_88X_4RESTORE:
			m_pcmciaCardTo88XDialog = new PCMCIACardTo88XScreen("Insert Card Into 88X To Complete Upgrade", this, UpgradeScreenID.PCMCIA_HIT_CLONE_RESTORE);
			m_pcmciaCardTo88XDialog.setText("<html><body align='center'><p>Please insert PCMCIA card into the 88X Generator's PCMCIA card slot.</p><p>Then hit the Next Button Below</p></body></html>");
			break;
		case UpgradeScreenID.PCMCIA_HIT_CLONE_RESTORE:
			m_pcmciaCloneRestoreDialog = new PCMCIACloneRestoreScreen("Clone Restore", this);
			break;
		case UpgradeScreenID.COMMON_BOOT_ROM_UPGRADE:
			m_bootRomDialog = new BootROMScreen("Boot Rom Upgrade Required", this);
			break;
		case UpgradeScreenID.PCMCIA_GET_CARD_LOCATION:
			m_PcmciaLocationDialog = new GetPCMCIALocationScreen("Set the PCMCIA card Location", this);
			break;
		case UpgradeScreenID.LOCAL_ZIP_FILE_SCREEN: 
			m_getLocalZipFileDialog = new LocalZipFileScreen("Upgrade From Local ZIP File", this);
			break;
		// An unknown ID returns before pack, leaving the content pane cleared by configureWindow;
		// actionPerformed then redraws the current screen.
		default:													// Invalid Screen
			System.out.println("AutoUpdateGUI.displayWindow(): Invalid Screen ID: "+scrnID);
			return false;
		}
		// pack sizes the frame to the 640 by 480 preferred size set in configureWindow, since
		// resizing is turned off.
		pack();
		setVisible(true);
		return true;
	}
	
	/**
	 * Returns true if the screen selection is valid
	 *    
	 * @return true - valid, false - invalid 
	 */
	public boolean isValidScreen(int selection){
		// Only the upper bound is tested: any value below UPGRADE_SCREEN_MAX counts as valid.
		if(selection < UpgradeScreenID.UPGRADE_SCREEN_MAX) return true;
		return false;
	}
	/**
	 * Frees up the data associated with the dialog and runs the garbage collector
	 *  
	 *  @param scrnID	Screen ID
	 */
	public void FreeData(int scrnID){
		System.out.println("Freeing Data for Screen #"+scrnID);
		// Clearing the field drops this frame's reference to the screen object, so its memory can
		// be reclaimed once nothing else holds it.
		switch(scrnID){
		case UpgradeScreenID.INIT_SCREEN:
			m_IntroDialog = null; 
			break;
		case UpgradeScreenID.INIT_SCREEN_2:
			m_IntroDialog2 = null; 
			break;
		case UpgradeScreenID.IP_ADDRESS_SCREEN:
			m_IpAddrDialog = null;;
			break;
		case UpgradeScreenID.IP_GET_GENSTATS_SCREEN: 
			m_Query88XInfoDialog = null;
			break;
		case UpgradeScreenID.PCMCIA_GENSTATS_DATA_ENTRY_SCREEN:
			m_PcmciaGenstatsDialog = null;
			break;
		case UpgradeScreenID.COMMON_CHECK_4_UPGRADE_SCREEN:
			m_Check4UpgradeDialog = null;
			break;
		case UpgradeScreenID.COMMON_DOWNLOAD_UPGRADE_SCREEN:
			m_DownloadUpgradeDialog = null;
			break;
		case UpgradeScreenID.COMMON_GET_BACKUP_LOCATION:
			m_GetBackupLocationDialog = null;
			break;
		case UpgradeScreenID.COMMON_CHECK_88X_NETWORK:
			m_LookFor88XDialog = null;
			break;
		case UpgradeScreenID.IP_UPGRADE: 
			m_IpUpgradeDialog = null;
			break;
		case UpgradeScreenID.COMMON_POWER_CYCLE_88X:
			m_doneDialog = null;
			break;
		case UpgradeScreenID.PCMCIA_CARD_INTO_88X_4CAPTURE:
			m_pcmciaCardTo88XDialog = null;
			break;
		case UpgradeScreenID.PCMCIA_HIT_CLONE_CAPTURE:
			m_pcmciaCloneCaptureDialog = null;
			break;
		case UpgradeScreenID.PCMCIA_UPGRADE:
			m_pcmciaUpgradeScreenDialog = null;
			break;
		case UpgradeScreenID.PCMCIA_CARD_INTO_88X_4RESTORE:
			// Clears the same shared field as the capture prompt case above.
			m_pcmciaCardTo88XDialog = null;
			break;
		case UpgradeScreenID.PCMCIA_HIT_CLONE_RESTORE:
			m_pcmciaCloneRestoreDialog = null;
			break;
		case UpgradeScreenID.COMMON_BOOT_ROM_UPGRADE:
			m_bootRomDialog = null;
			break;
		case UpgradeScreenID.PCMCIA_GET_CARD_LOCATION:
			m_PcmciaLocationDialog = null;
			break;
		case UpgradeScreenID.LOCAL_ZIP_FILE_SCREEN:
			m_getLocalZipFileDialog = null;
			break;
		// Unknown IDs return here, so the collector is not requested for them.
		default:								// invalid screen
			System.out.println("AutoUpdateGUI.FreeData(): Invalid Screen ID: "+scrnID);	
			return;
		}	
		// Only a request to the JVM; collection may happen later or not at all.
		System.gc();
	} 
		
	/**
	 * Action Event has Occurred...
	 *
	 */
	public void actionPerformed(ActionEvent e) {
		// Both start at the current screen; if the handler returns the same ID, the screen stays
		// as it is.
		int newState = m_myScreen;
		// Becomes the ID pushed on the stack when moving forward, unless the step back below
		// replaces it with the sentinel.
		int prevScreen = m_myScreen;
		
		System.out.println("\r\n*** Action Event: Screen ID="+m_myScreen);
		
		/* 
		 * Handle the current screen
		 */
		switch(m_myScreen){
		case UpgradeScreenID.INIT_SCREEN:
			// Each handler depends on the field set when displayWindow built this same screen ID;
			// the handler alone decides the next ID from the event and the device.
			newState = m_IntroDialog.ScreenHandler(e, m_myScreen, m_device88X);
			break;
		case UpgradeScreenID.INIT_SCREEN_2:
			newState = m_IntroDialog2.ScreenHandler(e, m_myScreen, m_device88X);
			break;
		case UpgradeScreenID.IP_ADDRESS_SCREEN:
			newState = m_IpAddrDialog.ScreenHandler(e, m_myScreen, m_device88X);
			break;
		case UpgradeScreenID.IP_GET_GENSTATS_SCREEN: 
			newState = m_Query88XInfoDialog.ScreenHandler(e, m_myScreen, m_device88X);
			break;
		case UpgradeScreenID.PCMCIA_GENSTATS_DATA_ENTRY_SCREEN:
			newState = m_PcmciaGenstatsDialog.ScreenHandler(e, m_myScreen, m_device88X);
			break;
		case UpgradeScreenID.COMMON_CHECK_4_UPGRADE_SCREEN: 
			newState = m_Check4UpgradeDialog.ScreenHandler(e, m_myScreen, m_device88X);
			break;
		case UpgradeScreenID.COMMON_DOWNLOAD_UPGRADE_SCREEN: 
			newState = m_DownloadUpgradeDialog.ScreenHandler(e, m_myScreen, m_device88X);
			break;
		case UpgradeScreenID.COMMON_GET_BACKUP_LOCATION: 
			newState = m_GetBackupLocationDialog.ScreenHandler(e, m_myScreen, m_device88X);
			break;
		case UpgradeScreenID.COMMON_CHECK_88X_NETWORK: 
			newState = m_LookFor88XDialog.ScreenHandler(e, m_myScreen, m_device88X);
			break;
		case UpgradeScreenID.IP_UPGRADE: 
			newState = m_IpUpgradeDialog.ScreenHandler(e, m_myScreen, m_device88X);
			break;
		case UpgradeScreenID.COMMON_POWER_CYCLE_88X: 
			newState = m_doneDialog.ScreenHandler(e, m_myScreen, m_device88X);
			break;
		case UpgradeScreenID.PCMCIA_CARD_INTO_88X_4CAPTURE:
			newState = m_pcmciaCardTo88XDialog.ScreenHandler(e, m_myScreen, m_device88X);
			break;
		case UpgradeScreenID.PCMCIA_HIT_CLONE_CAPTURE:
			newState = m_pcmciaCloneCaptureDialog.ScreenHandler(e, m_myScreen, m_device88X);
			break;
		case UpgradeScreenID.PCMCIA_UPGRADE:
			newState = m_pcmciaUpgradeScreenDialog.ScreenHandler(e, m_myScreen, m_device88X);
			break;
		case UpgradeScreenID.PCMCIA_CARD_INTO_88X_4RESTORE:
			newState = m_pcmciaCardTo88XDialog.ScreenHandler(e, m_myScreen, m_device88X);
			break;
		case UpgradeScreenID.PCMCIA_HIT_CLONE_RESTORE:
			newState = m_pcmciaCloneRestoreDialog.ScreenHandler(e, m_myScreen, m_device88X);
			break;
		case UpgradeScreenID.COMMON_BOOT_ROM_UPGRADE:
			newState = m_bootRomDialog.ScreenHandler(e, m_myScreen, m_device88X);
			break;
		case UpgradeScreenID.PCMCIA_GET_CARD_LOCATION:
			newState = m_PcmciaLocationDialog.ScreenHandler(e, m_myScreen, m_device88X);
			break;
		case UpgradeScreenID.LOCAL_ZIP_FILE_SCREEN:
			newState = m_getLocalZipFileDialog.ScreenHandler(e, m_myScreen, m_device88X);
			break;
		default:											// invalid screen
			System.out.println("AutoUpdateGUI.actionPerformed(): Invalid Screen ID: "+m_myScreen);	
			return;
		}

		// New Screen ID was found?
		if(newState != m_myScreen){			// Stay in this state if the screen has not changed

			// Example: after INIT_SCREEN, then INIT_SCREEN_2, then IP_ADDRESS_SCREEN, the stack
			// holds INIT_SCREEN and INIT_SCREEN_2; stepping back pops INIT_SCREEN_2 and leaves
			// INIT_SCREEN on the stack.
			if(newState == UpgradeScreenID.PREV_SCREEN){		// go back to the previous screen
				newState = m_screenStack.pop();
				// Without the sentinel the screen being left would be pushed, and a second step
				// back would return to it instead of going further back.
				prevScreen = NO_PREVIOUS_SCREEN;	// the screen left is not pushed again
			}

			// m_myScreen changes only after the new screen is displayed, so later events go to the
			// handler of the screen actually shown.
			if( displayWindow(newState, prevScreen) ){		// successfully loaded screen
				m_myScreen = newState;
				System.out.println("  - Action Event: New Screen ="+m_myScreen);
			}
			else {											// Failed to load Screen, stay in this state
				System.out.println("  - Action Event: Staying in state="+m_myScreen);
				// The failed call has already cleared the content pane, so the current screen is
				// rebuilt from a new object, which also throws away any edits the user made on it.
				displayWindow(m_myScreen, prevScreen);	// display the window again to get rid of any changes by the user
			}
		}
	}
	
}

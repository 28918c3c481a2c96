/*
 * Runs a network upgrade of an 88X generator over FTP on a background thread while a Swing window
 * shows the progress. run stores the device and starts a runIPUpgrade worker, which takes these
 * steps in order. It connects and, unless the skip-backup flag is set, copies the generator's root
 * tree to a local backup folder. It then disconnects and diffs the backup against the unzipped
 * upgrade files to record the total upgrade bytes. It reconnects, deletes the generator's files,
 * loops on a free-space check, uploads the upgrade tree, optionally uploads and flashes a boot
 * ROM, and deletes the unzipped folder. The helpers share m_generator, m_Dev88X, the label and the
 * progress bar. On success a "DONE" event goes to m_act; a cancel or an error ends the process.
 */
package com.ixvodex.autoupdate;

import com.ixvodex.ftp.CoFile;
import com.ixvodex.ftp.Ftp;
import com.ixvodex.ftp.FtpConnect;
import com.ixvodex.ftp.FtpFile;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

public class IPUpgradeScreen extends UpgradeScreen
{
   /**
    * Each command string matches the setActionCommand value given to a button here, except
    * doneCmd, which is carried by the event the worker fires when every step has finished.
    */
   private final String btnCancelCmd = "CANCEL";
   private final String btnTestNextCmd = "NEXT_TEST";
   private final String btnTestBootRomCmd = "BOOT_ROM_TEST";
   private final String doneCmd = "DONE";

   private JProgressBar m_progressBar;
   /**
    * Set by run before the worker thread starts; the worker and every transfer helper read it from
    * there.
    */
   private Device88X m_Dev88X;
   private Thread m_netThread;
   private JLabel m_txtInstruction;
   /**
    * m_ftpCon and m_generator are created anew by each worker run; ConnectToGenerator reuses them
    * for both the first and the second connection.
    */
   private FtpConnect m_ftpCon;
   private Ftp m_generator;
   /**
    * Built from the screen's listener in configureJFrame; the worker enables it at start and calls
    * actionPerformed on it with the DONE event after a successful run.
    */
   private Action m_act;

   public IPUpgradeScreen(String title, AutoUpdateGUI gui)
   {
      super(title, gui);
      configureJFrame(gui);
   }

   /**
    * Runs the superclass cleanup first, then drops the progress bar reference.
    */
   protected void finalize()
   {
      System.out.println("Destroying IP Get Genstats Window");
      super.finalize();

      m_progressBar = null;
   }

   /**
    * The instruction label and progress bar go in a GridBagLayout panel in the center, the logo at
    * the top and the buttons at the bottom. All three buttons report to the same listener ae. The
    * two test buttons are always wired to that listener, but they are visible only when
    * ConfigData.showTestButtons is true.
    */
   private void configureJFrame(ActionListener ae)
   {
      Container pane = super.getJFrame().getContentPane();
      JPanel progressPanel;
      JPanel logoPanel;
      JPanel buttonPanel;
      JButton cancelButton;
      JButton testNextButton;
      JButton testBootRom;

      // Bottom inset in pixels, placed under both the label and the bar.
      int instHeight = 4;

      m_txtInstruction = new JLabel("<html><body><p align=\"center\">Performing an Upgrade on your 88X Generator.</p></body></html>");
      m_act = new AutomaticActionEvent(ae);
      // The 0..100 range holds only until the first transfer, because backupFiles and
      // transferFiles reset the maximum to an entry count or a byte length.
      m_progressBar = new JProgressBar(0, 100);
      m_progressBar.setIndeterminate(false);
      m_progressBar.setValue(0);
      m_progressBar.setPreferredSize(new Dimension(500, 20));
      cancelButton = new JButton("Cancel");
      cancelButton.setVerticalTextPosition(SwingConstants.CENTER);
      cancelButton.setHorizontalTextPosition(SwingConstants.LEADING);
      cancelButton.setMnemonic(KeyEvent.VK_C);
      cancelButton.setActionCommand(btnCancelCmd);
      cancelButton.addActionListener(ae);

      // Hidden test button for the next screen
      testNextButton = new JButton("Next (Screen Test)");
      testNextButton.setVerticalTextPosition(SwingConstants.CENTER);
      testNextButton.setHorizontalTextPosition(SwingConstants.LEADING);
      testNextButton.setMnemonic(KeyEvent.VK_N);
      testNextButton.setActionCommand(btnTestNextCmd);
      testNextButton.addActionListener(ae);
      testNextButton.setVisible(ConfigData.showTestButtons);

      // Hidden test button for the boot ROM upgrade
      testBootRom = new JButton("Boot Rom Upgrade (Screen Test)");
      testBootRom.setVerticalTextPosition(SwingConstants.CENTER);
      testBootRom.setHorizontalTextPosition(SwingConstants.LEADING);
      testBootRom.setMnemonic(KeyEvent.VK_B);
      testBootRom.setActionCommand(btnTestBootRomCmd);
      testBootRom.addActionListener(ae);
      testBootRom.setVisible(ConfigData.showTestButtons);

      progressPanel = new JPanel();
      GridBagLayout layoutManager = new GridBagLayout();
      GridBagConstraints layoutConstraints = new GridBagConstraints();

      progressPanel.setLayout(layoutManager);

      /* Text Instruction */
      layoutConstraints.weightx = 0.0;
      layoutConstraints.weighty = 0.0;
      layoutConstraints.gridx = 0;
      layoutConstraints.gridy = 0;
      // The row spans two grid columns, although each row holds a single component.
      layoutConstraints.gridwidth = 2;
      layoutConstraints.insets = new Insets(0, 0, instHeight, 4);
      layoutConstraints.anchor = GridBagConstraints.LINE_START;
      layoutManager.setConstraints(m_txtInstruction, layoutConstraints);
      progressPanel.add(m_txtInstruction);

      layoutConstraints.weightx = 0.0;
      layoutConstraints.weighty = 0.0;
      layoutConstraints.gridwidth = 2;
      layoutConstraints.gridx = 0;
      layoutConstraints.gridy = 1;
      layoutConstraints.insets = new Insets(0, 0, instHeight, 4);
      layoutConstraints.anchor = GridBagConstraints.CENTER;
      layoutManager.setConstraints(m_progressBar, layoutConstraints);
      progressPanel.add(m_progressBar);

      // set the layout and add to the window
      logoPanel = new JPanel();
      super.setLogo(logoPanel);
      buttonPanel = new JPanel();
      buttonPanel.add(cancelButton);
      buttonPanel.add(testNextButton);
      buttonPanel.add(testBootRom);
      pane.add(logoPanel, BorderLayout.PAGE_START);
      pane.add(progressPanel, BorderLayout.CENTER);
      pane.add(buttonPanel, BorderLayout.PAGE_END);
      pane.validate();
   }

   /**
    * Returns the ID of the next screen. For "DONE" in any letter case that is
    * COMMON_POWER_CYCLE_88X; for any other command, including the two test commands, screenID
    * comes back unchanged. Cancel is matched case-sensitively and ends the JVM without returning.
    */
   public int ScreenHandler(ActionEvent ae, int screenID, Device88X dev88X)
   {
      int ret = screenID;
      if (btnCancelCmd.equals(ae.getActionCommand()))
      {
         System.out.println("Exiting");
         System.exit(0);
      }
      else if (doneCmd.equalsIgnoreCase(ae.getActionCommand()))
      {
         ret = UpgradeScreenID.COMMON_POWER_CYCLE_88X;
         System.out.println("Going to next Screen: ID=" + ret);
      }
      return ret;
   }

   public void refresh()
   {
      super.refresh();
   }

   /**
    * Returns at once, because all upgrade work runs on the named thread and the Swing window stays
    * responsive. The device is stored before start() so the thread sees it.
    */
   public void run(Device88X dev88X)
   {
      m_Dev88X = dev88X;
      m_netThread = new Thread(new runIPUpgrade(super.getJFrame()));
      m_netThread.setName("IP Upgrade Thread");
      m_netThread.start();
   }

   /**
    * Upgrade worker; it keeps the frame so that dialogs and title changes attach to the upgrade
    * window.
    */
   class runIPUpgrade implements Runnable
   {
      private JFrame runFrame;

      public runIPUpgrade(JFrame f)
      {
         runFrame = f;
      }

      /**
       * Loops until connect succeeds. A reply of 0 is the first option, "Retry", and tries again.
       * Any other reply, including -1 from closing the dialog, disconnects and exits. On success
       * -2 is used only as a value other than 0, which ends the loop.
       */
      private void ConnectToGenerator() throws IOException
      {
         int reply;
         // Retry only while the user picks "Retry"
         do
         {
            if (!m_generator.connect(m_ftpCon))
            {
               Object[] options =
               { "Retry", "Cancel Upgrade" };
               reply = JOptionPane.showOptionDialog(runFrame, "Could not find " + m_Dev88X.getIPAddress()
                     + "\nPlease plug the 88X into the network", "Host Not Found", JOptionPane.YES_NO_CANCEL_OPTION,
                     JOptionPane.WARNING_MESSAGE, null, options, options[0]);
               if (reply != 0)
               {
                  m_generator.disconnect();
                  System.out.println("Exiting");
                  System.exit(0);
               }
            }
            else
            {
               reply = -2;
            }
         }
         while (reply == 0);
      }

      /**
       * The order of steps matters. The backup must be taken before clear88XFiles deletes the
       * originals. The diff sets the total bytes that checkFreeSpace compares against, so the
       * free-space check comes after it. When the skip flag is set, both the backup and the diff
       * are skipped, and the total keeps whatever value the device already holds.
       */
      public synchronized void run()
      {
         int status = -1;
         // The event is built up front but fired only after the try block completes without
         // exiting.
         ActionEvent ac = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, doneCmd);
         m_act.setEnabled(true);
         m_txtInstruction.setText("Backing Up Files from Generator to this Computer");
         m_ftpCon = new FtpConnect();
         m_generator = new Ftp();
         m_ftpCon.setHostName(m_Dev88X.getIPAddress());
         m_ftpCon.setUserName(ConfigData.username88X);
         m_ftpCon.setPassWord(ConfigData.password88X);
         try
         {
            ConnectToGenerator();
            // Backup Generator Files
            if (!m_Dev88X.isSkipBackupFlagSet())
            {
               m_generator.cd(ConfigData.default88XRootDir);
               runFrame.setTitle("Backing Up Files From Generator");
               System.out.println("===== Backing Up Files From The Generator =====");
               backupFiles(m_generator, m_Dev88X.getBackupDir());
            }
            Thread.yield();
            // The connection stays closed during the local diff; the second ConnectToGenerator
            // reopens it for the remaining steps.
            m_generator.disconnect();
            Thread.yield();
            // Diff the backup dir w/ the unzipped dir
            if (!m_Dev88X.isSkipBackupFlagSet())
            {
               m_txtInstruction.setText("Diffing between the backup files and upgrade files");
               runFrame.setTitle("Diff Files Between Backup and Upgrade Files");
               System.out.println("===== Diff Dir Structure between the backup files to the upgrade files =====");
               long totalBytes = m_Dev88X.diffFileStructure(m_Dev88X.getBackupDir(), m_Dev88X.getUnzippedPath(),
                     m_txtInstruction, m_progressBar);
               m_Dev88X.setTotalUpgradeBytes(totalBytes);
            }
            ConnectToGenerator();

            // Clear 88X Files
            m_txtInstruction.setText("Clear 88X Files");
            runFrame.setTitle("Clear Old Files From Generator");
            System.out.println("===== Clear Old Files From The Generator =====");
            // clear88XFiles starts from pwd, so the root must be the current directory first.
            m_generator.cd(ConfigData.default88XRootDir);
            clear88XFiles(m_generator);

            // Check the Freespace
            status = -1;
            runFrame.setTitle("Check the Generator Free Space");
            System.out.println("===== Check the Generator Free Space =====");
            // A status of 1 is "Cancel Upgrade": the files in the backup directory are uploaded
            // back to the root, and then the process exits. Any other value, including a closed
            // dialog, runs the check again.
            while (!checkFreeSpace(m_generator, m_Dev88X))
            {
               Object[] options =
               { "Retry", "Cancel Upgrade" };
               status = JOptionPane.showOptionDialog(runFrame,
                     "Not Enough Space Available on the Generator's Flash\nPlease delete some files on the Generator's Flash (/tffs0) card \nto make room for the upgrade files",
                     "Not Enough Space On Flash", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);

               if (status == 1)
               {
                  m_txtInstruction.setText("Restoring Backup Files");
                  m_generator.cd(ConfigData.default88XRootDir);
                  transferFiles(m_generator, m_Dev88X.getBackupDir());
                  m_generator.disconnect();
                  System.out.println("Exiting");
                  System.exit(0);
               }
               // Retry: the free space is checked again
            }

            // Transfer New Files
            m_txtInstruction.setText("Transfer the Upgrade Files");
            m_generator.cd(ConfigData.default88XRootDir);
            runFrame.setTitle("Transfer New Files to Generator");
            System.out.println("===== Transfer New Files to Generator =====");
            // transferFiles skips any entry whose name ends with the boot ROM file name; that
            // image is handled only by transferBootRomImage.
            transferFiles(m_generator, m_Dev88X.getUnzippedPath());

            // Install the boot ROM image
            if (m_Dev88X.getBootRomUpgradeFlag())
            {
               runFrame.setTitle("Transfer Boot ROM to Generator");
               System.out.println("===== Transfer Boot ROM image to the Generator =====");
               transferBootRomImage(m_generator, m_Dev88X.getUnzippedPath());
            }

            // Clean up the unzipped folder
            runFrame.setTitle("Cleaning Up Install Files");
            System.out.println("===== Install Complete, Cleaning Up Unzipped Folder =====");
            // deleteFolder is called on the unzipped path; the following delete() removes the top
            // folder itself, and the stored path is then cleared to "".
            m_Dev88X.deleteFolder(m_Dev88X.getUnzippedPath(), m_txtInstruction, m_progressBar);
            File d = new File(m_Dev88X.getUnzippedPath());
            d.delete();
            m_Dev88X.setUnzippedPath("");
         }
         catch (IOException e)
         {
            m_generator.disconnect();
            System.err.println("Error: " + e.getMessage());
            JOptionPane.showMessageDialog(null, "Upgrade Error:  " + e.getMessage(), "Upgrade Error",
                  JOptionPane.ERROR_MESSAGE);
            System.exit(0);
         }
         finally
         {
            // Reached after a normal run, and also when an unchecked exception leaves the try
            // block.
            m_generator.disconnect();
         }
         m_act.actionPerformed(ac);
      }
   }

   /**
    * Mirrors the remote current directory into backupPath. For each subdirectory it creates the
    * local folder, cds into it, recurses and then calls cdup, which restores the remote directory
    * for the next entry. A FileNotFoundException or IOException on one file asks the user:
    * "Continue" (YES_OPTION, 0) skips that file, and anything else exits. Errors from the listing
    * or from cd go up to the caller.
    */
   private synchronized void backupFiles(Ftp generator, String backupPath) throws IOException
   {
      int status = -1;
      String currentDir;
      CoFile[] fileList;
      Object[] options;
      String newPath;

      currentDir = generator.pwd();
      fileList = new FtpFile(currentDir, generator).listCoFiles();

      // per file
      m_progressBar.setMaximum(fileList.length);
      for (int i = 0; i < fileList.length; i++)
      {
         newPath = backupPath + File.separator + fileList[i].getName();
         m_txtInstruction.setText("Backing up: " + fileList[i].getAbsolutePath());
         System.out.println("\r\n" + fileList[i].getAbsolutePath() + " -> " + newPath);
         if (fileList[i].isDirectory())
         {
            File f = new File(newPath);
            f.mkdirs();
            generator.cd(fileList[i].getName());
            // The bar is indeterminate while the subdirectory listing is fetched; the next file
            // sets it back to determinate.
            m_progressBar.setIndeterminate(true);
            m_txtInstruction.setText("Retrieving Directory Listing for: " + fileList[i].getAbsolutePath());
            backupFiles(generator, backupPath + "/" + fileList[i].getName());
            Thread.yield();
            generator.cdup();
         }
         else
         {
            m_progressBar.setMaximum((int) fileList[i].length());
            m_progressBar.setIndeterminate(false);
            // Try-with-resources closes both streams even when the copy fails.
            // FileNotFoundException must be caught before IOException because it is a subclass, or
            // the code will not compile.
            try (InputStream in = fileList[i].getInputStream();
                  OutputStream out = new BufferedOutputStream(new FileOutputStream(newPath)))
            {
               m_Dev88X.copyInputStream(in, out, m_txtInstruction, m_progressBar);
            }
            catch (FileNotFoundException e)
            {
               options = new Object[]
               { "Continue", "Cancel Upgrage" };
               System.err.println("File Not Found Error: " + e.getMessage());
               status = JOptionPane.showOptionDialog(null, "File Not Found " + e.getMessage() + "\nContinue with backup?",
                     "File Not Found", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, null, options, options[0]);
               if (status != JOptionPane.YES_OPTION)
               {
                  generator.disconnect();
                  System.exit(0);
               }
            }
            catch (IOException e)
            {
               options = new Object[]
               { "Continue", "Cancel Upgrage" };
               System.err.println("IO Error: " + e.getMessage());
               status = JOptionPane.showOptionDialog(null, "IO Error: " + e.getMessage() + "\nContinue with backup?",
                     "IO Error", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, null, options, options[0]);
               if (status != JOptionPane.YES_OPTION)
               {
                  generator.disconnect();
                  System.exit(0);
               }
            }
         }
      }
   }

   /**
    * Deletes depth first: the contents of a subdirectory are removed, then cdup, then the
    * now-empty directory itself. The caller must cd to the starting directory first, because the
    * listing comes from pwd.
    */
   private synchronized void clear88XFiles(Ftp generator) throws IOException
   {
      String currentDir;
      CoFile[] fileList;

      currentDir = generator.pwd();
      fileList = new FtpFile(currentDir, generator).listCoFiles();

      // per file
      m_progressBar.setIndeterminate(true);
      for (int i = 0; i < fileList.length; i++)
      {
         if (fileList[i].isDirectory())
         {
            generator.cd(fileList[i].getName());
            m_txtInstruction.setText("Retrieving Directory Listing for: " + fileList[i].getAbsolutePath());
            clear88XFiles(generator);
            Thread.yield();
            generator.cdup();
            fileList[i].delete();
         }
         else
         {
            m_txtInstruction.setText("Deleting " + fileList[i].getAbsolutePath() + " From The Generator");
            fileList[i].delete();
         }
      }
   }

   /**
    * Uploads the local tree under path into the generator's current directory. For a directory it
    * makes the remote folder, cds in, recurses and then calls cdup. For example, with pwd "/x" and
    * a local folder "App", it runs mkdir "/x/App" and recurses with path + separator + "App".
    * Names ending in the boot ROM file name are skipped at every level.
    */
   private synchronized void transferFiles(Ftp generator, String path) throws IOException
   {
      File localFiles[] = new File(path).listFiles();
      String newPath;
      String oldPath;
      String currentDir;
      currentDir = generator.pwd();

      for (int i = 0; i < localFiles.length; i++)
      {
         // The remote path is absolute, built from pwd with "/"; the local path uses the platform
         // separator.
         newPath = currentDir + "/" + localFiles[i].getName();
         oldPath = path + File.separator + localFiles[i].getName();
         if (!localFiles[i].getName().endsWith(ConfigData.defaultBootRomFileName))
         {
            System.out.println("\r\n" + oldPath + " -> " + newPath);
            if (localFiles[i].isDirectory())
            {
               generator.mkdir(newPath);
               generator.cd(newPath);
               transferFiles(generator, oldPath);
               generator.cdup();
            }
            else
            {
               m_progressBar.setMaximum((int) localFiles[i].length());
               m_progressBar.setIndeterminate(false);
               m_txtInstruction.setText("Transferring: " + newPath);
               try (InputStream in = new BufferedInputStream(new FileInputStream(localFiles[i]));
                     OutputStream out = new FtpFile(newPath, generator).getOutputStream())
               {
                  m_Dev88X.copyInputStream(in, out, m_txtInstruction, m_progressBar);
               }
            }
            Thread.yield();
         }
      }
   }

   /**
    * Uploads the image from the "System" subfolder of the unzipped path to the boot ROM directory,
    * which is created if it is absent. It then asks the device to flash the image within the
    * configured timeout. A false result is thrown as an IOException, which run's catch block turns
    * into an error dialog and an exit.
    */
   private synchronized void transferBootRomImage(Ftp generator, String path) throws IOException
   {
      String newPath = ConfigData.default88XBootRomDir + "/" + ConfigData.defaultBootRomFileName;
      String oldPath = path + File.separator + "System" + File.separator + ConfigData.defaultBootRomFileName;

      generator.cd(ConfigData.default88XBootRomDir);
      FtpFile systemDir = new FtpFile(ConfigData.default88XBootRomDir, generator);
      if (!systemDir.exists())
      {
         systemDir.mkdirs();
      }
      m_txtInstruction.setText("Transferring: " + newPath);
      m_progressBar.setIndeterminate(false);
      try (InputStream in = new BufferedInputStream(new FileInputStream(oldPath));
            OutputStream out = new FtpFile(newPath, generator).getOutputStream())
      {
         m_Dev88X.copyInputStream(in, out, m_txtInstruction, m_progressBar);
      }
      Thread.yield();
      System.out.println("Flashing Boot ROM");
      m_txtInstruction.setText("Flashing Boot ROM... Please Wait");
      m_progressBar.setIndeterminate(true);
      if (!m_Dev88X.sendFlashBootRomCmd(ConfigData.bootRomTimeoutValue))
      {
         throw new IOException("Error Flashing Boot ROM");
      }
   }

   /**
    * Returns true only when free space is strictly greater than the bytes needed, so equal values
    * fail: with 30,000,000 needed and 30,000,000 free, the retry dialog appears. If the device
    * query throws Device88XException, the check passes and the upgrade goes on.
    */
   private synchronized boolean checkFreeSpace(Ftp generator, Device88X dev) throws IOException
   {
      long freeSpace = 0;
      long totalUpgradeBytes = dev.getTotalUpgradeBytes();
      try
      {
         freeSpace = dev.getFlashFreeSpace(5000);
      }
      catch (Device88XException e)
      {
         return true;
      }
      // Values are divided by 1000, so 2,500,000 bytes prints as 2500 Kb.
      System.out.println("Total Bytes Needed: " + (totalUpgradeBytes / 1000) + " Kb");
      System.out.println("Free Space on Card: " + (freeSpace / 1000) + " Kb");
      if (freeSpace <= totalUpgradeBytes)
         return false;
      else
         return true;
   }
}

/*
 * Wraps a JFrame supplied by the caller. The constructor sets its title and positions it with
 * center. The other methods forward to the frame, paint it on demand or add a logo banner to a
 * panel. The same object serves as a focus listener for text fields: it selects all of their text
 * on focus and clears the selection when focus leaves. The inner action passes an event on to
 * another listener on the Swing event thread.
 */
package com.ixvodex.autoupdate;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/*
 
    Wrapper around a JFrame containing 
    generic graphical code:
     
    	. Methods to allow positioning of graphic elements
    	. Logo banner and text field focus handling
    	
 */

public class UpgradeScreen implements FocusListener
{
   /**
    * Every method works on this field, so setJFrame redirects all later calls; none of the methods
    * checks it for null.
    */
   private JFrame m_frame;

   /**
    * center runs here with the frame's current size, so a frame that is packed or resized
    * afterwards keeps the position computed from its earlier size.
    */
   public UpgradeScreen (String title, JFrame frame)
   {
	  m_frame = frame;
	  m_frame.setTitle (title);
	  center (m_frame);
   }

   protected void finalize()
   {
	   m_frame = null;
   }
   public void pack()
   {
	  m_frame.pack();
   }
   public void setVisible (boolean b)
   {
	  m_frame.setVisible (b);
   }
   public String getStrWindowTitle()
   {
	  return m_frame.getTitle();
   }
   public void setStrWindowTitle (String strWindowTitle)
   {
	  m_frame.setTitle (strWindowTitle);
   }
   public JFrame getJFrame()
   {
	  return m_frame;
   }
   public void setJFrame (JFrame jFrame)
   {
	  m_frame = jFrame;
   }
   /**
    * Paints the frame at once through its own Graphics rather than queuing a repaint, then
    * releases the Graphics it obtained.
    */
   public void refresh()
   {
	  Graphics g = m_frame.getGraphics();
	  if (g != null)				// null while the frame is not displayable
	  {
		 m_frame.update (g);
		 g.dispose();
	  }
   }

   /**
    * Loads ConfigData.LogoFile from the classpath relative to this class and adds it as a label in
    * the NORTH region. That constraint only takes effect when the panel uses a BorderLayout. The
    * same panel is returned so calls can be chained.
    */
   public JPanel setLogo (JPanel Jpanel)
   {
	  URL url = UpgradeScreen.class.getResource (ConfigData.LogoFile);
	  ImageIcon imageIcon = new ImageIcon (url);
	  Jpanel.add (new JLabel (imageIcon), BorderLayout.NORTH);
	  Jpanel.setBackground (ConfigData.LogoBackgroundcolor);
	  return Jpanel;
   }

   /**
    * Casts the event source, so this listener must only be registered on JTextField components;
    * any other source throws ClassCastException.
    */
   public void focusGained (FocusEvent fe)
   {
	  ((JTextField) fe.getSource()).selectAll();
   }

   /**
    * select(0, 0) collapses the selection to the start of the text.
    */
   public void focusLost (FocusEvent fe)
   {
	  ((JTextField) fe.getSource()).select (0, 0);
   }

   /**
    * Places the frame around the screen centre using a size clamped between half the usable screen
    * and the whole usable screen, then restores the frame's own size. Example: usable bounds of
    * 1920x1040 with centre (960, 520) and a 400x300 frame give a width of 960 and a height of 520.
    * That makes x = 480 and y = 260, so the frame is set to (480, 260, 400, 300).
    */
   public void center( JFrame frame ){

      GraphicsEnvironment graphics = GraphicsEnvironment.getLocalGraphicsEnvironment();

      Point screenCenter = graphics.getCenterPoint();
      Rectangle screenBounds = graphics.getMaximumWindowBounds();
      int width  = Math.max( screenBounds.width/2,
      Math.min( frame.getWidth(), screenBounds.width   ) );
      int height = Math.max( screenBounds.height/2,
      Math.min( frame.getHeight(), screenBounds.height ) );
      int x = screenCenter.x - width/2;
      int y = screenCenter.y - height/2;
      // Only the location comes from the clamped size; the frame keeps its own width and height.
      width = frame.getWidth();
      height = frame.getHeight();
      frame.setBounds( x, y, width, height );
      
      // A frame exactly as large as the usable screen area is maximized instead.
      if( width  == screenBounds.width &&
    		  height == screenBounds.height )
         frame.setExtendedState (Frame.MAXIMIZED_BOTH);
      frame.validate();
   }
   /*****************************************************************************************************
      
    * This is used to force the action performed event to run:
    * it records the event's action command and forwards the event
    * to the wrapped listener on the event thread.
    */    
      public class AutomaticActionEvent extends AbstractAction
      {
         private static final long serialVersionUID = 1L;
         private ActionListener m_listener;
      
         public AutomaticActionEvent( ActionListener listener )
         {
            m_listener = listener;
         }
         public void actionPerformed (ActionEvent ae)
         {
            System.out.println( "*** Action triggered ***" );
            // Stores the incoming command on this action, so getValue(ACTION_COMMAND_KEY) returns
            // the most recent command.
            putValue( ACTION_COMMAND_KEY, ae.getActionCommand() );
            // the screen changes on the event thread, whichever thread fires the event
            SwingUtilities.invokeLater( () -> m_listener.actionPerformed( ae ) );
         }
      
      }

}

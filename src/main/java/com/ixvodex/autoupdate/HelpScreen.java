/*
 * Base help window: a 500 by 600 white frame that subclasses retitle. It is centered on the screen
 * when built and is disposed, without ending the program, when closed. It also closes itself when
 * it receives an action whose command equals btnCloseCmd.
 */
package com.ixvodex.autoupdate;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

public class HelpScreen extends JFrame  implements ActionListener {

	private static final long serialVersionUID = -4259193096562231435L;
	/**
	 * Subclasses give their Close buttons this command so actionPerformed recognizes them.
	 */
	public final String btnCloseCmd   = "CLOSE";

	
	public HelpScreen() {
		super();
		setSize(new Dimension(500, 600));
		setBackground(Color.WHITE);
		setTitle("HELP Menu");
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		
		center(this);
	}
	
	/***********************************************************
	 * Standard Finalizer 
	 */ 
	protected void finalize() {
		System.out.println("Destroying Help Screen Object");
	}
	
	/***********************************************************
	 * Centers the given frame on the screen. 
	 */ 
	public void center(JFrame frame){
		 

		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		Point centerPoint = ge.getCenterPoint();
		Rectangle bounds = ge.getMaximumWindowBounds();
		
	    // Each side is clamped between half the usable screen and all of it; e.g. with 1920x1040
	    // usable bounds a 500x600 frame becomes 960x600.
	    int w = Math.max(bounds.width /2 , Math.min(frame.getWidth(), bounds.width));
		int h = Math.max(bounds.height /2 , Math.min(frame.getHeight(), bounds.height));
		
		
		frame.setBounds(centerPoint.x - w / 2, centerPoint.y - h / 2, w, h);
		// The frame is maximized only when it fills the usable area in both directions.
		if (w == bounds.width && h == bounds.height){
			frame.setExtendedState(java.awt.Frame.MAXIMIZED_BOTH);
		}

		frame.validate();

 	}
	
	
	/***********************************************************
	 * Screen Event Handler
	 * @param evt ActionEvent 
	 */ 
	public void actionPerformed(ActionEvent evt) {
		// Calling equals on the constant means a null command does nothing.
		if (btnCloseCmd.equals( evt.getActionCommand() ) ){
			this.invalidate();
			this.dispose();
		}
	}
	

}

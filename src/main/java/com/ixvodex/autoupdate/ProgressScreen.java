package com.ixvodex.autoupdate;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * ProgressScreen - A small window with a line of text and a progress bar,
 * shown while the event thread waits on other work (Device88XIP.IsDeviceThere).
 * Its methods are called from other threads and never wait for the event thread.
 */
public class ProgressScreen extends JFrame {

	private static final long serialVersionUID = 1L;
	private JLabel m_txtStatus;
	private JProgressBar m_progressBar;

	public ProgressScreen(int min, int max) {
		super("Please Wait");
		m_txtStatus = new JLabel(" ");
		m_progressBar = new JProgressBar(min, max);
		m_progressBar.setPreferredSize(new Dimension(400, 20));
		JPanel panel = new JPanel(new BorderLayout(4, 4));
		panel.add(m_txtStatus, BorderLayout.NORTH);
		panel.add(m_progressBar, BorderLayout.CENTER);
		getContentPane().add(panel);
		pack();
		setLocationRelativeTo(null);
	}

	public void setText(String text) {
		m_txtStatus.setText(text);
	}

	public int getProgressValue() {
		return m_progressBar.getValue();
	}

	public void setProgressValue(int value) {
		m_progressBar.setValue(value);
	}

	/**
	 * Paints at once from the calling thread, and pushes it to the screen:
	 * the event thread may be too busy to do either.
	 */
	public void update(Graphics g) {
		super.update(g);
		Toolkit.getDefaultToolkit().sync();
	}
}

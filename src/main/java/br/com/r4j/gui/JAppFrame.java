package br.com.r4j.gui;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Main frame of a desktop application: holds the style manager of the application and a status
 * line under the content. Closing the frame ends the program.
 */
public class JAppFrame extends JFrame {

	private static Log log = LogFactory.getLog(JAppFrame.class.getName());

	private GUIStyleManager styleManager = null;
	private JLabel lblStatus = new JLabel();

	public JAppFrame() {
		super();
		// Closing this frame exits the JVM, not just the window.
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}

	public void setStyleManager(GUIStyleManager styleManager) {
		this.styleManager = styleManager;
	}

	public GUIStyleManager getStyleManager() {
		return this.styleManager;
	}

	/**
	 * The given pane is put in the center of a panel that has the status line at its bottom.
	 */
	public void setContentPane(Container content) {
		// A new wrapper is built on each call, so getContentPane returns the wrapper rather than
		// content, and the status label moves into it.
		JPanel pnl = new JPanel(new BorderLayout());
		pnl.add(content, BorderLayout.CENTER);
		pnl.add(this.lblStatus, BorderLayout.SOUTH);
		super.setContentPane(pnl);
	}

	/**
	 * Shows the message in the status line; an empty message hides the line.
	 */
	public void showStatus(String strMsg) {
		log.debug("showStatus:strMsg = " + strMsg);
		this.lblStatus.setText(strMsg);
		// The label is styled at every message, so it follows whichever manager was set most
		// recently.
		if (this.styleManager != null) this.styleManager.prepareLabel(this.lblStatus, "message");
		// revalidate lays out the label's new size. An empty text gives the label no height.
		this.lblStatus.revalidate();
	}
}

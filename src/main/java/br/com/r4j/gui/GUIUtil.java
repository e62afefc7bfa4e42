package br.com.r4j.gui;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * Window helpers.
 */
public class GUIUtil {

	private static GUIUtil defaultInstance = new GUIUtil();

	public static GUIUtil getDefaultInstance() {
		return defaultInstance;
	}

	/**
	 * Puts the window in the middle of the screen.
	 */
	public void centerWindow(Window win) {
		Dimension dimScreen = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dimWin = win.getSize();
		// An 800x600 window on a 1920x1080 screen goes to (560, 240). A window larger than the
		// screen gets a negative origin.
		win.setLocation((dimScreen.width - dimWin.width) / 2, (dimScreen.height - dimWin.height) / 2);
	}
}

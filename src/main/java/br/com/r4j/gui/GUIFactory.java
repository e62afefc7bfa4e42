package br.com.r4j.gui;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JOptionPane;

/**
 * Static helpers for dialogs.
 */
public class GUIFactory {

	/**
	 * Centers the dialog over its owner, or on the screen when it has no visible owner.
	 */
	public static void centerDialog(Window diag) {
		Window owner = diag.getOwner();
		// An owner that is not showing gives no position to center on, so the screen is used
		// instead.
		if (owner != null && owner.isShowing()) {
			diag.setLocationRelativeTo(owner);
		} else {
			GUIUtil.getDefaultInstance().centerWindow(diag);
		}
	}

	/**
	 * The frame that holds the component; a shared hidden frame when there is none.
	 */
	public static Frame getFrameForComponent(Component comp) {
		// A null component also gives the shared hidden frame.
		return JOptionPane.getFrameForComponent(comp);
	}
}

package br.com.r4j.gui.swing;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * Dialog that is hidden when Escape is pressed. It is only hidden, not disposed, the same way the
 * OK and cancel of a model close it, so a modal show() returns.
 */
public class JEscDialog extends JDialog {

	public JEscDialog(Frame owner, boolean modal) {
		super(owner, modal);
		// Both constructors register the binding, so every dialog of this class closes on Escape.
		this.registerEscape();
	}

	public JEscDialog(Dialog owner, boolean modal) {
		super(owner, modal);
		this.registerEscape();
	}

	/**
	 * The binding lives in the root pane, so it survives setContentPane.
	 */
	private void registerEscape() {
		// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component inside the dialog has the
		// focus.
		this.getRootPane().registerKeyboardAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					// The window stays alive and can be shown again; a caller that wants it gone
					// has to dispose it.
					JEscDialog.this.setVisible(false);
				}
			}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}
}

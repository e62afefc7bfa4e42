package br.com.r4j.gui;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Modal file chooser: the constructor shows it and returns after the user closes it.
 * <p>
 * The type is "abrir" to open a file or "salvar" to save one.
 */
public class FileChooserWindow {

	private String strFileName = null;

	/**
	 * @param strCurrentPath the path shown first; may be empty.
	 * @param strType "abrir" (open) or "salvar" (save).
	 * @param parent the component the chooser is shown over.
	 * @param bOnlyDirectories when true, only directories can be chosen.
	 */
	public FileChooserWindow(String strCurrentPath, String strType, Component parent, boolean bOnlyDirectories) {
		JFileChooser chooser = new JFileChooser();
		// A null or empty path leaves the chooser at its default directory.
		if (strCurrentPath != null && !strCurrentPath.equals("")) {
			chooser.setSelectedFile(new File(strCurrentPath));
		}
		if (bOnlyDirectories) {
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		}

		int ret;
		// Any type other than "salvar", including null, shows the open dialog.
		if ("salvar".equals(strType)) {
			ret = chooser.showSaveDialog(parent);
		} else {
			ret = chooser.showOpenDialog(parent);
		}
		// Cancel, an error, or an approval with no selection leaves the name null.
		if (ret == JFileChooser.APPROVE_OPTION && chooser.getSelectedFile() != null) {
			strFileName = chooser.getSelectedFile().getAbsolutePath();
		}
	}

	/**
	 * The chosen file's absolute path, or null when the chooser was cancelled.
	 */
	public String getFileName() {
		return strFileName;
	}
}

package br.com.r4j.gui.renderer.edit;

import javax.swing.JButton;

/**
 * Faz um campo para caminho de arquivo com botão para selecioná-lo
 * 
 */
public class NewFilePathFieldRenderer extends FilePathFieldRenderer {

	/**
	 * Only the button text and chooser type differ; the rest comes from FilePathFieldRenderer.
	 */
	protected void setTriggerButtonMessage(JButton btn){
		btn.setText("browse ...");
	}

	protected String getFileChooserType(){
		return "abrir";
	}

}

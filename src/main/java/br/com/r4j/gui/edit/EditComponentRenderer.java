/*
 * Edit-form renderer that can set the update caption and per-key error messages.
 */
package br.com.r4j.gui.edit;

import br.com.r4j.gui.ComponentRenderer;

public interface EditComponentRenderer extends ComponentRenderer {
	
	public void setUpdateLabel(String updateLabel);
	public void setErrorMessage(String key, String errorMessage);
}

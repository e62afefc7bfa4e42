package br.com.r4j.gui.renderer;

import br.com.r4j.m2v.MVRenderReference;
import br.com.r4j.m2v.MVRenderRules;

/**
 * this interface guarantees that this field renderer is associated
 * to a layout reference into the layout manager
 *
 */
public interface MVFieldRenderer extends FieldRenderer {

	/**
	 * Configure the layout reference, within the layout manager
	 * 
	 * @param rendRules rendering rules of the layout 
	 * @param rendReference layout reference associated to the field renderer
	 */
	public void setRenderReference(MVRenderRules rendRules, MVRenderReference rendReference);
}

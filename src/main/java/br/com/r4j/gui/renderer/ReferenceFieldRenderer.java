package br.com.r4j.gui.renderer;

import br.com.r4j.m2v.MVReference;

/**
 * Renderer for a field that points to another model object through an MVReference.
 */
public interface ReferenceFieldRenderer  extends FieldRenderer {
	
	/**
	 * Defines a new reference, associated to a field of the primary model
	 * 
	 * @param ref reference (Java object) associated to a field of the primary model 
	 */
	public void setReference(MVReference ref);	

}

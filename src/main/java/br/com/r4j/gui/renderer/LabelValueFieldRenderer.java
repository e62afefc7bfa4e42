package br.com.r4j.gui.renderer;

/**
 * Renderer that shows a label next to its value and can be asked to sort by that label.
 */
public interface LabelValueFieldRenderer extends FieldRenderer {
	
	/**
	 * Sets the label of the field renderer.
	 * 
	 * @param strLabel is an object with to be converter into a string by a renrderer.
	 */
	public void setLabel(Object strLabel);

	
	/**
	 * Choose to order or not a field label. 
	 * 
	 * @param bOrder set to true or false to order by this field label.
	 */
	public void orderByLabel (boolean bOrder);

}

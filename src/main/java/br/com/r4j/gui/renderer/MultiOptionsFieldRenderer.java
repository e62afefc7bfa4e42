package br.com.r4j.gui.renderer;

/**
 * This interface gives the way for changing the options field rendrerer can have
 *
 */
public interface MultiOptionsFieldRenderer extends FieldRenderer {
    
    /**
     * Set the options of the renderer
     * @param oOptions Container Object with all the options of the field renderer, if necessary
     */
    public void setOptions(Object oOptions);

}

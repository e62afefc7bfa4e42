package br.com.r4j.gui.renderer;

/**
 * Implement this inrterface if the renderer needs to set the number of rows and/or columns that
 * it will display
 *
 */
public interface CharacterBasedFieldRenderer extends FieldRenderer {

    /**
     * Setup the number of columns to be dispayed by the field renderer 
     * 
     * @param colNums number of columns to be displayed by the field renderer, if available
     */
    public void setColNums(int colNums);
    
    /**
     * Setup the number of rows to be displayed by the field renderer 
     *  
     * @param rowNums number of rows to be displayed by the field renderer, if available
     */
    public void setRowNums(int rowNums);
}

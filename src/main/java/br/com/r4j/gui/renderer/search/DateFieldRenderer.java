/*
 * Builds a search condition on one date field from an operator chosen in a combo box and the text
 * typed beside it. After setConverter and setField, getContentPane builds the panel and fills the
 * text fields from any stored values through the converter. getValue converts the typed text back
 * into model values and returns either a single FieldSearch or, for the between choice, an AND of
 * a lower and an upper bound. The chosen operator is kept in oSelectedOp, which getValue,
 * getContentPane, updatePane and the item listener all share. The listener re-lays out the panel
 * whenever the choice changes.
 */
package br.com.r4j.gui.renderer.search;

import br.com.r4j.commons.message.MessageManager;
import br.com.r4j.commons.util.Collections;
import br.com.r4j.commons.util.LabelValuePair;
import br.com.r4j.gui.GUIStyleManager;
import br.com.r4j.gui.renderer.AbstractRenderer;
import br.com.r4j.gui.renderer.CharacterBasedFieldRenderer;
import br.com.r4j.m2v.MVException;
import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.configurator.ConverterInfo;
import br.com.r4j.m2v.dbbind.model.search.FieldSearch;
import br.com.r4j.m2v.dbbind.model.search.SearchNode;
import br.com.r4j.m2v.view.converter.ConversionException;
import br.com.r4j.m2v.view.converter.Converter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DateFieldRenderer extends AbstractRenderer implements CharacterBasedFieldRenderer
{
    private static Log              log         = LogFactory.getLog( StringFieldRenderer.class.getName() );
    private JPanel                  pnlRoot = null;
    private JTextField              txtField = null;
    private JTextField              txtField2 = null;
    private JComboBox               cmbOptions  = null;
    /**
     * Value of the chosen combo box entry: a FieldSearch operator constant or the literal
     * "between"; while it is null, getContentPane selects equality.
     */
    private Object                  oSelectedOp = null;
    /**
     * Model value of the first text field, set by setDefaultValue or by getValue, and shown again
     * by the next getContentPane.
     */
    private Object                  oSelectedValue = null;
    /**
     * Model value of the second text field, filled only when between is chosen.
     */
    private Object                  oSelectedValue2 = null;
    /**
     * Width of each text field in columns; 10 unless setColNums changes it before getContentPane.
     */
    private int                     cols = 10;
    /**
     * Converts between typed text and model value, used with convInfo and fld in both directions;
     * setConverter must be called before getContentPane shows a stored value or getValue reads
     * one.
     */
    private Converter               conv = null;
    private ConverterInfo           convInfo = null;
    private MVField                 fld = null;

    public DateFieldRenderer()
    {
        super();
    }

    public void setStyle(GUIStyleManager styleMan , String strClass)
    {
        super.setStyle( styleMan , strClass );

        // The components exist only after getContentPane, so before that the style is just kept by
        // the base class and getContentPane applies it later.
        if( this.txtField != null )
        {
            styleMan.prepareTextField( this.txtField , strClass );
            styleMan.prepareComponent( this.cmbOptions , strClass );
            styleMan.prepareComponent( this.pnlRoot , strClass );
        }
    }

    public void setConverter(Converter conv , ConverterInfo convInfo)
    {
        this.conv = conv;
        this.convInfo = convInfo;
    }

    public void setField(MVField fld)
    {
        this.fld = fld;
    }

    public void setDefaultValue(Object oDefaultValue)
    {
        this.oSelectedValue = oDefaultValue;
    }

    public Object getValue() throws ConversionException
    {
        try
        {
            // The operator is read before the emptiness check, so it is remembered for the next
            // getContentPane even when no condition is returned.
            this.oSelectedOp = ((LabelValuePair)this.cmbOptions.getSelectedItem()).getValue();
            String strValueRet = this.txtField.getText();
            // An empty first field means no filter: both stored values are cleared and null is
            // returned, whatever operator is chosen.
            if( strValueRet == null || strValueRet.equals( "" ) )
            {
                this.oSelectedValue = null;
                this.oSelectedValue2 = null;
                return null;
            }
            this.oSelectedValue = this.conv.convertV2M( strValueRet , this.convInfo , this.fld );
            // For between, the two values become inclusive bounds: a first value A and a second
            // value B yield field >= A AND field <= B, joined under OP_AND.
            if( this.oSelectedOp.equals( "between" ) )
            {
                strValueRet = this.txtField2.getText();
                this.oSelectedValue2 = this.conv.convertV2M( strValueRet , this.convInfo , this.fld );
                return new SearchNode(
                    SearchNode.OP_AND ,
                    Collections.createList( new FieldSearch( this.fld , FieldSearch.OP_MOREOREQUALTHAN , this.oSelectedValue ) , new FieldSearch( this.fld , FieldSearch.OP_LESSOREQUALTHAN , this.oSelectedValue2 ) ) );
            }
            // Any other choice is passed on unchanged as the operator string, so every non-between
            // entry in the combo box must hold an operator FieldSearch accepts.
            return new FieldSearch( this.fld , (String)this.oSelectedOp , this.oSelectedValue );
        }
        catch( MVException e )
        {
            log.error( "getValue:error" , e );
            throw new ConversionException( DateFieldRenderer.class , "converter.m2v.generic" , "getValue" , e );
        }
    }

    public JComponent getContentPane() throws ConversionException
    {
        this.pnlRoot = new JPanel();
        this.txtField = new JTextField();
        if( this.oSelectedValue != null )
        {
            // A stored value is shown as text by running it through convertM2V, whose result is
            // cast to String.
            txtField.setText( (String)this.conv.convertM2V( this.oSelectedValue , this.convInfo , this.fld ) );
        }
        this.txtField2 = new JTextField();
        if( this.oSelectedValue2 != null )
        {
            txtField2.setText( (String)this.conv.convertM2V( this.oSelectedValue2 , this.convInfo , this.fld ) );
        }
        this.txtField.setColumns( this.cols );
        this.txtField.setMinimumSize( this.txtField.getPreferredSize() );
        this.txtField.setMaximumSize( this.txtField.getPreferredSize() );
        this.txtField2.setColumns( this.cols );
        // The second field is sized from the first field's preferred size, so both boxes end up
        // the same width.
        this.txtField2.setMinimumSize( this.txtField.getPreferredSize() );
        this.txtField2.setMaximumSize( this.txtField.getPreferredSize() );
        this.cmbOptions = new JComboBox();
        addFocusableComponent( this.cmbOptions );
        addFocusableComponent( this.txtField );
        
        Object oValue = FieldSearch.OP_EQUAL;
        String strLabel = MessageManager.getInstance().getMessage( "renderer" , "search.equal" );
        LabelValuePair pair = new LabelValuePair( strLabel , oValue );
        this.cmbOptions.addItem( pair );
        // Equality is selected when no operator is stored yet, which makes it the default; every
        // other entry is selected only on an exact match.
        if( this.oSelectedOp == null || this.oSelectedOp.equals( oValue ) )
            this.cmbOptions.setSelectedItem( pair );
        
        oValue = FieldSearch.OP_LESSTHAN;
        strLabel = MessageManager.getInstance().getMessage( "renderer" , "search.lessthan" );
        pair = new LabelValuePair( strLabel , oValue );
        this.cmbOptions.addItem( pair );
        if( this.oSelectedOp != null && this.oSelectedOp.equals( oValue ) )
            this.cmbOptions.setSelectedItem( pair );
            
        oValue = FieldSearch.OP_MORETHAN;
        strLabel = MessageManager.getInstance().getMessage( "renderer" , "search.morethan" );
        pair = new LabelValuePair( strLabel , oValue );
        this.cmbOptions.addItem( pair );
        if( this.oSelectedOp != null && this.oSelectedOp.equals( oValue ) )
            this.cmbOptions.setSelectedItem( pair );
        
        oValue = FieldSearch.OP_NOTEQUAL;
        strLabel = MessageManager.getInstance().getMessage( "renderer" , "search.notequal" );
        pair = new LabelValuePair( strLabel , oValue );
        this.cmbOptions.addItem( pair );
        if( this.oSelectedOp != null && this.oSelectedOp.equals( oValue ) )
            this.cmbOptions.setSelectedItem( pair );
        
        // The between entry's value is a plain string, and getValue and updatePane compare against
        // that same literal.
        oValue = "between";
        strLabel = MessageManager.getInstance().getMessage( "renderer" , "search.between" );
        pair = new LabelValuePair( strLabel , oValue );
        this.cmbOptions.addItem( pair );
        if( this.oSelectedOp != null && this.oSelectedOp.equals( oValue ) )
            this.cmbOptions.setSelectedItem( pair );
        
        // The listener is added only after all entries and selections are in place, so the
        // setSelectedItem calls above trigger no re-layout; updatePane is then called once
        // directly.
        this.cmbOptions.addItemListener( new UpdateOpItemListener() );
        
        updatePane();
        
        if( getStyleManager() != null )
        {
            getStyleManager().prepareTextField( this.txtField , getStyleClass() );
            getStyleManager().prepareComponent( this.cmbOptions , getStyleClass() );
            getStyleManager().prepareComponent( this.pnlRoot , getStyleClass() );
        }
        return this.pnlRoot;
    }

    /**
     * Rebuilds the panel from scratch each time so the second date field appears only while
     * "between" is chosen; revalidate and repaint let the new layout take effect.
     */
    private void updatePane()
    {
        // Clearing the panel first lets the second field disappear again when the choice moves
        // away from between.
        this.pnlRoot.removeAll();
        
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        this.pnlRoot.setLayout( gb );

        // With fill NONE the fields keep their own size; weightx only decides how extra width is
        // shared among the cells.
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets( 1 , 1 , 1 , 1 );
        gbc.anchor = GridBagConstraints.NORTH;

        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gb.setConstraints( this.cmbOptions , gbc );
        this.pnlRoot.add( this.cmbOptions );
        
        // Both fields appear only for between; any other operator shows a single field.
        if( this.oSelectedOp != null && this.oSelectedOp.equals( "between" ) )
        {        
            // The two field cells share extra width evenly at 0.5 each, while a lone field below
            // takes all of it with 1.0.
            gbc.weightx = 0.5;
            gbc.weighty = 0.0;
            gbc.gridx = 1;
            gbc.gridy = 0;
            gbc.gridwidth = 1;
            gbc.gridheight = 1;
            gb.setConstraints( this.txtField , gbc );
            this.pnlRoot.add( this.txtField );
            
            gbc.weightx = 0.5;
            gbc.weighty = 0.0;
            gbc.gridx = 2;
            gbc.gridy = 0;
            gbc.gridwidth = 1;
            gbc.gridheight = 1;
            gb.setConstraints( this.txtField2 , gbc );
            this.pnlRoot.add( this.txtField2 );
        }
        else
        {
            gbc.weightx = 1.0;
            gbc.weighty = 0.0;
            gbc.gridx = 1;
            gbc.gridy = 0;
            gbc.gridwidth = 1;
            gbc.gridheight = 1;
            gb.setConstraints( this.txtField , gbc );
            this.pnlRoot.add( this.txtField );
        }
                
        this.pnlRoot.revalidate();
        this.pnlRoot.repaint();
    }

    /** 
     * {@inheritDoc}
     * @see br.com.r4j.gui.renderer.CharacterBasedFieldRenderer#setColNums(int)
     */
    public void setColNums(int size)
    {
        // Affects only fields built by a later getContentPane, because setColumns is applied
        // there.
        this.cols = size;
    }

    /** 
     * {@inheritDoc}
     * @see br.com.r4j.gui.renderer.CharacterBasedFieldRenderer#setRowNums(int)
     */
    public void setRowNums(int size)
    {

    }

    /**
     * Keeps oSelectedOp in step with the combo box and rebuilds the layout on each change;
     * JComboBox sends one event for the deselected entry and one for the selected, and both runs
     * read the current selection, so the outcome is the same.
     */
    class UpdateOpItemListener implements ItemListener 
    {
        public void itemStateChanged(ItemEvent evt)
        {
            oSelectedOp = ((LabelValuePair)cmbOptions.getSelectedItem()).getValue();
            updatePane();
        }        
    }
    
}

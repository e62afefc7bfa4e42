/*
 * Lets a user pick at most one referenced object from a combo box and turns that pick into a
 * search condition on the reference. Callers supply the option values, their labels and the
 * reference through setOptions, setLabel and setReference. getContentPane then builds the combo
 * box, putting first an entry whose value is null, and getValue reads the selected entry back.
 * getValue relies on the combo box that getContentPane creates, so getContentPane must run first.
 * A selection is matched against the referenced class by equality on that class's first key field.
 */
package br.com.r4j.gui.renderer.search;

import br.com.r4j.commons.message.MessageManager;
import br.com.r4j.commons.util.LabelValuePair;
import br.com.r4j.gui.GUIStyleManager;
import br.com.r4j.gui.renderer.AbstractRenderer;
import br.com.r4j.gui.renderer.CharacterBasedFieldRenderer;
import br.com.r4j.gui.renderer.LabelValueFieldRenderer;
import br.com.r4j.gui.renderer.MultiOptionsFieldRenderer;
import br.com.r4j.gui.renderer.ReferenceFieldRenderer;
import br.com.r4j.m2v.MVBean;
import br.com.r4j.m2v.MVException;
import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.MVReference;
import br.com.r4j.m2v.dbbind.model.search.FieldSearch;
import br.com.r4j.m2v.dbbind.model.search.ObjectSearch;
import br.com.r4j.m2v.dbbind.model.search.ReferenceObjectSearch;
import br.com.r4j.m2v.view.converter.ConversionException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import javax.swing.JComboBox;
import javax.swing.JComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ComboboxSingleRefIdFieldRenderer extends AbstractRenderer implements ReferenceFieldRenderer, MultiOptionsFieldRenderer, LabelValueFieldRenderer, CharacterBasedFieldRenderer
{
    private static Log              log         = LogFactory.getLog( StringFieldRenderer.class.getName() );
    /**
     * Option values, paired by position with listLabel; setOptions turns a null argument into an
     * empty list so getContentPane can iterate it directly.
     */
    private List                    listValue   = null;
    /**
     * Labels, cast to String and read in step with listValue, so there must be at least as many
     * labels as values.
     */
    private List                    listLabel   = null;
    private JComboBox               cmbOptions  = null;
    private Object                  oSelectedValue = null;
    private MVReference             ref         = null;
    /**
     * When true, getContentPane lists the options sorted by label instead of in the order of
     * listValue.
     */
    private boolean                 bOrder      = false;

    public ComboboxSingleRefIdFieldRenderer()
    {
    }

    public void setReference(MVReference ref)
    {
        this.ref = ref;
    }

    public void setLabel(Object oValue)
    {
        listLabel = (List)oValue;
    }

    public void orderByLabel(boolean bOrder)
    {
        this.bOrder = bOrder;
    }

    
    public void setOptions(Object oValue)
    {
        listValue = (List)oValue;
        if( this.listValue == null )
            this.listValue = new ArrayList();
    }

    public void setStyle(GUIStyleManager styleMan , String strClass)
    {
        super.setStyle( styleMan , strClass );
        if( this.cmbOptions != null )
            styleMan.prepareComponent( this.cmbOptions , strClass );
    }

    public void setDefaultValue(Object oDefaultValue)
    {
        this.oSelectedValue = oDefaultValue;
    }
    
    public Object getValue() throws ConversionException
    {
        try
        {
            // cmbOptions is only created by getContentPane, so this read needs that call to have
            // happened.
            LabelValuePair pair = (LabelValuePair)this.cmbOptions.getSelectedItem();
            this.oSelectedValue = pair.getValue();
            // The leading entry built in getContentPane carries a null value, so choosing it
            // yields no condition at all.
            if( this.oSelectedValue == null )
                return null;
            
            ObjectSearch objSearch = new ObjectSearch( ref.getReferencedClass() );
            FieldSearch fldSearch = null;
            // Only the first key of the referenced class is used, so the match is a single-field
            // equality even when the class declares several keys.
            MVField fldPK = (MVField)ref.getReferencedClass().getKeys().get( 0 );
            // An option may be a whole bean or a bare key; for a bean its key value is pulled out,
            // so both forms produce the same equality condition.
            if( this.oSelectedValue instanceof MVBean )
            {
                fldSearch = new FieldSearch( 
                    fldPK , 
                    FieldSearch.OP_EQUAL , 
                    ((MVBean)this.oSelectedValue).getValue( fldPK ) );                
            }
            else
            {
                fldSearch = new FieldSearch( 
                    fldPK , 
                    FieldSearch.OP_EQUAL , 
                    this.oSelectedValue );
            }
                
            objSearch.setFieldSearch( fldSearch );
            
            // Wrapping the search with the reference makes the condition apply to the related
            // object rather than to a plain field of the searched class.
            return new ReferenceObjectSearch( ref , objSearch );

        }
        catch( MVException e )
        {
            log.error( "getValue:error" , e );
            throw new ConversionException( ComboboxSingleRefIdFieldRenderer.class , "converter.m2v.generic" , "getValue" , e );
        }
    }
    
    public JComponent getContentPane() throws ConversionException
    {
        this.cmbOptions = new JComboBox();        
        addFocusableComponent( this.cmbOptions );
        
        Object oValue = null;
        // The first entry, labelled by the search.select.none message with a null value, stands
        // for no filter; getValue returns null when it is chosen.
        String strLabel = MessageManager.getInstance().getMessage( "renderer" , "search.select.none" );
        LabelValuePair pair = new LabelValuePair( strLabel , oValue );
        this.cmbOptions.addItem( pair );
        
        if( this.bOrder )
        {
            Iterator itValues = listValue.iterator();
            Iterator itLabels = listLabel.iterator();
            // TreeMap keys on the label string, giving natural String order; two options with the
            // same label collapse into one, with the later pair replacing the earlier.
            TreeMap mapOrder = new TreeMap();
            while( itValues.hasNext() )
            {
                oValue = itValues.next();
                strLabel = (String)itLabels.next();
                pair = new LabelValuePair( strLabel , oValue );
                mapOrder.put( strLabel , pair );
            }
            Iterator itOrder = mapOrder.keySet().iterator();
            while( itOrder.hasNext() )
            {
                this.cmbOptions.addItem( mapOrder.get( itOrder.next() ) );
            }
        }
        else    
        {
            Iterator itValues = listValue.iterator();
            Iterator itLabels = listLabel.iterator();
            while( itValues.hasNext() )
            {
                oValue = itValues.next();
                strLabel = (String)itLabels.next();
                pair = new LabelValuePair( strLabel , oValue );
                this.cmbOptions.addItem( pair );
            }
        }
        
        // Styling is applied here too because setStyle only reaches the combo box once it exists,
        // and a style set earlier would otherwise be lost.
        if( getStyleManager() != null )
        {
            getStyleManager().prepareComponent( this.cmbOptions , getStyleClass() );
        }
        
        return this.cmbOptions;
    }

    /** 
     * {@inheritDoc}
     * @see br.com.r4j.gui.renderer.CharacterBasedFieldRenderer#setColNums(int)
     */
    public void setColNums(int size)
    {        
    }

    /** 
     * {@inheritDoc}
     * @see br.com.r4j.gui.renderer.CharacterBasedFieldRenderer#setRowNums(int)
     */
    public void setRowNums(int size)
    {        
    }

}

/*
 * Lets a user pick several referenced objects from a scrolling list and turns the picks into one
 * combined search condition. Option values, labels and the reference are supplied before
 * getContentPane builds the list, whose first entry carries a null value. getValue reads the
 * selected entries and, for each one with a non-null value, adds an equality search on the
 * referenced class's first key, wrapped as a reference search. These per-object searches are
 * joined under a single SearchNode with OP_AND. getValue needs the list that getContentPane
 * creates.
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
import br.com.r4j.m2v.MVException;
import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.MVReference;
import br.com.r4j.m2v.dbbind.model.search.FieldSearch;
import br.com.r4j.m2v.dbbind.model.search.ObjectSearch;
import br.com.r4j.m2v.dbbind.model.search.ReferenceObjectSearch;
import br.com.r4j.m2v.dbbind.model.search.SearchNode;
import br.com.r4j.m2v.view.converter.ConversionException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MultiSelectionMultiRefIdFieldRenderer extends AbstractRenderer implements ReferenceFieldRenderer, MultiOptionsFieldRenderer, LabelValueFieldRenderer, CharacterBasedFieldRenderer
{
    private static Log              log         = LogFactory.getLog( StringFieldRenderer.class.getName() );
    /**
     * Option values, paired by position with listLabel; a null argument to setOptions becomes an
     * empty list.
     */
    private List                    listValue   = null;
    private List                    listLabel   = null;
    private JList                   lstOptions  = null;
    private Object                  oSelectedValue = null;
    /**
     * Number of visible list rows; 3 unless setRowNums changes it before getContentPane.
     */
    private int                     rows        = 3;
    private MVReference             ref         = null;
    private boolean                 bOrder      = false;

    public MultiSelectionMultiRefIdFieldRenderer()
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
        if( this.lstOptions != null )
            styleMan.prepareList( this.lstOptions , strClass );
    }

    public void setDefaultValue(Object oDefaultValue)
    {
        this.oSelectedValue = oDefaultValue;
    }

    public Object getValue() throws ConversionException
    {
        try
        {
            // Selected entries come back in list order; when nothing is selected there is no
            // filter and null is returned.
            Object[] arrayO = this.lstOptions.getSelectedValues();
            if( arrayO.length == 0 )
                return null;
            // Selecting only the leading null entry also means no filter; if it is selected
            // together with real options, the loop below skips it.
            if( arrayO.length == 1 && ((LabelValuePair)arrayO[0]).getValue() == null )
                return null;
                
            // The node starts empty and gets one child per selection with a non-null value, all
            // joined by OP_AND; choosing options with keys 4 and 9 gives two ReferenceObjectSearch
            // children, one per key.
            SearchNode nodeSearch = new SearchNode( SearchNode.OP_AND );
            MVField fldPK = (MVField)this.ref.getReferencedClass().getKeys().get( 0 );
log.debug( "getValue:ref.getId() = " + this.ref.getId() );
log.debug( "getValue:ref.getReferencedClass().getId() = " + this.ref.getReferencedClass().getId() );
log.debug( "getValue:fldPK.getId() = " + fldPK.getId() );
log.debug( "getValue:fldPK.getMVClass().getId() = " + fldPK.getMVClass().getId() );
            for( int i = 0 ; i < arrayO.length ; i++ )
            {
                LabelValuePair pair = (LabelValuePair)arrayO[i];
                // A fresh ObjectSearch is made for each entry, so each child holds its own single
                // equality.
                ObjectSearch objSearch = new ObjectSearch( this.ref.getReferencedClass() );
                Object oSelectedValue = pair.getValue() instanceof br.com.r4j.m2v.MVBean ? ((br.com.r4j.m2v.MVBean) pair.getValue()).getValue( fldPK ) : pair.getValue(); // options are beans: their key
                if( oSelectedValue != null )
                {
                    FieldSearch fldSearch = new FieldSearch( fldPK , FieldSearch.OP_EQUAL , oSelectedValue );
                    objSearch.setFieldSearch( fldSearch );
                    nodeSearch.addSearchParam( new ReferenceObjectSearch( this.ref , objSearch ) );
                }
            }  

            if( getStyleManager() != null )
            {
                getStyleManager().prepareList( this.lstOptions , getStyleClass() );
            }            
            return nodeSearch;
        }
        catch( MVException e )
        {
            log.error( "getValue:error" , e );
            throw new ConversionException( MultiSelectionMultiRefIdFieldRenderer.class , "converter.m2v.generic" , "getValue" , e );
        }
    }
    
    public JComponent getContentPane() throws ConversionException
    {
        DefaultListModel listModel = new DefaultListModel();
        this.lstOptions = new JList( listModel );

        addFocusableComponent( this.lstOptions );
        this.lstOptions.setVisibleRowCount( this.rows );
        Object oValue = null;
        String strLabel = MessageManager.getInstance().getMessage( "renderer" , "search.select.none" );
        LabelValuePair pair = new LabelValuePair( strLabel , oValue );
        listModel.addElement( pair );
        
        // Both iterators are created once and advanced together, so listLabel needs at least as
        // many entries as listValue.
        Iterator itValues = listValue.iterator();
        Iterator itLabels = listLabel.iterator();
        if( this.bOrder )
        {
            // Keyed by label, so entries come out in natural String order, and a repeated label
            // keeps only the later pair.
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
                listModel.addElement( mapOrder.get( itOrder.next() ) );
            }
        }
        else    
        {
            while( itValues.hasNext() )
            {
                oValue = itValues.next();
                strLabel = (String)itLabels.next();
                pair = new LabelValuePair( strLabel , oValue );
                listModel.addElement( pair );
            }
        }

        if( getStyleManager() != null )
        {
            getStyleManager().prepareList( this.lstOptions , getStyleClass() );
        }

        // The list is returned inside a scroll pane, while setStyle and getValue keep working on
        // the list held in lstOptions.
        return new JScrollPane( this.lstOptions );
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
        // Takes effect only for lists built by a later getContentPane, because setVisibleRowCount
        // is applied there.
        this.rows = size;
    }
}

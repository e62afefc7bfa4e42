/*
 * Renders an edit field that refers to a bean of another class. A disabled text field shows the
 * chosen bean, and a button opens a search popup over the referenced class. setRenderReference
 * must run before getContentPane, because getContentPane builds the popup from the class and rules
 * it resolves. When the popup closes, the inner listener copies the popup's selection here and
 * updates the text, and getValue returns that bean.
 */
package br.com.r4j.m2v.gui.renderer.edit;

import br.com.r4j.commons.message.MessageManager;
import br.com.r4j.configurator.Configurator;
import br.com.r4j.gui.GUIStyleManager;
import br.com.r4j.gui.renderer.AbstractRenderer;
import br.com.r4j.gui.renderer.MVFieldRenderer;
import br.com.r4j.m2v.MVBean;
import br.com.r4j.m2v.MVClass;
import br.com.r4j.m2v.MVRenderReference;
import br.com.r4j.m2v.MVRenderRules;
import br.com.r4j.m2v.configurator.ConverterInfo;
import br.com.r4j.m2v.gui.SearchMVClassPopup;
import br.com.r4j.m2v.view.converter.ConversionException;
import br.com.r4j.m2v.view.converter.Converter;
import br.com.r4j.m2v.view.tostringconverter.ConverterUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MVPopupSearcherFieldRenderer extends AbstractRenderer
   implements MVFieldRenderer
{
   private static Log log = LogFactory.getLog( MVPopupSearcherFieldRenderer.class.getName() );
   private JTextField txtFld = null;
   private JButton btn = null;
   private JPanel pnl = null;
   private SearchMVClassPopup searchPopup = null;
   /**
    * getContentPane casts this value to MVBean and uses it as the starting selection.
    */
   private Object oDefault = null;
   private boolean bAcceptNullValues;
   private MVRenderRules rr = null;
   private MVRenderReference rRef = null;
   private MVClass reffedClass = null;
   private MVRenderRules reffedRR = null;
   private MVBean selectedBean = null;


   public MVPopupSearcherFieldRenderer()
   {
      super();
      this.bAcceptNullValues = false;
   }


   public void setRenderReference( MVRenderRules rr, MVRenderReference rRef )
   {
      this.rr = rr;
      this.rRef = rRef;
      this.reffedClass   = rRef.getReference().getReferencedClass();
      // Rules are looked up by this form's rules id, then by manage, then by default. If none of
      // these exists, reffedRR stays null.
      this.reffedRR      = reffedClass.getRenderRules( rr.getId() );

      if ( this.reffedRR == null )
      {
         this.reffedRR      = reffedClass.getRenderRules( "manage" );

         if ( this.reffedRR == null )
         {
            this.reffedRR      = reffedClass.getRenderRules( "default" );
         }
      }
   }

   public void setStyle( GUIStyleManager styleMan, String strCls )
   {
      super.setStyle( styleMan, strCls );

      // Before getContentPane has built the widgets there is nothing to style here, and
      // getContentPane applies the stored style itself when it builds them.
      if ( this.txtFld != null )
      {
         styleMan.prepareTextField( this.txtFld, strCls );
         styleMan.prepareButton( this.btn, strCls );
         styleMan.prepareComponent( this.pnl, strCls );
         this.searchPopup.setStyle( styleMan, strCls );
      }
   }

   public void setDefaultValue( Object oValue )
   {
      this.oDefault = oValue;
   }

   public void setConverter( Converter conv, ConverterInfo convInfo )
   {

   }

   /**
    * Indica se o campo pode ficar vazio.
    */
   public void setAcceptNullValues( boolean b )
   {
      this.bAcceptNullValues = b;
   }

   public Object getValue()
      throws ConversionException
   {
      // Nulls are refused unless setAcceptNullValues(true) was called, so an empty field fails
      // conversion by default.
      if ( this.selectedBean == null && this.bAcceptNullValues == false )
      {
         throw new ConversionException( MVPopupSearcherFieldRenderer.class, "converter|null.is.not.allowed", "n\u00e3o pode ser null!" );
      }
      return this.selectedBean;
   }

   public JComponent getContentPane()
      throws ConversionException
   {
      // Each call builds a new panel, text field, button and popup, replacing the references kept
      // by the previous call.
      this.pnl = new JPanel();
      GridBagLayout gb = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();

      this.pnl.setLayout( gb );
      gbc.insets = new Insets( 1, 1, 1, 1 );
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      this.txtFld = new JTextField();
      // The field is display only, so the value changes only through the search popup.
      this.txtFld.setEnabled( false );

      if ( this.oDefault != null )
      {
         // A default that is not an MVBean fails this cast. Its display text comes from the
         // reference converter, using the locale from the configuration properties.
         this.selectedBean = (MVBean)this.oDefault;
         this.txtFld.setText( ConverterUtil.getInstance().convertRefValM2V( this.selectedBean, this.rRef, (Locale)Configurator.getPropsHolder().getProperty( "locale" ) ) );
      }
      else
      {
         this.txtFld.setText( "" );
         // An empty field gets a preferred width of 100 pixels and keeps its default height, so
         // the layout does not shrink it to almost nothing.
         this.txtFld.setPreferredSize(
               new Dimension( 100, this.txtFld.getPreferredSize().height ) );
      }
      this.btn = new JButton( MessageManager.getInstance().getMessage( "renderer", "search.label" ) );
      this.addFocusableComponent( this.btn );
      // The popup searches the referenced class with the resolved rules and uses this class name
      // as its action key. Besides selection, it offers edit, insert and delete.
      this.searchPopup = new SearchMVClassPopup( this.reffedClass.getId(), this.reffedRR.getId(), this.getClass().getName() );
      this.searchPopup.setShowEditAction( true );
      this.searchPopup.setShowInsertAction( true );
      this.searchPopup.setShowDeleteAction( true );
      this.searchPopup.addOnExitActionListener( new UpdateRendererActionListener() );
      // The popup is itself the button's listener, so a click runs its actionPerformed and opens
      // the modal search.
      this.btn.addActionListener( this.searchPopup );

      if ( this.getStyleManager() != null )
      {
         this.getStyleManager().prepareTextField( this.txtFld, this.getStyleClass() );
         this.getStyleManager().prepareButton( this.btn, this.getStyleClass() );
         this.getStyleManager().prepareComponent( this.pnl, this.getStyleClass() );
         this.searchPopup.setStyle( this.getStyleManager(), this.getStyleClass() );
      }
      // Both cells share row 0 with weightx 0. The field fills its cell horizontally on the west
      // side, and the button keeps its own size on the east side.
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.gridx = 0;
      gbc.gridy = 0;
      gb.setConstraints( this.txtFld, gbc );
      this.pnl.add( this.txtFld );
      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor = GridBagConstraints.EAST;
      gbc.gridx = 1;
      gbc.gridy = 0;
      gb.setConstraints( this.btn, gbc );
      this.pnl.add( this.btn );
      
      return this.pnl;
   }


   /**
    * Atualiza o campo com o bean escolhido no popup de busca.
    */
   class UpdateRendererActionListener implements ActionListener
   {

      public void actionPerformed( ActionEvent evt )
      {
         SearchMVClassPopup searchPopup = (SearchMVClassPopup)evt.getSource();

         // The bean is copied even when it is null, as after closing a popup in which nothing was
         // ever selected. In that case the text keeps its old content while getValue sees null.
         MVPopupSearcherFieldRenderer.this.selectedBean = searchPopup.getSelectedBean();
         log.debug( "UpdateRendererActionListener:actionPerformed:selectedBean = " + MVPopupSearcherFieldRenderer.this.selectedBean );

         if ( MVPopupSearcherFieldRenderer.this.selectedBean != null )
         {
            MVPopupSearcherFieldRenderer.this.txtFld.setText( ConverterUtil.getInstance().convertRefValM2V( MVPopupSearcherFieldRenderer.this.selectedBean, MVPopupSearcherFieldRenderer.this.rRef, (Locale)Configurator.getPropsHolder().getProperty( "locale" ) ) );
         }
      }

   }

}

/*
 * Runs a search over a named class in a modal dialog and lets the user pick one bean from it.
 * actionPerformed adds a select action to the inherited view model, builds the dialog and its
 * content pane, and then hands control to the inherited search flow. The protected overrides bind
 * the content-pane and parent operations to this dialog. Exit listeners run once the dialog has
 * closed, and they read the choice through getSelectedBean.
 */
package br.com.r4j.m2v.gui;

import br.com.r4j.commons.message.MessageManager;
import br.com.r4j.gui.GUIFactory;
import br.com.r4j.gui.SimpleSingleContentPane;
import br.com.r4j.gui.plugin.SiteComponent;
import br.com.r4j.gui.swing.JEscDialog;
import br.com.r4j.gui.view.MVViewComponentModel;
import br.com.r4j.gui.view.ViewComponentRenderer;
import br.com.r4j.m2v.MVBean;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.event.EventListenerList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SearchMVClassPopup extends AbstractManageMVClass
{

   private static Log log = LogFactory.getLog( SearchMVClassPopup.class.getName() );
   private JDialog       diagRoot         = null;
   private SimpleSingleContentPane siteContentPane  = null;
   /**
    * Holds the bean from the last successful selection. The nested select action sets it, and a
    * new opening does not reset it, so it may still hold an earlier choice.
    */
   private MVBean        selectedBean     = null;

   private EventListenerList listenerOKList= new EventListenerList();



   public SearchMVClassPopup( String strMVClassName, String strRenderRulesName, String strActioNameKey )
   {
      super( strMVClassName, strRenderRulesName, strActioNameKey );
   }

   public void addOnExitActionListener( ActionListener actList )
   {
      this.listenerOKList.add( ActionListener.class, actList );
   }

   public void removeOnExitActionListener( ActionListener actList )
   {
      this.listenerOKList.remove( ActionListener.class, actList );
   }

   public MVBean getSelectedBean()
   {
      return this.selectedBean;
   }
   /**
    * Abre a busca numa dialog modal com a ação de seleção de linha.
    */
   public void actionPerformed( ActionEvent evt )
   {
      // Each opening adds a new select action and removes it after the inherited call returns, so
      // repeated openings do not stack actions on the view model.
      SelectandQuitBeanAction selAct = new SelectandQuitBeanAction( this );

      selAct.putValue( AbstractAction.NAME, MessageManager.getInstance().getMessage( this.getClass().getName(), "action.select.label" ) );
      this.viewModel.addChooseRowsAction( selAct );

      // 1. Faz aparecer a dialog
      this.diagRoot = new JEscDialog( GUIFactory.getFrameForComponent( (JComponent)evt.getSource() ), true );
      this.diagRoot.setModal( true );
      this.siteContentPane = new SimpleSingleContentPane( this.diagRoot );

      // 4. Conecta tudo no SP
      this.siteContentPane.setLayout( new BorderLayout() );
      this.diagRoot.setContentPane( this.siteContentPane );

      this.setStartSearchingAll( true );
      super.actionPerformed( evt );
      this.viewModel.removeChooseRowsAction( selAct );
   }

   protected void fireOKActionPerformed( ActionEvent chngEvt )
   {
      Object[] listeners = this.listenerOKList.getListenerList();

      // The listener list stores class/listener pairs, so the loop steps by two from the last
      // pair. Listeners are therefore called in reverse order of registration.
      for ( int i = listeners.length - 2; i >= 0; i -= 2 )
      {
         if ( listeners[i] == ActionListener.class )
         {
            ( (ActionListener)listeners[i + 1] ).actionPerformed( chngEvt );
         }
      }
   }

   protected SiteComponent getContentPane()
   {
      log.debug( "getContentPane" );
      return this.siteContentPane;
   }

   protected void clearContentPane()
   {
      log.debug( "clearContentPane" );
      this.getContentPane().removeAll();
      this.getContentPane().revalidate();
   }

   protected void arrangeParent()
   {
      this.diagRoot.pack();
      GUIFactory.centerDialog( this.diagRoot );
   }

   protected void refresh()
   {
      // pack resizes the dialog to its preferred size. The content pane's size is saved before and
      // restored after, so a refresh does not change it.
      Dimension dim = this.getContentPane().getSize();

      log.debug( "refreshContentPane:dim" );
      this.diagRoot.pack();
      this.getContentPane().setSize( dim );
      this.getContentPane().revalidate();
   }

   protected void showParent()
   {
      // On a modal dialog, show blocks until the dialog is hidden, for example by the select
      // action's call to hideParent. The exit event below therefore fires only after the dialog
      // closes. A close with no selection fires it too, with selectedBean unchanged, and listeners
      // reach the popup through getSource.
      this.diagRoot.show();
      this.fireOKActionPerformed( new ActionEvent( this, -1, "" ) );
   }


   protected void hideParent()
   {
      this.diagRoot.hide();
   }

   /**
    * Ação que guarda o bean da linha selecionada e fecha o popup.
    */
   static class SelectandQuitBeanAction extends AbstractAction
   {
      private final SearchMVClassPopup owner;

      public SelectandQuitBeanAction( SearchMVClassPopup owner )
      {
         this.owner = owner;
      }

      /**
       * The event source must be the ViewComponentRenderer that shows the results. Exactly one
       * selected row is accepted.
       */
      public void actionPerformed( ActionEvent e )
      {
         log.debug( "SelectandQuitBeanAction:actionPerformed:begin" );
         ViewComponentRenderer viewRndr = (ViewComponentRenderer)e.getSource();
         List                  listSelRowIds = viewRndr.getSelectedRowIds();

         // With no rows or several rows selected, an error box is shown and the dialog stays open.
         // The same message is used for both text and title, and it is looked up under the nested
         // class.
         if ( listSelRowIds.size() == 0 )
         {
            JOptionPane.showMessageDialog( null, MessageManager.getInstance().getMessage( this.getClass(), "no_row_selected" ), MessageManager.getInstance().getMessage( this.getClass(), "no_row_selected" ), JOptionPane.ERROR_MESSAGE );
            return;
         }
         else if ( listSelRowIds.size() > 1 )
         {
            JOptionPane.showMessageDialog( null, MessageManager.getInstance().getMessage( this.getClass(), "select_only_one_row" ), MessageManager.getInstance().getMessage( this.getClass(), "select_only_one_row" ), JOptionPane.ERROR_MESSAGE );
            return;
         }
         else
         {
            // Row ids are Strings, and the renderer's model maps each id back to its bean.
            String          strRowId = (String)listSelRowIds.get( 0 );
            MVViewComponentModel viewComp = (MVViewComponentModel)viewRndr.getComponentModel();

            this.owner.selectedBean = viewComp.getBean( strRowId );
            log.debug( "SelectandQuitBeanAction:actionPerformed:selectedBean = " + this.owner.selectedBean );
            // The model's own OK action runs first, with the same event. Then the pane is emptied
            // and the dialog hidden, which releases the blocked show in showParent.
            viewComp.getOKAction().actionPerformed( e );
            this.owner.clearContentPane();
            this.owner.hideParent();
         }
         log.debug( "SelectandQuitBeanAction:actionPerformed:end" );
      }

   }


}

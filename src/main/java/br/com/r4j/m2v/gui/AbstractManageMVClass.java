/*
 * Manages one MV class in a Swing screen: a search panel with a result table, plus edit, insert
 * and delete flows that swap forms in and out of one content area. actionPerformed rebuilds the
 * search screen on every run. The shared viewModel keeps the row and global actions registered on
 * the first run. EditBeanAction and InsertBeanAction load a form and store its id in strId, and
 * the OK listeners read the bean back under that id, save it through MVManager and return to the
 * search screen. Subclasses supply the container and decide how it is cleared, laid out,
 * refreshed, shown and hidden.
 */
package br.com.r4j.m2v.gui;

import br.com.r4j.commons.message.MessageManager;
import br.com.r4j.gui.GUIStyleManager;
import br.com.r4j.gui.StyleManageable;
import br.com.r4j.gui.edit.EditComponentRenderer;
import br.com.r4j.gui.edit.MVEditComponentModel;
import br.com.r4j.gui.edit.SimpleEditComponentRenderer;
import br.com.r4j.gui.edit.SimpleMVEditComponentModel;
import br.com.r4j.gui.plugin.SiteComponent;
import br.com.r4j.gui.search.DBSearchSimpleMVSearchComponentModel;
import br.com.r4j.gui.search.SimpleSearchComponentRenderer;
import br.com.r4j.gui.view.MVViewComponentModel;
import br.com.r4j.gui.view.SimpleMVViewComponentModel;
import br.com.r4j.gui.view.TableViewComponentRenderer;
import br.com.r4j.gui.view.ViewComponentRenderer;
import br.com.r4j.m2v.MVBean;
import br.com.r4j.m2v.MVBeanDataSource;
import br.com.r4j.m2v.MVClass;
import br.com.r4j.m2v.MVException;
import br.com.r4j.m2v.MVManager;
import br.com.r4j.m2v.MVRenderRules;
import br.com.r4j.m2v.dbbind.model.search.DBSearchMVBeanDataSource;
import br.com.r4j.m2v.util.MVUtil;
import br.com.r4j.m2v.view.converter.ConversionException;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The class is itself the action that opens the screen; the abstract hooks at the end decide where
 * the screen is placed.
 */
public abstract class AbstractManageMVClass
  extends AbstractAction
  implements StyleManageable
{
  private static Log log = LogFactory.getLog( AbstractManageMVClass.class );

  /**
   * Id returned by the form's addRenderRules for the bean loaded into it. EditBeanAction and
   * InsertBeanAction both write it and the OK listeners read it, so a save reads the bean of
   * whichever form was loaded last.
   */
  private String strId = null;
  /**
   * Message key under which every label, title and button text of this screen is looked up.
   */
  private String strActioNameKey = null;
  private String strMVClassName = null;
  private String strRenderRulesName = null;
  /**
   * Resolved once in the constructor. strMVClassName is still used to resolve the render rules
   * again when each run builds its data source.
   */
  private MVClass mvCls = null;
  private MVRenderRules mvRr = null;
  /**
   * Recreated on every actionPerformed run. The nested actions and listeners read it to find the
   * selected rows and to return to the search screen.
   */
  private SimpleSearchComponentRenderer searchRndr = null;
  /**
   * Created only on the first run, and only if the edit action is shown. EditBeanAction is
   * registered in the same case, so that action always finds this renderer set.
   */
  private SimpleEditComponentRenderer editRndr = null;
  private SimpleEditComponentRenderer insertRndr = null;
  /**
   * These flags are read only during the first actionPerformed run. Set them before that run,
   * because later changes do not add or remove the registered actions.
   */
  private boolean bShowEditAction = true;
  private boolean bShowInsertAction = true;
  private boolean bShowDeleteAction = true;

  private GUIStyleManager styleManager = null;
  /**
   * Stays empty until setStyle is called; it is passed with styleManager to each renderer.
   */
  private String strStyleClass = "";
  /**
   * When true, each actionPerformed run starts a search at once, so the table is filled without
   * the user pressing search.
   */
  private boolean bStartSearchingAll = false;

  /**
   * Kept across runs, so the table's actions and settings survive while the search and table
   * renderers around it are recreated.
   */
  protected SimpleMVViewComponentModel viewModel = null;
  /**
   * Set at the end of the first run. It guards every action registration, so later runs do not add
   * the same actions to viewModel again.
   */
  private boolean bActionsSetted = false;

  public AbstractManageMVClass( String strMVClassName,
                                String strRenderRulesName,
                                String strActioNameKey )
  {
    super();
    this.strMVClassName = strMVClassName;
    this.strActioNameKey = strActioNameKey;
    this.strRenderRulesName = strRenderRulesName;
    // Resolves the class and its render rules when the action is built, before any screen is
    // shown.
    this.mvCls = MVManager.getInstance().getMVClass( strMVClassName );
    this.mvRr = this.mvCls.getRenderRules( strRenderRulesName );
    this.putValue( Action.NAME, MessageManager.getInstance()
                                              .getMessage( strActioNameKey,
                                                           "action.label" ) );
    viewModel = new SimpleMVViewComponentModel();
  }

  public void setStyle( GUIStyleManager styleMan,
                        String strClass )
  {
    this.styleManager = styleMan;
    this.strStyleClass = strClass;
  }

  protected GUIStyleManager getStyleManager()
  {
    return this.styleManager;
  }

  protected String getStyleClass()
  {
    return this.strStyleClass;
  }

  public Action getAction()
  {
    // Reloads the label on each call, so the action shows the current message text and not only
    // the text read at construction.
    putValue( Action.NAME, MessageManager.getInstance()
                                         .getMessage( strActioNameKey,
                                                      "action.label" ) );
    return this;
  }

  public void setStartSearchingAll( boolean b )
  {
    bStartSearchingAll = b;
  }

  public void setShowEditAction( boolean bShowEditAction )
  {
    this.bShowEditAction = bShowEditAction;
  }

  public void setShowInsertAction( boolean bShowInsertAction )
  {
    this.bShowInsertAction = bShowInsertAction;
  }

  public void setShowDeleteAction( boolean bShowDeleteAction )
  {
    this.bShowDeleteAction = bShowDeleteAction;
  }

  /**
   * Delegates to the shared viewModel, so actions added here stay across runs and sit beside the
   * edit and delete actions.
   */
  public void addChooseRowsAction( Action act )
  {
    viewModel.addChooseRowsAction( act );
  }

  public void removeChooseRowsAction( Action act )
  {
    viewModel.removeChooseRowsAction( act );
  }

  public void addGlobalAction( Action act )
  {
    viewModel.addGlobalAction( act );
  }

  public void removeGlobalAction( Action act )
  {
    viewModel.removeGlobalAction( act );
  }

  /**
   * Rebuilds the screen in this order: clear and style the pane, register the view actions once,
   * build a fresh search model and renderer around the table, add it to the pane, optionally run a
   * first search, then let the subclass lay out and show the parent.
   */
  public void actionPerformed( ActionEvent evt )
  {
    SiteComponent comp = this.getContentPane();
    // Removes whatever a previous run or an open form left in the pane before the new search
    // screen is added.
    comp.removeAll();

    comp.setLayout( new BorderLayout() );

    if ( styleManager != null )
    {
      styleManager.prepareComponent( comp,
                                     strStyleClass );
    }

    // One cancel listener serves both the edit form and the insert form; both return to the search
    // screen.
    CancelOpActionListener cancelList = new CancelOpActionListener();

    // the view actions are registered only on the first invocation
    if ( bShowEditAction ) if ( !bActionsSetted )
    {
      // OK on the edit form saves through PerformEditionActionListener. The renderer is kept in
      // editRndr so EditBeanAction can load a bean into it later.
      SimpleMVEditComponentModel editModel = new SimpleMVEditComponentModel();
      PerformEditionActionListener doEditList = new PerformEditionActionListener();
      editModel.addOkActionListener( doEditList );
      editModel.addCancelActionListener( cancelList );
      editModel.setUpdatableEnabled( false );
      editRndr = new SimpleEditComponentRenderer( editModel );
      editRndr.setStyle( styleManager,
                         strStyleClass );
      editRndr.setTitle( MessageManager.getInstance()
                                       .getMessage( strActioNameKey,
                                                    "edit.title" ) );
      Action editAct = new EditBeanAction( this );
      editAct.putValue( Action.NAME, MessageManager.getInstance()
                                                   .getMessage( strActioNameKey,
                                                                "action.edit.label" ) );
      // Row actions work on the rows selected in the table; edit later requires exactly one.
      this.viewModel.addChooseRowsAction( editAct );
    }
    if ( bShowInsertAction ) if ( !bActionsSetted )
    {
      SimpleMVEditComponentModel insertModel = new SimpleMVEditComponentModel();
      PerformInsertionActionListener doInsList = new PerformInsertionActionListener();
      insertModel.addOkActionListener( doInsList );
      insertModel.addCancelActionListener( cancelList );
      insertModel.setUpdatableEnabled( false );
      insertRndr = new SimpleEditComponentRenderer( insertModel );
      insertRndr.setStyle( styleManager,
                           strStyleClass );
      insertRndr.setTitle( MessageManager.getInstance()
                                         .getMessage( strActioNameKey,
                                                      "insert.title" ) );
      Action insAct = new InsertBeanAction( this );
      insAct.putValue( Action.NAME, MessageManager.getInstance()
                                                  .getMessage( strActioNameKey,
                                                               "action.insert.label" ) );
      // Insert is a global action because it needs no selected row.
      this.viewModel.addGlobalAction( insAct );
    }
    if ( bShowDeleteAction ) if ( !bActionsSetted )
    {
      Action deleteAct = new DeleteBeanAction( this );
      deleteAct.putValue( Action.NAME, MessageManager.getInstance()
                                                     .getMessage( strActioNameKey,
                                                                  "action.delete.label" ) );
      // Delete works on every selected row, which the multi-choose setting below allows.
      this.viewModel.addChooseRowsAction( deleteAct );
    }
    if ( !bActionsSetted )
    {
      // The close action takes the place of the view's own OK and cancel buttons, which are
      // disabled below.
      Action closeAct = new CloseOperationAction( this );
      closeAct.putValue( Action.NAME, MessageManager.getInstance()
                                                    .getMessage( strActioNameKey,
                                                                 "main.ok.label" ) );
      this.viewModel.addGlobalAction( closeAct );

      // Lets the user select several rows at once, which multi-row delete relies on.
      this.viewModel.setMultiChooseRowMethod( true );
      this.viewModel.setOkEnabled( false );
      this.viewModel.setCancelEnabled( false );
    }

    TableViewComponentRenderer viewRndr = new TableViewComponentRenderer( this.viewModel );
    viewRndr.setStyle( styleManager,
                       strStyleClass );

    // A new search model for each run, bound to the same class and render rules the constructor
    // resolved.
    DBSearchSimpleMVSearchComponentModel searchModel = new DBSearchSimpleMVSearchComponentModel();
    searchModel.setRenderRulesId2Class( mvCls, strRenderRulesName );
    searchModel.setCancelEnabled( false );
    searchModel.setOkEnabled( false );

    try
    {
      // Builds the data source from a fresh lookup of the class and rules. Any failure is only
      // logged, and the screen is still built with no data source set on searchModel.
      MVBeanDataSource dSource = new DBSearchMVBeanDataSource(
          MVManager.getInstance()
                   .getMVClass( strMVClassName )
                   .getRenderRules( strRenderRulesName ) );
      searchModel.setDataSource( dSource );
    }
    catch ( Exception e )
    {
      log.error( "actionPerformed:error:",
                 e );
    }

    // The search renderer gets the content pane as well as its model.
    searchRndr = new SimpleSearchComponentRenderer( searchModel,
                                                    this.getContentPane() );
    searchRndr.setStyle( styleManager,
                         strStyleClass );
    searchRndr.setSearchLabel( MessageManager.getInstance()
                                             .getMessage( strActioNameKey,
                                                          "action.search.label" ) );
    searchRndr.setPreviousPagesLabel( MessageManager.getInstance()
                                                    .getMessage( strActioNameKey,
                                                                 "pagination.action.pages.previous.label" ) );
    searchRndr.setPreviousPageLabel( MessageManager.getInstance()
                                                   .getMessage( strActioNameKey,
                                                                "pagination.action.previous.label" ) );
    searchRndr.setNextPageLabel( MessageManager.getInstance()
                                               .getMessage( strActioNameKey,
                                                            "pagination.action.next.label" ) );
    searchRndr.setNextPagesLabel( MessageManager.getInstance()
                                                .getMessage( strActioNameKey,
                                                             "pagination.action.pages.next.label" ) );
    searchRndr.setTitle( MessageManager.getInstance()
                                       .getMessage( strActioNameKey,
                                                    "search.title" ) );
    // Nests the table renderer inside the search renderer; the row actions reach the table through
    // searchRndr.getViewRenderer().
    searchRndr.setViewRenderer( viewRndr );
    try
    {
      comp.add( searchRndr,
                BorderLayout.CENTER );
    }
    catch ( ConversionException ex )
    {
      log.error( "nunca deveria dar!",
                 ex );
    }
    // The first search runs only after the renderer has been added to the pane.
    if ( bStartSearchingAll )
    {
      this.searchRndr.search();
    }
    // The flag is set only after the whole screen is built, so the first run registers the actions
    // and every later run skips them.
    bActionsSetted = true;
    // Lays out the parent before asking the subclass to show it.
    arrangeParent();
    showParent();
  }

  /**
   * Container for the whole screen; every flow clears it and adds a single renderer.
   */
  protected abstract SiteComponent getContentPane();

  /**
   * Empties the container; called before each renderer swap and on close.
   */
  protected abstract void clearContentPane();

  protected abstract void arrangeParent();

  /**
   * Called after each swap so the container displays the renderer just added.
   */
  protected abstract void refresh();

  protected abstract void showParent();

  /**
   * Called by CloseOperationAction after the pane has been cleared.
   */
  protected abstract void hideParent();

  /**
   * Cancel on the edit or insert form puts the existing search renderer back without calling
   * search().
   */
  class CancelOpActionListener
    implements ActionListener
  {

    public void actionPerformed( ActionEvent e )
    {
      SiteComponent comp = AbstractManageMVClass.this.getContentPane();
      AbstractManageMVClass.this.clearContentPane();
      try
      {
        log.debug( "CancelOpActionListener:actionPerformed:::lalala" );
        comp.add( AbstractManageMVClass.this.searchRndr );
      }
      catch ( ConversionException ex )
      {
        log.error( "nunca deveria dar!",
                   ex );
      }

      AbstractManageMVClass.this.refresh();
    }
  }

  /**
   * OK on the edit form reads the edited bean and updates it with the fields and references taken
   * from the render rules. It then reports the outcome and returns to the search screen.
   */
  class PerformEditionActionListener
    implements ActionListener
  {

    public void actionPerformed( ActionEvent e )
    {
      SiteComponent comp = AbstractManageMVClass.this.getContentPane();

      // The event source is the edit renderer, so the model comes from that source rather than
      // from editRndr.
      EditComponentRenderer editCompRndr = (EditComponentRenderer) e.getSource();
      MVEditComponentModel editCompModel = (MVEditComponentModel) editCompRndr.getComponentModel();

      try
      {
        // Reads the edited bean under the id stored by EditBeanAction. After a
        // ConversionException, an error is shown and the edit form stays open.
        MVBean bean = (MVBean) editCompModel.getValue( strId );
        MVManager.getInstance()
                 .updateMVBean( bean,
                                MVUtil.getMVfieldsAndReferencesFormRenderRules( mvRr ),
                                mvCls );
      }
      catch ( ConversionException ex )
      {
        log.error( "nunca deveria dar!",
                   ex );
        // getClass() here returns the listener's class, so edit.message.error is looked up for
        // PerformEditionActionListener and not for the outer class.
        JOptionPane.showMessageDialog( null,
                                       MessageManager.getInstance()
                                                     .getMessage( getClass(),
                                                                  "edit.message.error" ),
                                       MessageManager.getInstance()
                                                     .getMessage( getClass(),
                                                                  "edit.message.error" ),
                                       JOptionPane.ERROR_MESSAGE );
        return;
      }
      catch ( MVException ex )
      {
        // A failed update drops the form. The error is shown, the search renderer gets refresh()
        // rather than a new search, and the search screen is restored.
        log.error( "PerformInsertionActionListener::actionPerformed:error",
                   ex );
        JOptionPane.showMessageDialog( null,
                                       MessageManager.getInstance()
                                                     .getMessage( getClass(),
                                                                  "edit.message.error" ),
                                       MessageManager.getInstance()
                                                     .getMessage( getClass(),
                                                                  "edit.message.error" ),
                                       JOptionPane.ERROR_MESSAGE );
        searchRndr.refresh();
        clearContentPane();
        try
        {
          comp.add( searchRndr );
        }
        catch ( ConversionException exx )
        {
          log.error( "nunca deveria dar!",
                     exx );
        }

        refresh();
        return;
      }
      // On success the message is shown first, then the search runs again before the pane is
      // swapped back.
      JOptionPane.showMessageDialog( null,
                                     MessageManager.getInstance()
                                                   .getMessage( getClass(),
                                                                "edit.message.ok" ),
                                     MessageManager.getInstance()
                                                   .getMessage( getClass(),
                                                                "edit.message.ok" ),
                                     JOptionPane.PLAIN_MESSAGE );
      searchRndr.search(); // runs the query again: the table shows the saved row
      clearContentPane();
      try
      {
        comp.add( searchRndr );
      }
      catch ( ConversionException exx )
      {
        log.error( "nunca deveria dar!",
                   exx );
      }

      refresh();
    }
  }

  /**
   * OK on the insert form follows the same steps as the edit listener, but it creates a new bean
   * from the bean's id and the values the render rules pick out of it.
   */
  class PerformInsertionActionListener
    implements ActionListener
  {

    public void actionPerformed( ActionEvent e )
    {
      log.debug( "PerformInsertionActionListener::actionPerformed:begin" );

      SiteComponent comp = AbstractManageMVClass.this.getContentPane();

      EditComponentRenderer editCompRndr = (EditComponentRenderer) e.getSource();
      MVEditComponentModel editCompModel = (MVEditComponentModel) editCompRndr.getComponentModel();

      try
      {
        // strId is the id InsertBeanAction received when it loaded the form with a null bean.
        MVBean bean = (MVBean) editCompModel.getValue( strId );
        MVManager.getInstance()
                 .createMVBean( bean.getId(),
                                MVUtil.getMapValues( bean,
                                                     mvRr ),
                                mvCls );
      }
      catch ( ConversionException ex )
      {
        // As in the edit listener, a conversion error returns before any swap, so the insert form
        // stays in the pane.
        log.error( "nunca deveria dar!",
                   ex );
        JOptionPane.showMessageDialog( null,
                                       MessageManager.getInstance()
                                                     .getMessage( getClass(),
                                                                  "insert.message.error" ),
                                       MessageManager.getInstance()
                                                     .getMessage( getClass(),
                                                                  "insert.message.error" ),
                                       JOptionPane.ERROR_MESSAGE );
        return;
      }
      catch ( MVException ex )
      {
        // A create failure drops the form and restores the search screen after
        // searchRndr.refresh(), not after a new search.
        log.error( "PerformInsertionActionListener::actionPerformed:error",
                   ex );
        JOptionPane.showMessageDialog( null,
                                       MessageManager.getInstance()
                                                     .getMessage( getClass(),
                                                                  "insert.message.error" ),
                                       MessageManager.getInstance()
                                                     .getMessage( getClass(),
                                                                  "insert.message.error" ),
                                       JOptionPane.ERROR_MESSAGE );
        searchRndr.refresh();
        clearContentPane();
        try
        {
          comp.add( searchRndr );
        }
        catch ( ConversionException exx )
        {
          log.error( "nunca deveria dar!",
                     exx );
        }

        refresh();
        return;
      }
      JOptionPane.showMessageDialog( null,
                                     MessageManager.getInstance()
                                                   .getMessage( getClass(),
                                                                "insert.message.ok" ),
                                     MessageManager.getInstance()
                                                   .getMessage( getClass(),
                                                                "insert.message.ok" ),
                                     JOptionPane.PLAIN_MESSAGE );
      searchRndr.search(); // runs the query again: the table shows the new row
      clearContentPane();
      try
      {
        comp.add( searchRndr );
      }
      catch ( ConversionException exx )
      {
        log.error( "nunca deveria dar!",
                   exx );
      }

      refresh();
    }
  }

  /**
   * Row action that loads the single selected table row into the edit form and swaps that form
   * into the pane. It is static, so it reaches the outer fields through owner.
   */
  static class EditBeanAction
    extends AbstractAction
  {

    private final AbstractManageMVClass owner;

    public EditBeanAction( AbstractManageMVClass owner )
    {
      super();
      this.owner = owner;
    }

    public void actionPerformed( ActionEvent e )
    {
      SiteComponent comp = owner.getContentPane();
      ViewComponentRenderer viewRndr = owner.searchRndr.getViewRenderer();
      // Row ids come from the table inside the current search renderer. Each id is a String that
      // the view model's getBean accepts.
      java.util.List listSelRowIds = viewRndr.getSelectedRowIds();
      // Zero rows and more than one row each stop with a message, so only a single selection
      // reaches the form.
      if ( listSelRowIds.size() == 0 )
      {
        JOptionPane.showMessageDialog( null,
                                       MessageManager.getInstance()
                                                     .getMessage( getClass(),
                                                                  "no_row_selected" ),
                                       MessageManager.getInstance()
                                                     .getMessage( getClass(),
                                                                  "no_row_selected" ),
                                       JOptionPane.ERROR_MESSAGE );
        return;
      }
      if ( listSelRowIds.size() > 1 )
      {
        JOptionPane.showMessageDialog( null,
                                       MessageManager.getInstance()
                                                     .getMessage( getClass(),
                                                                  "select_only_one_row" ),
                                       MessageManager.getInstance()
                                                     .getMessage( getClass(),
                                                                  "select_only_one_row" ),
                                       JOptionPane.ERROR_MESSAGE );
        return;
      }
      // Exactly one id remains at this point, so index 0 is the selected row.
      String strRowId = (String) listSelRowIds.get( 0 );
      MVViewComponentModel viewComp = (MVViewComponentModel) viewRndr.getComponentModel();
      MVEditComponentModel editModel = (MVEditComponentModel) owner.editRndr.getComponentModel();
      try
      {
        // Clears the form first so it holds only this bean, then stores the returned id in
        // owner.strId for PerformEditionActionListener to read back.
        editModel.removeAllRenderRules();
        owner.strId = editModel.addRenderRules( owner.mvRr,
                                                viewComp.getBean( strRowId ),
                                                false );
      }
      catch ( MVException ex )
      {
        log.error( "EditBeanAction:actionPerformed:error",
                   ex );
        JOptionPane.showMessageDialog( null,
                                       MessageManager.getInstance()
                                                     .getMessage( getClass(),
                                                                  "error_reading_mv" ),
                                       MessageManager.getInstance()
                                                     .getMessage( getClass(),
                                                                  "error_reading_mv" ),
                                       JOptionPane.ERROR_MESSAGE );
        return;
      }
      // The pane is swapped only after the bean has loaded; on MVException the search screen stays
      // in place.
      owner.clearContentPane();
      try
      {
        comp.add( owner.editRndr );
      }
      catch ( ConversionException ex )
      {
        log.error( "nunca deveria dar!",
                   ex );
      }

      owner.refresh();
    }
  }

  /**
   * Row action that deletes every selected row after a single confirmation, then runs the search
   * again.
   */
  static class DeleteBeanAction
    extends AbstractAction
  {

    private final AbstractManageMVClass owner;

    public DeleteBeanAction( AbstractManageMVClass owner )
    {
      super();
      this.owner = owner;
    }

    public void actionPerformed( ActionEvent e )
    {
      SiteComponent comp = owner.getContentPane();
      ViewComponentRenderer viewRndr = owner.searchRndr.getViewRenderer();
      java.util.List listSelRowIds = viewRndr.getSelectedRowIds();
      if ( listSelRowIds.size() == 0 )
      {
        JOptionPane.showMessageDialog( null,
                                       MessageManager.getInstance()
                                                     .getMessage( getClass(),
                                                                  "no_row_selected" ),
                                       MessageManager.getInstance()
                                                     .getMessage( getClass(),
                                                                  "no_row_selected" ),
                                       JOptionPane.ERROR_MESSAGE );
        return;
      }
      // This starting value is always replaced by the dialog answer below.
      int resp = 0;
      // Two or more rows use the multi confirm text and one row uses the single text; any answer
      // but yes cancels the delete.
      if ( listSelRowIds.size() > 1 )
      {
        resp = JOptionPane.showConfirmDialog( null,
                                              MessageManager.getInstance()
                                                            .getMessage( getClass(),
                                                                         "delete.multi.confirm" ),
                                              MessageManager.getInstance()
                                                            .getMessage( getClass(),
                                                                         "delete.multi.confirm" ),
                                              JOptionPane.YES_NO_OPTION );
      }
      else
      {
        resp = JOptionPane.showConfirmDialog( null,
                                              MessageManager.getInstance()
                                                            .getMessage( getClass(),
                                                                         "delete.single.confirm" ),
                                              MessageManager.getInstance()
                                                            .getMessage( getClass(),
                                                                         "delete.single.confirm" ),
                                              JOptionPane.YES_NO_OPTION );
      }
      if ( resp != JOptionPane.YES_OPTION )
      {
        return;
      }
      MVViewComponentModel viewComp = (MVViewComponentModel) viewRndr.getComponentModel();
      try
      {
        // Deletes in selection order, taking each bean from the view model by row id. If one
        // delete throws, the earlier rows stay deleted and the rest are skipped. For example, with
        // rows A, B and C where B fails, only A is deleted.
        Iterator itRowIds = listSelRowIds.iterator();
        while ( itRowIds.hasNext() )
        {
          String strRowId = (String) itRowIds.next();
          MVManager.getInstance()
                   .deleteMVBean( viewComp.getBean( strRowId ),
                                  owner.mvCls );
        }
      }
      catch ( MVException ex )
      {
        log.error( "DeleteActionListener::actionPerformed:error",
                   ex );
        JOptionPane.showMessageDialog( null,
                                       MessageManager.getInstance()
                                                     .getMessage( getClass(),
                                                                  "delete.message.error" ),
                                       MessageManager.getInstance()
                                                     .getMessage( getClass(),
                                                                  "delete.message.error" ),
                                       JOptionPane.ERROR_MESSAGE );
        // After a failure, returns to the search screen with searchRndr.refresh() rather than a
        // new search.
        owner.searchRndr.refresh();
        owner.clearContentPane();
        try
        {
          comp.add( owner.searchRndr );
        }
        catch ( ConversionException exx )
        {
          log.error( "nunca deveria dar!",
                     exx );
        }

        owner.refresh();
        return;
      }
      JOptionPane.showMessageDialog( null,
                                     MessageManager.getInstance()
                                                   .getMessage( getClass(),
                                                                "delete.message.ok" ),
                                     MessageManager.getInstance()
                                                   .getMessage( getClass(),
                                                                "delete.message.ok" ),
                                     JOptionPane.PLAIN_MESSAGE );
      owner.searchRndr.search(); // runs the query again: the deleted rows leave the table
      owner.clearContentPane();
      try
      {
        comp.add( owner.searchRndr );
      }
      catch ( ConversionException ex )
      {
        log.error( "nunca deveria dar!",
                   ex );
      }

      owner.refresh();
    }
  }

  /**
   * Global action that opens the insert form. It passes null where EditBeanAction passes the
   * selected bean, and stores the new form id in owner.strId.
   */
  static class InsertBeanAction
    extends AbstractAction
  {

    private final AbstractManageMVClass owner;

    public InsertBeanAction( AbstractManageMVClass owner )
    {
      super();
      this.owner = owner;
    }

    public void actionPerformed( ActionEvent e )
    {
      SiteComponent comp = owner.getContentPane();
      try
      {
        // insertRndr is built on the first run only when the insert action is shown, which is also
        // the only case in which this action is registered.
        MVEditComponentModel editModel = (MVEditComponentModel) owner.insertRndr.getComponentModel();
        editModel.removeAllRenderRules();
        owner.strId = editModel.addRenderRules( owner.mvRr,
                                                null,
                                                false );
      }
      catch ( MVException ex )
      {
        log.error( "EditBeanAction:actionPerformed:error",
                   ex );
        // Unlike the other nested actions, this one looks up the error text by a full key string
        // rather than by its own class.
        JOptionPane.showMessageDialog( null,
                                       MessageManager.getInstance()
                                                     .getMessage( "br.com.r4j.m2v.gui.error_reading_mv" ),
                                       MessageManager.getInstance()
                                                     .getMessage( "br.com.r4j.m2v.gui.error_reading_mv" ),
                                       JOptionPane.ERROR_MESSAGE );
        return;
      }
      owner.clearContentPane();
      try
      {
        comp.add( owner.insertRndr );
      }
      catch ( ConversionException ex )
      {
        log.error( "nunca deveria dar!",
                   ex );
      }

      owner.refresh();
    }
  }

  /**
   * Returns to the search screen without a new search, reusing the renderer built by the last
   * actionPerformed run.
   */
  static class ShowSearchBeanAction
    extends AbstractAction
  {

    private final AbstractManageMVClass owner;

    public ShowSearchBeanAction( AbstractManageMVClass owner )
    {
      super();
      this.owner = owner;
    }

    public void actionPerformed( ActionEvent e )
    {

      SiteComponent comp = owner.getContentPane();

      owner.clearContentPane();
      try
      {
        comp.add( owner.searchRndr );
      }
      catch ( ConversionException ex )
      {
        log.error( "nunca deveria dar!",
                   ex );
      }

      owner.refresh();
    }
  }

  /**
   * Closes the screen by clearing the pane and then letting the subclass hide its parent. The next
   * actionPerformed rebuilds everything except the registered actions.
   */
  static class CloseOperationAction
    extends AbstractAction
  {

    private final AbstractManageMVClass owner;

    public CloseOperationAction( AbstractManageMVClass owner )
    {
      super();
      this.owner = owner;
    }

    public void actionPerformed( ActionEvent e )
    {
      if ( log.isDebugEnabled() ) log.debug( "CloseOperationAction::actionPerformed" );
      owner.clearContentPane();
      owner.hideParent();
    }
  }

}

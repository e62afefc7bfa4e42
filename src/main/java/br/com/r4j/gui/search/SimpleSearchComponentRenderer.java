/*
 * Builds a Swing search screen: a title, a grid of search fields with OK, Cancel and Search
 * buttons, a results view, and pagination bars above and below the results. build lays out the
 * rows and creates one reusable listener per page slot, which updateSearchBar later points at
 * concrete pages. A search, started by the Search button, its keystroke or search(), runs
 * doSearch, which updates the model's parameters and calls showSearchResults for page 0.
 * showSearchResults builds the pagination bar the first time a search has more than one page,
 * redraws the page slots and buttons, and refills the view model with the page's beans. The page
 * and group navigation listeners and the column-ordering action all call showSearchResults again
 * and then refresh.
 */
package br.com.r4j.gui.search;

import br.com.r4j.commons.message.MessageManager;
import br.com.r4j.gui.Renderer;
import br.com.r4j.gui.plugin.SiteComponent;
import br.com.r4j.gui.renderer.FieldRenderer;
import br.com.r4j.gui.view.MVViewComponentModel;
import br.com.r4j.m2v.MVBean;
import br.com.r4j.m2v.MVBeanDataSource;
import br.com.r4j.m2v.MVException;
import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.MVRenderField;
import br.com.r4j.m2v.MVRenderRules;
import br.com.r4j.m2v.dbbind.model.search.DBSearchMVBeanDataSource;
import br.com.r4j.m2v.dbbind.model.search.ObjectSearch;
import br.com.r4j.m2v.view.converter.ConversionException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.MouseInputAdapter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The two pagination bars and their buttons are fields created once and reused on every rebuild,
 * while the field grid, the page-number labels and the error labels are created anew each time.
 */
public class SimpleSearchComponentRenderer extends AbstractSearchComponentRenderer {

	//commons-logging
	private static Log log = LogFactory.getLog(SimpleSearchComponentRenderer.class.getName());

	//Constants
	public static int PAGE_OF_PAGES_SIZE = 6;

	//GUI-related
	private JPanel viewComponentHolder=new JPanel();
	
	/**
	 * Top and bottom bars, handed to the view renderer as its header and footer on every build;
	 * they stay empty panels until doBuildSearchBar fills them.
	 */
	private JPanel paginationBarHolder=new JPanel();
	private JPanel paginationBarHolderBottom=new JPanel();
	/**
	 * Hold only the page-number labels and separators; updateSearchBar empties and refills both on
	 * each call.
	 */
	private JPanel paginationBarPagesHolder=new JPanel();
	private JPanel paginationBarPagesHolderBottom=new JPanel();

	/**
	 * Top-bar buttons; only these four are registered as focusable, and only these have their old
	 * listeners removed when the bar is built.
	 */
	private JButton btnPrevPrevs=new JButton();
	private JButton btnPrev=new JButton();
	private JButton btnNext=new JButton();
	private JButton btnNextNexts=new JButton();
	
	/**
	 * Bottom-bar twins of the buttons above; each pair shares one listener object and is enabled
	 * or disabled together by updateSearchBar.
	 */
	private JButton btnPrevPrevsBottom=new JButton();
	private JButton btnPrevBottom=new JButton();
	private JButton btnNextBottom=new JButton();
	private JButton btnNextNextsBottom=new JButton();

	//maps page slot to action listener
	private HashMap mapPageSlot2Listener = new HashMap();

	//Utility members
	private boolean bIsNewSearch = true;
	/**
	 * Passed unchanged as the Search button's name, so setSearchLabel takes effect on the next
	 * rebuild of the field grid.
	 */
	private String strSearchLabel = "br.com.r4j.gui.search.button.label";
	/**
	 * The four pagination texts are passed unchanged to setText in doBuildSearchBar, so a setter
	 * called after the bar is built changes nothing on screen.
	 */
	private String strNextPageLabel = "br.com.r4j.gui.pagination.next.button.label";
	private String strPreviousPageLabel = "br.com.r4j.gui.pagination.previous.button.label";
	private String strNextPagesLabel = "br.com.r4j.gui.pagination.pages.previous.button.label";
	private String strPreviousPagesLabel = "br.com.r4j.gui.pagination.pages.next.button.label";

	//maps search field id to its error label
	private HashMap mapId2ErrorLabel = new HashMap();

	//Holds the id of the field whose column is ordered in the search results table.
	//It is needed to reset the style of its header
	private String strOlderOrderedHeaderd = null;

	public SimpleSearchComponentRenderer(MVSearchComponentModel searchModel) {
		super(searchModel);
	}
	
	public SimpleSearchComponentRenderer(MVSearchComponentModel searchModel, SiteComponent siteComp) {
		super(searchModel, siteComp);
	}
	
	public void setSearchLabel(String label){
		strSearchLabel=label;
	}

	public void setNextPageLabel(String label){
		strNextPageLabel = label;
	}

	public void setPreviousPageLabel(String label){
		strPreviousPageLabel = label;
	}

	public void setNextPagesLabel(String label){
		strNextPagesLabel = label;
	}

	public void setPreviousPagesLabel(String label){
		strPreviousPagesLabel = label;
	}
	
	/**
	 * Hook to associate an error message to a search field.
	 * @param strId the search field item identifier.
	 * @param strErrorMessage the error message to present.
	 */
	public void setErrorMessage(String strId, String strErrorMessage){
		((JLabel)mapId2ErrorLabel.get(strId)).setText(strErrorMessage);
	}

	/**
	 * Builds GUI fragments of this search component.
	 */
	protected void build() { 

		log.debug("build:begin");

		if (contentPane==null||!searchModel.hasChanged()){
			//bail out if there's no gui to build or there's nothing to update
			return;
		}
		
		//reset actions
		this.clearFocusableComponents();
		
		//init page slots
		mapPageSlot2Listener.clear();
		// One listener per slot, keyed 0 to PAGE_OF_PAGES_SIZE-1. updateSearchBar fetches them by
		// slot, so build must run before it, and PAGE_OF_PAGES_SIZE must not grow afterwards, or
		// the lookup returns null.
		for (int i=0; i<PAGE_OF_PAGES_SIZE; i++){
			RandomPageActionListener rndPageList = new RandomPageActionListener(this);
			mapPageSlot2Listener.put(new Integer(i), rndPageList);
		}

		//reset GUI holders
		contentPane.removeAll();
		// The style manager is optional here and in every method below; each styling call is
		// skipped when it is null.
		if (this.getStyleManager()!=null) this.getStyleManager().prepareComponent(contentPane, "regular");

		final GridBagLayout gb;
		contentPane.setLayout(gb=new GridBagLayout());

		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 2, 2);

		// rowCount advances as each row is placed, giving title row 0, search fields 1, results
		// holder 2 and filler 3 in the single column.
		int	rowCount=0;
		int columns=1;

		JLabel lblTitle = new JLabel();
		lblTitle.setText(getTitle());
		if (this.getStyleManager()!=null) this.getStyleManager().prepareLabel(lblTitle, "title");
		
		gbc.anchor=GridBagConstraints.CENTER;

		gbc.gridx = 0;
		gbc.gridy = rowCount++;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = columns;
		gbc.fill = GridBagConstraints.NONE;
		gb.setConstraints(lblTitle, gbc);
		contentPane.add(lblTitle);

		// Built anew on each build. It registers the field editors and the OK, Cancel and Search
		// buttons as focusable, which is why clearFocusableComponents runs before it.
		JComponent compSearchFields=this.getSearchFieldsComponent();
		
		if (this.getStyleManager()!=null) {
			this.getStyleManager().prepareComponent(compSearchFields, "regular");
			compSearchFields.setBorder(this.getStyleManager().getBorder("regular"));
		}

		gbc.gridx = 0;
		gbc.gridy = rowCount++;
		gbc.weightx = 1;
		// The 0.3 and 0.7 vertical weights split spare height between the field grid and the
		// filler, while the results holder below keeps its preferred height.
		gbc.weighty = 0.3f;
		gbc.fill = GridBagConstraints.BOTH;
		gb.setConstraints(compSearchFields, gbc);
		contentPane.add(compSearchFields);

		//view component
		addViewComponentToLayout();
		// addViewComponentToLayout has just refilled viewComponentHolder and added the view's
		// focusable components after those of the search fields.
		gbc.anchor=GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		gbc.gridx = 0;
		gbc.gridy = rowCount++;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gb.setConstraints(viewComponentHolder, gbc);
		contentPane.add(viewComponentHolder);
		
		// The filler takes most of the spare height, which keeps the results pushed toward the
		// top.
		JComponent compFillSpace = new JPanel();
		if (this.getStyleManager()!=null) this.getStyleManager().prepareComponent(compFillSpace, "regular");

		gbc.gridx = 0;
		gbc.gridy = rowCount++;
		gbc.weightx = 1;
		gbc.weighty = 0.7f;
		gbc.fill = GridBagConstraints.BOTH;
		gb.setConstraints(compFillSpace, gbc);
		contentPane.add(compFillSpace);
		

	}
	
	/**
	 * Lays out one row per id in the order searchModel.getIds returns them: label, value editor,
	 * error label and comment in columns 0 to 3. A button row spanning all four columns follows.
	 */
	protected JComponent getSearchFieldsComponent(){
		
		JPanel compSearchFields=new JPanel();
		
		int columns=4;
		int	rowCount=0;

		final GridBagLayout gb;
		compSearchFields.setLayout(gb=new GridBagLayout());

		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.gridwidth = 1;

		// Field rows start at 1; row 0 holds no component, so GridBagLayout gives it no height.
		rowCount=1;

		Iterator itListIds = searchModel.getIds().iterator();
		while (itListIds.hasNext()) {
			String strId = (String) itListIds.next();

			log.debug("strId = " + strId );
			
			//recupera informacao de cada item
			String strLabel = searchModel.getFieldLabel(strId);
			String strComment = searchModel.getFieldComment(strId);
			FieldRenderer fieldRndr = searchModel.getFieldRenderer(strId);

			JLabel lblLabel = new JLabel();
			if (this.getStyleManager()!=null) this.getStyleManager().prepareLabel(lblLabel, "regular");
			lblLabel.setText(strLabel);

			JComponent compValue = null;
			try {

				fieldRndr.getFocusableComponents().clear(); // the field's components of an earlier build
				compValue = fieldRndr.getContentPane();
				// Registered after getContentPane, so the list holds the components just created
				// for this pane.
				this.addFocusableComponents(fieldRndr.getFocusableComponents());

			} catch (ConversionException e) {
				// A field whose value cannot be converted shows a red label with the exception's
				// message instead of its editor; its row and error label are still laid out.
				log.error("buildDialog:error", e);
				compValue = new JLabel();
				((JLabel)compValue).setText(MessageManager.getInstance().getMessage(e));
				((JLabel)compValue).setForeground(Color.RED);
			}

			if (this.getStyleManager()!=null) fieldRndr.setStyle(this.getStyleManager(), "regular");
			
			JLabel lblComment = new JLabel();
			if (this.getStyleManager()!=null) this.getStyleManager().prepareLabel(lblComment, "regular");
			lblComment.setText(strComment);

			JLabel lblError = new JLabel();
			lblError.setText(mapId2ErrorLabel.containsKey(strId) ? ((JLabel)mapId2ErrorLabel.get(strId)).getText() : ""); // a rebuild keeps the error
			if (this.getStyleManager()!=null) this.getStyleManager().prepareLabel(lblError, "error");

			//add components to GUI
			gbc.anchor = GridBagConstraints.NORTHEAST;
			gbc.gridx    = 0;
			gbc.gridy    = rowCount;
			gbc.weightx = 0D;
			gb.setConstraints(lblLabel, gbc);
			compSearchFields.add(lblLabel);

			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.gridx    = 1;
			gbc.gridy    = rowCount;
			gbc.weightx = 0D;
			gb.setConstraints(compValue, gbc);
			compSearchFields.add(compValue);

			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.gridx    = 2;
			gbc.gridy    = rowCount;
			// The error and comment columns share spare width in the ratio 1 to 3, while the label
			// and value columns keep their preferred width.
			gbc.weightx = 0.25;
			gbc.fill = GridBagConstraints.NONE;
			gb.setConstraints(lblError, gbc);
			compSearchFields.add(lblError);

			gbc.anchor = GridBagConstraints.NORTHEAST;
			gbc.gridx    = 3;
			gbc.gridy    = rowCount;
			gbc.weightx = 0.75;

			gb.setConstraints(lblComment, gbc);
			compSearchFields.add(lblComment);

			// Replaces this id's previous label, so setErrorMessage writes to the label now on
			// screen.
			mapId2ErrorLabel.put(strId, lblError);
			
			rowCount++;
		}
		
		JPanel pnlButtons=new JPanel();
		if (this.getStyleManager()!=null) this.getStyleManager().prepareComponent(pnlButtons, "regular");
		
		// OK and Cancel reuse the component model's actions and rename them with putValue, so any
		// other button bound to those actions shows the new name as well.
		if (searchModel.isOkEnabled()){
			Action actTmp = this.getComponentModel().getOKAction();
			actTmp.putValue(Action.NAME, this.getOkLabel());
			JButton btnOk = new JButton(actTmp);
			this.addFocusableComponent(btnOk);
			if (this.getStyleManager()!=null) this.getStyleManager().prepareButton(btnOk, "regular");
			pnlButtons.add(btnOk);
		}
		if (searchModel.isCancelEnabled()){
			Action actTmp = this.getComponentModel().getCancelAction();
			actTmp.putValue(Action.NAME, this.getCancelLabel());
			JButton btnCancel = new JButton(actTmp);
			this.addFocusableComponent(btnCancel);
			if (this.getStyleManager()!=null) this.getStyleManager().prepareButton(btnCancel, "regular");
			pnlButtons.add(btnCancel);
		}
			

		// A new action is made on each build and shared by the Search button and the keystroke
		// binding, so both run doSearch.
		Action searchAction = new PerformSearchAction(this);
		searchAction.putValue(Action.NAME, strSearchLabel);

		JButton btnSearch = new JButton(searchAction);
		this.addFocusableComponent(btnSearch);
		//keyboard ENTER
		compSearchFields.registerKeyboardAction((Action)searchAction, Renderer.strokeDefaultOk,
							JComponent.WHEN_IN_FOCUSED_WINDOW);
	
		if (this.getStyleManager()!=null) this.getStyleManager().prepareButton(btnSearch, "regular");
		pnlButtons.add(btnSearch);
		
		
		// gridwidth is widened to the four columns only here, after all field rows have been
		// placed with width 1.
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx    = 0;
		gbc.gridy    = rowCount++;
		gbc.weightx = 1;
		gbc.gridwidth = columns;
		gbc.fill = GridBagConstraints.NONE;
		gb.setConstraints(pnlButtons, gbc);
		compSearchFields.add(pnlButtons);
		
		return compSearchFields;

	}

	/**
	 * Adds this search component's MVViewComponent to it's container <code>viewComponentHolder</code>.
	 *
	 */
	protected void addViewComponentToLayout() { 
		
		// Cleared first so repeated builds do not stack old views.
		viewComponentHolder.removeAll();

		try {
			if (this.getStyleManager()!=null) viewComponentHolder.setBorder(this.getStyleManager().getBorder("regular"));
			// The same bar panels are handed over on every build, so a bar built once keeps
			// appearing around new views.
			viewRndr.setHeaderComponent(paginationBarHolder);
			viewRndr.setFooterComponent(paginationBarHolderBottom);
			JComponent compView=viewRndr.getContentPane();
			if (log.isDebugEnabled()) log.debug("addViewComponentToLayout:viewRndr.getFocusableComponents() = " + viewRndr.getFocusableComponents());
			this.addFocusableComponents(viewRndr.getFocusableComponents());
			// Keeps the view's maximum width but caps its maximum height at 600 pixels.
			compView.setMaximumSize(new Dimension(compView.getMaximumSize().width, 600));
			compView.revalidate();
			viewComponentHolder.setLayout(new BorderLayout());
			viewComponentHolder.add(compView, BorderLayout.CENTER);

		} catch (ConversionException exx) {
			// On this exception the holder stays empty, since it was cleared above, and the error
			// is only logged.
			log.error("nunca deveria dar!", exx);
			//DO NOT PUT MESSAGES HERE...
		}
		// Revalidated even after a failure, so the cleared holder is laid out again.
		viewComponentHolder.revalidate();

	}

	/**
	 * pageToShow is 0-based and is not range-checked here; callers depend on the enabled state of
	 * the navigation buttons to keep it within range. The order matters: the page is stored on the
	 * model before the bar and the beans are read.
	 */
	protected void showSearchResults(int pageToShow) {
		
		if (log.isDebugEnabled()) log.debug("showSearchResults:begin:pageToShow = " + pageToShow);
		//set current page
		searchModel.setCurrentPage(pageToShow);
		
		// prepara para nova consulta
		if (this.bIsNewSearch) {
			// Cleared before buildSearchBar, which sets it back when there is at most one page, so
			// the next call tries again. Once the bar has been built, nothing in this class sets
			// the flag again, and later calls go straight to updateSearchBar.
			this.bIsNewSearch = false;
			this.buildSearchBar();
		}
		//prepara update search bar
		this.updateSearchBar(pageToShow);

		//exibe tabela de resultados
		MVViewComponentModel viewComp=null;
		try{
		
			viewComp = (MVViewComponentModel) this.viewRndr.getComponentModel();
			// Old rows are removed first so rows from two pages are never shown together.
			viewComp.removeAllBeans();
		
		
	
			List listBeans = null;
			// A paginable model gives only the current page's beans. Otherwise all beans are
			// shown, and both bar methods return at once.
			if (searchModel.isPaginable()) listBeans = searchModel.getPageBeans();
			else listBeans = searchModel.getBeans();
			
			if (log.isDebugEnabled()) log.debug("showSearchResults:listBeans = " + listBeans );
			log.debug("showSearchResults:listBeans.size() = " + listBeans.size() );
			if (listBeans.size()>0){
				
				// The render rules come from the first bean's class, falling back to the "default"
				// id when the model maps none. Every bean on the page is then rendered with those
				// same rules.
				final String strRRId = searchModel.getRenderRulesId2Class(((MVBean)listBeans.get(0)).getMVClass());
				
				String strRRId2Use=strRRId==null?"default":strRRId;
			
				final MVRenderRules rr= ((MVBean)listBeans.get(0)).getMVClass().getRenderRules(strRRId2Use);
				Iterator itBeans = listBeans.iterator();
				while (itBeans.hasNext()) {
					MVBean bean = (MVBean) itBeans.next();
					String strId = viewComp.addMVBean(rr, bean);
					// Each row is made choosable through the id that addMVBean returns for it.
					viewComp.setRowChoosable(strId, true);
				}
				
				//hook specific to MVSearchComponent, to allow ordering by clicking on labels
				Iterator itRenderFields = rr.getRenderFields().iterator();
				// A new PerformOrderAction is attached to each column label on every call, so
				// ordering still works after page changes and re-sorts.
				while(itRenderFields.hasNext()){
					MVRenderField rFld = (MVRenderField)itRenderFields.next();
					MVField fld = rFld.getField();
					viewComp.setFieldLabelActionListener(new PerformOrderAction(this, fld), rr, fld);
				}
				
			}
			else{
				// With no beans, only the nothing-found message is set; the bar has already been
				// updated above.
				searchResultsRndr.setNothingFoundMessage(searchModel.getNothingFoundMessage());
			}
	
		}
		catch(MVException e){
			// An MVException is only logged; beans already added before it stay in the view.
			log.error("showSearchResults:error", e);
		}

	}

	/**
	 * Builds only for a paginable model whose total exceeds one page. With a page size of 10, 10
	 * beans build nothing and 11 beans build the bar.
	 */
	protected void buildSearchBar() {

		if (!searchModel.isPaginable()) return;

		if (searchModel.countPageBeans() > searchModel.getPageSize()) {

			doBuildSearchBar();

		}
		else {
			//not built yet, so a later search may still build it
			this.bIsNewSearch = true;
		}
	}

	/**
	 * Both bars get identical cells: previous group at 0, previous at 1, page-number holder at 2,
	 * a stretching filler at 3, next at 4 and next group at 5. One listener object per direction
	 * is shared by the top and bottom button of each pair.
	 */
	protected void doBuildSearchBar() {

		if (this.getStyleManager()!=null){
			this.getStyleManager().prepareComponent(paginationBarHolder, "regular");
			this.getStyleManager().prepareComponent(paginationBarHolderBottom, "regular");
			this.getStyleManager().prepareButton(btnPrevPrevs, "regular");
			this.getStyleManager().prepareButton(btnPrev, "regular");
			this.getStyleManager().prepareButton(btnPrevPrevsBottom, "regular");
			this.getStyleManager().prepareButton(btnPrevBottom, "regular");
			this.getStyleManager().prepareComponent(paginationBarPagesHolder, "regular");
			this.getStyleManager().prepareComponent(paginationBarPagesHolderBottom, "regular");
			this.getStyleManager().prepareButton(btnNext, "regular");
			this.getStyleManager().prepareButton(btnNextNexts, "regular");
			this.getStyleManager().prepareButton(btnNextBottom, "regular");
			this.getStyleManager().prepareButton(btnNextNextsBottom, "regular");
		}


		final GridBagLayout gb = new GridBagLayout();
		final GridBagLayout gbBottom = new GridBagLayout();

		paginationBarHolder.setLayout(gb);
		paginationBarHolderBottom.setLayout(gbBottom);

		// One constraints object serves both layouts; GridBagLayout.setConstraints copies it, so
		// later changes to gbc leave cells that are already set unchanged.
		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.gridwidth = 1;

		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		gbc.gridy = 0;

		//prev/next buttons

		ActionListener prevPrevsList = new GoToPreviousPageOfPagesActionListener();
		ActionListener prevList = new GoToPreviousPageActionListener();
		ActionListener nextList = new GoToNextPageActionListener();
		ActionListener nextNextsList = new GoToNextPageOfPagesActionListener();

		ActionListener[] arrayLists = null;

		//add component to bar
		btnPrevPrevs.setText(strPreviousPagesLabel);
		btnPrevPrevsBottom.setText(strPreviousPagesLabel);
		// The top button's old listeners are removed before the new one is added, so after this it
		// holds only the new listener.
		arrayLists = btnPrevPrevs.getActionListeners();
		for (int i=0; i<arrayLists.length; i++){
			btnPrevPrevs.removeActionListener(arrayLists[i]);
		}
		btnPrevPrevs.addActionListener(prevPrevsList);
		btnPrevPrevsBottom.addActionListener(prevPrevsList);
		paginationBarHolder.add(btnPrevPrevs);
		paginationBarHolderBottom.add(btnPrevPrevsBottom);

		gbc.gridx    = 0;
		gbc.gridy    = 0;
		gb.setConstraints(btnPrevPrevs, gbc);
		paginationBarHolder.add(btnPrevPrevs);
		gbBottom.setConstraints(btnPrevPrevsBottom, gbc);
		paginationBarHolderBottom.add(btnPrevPrevsBottom);

		//add component to bar
		btnPrev.setText(strPreviousPageLabel);
		btnPrevBottom.setText(strPreviousPageLabel);
		arrayLists = btnPrev.getActionListeners();
		for (int i=0; i<arrayLists.length; i++){
			btnPrev.removeActionListener(arrayLists[i]);
		}
		btnPrev.addActionListener(prevList);
		btnPrevBottom.addActionListener(prevList);
		paginationBarHolder.add(btnPrev);
		paginationBarHolderBottom.add(btnPrevBottom);

		gbc.gridx    = 1;
		gbc.gridy    = 0;
		gb.setConstraints(btnPrev, gbc);
		paginationBarHolder.add(btnPrev);
		gbBottom.setConstraints(btnPrevBottom, gbc);
		paginationBarHolderBottom.add(btnPrevBottom);


		paginationBarHolder.add(paginationBarPagesHolder);
		paginationBarHolderBottom.add(paginationBarPagesHolderBottom);

		// Page numbers flow left to right inside the slot holder.
		paginationBarPagesHolder.setLayout(new BoxLayout(paginationBarPagesHolder, BoxLayout.X_AXIS));
		paginationBarPagesHolderBottom.setLayout(new BoxLayout(paginationBarPagesHolderBottom, BoxLayout.X_AXIS));

		gbc.gridx    = 2;
		gbc.gridy    = 0;
		gb.setConstraints(paginationBarPagesHolder, gbc);
		paginationBarHolder.add(paginationBarPagesHolder);
		gbBottom.setConstraints(paginationBarPagesHolderBottom, gbc);
		paginationBarHolderBottom.add(paginationBarPagesHolderBottom);

		//add VACUUM component
		JPanel pnlVacuum    = new JPanel();
		JPanel pnlVacuumBottom    = new JPanel();
		if (this.getStyleManager()!=null) {
			this.getStyleManager().prepareComponent(pnlVacuum, "regular");
			this.getStyleManager().prepareComponent(pnlVacuumBottom, "regular");
		}


		paginationBarHolder.add(pnlVacuum);
		paginationBarHolderBottom.add(pnlVacuumBottom);

		// The filler has horizontal fill and weightx 1, which pushes the next buttons toward the
		// right end of the bar.
		gbc.gridx    = 3;
		gbc.gridy    = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		gb.setConstraints(pnlVacuum, gbc);
		paginationBarHolder.add(pnlVacuum);
		gbBottom.setConstraints(pnlVacuumBottom, gbc);
		paginationBarHolderBottom.add(pnlVacuumBottom);


		arrayLists = btnNext.getActionListeners();
		for (int i=0; i<arrayLists.length; i++){
			btnNext.removeActionListener(arrayLists[i]);
		}
		btnNext.setText(strNextPageLabel);
		btnNextBottom.setText(strNextPageLabel);
		btnNext.addActionListener(nextList);
		btnNextBottom.addActionListener(nextList);
		paginationBarHolder.add(btnNext);
		paginationBarHolderBottom.add(btnNextBottom);

		// Fill and anchor are reset after the filler, but weightx stays 1, so the next buttons'
		// cells also share spare width. The EAST anchor keeps each button at its cell's right
		// edge.
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridx    = 4;
		gbc.gridy    = 0;
		gbc.anchor = GridBagConstraints.EAST;
		gb.setConstraints(btnNext, gbc);
		paginationBarHolder.add(btnNext);
		gbBottom.setConstraints(btnNextBottom, gbc);
		paginationBarHolderBottom.add(btnNextBottom);


		//add component to bar
		btnNextNexts.setText(strNextPagesLabel);
		btnNextNextsBottom.setText(strNextPagesLabel);
		arrayLists = btnNextNexts.getActionListeners();
		for (int i=0; i<arrayLists.length; i++){
			btnNextNexts.removeActionListener(arrayLists[i]);
		}
		btnNextNexts.addActionListener(nextNextsList);
		btnNextNextsBottom.addActionListener(nextNextsList);
		paginationBarHolder.add(btnNextNexts);
		paginationBarHolderBottom.add(btnNextNextsBottom);

		gbc.gridx    = 5;
		gbc.gridy    = 0;
		gb.setConstraints(btnNextNexts, gbc);
		paginationBarHolder.add(btnNextNexts);
		gbBottom.setConstraints(btnNextNextsBottom, gbc);
		paginationBarHolderBottom.add(btnNextNextsBottom);
		
		this.addFocusableComponent(btnPrevPrevs);
		this.addFocusableComponent(btnPrev);
		this.addFocusableComponent(btnNext);
		this.addFocusableComponent(btnNextNexts);
		
	}

	/**
	 * Redraws the slots for the group of PAGE_OF_PAGES_SIZE pages that holds currentPage and sets
	 * the four button pairs. Pages are 0-based inside the code and shown 1-based.
	 */
	protected void updateSearchBar(int currentPage) {

		if (!searchModel.isPaginable()) return;

		paginationBarPagesHolder.removeAll();
		paginationBarPagesHolderBottom.removeAll();

		//calculate the page shown in the first slot and the page count
		int currentPageInFirstSlot = 0;
		// The first slot is the current page rounded down to a multiple of PAGE_OF_PAGES_SIZE.
		// With currentPage 8 it is 6.
		if (searchModel.countPageBeans() > 0) currentPageInFirstSlot = (currentPage/PAGE_OF_PAGES_SIZE)*PAGE_OF_PAGES_SIZE;
		// The page count is the row count divided by the page size, rounded up. With
		// countPageBeans() 40 and getPageSize() 10 it is 4, and with 45 it is 5. A page size of 0
		// throws ArithmeticException here.
		int pageCount = (searchModel.countPageBeans()+searchModel.getPageSize()-1)/searchModel.getPageSize();
		if (log.isDebugEnabled()) log.debug("updateSearchBar:currentPage = " + currentPage);
		if (log.isDebugEnabled()) log.debug("updateSearchBar:currentPageInFirstSlot = " + currentPageInFirstSlot);
		if (log.isDebugEnabled()) log.debug("updateSearchBar:pageCount = " + pageCount);
		if (log.isDebugEnabled()) log.debug("updateSearchBar:searchModel.countPageBeans() = " + searchModel.countPageBeans());
		if (log.isDebugEnabled()) log.debug("updateSearchBar:(pageCount - currentPageInFirstSlot) = " + (pageCount - currentPageInFirstSlot));
		// The slot count is the smaller of PAGE_OF_PAGES_SIZE and the pages left from the first
		// slot. With 130 beans, page size 10 and currentPage 8, pageCount is 13 and the first slot
		// is 6, giving min(6, 7) = 6 slots labelled 7 to 12. With 45 beans and currentPage 3, it
		// gives 5 slots labelled 1 to 5.
		int maxPagesToPresent = PAGE_OF_PAGES_SIZE < (pageCount - currentPageInFirstSlot) ? PAGE_OF_PAGES_SIZE : (pageCount - currentPageInFirstSlot);

		log.debug("updateSearchBar:maxPagesToPresent = " + maxPagesToPresent);

		for (int i=0; i<maxPagesToPresent; i++) {

			// The slot's listener is reused and pointed at page i+first. The labels are new on
			// each call, so listeners never pile up on one label.
			RandomPageActionListener rndPageList = (RandomPageActionListener)mapPageSlot2Listener.get(new Integer(i));
			rndPageList.setPageNumber(i+currentPageInFirstSlot);

			JLabel lblPageNum = new JLabel();
			JLabel lblPageNumBottom = new JLabel();

			if (this.getStyleManager()!=null) {			
				this.getStyleManager().prepareLabel(lblPageNum, "regular");
				this.getStyleManager().prepareLabel(lblPageNumBottom, "regular");
			}

			// The label is 1-based: page 0 shows "1", and page 6 in the second group shows "7".
			lblPageNum.setText("" + (i+1+currentPageInFirstSlot));
			lblPageNumBottom.setText("" + (i+1+currentPageInFirstSlot));

			if (currentPage == i+currentPageInFirstSlot) {
				//can't click on current page
				lblPageNum.setEnabled(false);
				lblPageNumBottom.setEnabled(false);
			}
			else {
				lblPageNum.addMouseListener(rndPageList);
				lblPageNum.addMouseMotionListener(rndPageList);
				lblPageNumBottom.addMouseListener(rndPageList);
				lblPageNumBottom.addMouseMotionListener(rndPageList);
			}

			paginationBarPagesHolder.add(lblPageNum);
			paginationBarPagesHolderBottom.add(lblPageNumBottom);

			//separator
			if (i<maxPagesToPresent-1) {
				 if (log.isDebugEnabled()) log.debug("updateSearchBar:i = " + i);
				JLabel lblSep = new JLabel();
				JLabel lblSepBottom = new JLabel();

				if (this.getStyleManager()!=null) {			
					this.getStyleManager().prepareLabel(lblSep, "regular");
					this.getStyleManager().prepareLabel(lblSepBottom, "regular");
				}
				
				lblSep.setText(" | ");
				lblSepBottom.setText(" | ");
				paginationBarPagesHolder.add(lblSep);
				paginationBarPagesHolderBottom.add(lblSepBottom);
			}
			
		}

		//enable/disable buttons
		if (currentPageInFirstSlot <= 0) {
			// The previous-group button needs an earlier group, which with the default size means
			// currentPage 6 or more.
			this.btnPrevPrevs.setEnabled(false);
			this.btnPrevPrevsBottom.setEnabled(false);
		}
		else {
			this.btnPrevPrevs.setEnabled(true);
			this.btnPrevPrevsBottom.setEnabled(true);
		}
		// Continuing the 45-bean example at currentPage 3: previous is enabled, next is enabled
		// since 3 < 4, and both group buttons are disabled.
		if (currentPage <= 0) {
			this.btnPrev.setEnabled(false);
			this.btnPrevBottom.setEnabled(false);
		}
		else {
			this.btnPrev.setEnabled(true);
			this.btnPrevBottom.setEnabled(true);
		}
		if (currentPage < pageCount - 1) {
			this.btnNext.setEnabled(true);
			this.btnNextBottom.setEnabled(true);
		}
		else {
			this.btnNext.setEnabled(false);
			this.btnNextBottom.setEnabled(false);
		}
		// Next-of-pages is enabled only when some page lies beyond the PAGE_OF_PAGES_SIZE slots
		// that start at the first slot.
		if (PAGE_OF_PAGES_SIZE < pageCount - currentPageInFirstSlot){
			this.btnNextNexts.setEnabled(true);
			this.btnNextNextsBottom.setEnabled(true);
		}
		else {
			this.btnNextNexts.setEnabled(false);
			this.btnNextNextsBottom.setEnabled(false);
		}
		

	}


	/**
	 * Public entry point that follows the same path as the Search button.
	 */
	public void search() {
		doSearch();
	}
	
	protected void doSearch() {		//when not reset, then search sorting performed on older sort is redone

		// The previously ordered header goes back to the plain style and its record is cleared, so
		// the next header click counts as a first click and sorts ascending. The order held by the
		// data source is not changed here.
		if (this.strOlderOrderedHeaderd!=null) this.searchResultsRndr.setHeaderStyle(strOlderOrderedHeaderd, "table.header");
		strOlderOrderedHeaderd = null;

		// When updateSearchParameters returns false, the shown results stay as they are and only
		// refresh runs; on true, results restart at page 0.
		boolean bWorked = searchModel.updateSearchParameters();
		if (log.isDebugEnabled()) log.debug("doSearch:bWorked = " + bWorked );

		if (bWorked) {
			this.showSearchResults(0);
			this.refresh();
		}
		else {
			this.refresh();
		}

	}

	/**
	 * This action performs sort of search-results by columns.
	 * Each time a new header column is actionated, the resulting table is
	 * redrawn using the new order. If it's the first time for that column,
	 * the order is ASC. From second time on, the order toggles between DESC and ASC.
	 * A search is a new search (resets order), so the user should re-order the table after a search. 
	 */
	static class PerformOrderAction extends AbstractAction {
		
		private MVField fld = null;
		private final SimpleSearchComponentRenderer renderer;
		
		public PerformOrderAction(SimpleSearchComponentRenderer renderer, MVField fld) {
			this.renderer = renderer;
			this.fld = fld;
		}
		
		/**
		 * Only a DBSearchMVBeanDataSource can be re-sorted; with any other source a header click
		 * does nothing. The stored order is cleared and replaced by this single field.
		 */
		public void actionPerformed(ActionEvent e) {
			
			MVBeanDataSource dSource = renderer.searchModel.getDataSource(); 
			if (dSource instanceof DBSearchMVBeanDataSource) {

				ObjectSearch oSearch = ((DBSearchMVBeanDataSource)dSource).getSearchValues();
				oSearch.clearSearchOrder();
				oSearch.addSearchOrder(fld);
				((DBSearchMVBeanDataSource)dSource).setSearchValues(oSearch);
				
				//update GUI for label
				if (renderer.searchResultsRndr != null) {
					// Direction and header style are set only when a results renderer exists. For
					// repeated clicks on one field: the first click sorts ascending with style
					// ordered. The second, being ascending, shows descendent and flips to
					// descending. The third shows ordered and flips back. Clicking a different
					// field resets the old header and sorts ascending.
					renderer.searchResultsRndr.setHeaderStyle(fld.getId(), "table.header.ordered");
					if (renderer.strOlderOrderedHeaderd != null) {
						if (renderer.strOlderOrderedHeaderd.equals(fld.getId())) {
							if (oSearch.isOrderAscendant()) renderer.searchResultsRndr.setHeaderStyle(fld.getId(), "table.header.ordered.descendent");
							else renderer.searchResultsRndr.setHeaderStyle(fld.getId(), "table.header.ordered");
							
							oSearch.setOrderAscendant(!oSearch.isOrderAscendant());
						}
						else {
							oSearch.setOrderAscendant(true);
							renderer.searchResultsRndr.setHeaderStyle(renderer.strOlderOrderedHeaderd, "table.header");							
						}
					}
					else {
						oSearch.setOrderAscendant(true);
					}
					renderer.strOlderOrderedHeaderd = fld.getId();
				}

				// Re-shows the page that was current rather than going back to page 0.
				renderer.showSearchResults(renderer.searchModel.getCurrentPage());
				
				renderer.refresh();

			}
			
		}

	}
	
	
	/**
	 * Listens for mouse interactions with page-slots, as well as page-pointers features, e.g. "random pages".
	 */
	static class RandomPageActionListener extends MouseInputAdapter implements ActionListener{
		
		/**
		 * The 0-based page this slot leads to; updateSearchBar sets it each time it redraws the
		 * slots.
		 */
		private int pageToGo=0;

		private final SimpleSearchComponentRenderer renderer;
		
		public RandomPageActionListener(SimpleSearchComponentRenderer renderer){
			this.renderer = renderer;
		}
		
		public void setPageNumber(int page){
			pageToGo=page;
		}
		
		public void actionPerformed(ActionEvent e){
			
			renderer.showSearchResults(pageToGo);
			renderer.refresh();
			
		}

		//navigates only on mouse click
		public void mouseClicked(MouseEvent e) {
			// The click is wrapped in an ActionEvent with the same source and id, so clicks and
			// actions share one path.
			actionPerformed(new ActionEvent(e.getSource(), e.getID(), e.paramString()));
		}

	}
	
	/**
	 * These inner listeners are non-static and use the enclosing renderer's searchModel directly.
	 * This one goes back one page; its buttons are enabled only while the current page is above 0.
	 */
	class GoToPreviousPageActionListener implements ActionListener{
		
		public GoToPreviousPageActionListener(){
			
		}
		
		public void actionPerformed(ActionEvent e){

			showSearchResults(searchModel.getCurrentPage()-1);
			SimpleSearchComponentRenderer.this.refresh();

		}
		
	}

	class GoToNextPageActionListener implements ActionListener{
		
		public GoToNextPageActionListener(){
			
		}
		
		/**
		 * Its buttons are enabled only while currentPage < pageCount - 1, so the next page exists.
		 */
		public void actionPerformed(ActionEvent e){
			
			log.debug("GoToNextPageActionListeneractionPerformed:begin: searchModel.getCurrentPage() = " + searchModel.getCurrentPage() );
			showSearchResults(searchModel.getCurrentPage()+1);
			log.debug("GoToNextPageActionListeneractionPerformed:after showSearchResults: searchModel.getCurrentPage() = " + searchModel.getCurrentPage());
			SimpleSearchComponentRenderer.this.refresh();
			log.debug("GoToNextPageActionListeneractionPerformed:end: searchModel.getCurrentPage() = " + searchModel.getCurrentPage());

		}
		
	}

	class GoToPreviousPageOfPagesActionListener implements ActionListener{
		
		public GoToPreviousPageOfPagesActionListener(){
			
		}
		
		public void actionPerformed(ActionEvent e){
			
			// Steps back a whole group while keeping the offset within the group: page 8 goes to
			// 2. The buttons are enabled only when the first slot is above 0, so the result stays
			// at 0 or above.
			showSearchResults(searchModel.getCurrentPage()-PAGE_OF_PAGES_SIZE);
			SimpleSearchComponentRenderer.this.refresh();

		}
		
	}

	class GoToNextPageOfPagesActionListener implements ActionListener{
		
		public GoToNextPageOfPagesActionListener(){
			
		}
		
		/**
		 * With currentPage 8 and a group size of 6, the target is (8/6+1)*6 = 12, the first page
		 * of the third group.
		 */
		public void actionPerformed(ActionEvent e){
			
			// This moves to the first page of the next set of slots. It is enabled only while a
			// page lies beyond the current set.
			showSearchResults((searchModel.getCurrentPage()/PAGE_OF_PAGES_SIZE+1)*PAGE_OF_PAGES_SIZE);
			SimpleSearchComponentRenderer.this.refresh();

		}
		
	}

	/**
	 * Listens for search action.
	 */
	static class PerformSearchAction extends AbstractAction{
		
		private final SimpleSearchComponentRenderer renderer;

		public PerformSearchAction(SimpleSearchComponentRenderer renderer){
			this.renderer = renderer;
		}
		
		public void actionPerformed(ActionEvent e){
			
			log.debug("PerformSearchAction:actionPerformed:begin");
			// Both the Search button and the keystroke binding in getSearchFieldsComponent end up
			// here, on the same path as search().
			renderer.doSearch();
			
		}

	}
	
}

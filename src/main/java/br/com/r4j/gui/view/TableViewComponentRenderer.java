/*
 * Builds a Swing panel that shows the rows of a ViewComponentModel as grid tables, one per row
 * group, under an optional title and two button bars (global actions and actions on chosen rows),
 * with optional header and footer components. build() rebuilds the content pane only when the
 * model reports a change, and while doing so fills per-row maps of field renderers that the mouse
 * listeners later read to restyle a whole row. Inner listeners write the selection state into
 * renderer fields before forwarding events to model-supplied actions with the renderer as the
 * event source. Those actions can then read the selected rows, the clicked row and the clicked
 * header label back through the getters. When a style manager is set, cell and header looks are
 * switched by appending ".mouse_over" or ".selected" to a base style name.
 */
package br.com.r4j.gui.view;

import br.com.r4j.commons.message.MessageManager;
import br.com.r4j.gui.AbstractComponentRenderer;
import br.com.r4j.gui.ActionEventSource;
import br.com.r4j.gui.MouseInputSource;
import br.com.r4j.gui.StyleManageable;
import br.com.r4j.gui.renderer.FieldRenderer;
import br.com.r4j.gui.search.SearchResultsRenderer;
import br.com.r4j.m2v.view.converter.ConversionException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.event.MouseInputAdapter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Acts as both the view renderer and the search results renderer, and the constructor links it to
 * its model in both directions.
 */
public class TableViewComponentRenderer extends AbstractComponentRenderer
		implements ViewComponentRenderer, SearchResultsRenderer {
	private static Log log = LogFactory.getLog(TableViewComponentRenderer.class.getName());
	/**
	 * Created lazily by getMenuHeaderListenerInstance, so every clickable header label shares this
	 * one instance.
	 */
	private MenuHeaderListener singletonMenuHeaderListener = null;
	private ViewComponentModel viewModel = null;
	private JComponent compHeader = null;
	private JComponent compFooter = null;
	/**
	 * Written by InvokeMenuHeaderAction just before the header's action runs; empty until the
	 * first header click.
	 */
	private String strClickedLabelGroupId = "";
	private String strClickedLabelFieldId = "";
	/**
	 * Row ids currently chosen. Cleared on each rebuild, replaced whole in single-choice mode and
	 * grown or shrunk per checkbox in multi-choice mode.
	 */
	private ArrayList listSelectedRowIds = new ArrayList();
	/**
	 * Written by TableCellClickInvokerListener before the cell's action runs, so the action can
	 * read it via getClickedRowId.
	 */
	private String strClickedRowId = "";
	/**
	 * Row id to the row's FieldRenderers in field order; index i here and in
	 * mapRowId2ListCompFieldRenderers refer to the same cell.
	 */
	private HashMap mapRowId2ListFieldRenderers = new HashMap();
	private HashMap mapRowId2ListCompFieldRenderers = new HashMap();
	/**
	 * Row now shown with the mouse-over style; the empty string means no row is highlighted, and
	 * build resets it because the old rows are discarded.
	 */
	private String strMouseOverRowId = "";
	/**
	 * Holds every radio button made by getChooseComponent, so at most one of them is selected at a
	 * time.
	 */
	private ButtonGroup radioGroupHelper = new ButtonGroup();
	private String strNothingFoundMessage = null;
	private String strNothingFoundMessageStyle = null;
	/**
	 * Header JLabel to its base style, read by MenuHeaderListener to derive the hover and pressed
	 * style names.
	 */
	private HashMap mapLabel2Style = new HashMap();
	/**
	 * Field id to header style, overriding the default "table.header".
	 */
	private HashMap mapHeaderId2Style = new HashMap();
	/**
	 * Row id to cell style, checked first by getStyleToUseForCell.
	 */
	private HashMap mapRowId2Style = new HashMap();
	private String strDefaultRowStyle = null;
	/**
	 * When false, build attaches no RowHighLighterListener, so rows never change style on hover.
	 */
	private boolean bHighlightRows = true;

	public MenuHeaderListener getMenuHeaderListenerInstance() {
		if (singletonMenuHeaderListener == null) {
			singletonMenuHeaderListener = new MenuHeaderListener(this);
		}
		return singletonMenuHeaderListener;
	}

	/**
	 * Registers itself as the model's renderer, then loads the empty-table text from
	 * MessageManager under this class name and the key "no_elements", styled "message" unless
	 * changed.
	 */
	public TableViewComponentRenderer(ViewComponentModel viewModel) {
		setComponentModel(viewModel);
		viewModel.setRenderer(this);
		this.viewModel = viewModel;
		strNothingFoundMessageStyle = "message";
		strNothingFoundMessage = MessageManager.getInstance().getMessage(getClass().getName(), "no_elements");
	}

	public void setNothingFoundMessage(String strNothingFoundMessage) {
		this.strNothingFoundMessage = strNothingFoundMessage;
	}

	public void setNothingFoundMessageStyle(String strNothingFoundMessageStyle) {
		this.strNothingFoundMessageStyle = strNothingFoundMessageStyle;
	}

	public void setHeaderStyle(String strHeaderId, String strStyle) {
		mapHeaderId2Style.put(strHeaderId, strStyle);
	}

	public void setRowStyle(String strRowId, String strStyle) {
		mapRowId2Style.put(strRowId, strStyle);
	}

	public void setRowsStyle(String strStyle) {
		strDefaultRowStyle = strStyle;
	}

	public void setHighlightRows(boolean b) {
		bHighlightRows = b;
	}

	public ViewComponentModel getViewComponentModel() {
		return viewModel;
	}

	/**
	 * Returns at once when there is no content pane or the model is unchanged, so repeated calls
	 * are cheap. The grid has two columns: title across both, global and row action bars side by
	 * side on one row, then header, group tables, and footer, each spanning both. Example: a title
	 * and two groups without header or footer give y=0 title, y=1 action bars, y=2 first group,
	 * y=3 separator, y=4 second group.
	 */
	protected void build() {
		if (contentPane == null || !viewModel.hasChanged())
			return;
		// All per-build state goes first: the focusable list is refilled by the buttons and field
		// renderers created below, and the maps and hovered row would otherwise point at discarded
		// components.
		clearFocusableComponents();
		mapRowId2ListFieldRenderers.clear();
		mapRowId2ListCompFieldRenderers.clear();
		strMouseOverRowId = "";
		contentPane.removeAll();

		if (getStyleManager() != null) {
			getStyleManager().prepareComponent(contentPane, "regular");
		}
		// The choose components are recreated unselected, so the old selection no longer matches
		// the screen.
		listSelectedRowIds.clear();
		GridBagLayout gb = new GridBagLayout();
		contentPane.setLayout(gb);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		int rowCount = 0;
		// Only the two action bars share a row; everything else uses gridwidth = columns to span
		// the grid.
		int columns = 2;
		if (getTitle() != null && !getTitle().trim().equals("")) {
			javax.swing.JLabel lblTitle = new javax.swing.JLabel();
			lblTitle.setText(getTitle());
			if (getStyleManager() != null) {
				getStyleManager().prepareLabel(lblTitle, "title");
			}
			gbc.anchor = GridBagConstraints.NORTH;
			gbc.gridx = 0;
			gbc.gridy = rowCount++;
			gbc.gridwidth = columns;
			gb.setConstraints(lblTitle, gbc);
			contentPane.add(lblTitle);
		}
		JComponent compGlobalActions = getGlobalActionsComponent();
		if (getStyleManager() != null) {
			getStyleManager().prepareComponent(compGlobalActions, "regular");
			// The bar gets a border only when it holds at least one button, since it has OK,
			// Cancel or global action buttons only under these conditions.
			if (viewModel.isOkEnabled() || viewModel.isCancelEnabled() || viewModel.getGlobalActions().size() > 0) {
				((JComponent) compGlobalActions).setBorder(getStyleManager().getTitledBorder("|", "regular"));
			}
		}
		JComponent compRowActions = getRowActionsComponent();
		if (getStyleManager() != null) {
			getStyleManager().prepareComponent(compRowActions, "regular");
			// Same rule for the row action bar, titled with the localized "actions.row.title"
			// message.
			if (viewModel.getChooseRowsActions().size() > 0) {
				((JComponent) compRowActions).setBorder(getStyleManager().getTitledBorder(MessageManager.getInstance()
						.getMessage(getClass().getName(), "actions.row.title"), "regular"));
			}
		}
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridwidth = 1;
		gbc.gridx = 0;
		gbc.gridy = rowCount;
		gb.setConstraints(compGlobalActions, gbc);
		contentPane.add(compGlobalActions);
		// The row action bar sits in column 1 on the same y as the global bar, and only now is
		// rowCount advanced past that shared row.
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.gridx = 1;
		gbc.gridy = rowCount++;
		gb.setConstraints(compRowActions, gbc);
		contentPane.add(compRowActions);
		// From here every component spans both columns and is anchored west.
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = columns;
		if (compHeader != null) {
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.gridx = 0;
			gbc.gridy = rowCount++;
			if (getStyleManager() != null) {
				getStyleManager().prepareComponent(compHeader, "regular");
			}
			gb.setConstraints(compHeader, gbc);
			contentPane.add(compHeader);
		}
		if (viewModel.getRowGroupIds().size() > 0) {
			for (Iterator itGroupIds = viewModel.getRowGroupIds().iterator(); itGroupIds.hasNext();) {
				String strGroupId = (String) itGroupIds.next();
				JComponent compRows = getTableRowsForGroup(strGroupId);
				gbc.gridx = 0;
				gbc.gridy = rowCount++;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gb.setConstraints(compRows, gbc);
				contentPane.add(compRows);
				// hasNext is checked after the table is added, so separators go only between
				// groups and never after the last one.
				if (itGroupIds.hasNext()) {
					JSeparator sep = new JSeparator();
					gbc.gridx = 0;
					gbc.gridy = rowCount++;
					gbc.fill = GridBagConstraints.HORIZONTAL;
					gb.setConstraints(sep, gbc);
					contentPane.add(sep);
				}
			}

		} else {
			// With no groups the empty message is framed by a separator above and below.
			gbc.fill = GridBagConstraints.HORIZONTAL;
			JSeparator sep = new JSeparator();
			gbc.gridx = 0;
			gbc.gridy = rowCount++;
			gb.setConstraints(sep, gbc);
			contentPane.add(sep);
			javax.swing.JLabel lblNoValues = new javax.swing.JLabel();
			lblNoValues.setText(strNothingFoundMessage);
			if (getStyleManager() != null) {
				getStyleManager().prepareLabel(lblNoValues, strNothingFoundMessageStyle);
			}
			// The message label keeps its preferred width instead of stretching like the
			// separators.
			gbc.fill = GridBagConstraints.NONE;
			gbc.gridx = 0;
			gbc.gridy = rowCount++;
			gb.setConstraints(lblNoValues, gbc);
			contentPane.add(lblNoValues);
			sep = new JSeparator();
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.gridx = 0;
			gbc.gridy = rowCount++;
			gb.setConstraints(sep, gbc);
			contentPane.add(sep);
		}
		if (compFooter != null) {
			gbc.fill = GridBagConstraints.HORIZONTAL;
			if (getStyleManager() != null)
				getStyleManager().prepareComponent(compFooter, "regular");
			gbc.gridx = 0;
			gbc.gridy = rowCount++;
			gb.setConstraints(compFooter, gbc);
			contentPane.add(compFooter);
		}
	}

	/**
	 * Builds one group's table: y=0 holds a header per field plus two blank header cells, and each
	 * row below holds its field components, then the choose component, then the comment. Example:
	 * three fields give columns 0 to 2 for fields, 3 for choose and 4 for comment. The table is
	 * wrapped in an outer panel with fill NONE, anchored north, so it keeps its preferred size. It
	 * also registers each row's renderers in the two maps used for highlighting.
	 */
	protected JComponent getTableRowsForGroup(String strGroupId) {
		JPanel pnlRoot = new JPanel();
		GridBagLayout gb = new GridBagLayout();
		pnlRoot.setLayout(gb);
		if (getStyleManager() != null) {
			getStyleManager().prepareComponent(pnlRoot, "table.backpanel");
		}
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.BOTH;
		// One-pixel insets keep the opaque cells apart on the styled back panel.
		gbc.insets = new Insets(1, 1, 1, 1);
		int rowCount = 0;
		int colCount = 0;
		// Cleared per group, so after a build with several groups only the last group's labels
		// have entries; MenuHeaderListener uses the "table.header" names for the others.
		mapLabel2Style.clear();
		// create the header row
		List listFieldIds = viewModel.getFieldIds(strGroupId);
		for (Iterator itFieldIds = listFieldIds.iterator(); itFieldIds.hasNext();) {
			String strFieldId = (String) itFieldIds.next();
			JLabel lblField = getLabelForField(strGroupId, strFieldId);
			String strStyle = (String) mapHeaderId2Style.get(strFieldId);
			if (strStyle == null)
				strStyle = "table.header";
			mapLabel2Style.put(lblField, strStyle);
			// Opaque so the background set by the header style is painted.
			lblField.setOpaque(true);
			if (getStyleManager() != null) {
				getStyleManager().prepareLabel(lblField, strStyle);
			}
			gbc.gridx = colCount++;
			gbc.gridy = rowCount;
			gb.setConstraints(lblField, gbc);
			pnlRoot.add(lblField);
		}
		// header for the chooser
		javax.swing.JLabel lblFillChoose = new javax.swing.JLabel();
		lblFillChoose.setOpaque(true);
		if (getStyleManager() != null) {
			getStyleManager().prepareLabel(lblFillChoose, "table.header");
		}
		gbc.gridx = colCount++;
		gbc.gridy = rowCount;
		gb.setConstraints(lblFillChoose, gbc);
		pnlRoot.add(lblFillChoose);
		// header for the comment column
		javax.swing.JLabel lblFill = new javax.swing.JLabel();
		lblFill.setOpaque(true);
		if (getStyleManager() != null) {
			getStyleManager().prepareLabel(lblFill, "table.header");
		}
		gbc.gridx = colCount++;
		gbc.gridy = rowCount;
		gb.setConstraints(lblFill, gbc);
		pnlRoot.add(lblFill);
		// now for the rows
		boolean multiChoose = viewModel.getMultiChooseRowMethod();
		List listRowsIds = viewModel.getRowIds(strGroupId);
		for (Iterator itRowsIds = listRowsIds.iterator(); itRowsIds.hasNext();) {
			String strRowId = (String) itRowsIds.next();
			ArrayList listFieldRenderers = new ArrayList();
			ArrayList listCompFieldRenderers = new ArrayList();
			// The lists are stored before they are filled; the loop below adds to both in field
			// order, keeping them index-aligned.
			mapRowId2ListFieldRenderers.put(strRowId, listFieldRenderers);
			mapRowId2ListCompFieldRenderers.put(strRowId, listCompFieldRenderers);

			String strRowComment = viewModel.getRowComment(strRowId);
			boolean isChoosable = viewModel.isRowChoosable(strRowId);
			String strStyleToUse = getStyleToUseForCell(strRowId);
			colCount = 0;
			// Incremented before use, so the first data row lands at y=1 just under the headers.
			rowCount++;
			// One listener per row, shared by all its cells, so entering any cell highlights the
			// whole row.
			RowHighLighterListener rowHighLighterListener = new RowHighLighterListener(this, strRowId);
			// create each field
			for (Iterator itFieldIds = listFieldIds.iterator(); itFieldIds.hasNext();) {
				String strFieldId = (String) itFieldIds.next();
				FieldRenderer fieldRndr = viewModel.getFieldRenderer(strRowId, strFieldId);
				listFieldRenderers.add(fieldRndr);
				JComponent compField = null;
				// On ConversionException the cell becomes a red label with the localized error,
				// and the renderer's focusable components are not added; the renderer itself is
				// still listed for styling.
				try {
					compField = fieldRndr.getContentPane();
					addFocusableComponents(fieldRndr.getFocusableComponents());
				} catch (ConversionException e) {
					log.error("buildDialog:error", e);
					compField = new JLabel();
					((JLabel) compField).setText(MessageManager.getInstance().getMessage(e));
					((JLabel) compField).setForeground(java.awt.Color.RED);
				}
				listCompFieldRenderers.add(compField);
				// The cast requires every FieldRenderer to implement StyleManageable whenever a
				// style manager is set.
				if (getStyleManager() != null) {
					((StyleManageable) fieldRndr).setStyle(getStyleManager(), strStyleToUse);
				}
				compField.setOpaque(true);
				if (bHighlightRows) {
					// A MouseInputSource renderer takes the listener itself; any other gets it on
					// its cell component.
					if (fieldRndr instanceof MouseInputSource) {
						((MouseInputSource) fieldRndr).addMouseInputListener(rowHighLighterListener);
					} else {
						compField.addMouseListener(rowHighLighterListener);
						compField.addMouseMotionListener(rowHighLighterListener);
					}
				}
				ActionListener actClick = viewModel.getRowActionListener(strRowId, strFieldId);
				// Only cells with a model action get a click invoker; an ActionEventSource
				// renderer fires it through action events, others through mouse clicks on the
				// component.
				if (actClick != null) {
					TableCellClickInvokerListener cellClickListener = new TableCellClickInvokerListener(this,
							fieldRndr, actClick, strRowId);
					if (fieldRndr instanceof ActionEventSource) {
						((ActionEventSource) fieldRndr).addActionListener(cellClickListener);
					} else {
						compField.addMouseListener(cellClickListener);
						compField.addMouseMotionListener(cellClickListener);
					}
				}
				gbc.gridx = colCount++;
				gbc.gridy = rowCount;
				gb.setConstraints(compField, gbc);
				pnlRoot.add(compField);
			}
			// create the comp choosable
			JComponent compChoose = getChooseComponent(isChoosable, multiChoose, strRowId, strStyleToUse);
			compChoose.setOpaque(true);
			gbc.gridx = colCount++;
			gbc.gridy = rowCount;
			gb.setConstraints(compChoose, gbc);
			pnlRoot.add(compChoose);
			// The comment label sits in a panel styled like the row so the comment cell's
			// background matches the other cells.
			JPanel pnlRemainder = new JPanel();
			JLabel lblComment = new JLabel();
			lblComment.setOpaque(true);
			if (getStyleManager() != null) {
				getStyleManager().prepareLabel(lblComment, strStyleToUse);
				getStyleManager().prepareComponent(pnlRemainder, strStyleToUse);
			}
			lblComment.setText(strRowComment);
			pnlRemainder.add(lblComment);
			gbc.gridx = colCount++;
			gbc.gridy = rowCount;
			gb.setConstraints(pnlRemainder, gbc);
			pnlRoot.add(pnlRemainder);
		}
		// append the table to root panel
		JPanel pnlRootRoot = new JPanel();
		GridBagLayout gbRoot = new GridBagLayout();
		pnlRootRoot.setLayout(gbRoot);
		if (getStyleManager() != null) {
			getStyleManager().prepareComponent(pnlRootRoot, "regular");
		}
		GridBagConstraints gbcRoot = new GridBagConstraints();
		gbcRoot.weighty = 0;
		gbcRoot.fill = GridBagConstraints.NONE;
		gbcRoot.anchor = GridBagConstraints.NORTH;
		gbcRoot.insets = new Insets(0, 0, 0, 0);
		gbcRoot.gridx = 0;
		gbcRoot.gridy = 0;
		gbRoot.setConstraints(pnlRoot, gbcRoot);
		pnlRootRoot.add(pnlRoot);
		return pnlRootRoot;
	}

	/**
	 * Builds the global bar in order: OK, Cancel, then each global action, each wrapped in
	 * InvokeAction so the event source becomes this renderer.
	 */
	protected JComponent getGlobalActionsComponent() {
		JPanel pnl = new JPanel();
		// OK code
		if (viewModel.isOkEnabled()) {
			Action actTmp = viewModel.getOKAction();
			// NAME must be set before wrapping because InvokeAction copies it as its label in its
			// constructor; this changes the model's own Action object.
			actTmp.putValue(Action.NAME, getOkLabel());
			JButton btnOk = new JButton(new InvokeAction(this, actTmp));
			addFocusableComponent(btnOk);
			if (getStyleManager() != null) {
				getStyleManager().prepareButton(btnOk, "regular");
			}
			pnl.add(btnOk);
		}
		if (viewModel.isCancelEnabled()) {
			Action actTmp = viewModel.getCancelAction();
			actTmp.putValue(Action.NAME, getCancelLabel());
			JButton btnCancel = new JButton(new InvokeAction(this, actTmp));
			addFocusableComponent(btnCancel);
			if (getStyleManager() != null) {
				getStyleManager().prepareButton(btnCancel, "regular");
			}
			pnl.add(btnCancel);
		}
		// put actions available for all ids
		for (Iterator itActs = viewModel.getGlobalActions().iterator(); itActs.hasNext();) {
			Action actChoose = (Action) itActs.next();
			JButton btnChoose = new JButton(new InvokeAction(this, actChoose));
			addFocusableComponent(btnChoose);
			if (getStyleManager() != null) {
				getStyleManager().prepareButton(btnChoose, "regular");
			}
			pnl.add(btnChoose);
		}
		return pnl;
	}

	/**
	 * One button per model action on chosen rows; an empty list yields an empty panel with no
	 * border.
	 */
	protected JComponent getRowActionsComponent() {
		JPanel pnl = new JPanel();
		// put actions available for selected ids
		for (Iterator itActs = viewModel.getChooseRowsActions().iterator(); itActs.hasNext();) {
			Action actChoose = (Action) itActs.next();
			JButton btnChoose = new JButton(new InvokeAction(this, actChoose));
			addFocusableComponent(btnChoose);
			if (getStyleManager() != null) {
				getStyleManager().prepareButton(btnChoose, "regular");
			}
			pnl.add(btnChoose);
		}
		return pnl;
	}

	/**
	 * A label with a model action gets an InvokeMenuHeaderAction for clicks and the shared
	 * MenuHeaderListener for hover and press styling; a label without one gets neither and never
	 * changes style.
	 */
	protected JLabel getLabelForField(String strGroupId, String strFieldId) {
		String strStringLabel = viewModel.getFieldLabel(strGroupId, strFieldId);
		JLabel lblField = new JLabel();
		lblField.setText(strStringLabel);
		ActionListener actLabelField = viewModel.getFieldLabelActionListener(strGroupId, strFieldId);
		if (actLabelField != null) {
			InvokeMenuHeaderAction invList = new InvokeMenuHeaderAction(this, strGroupId, strFieldId, actLabelField);
			lblField.addMouseListener(invList);
			MenuHeaderListener listMenuHeader = getMenuHeaderListenerInstance();
			lblField.addMouseMotionListener(listMenuHeader);
			lblField.addMouseListener(listMenuHeader);
		}
		return lblField;
	}

	/**
	 * A row that cannot be chosen gets an empty label so its column stays aligned. Otherwise
	 * multi-choice yields a checkbox and single-choice a radio button added to the shared group.
	 */
	protected JComponent getChooseComponent(boolean isChoosable, boolean multiChoose, String strRowId, String strClass) {
		JComponent cmpChoosable = null;
		if (isChoosable == false) {
			cmpChoosable = new JLabel();
		} else {
			if (multiChoose) {
				cmpChoosable = new JCheckBox();
				((JCheckBox) cmpChoosable).addItemListener(new ChooseMultiRowListener(strRowId));
				if (getStyleManager() != null) {
					getStyleManager().prepareCheckBox((JCheckBox) cmpChoosable, strClass);
				}
			} else {
				cmpChoosable = new JRadioButton();
				((JRadioButton) cmpChoosable).addActionListener(new ChooseSingleRowListener(strRowId));
				radioGroupHelper.add((JRadioButton) cmpChoosable);
				if (getStyleManager() != null) {
					getStyleManager().prepareRadioButton((JRadioButton) cmpChoosable, strClass);
				}
			}
		}
		return cmpChoosable;
	}

	/**
	 * Returns the internal list itself, so callers see later changes and can alter it.
	 */
	public List getSelectedRowIds() {
		return listSelectedRowIds;
	}

	public String getClickedRowId() {
		return strClickedRowId;
	}

	public String getClickedLabelGroupId() {
		return strClickedLabelGroupId;
	}

	public String getClickedLabelFieldId() {
		return strClickedLabelFieldId;
	}

	public void setHeaderComponent(JComponent comp) {
		compHeader = comp;
	}

	public void setFooterComponent(JComponent comp) {
		compFooter = comp;
	}

	/**
	 * Lookup order is the row's own style, then the setRowsStyle default, then "table.cell".
	 * Example: row "r1" with no entry and no default yields "table.cell", so hovering shows
	 * "table.cell.mouse_over".
	 */
	protected String getStyleToUseForCell(String strRowId) {
		String strStyleToUse = (String) mapRowId2Style.get(strRowId);
		if (strStyleToUse == null) {
			strStyleToUse = strDefaultRowStyle;
			if (strStyleToUse == null)
				strStyleToUse = "table.cell";
		}
		return strStyleToUse;
	}

	/**
	 * Each action event from the row's radio button makes this row the only selected id.
	 */
	class ChooseSingleRowListener implements ActionListener {
		private String strRowId = null;

		public ChooseSingleRowListener(String strRowId) {
			this.strRowId = strRowId;
		}

		public void actionPerformed(ActionEvent e) {
			listSelectedRowIds.clear();
			listSelectedRowIds.add(strRowId);
		}
	}

	/**
	 * Keeps listSelectedRowIds in step with the row's checkbox: removes the id on DESELECTED and
	 * adds it otherwise.
	 */
	class ChooseMultiRowListener implements ItemListener {
		private String strRowId = null;

		public ChooseMultiRowListener(String strRowId) {
			this.strRowId = strRowId;
		}

		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == ItemEvent.DESELECTED) {
				listSelectedRowIds.remove(strRowId);
			} else {
				listSelectedRowIds.add(strRowId);
			}
		}
	}

	/**
	 * Restores the previously hovered row to its cell style, then applies the ".mouse_over" style
	 * to every cell of this row. The highlight stays until another row is entered.
	 */
	static class RowHighLighterListener extends MouseInputAdapter {
		private String strRowId = null;
		private final TableViewComponentRenderer renderer;

		public RowHighLighterListener(TableViewComponentRenderer renderer, String strRowId) {
			this.renderer = renderer;
			this.strRowId = strRowId;
		}

		public void mouseEntered(MouseEvent e) {
			// Moving between cells of the same row changes nothing.
			if (renderer.strMouseOverRowId.equals(strRowId)) {
				return;
			}
			// The empty string means nothing is highlighted since the last build, so there is
			// nothing to restore.
			if (!renderer.strMouseOverRowId.equals("")) {
				if (renderer.getStyleManager() != null) {
					String strStyleToUse = renderer.getStyleToUseForCell(renderer.strMouseOverRowId);
					List listFieldRenderers = (List) renderer.mapRowId2ListFieldRenderers
							.get(renderer.strMouseOverRowId);
					Iterator itFieldRenderers = listFieldRenderers.iterator();
					List listCompFieldRenderers = (List) renderer.mapRowId2ListCompFieldRenderers
							.get(renderer.strMouseOverRowId);
					Iterator itCompFieldRenderers = listCompFieldRenderers.iterator();
					while (itFieldRenderers.hasNext()) {
						FieldRenderer rndrd = (FieldRenderer) itFieldRenderers.next();
						JComponent comp = (JComponent) itCompFieldRenderers.next();
						rndrd.setStyle(renderer.getStyleManager(), strStyleToUse);
					}
				}
			}
			// Recorded even without a style manager, so the next row entered still sees which row
			// was last.
			renderer.strMouseOverRowId = strRowId;
			if (renderer.getStyleManager() != null) {
				String strStyleToUse = renderer.getStyleToUseForCell(strRowId);
				// Only rows of the current build are in the maps, which is why build resets
				// strMouseOverRowId when it clears them.
				List listFieldRenderers = (List) renderer.mapRowId2ListFieldRenderers.get(strRowId);
				Iterator itFieldRenderers = listFieldRenderers.iterator();
				List listCompFieldRenderers = (List) renderer.mapRowId2ListCompFieldRenderers.get(strRowId);
				Iterator itCompFieldRenderers = listCompFieldRenderers.iterator();
				while (itFieldRenderers.hasNext()) {
					FieldRenderer rndrd = (FieldRenderer) itFieldRenderers.next();
					JComponent comp1 = (JComponent) itCompFieldRenderers.next();
					rndrd.setStyle(renderer.getStyleManager(), strStyleToUse + ".mouse_over");
				}
			}
		}

		public void mouseExited(MouseEvent e) {
		}
	}

	/**
	 * Shows the cell's ".selected" style while the model's action runs, then restores the base
	 * cell style. The clicked row id is stored first so the action can read it, and the action
	 * receives the renderer as event source.
	 */
	static class TableCellClickInvokerListener extends MouseInputAdapter implements ActionListener {
		private FieldRenderer fieldRndr = null;
		private ActionListener actClick = null;
		private String strRowId = null;
		private final TableViewComponentRenderer renderer;

		public TableCellClickInvokerListener(TableViewComponentRenderer renderer, FieldRenderer fieldRndr,
				ActionListener actClick, String strRowId) {
			this.renderer = renderer;
			this.fieldRndr = fieldRndr;
			this.actClick = actClick;
			this.strRowId = strRowId;
		}

		public void actionPerformed(ActionEvent e) {
			if (renderer.getStyleManager() != null) {
				String strStyleToUse = renderer.getStyleToUseForCell(strRowId);
				fieldRndr.setStyle(renderer.getStyleManager(), strStyleToUse + ".selected");
			}
			renderer.strClickedRowId = strRowId;
			actClick.actionPerformed(new ActionEvent(renderer, e.getID(), e.paramString()));
			if (renderer.getStyleManager() != null) {
				String strStyleToUse = renderer.getStyleToUseForCell(strRowId);
				fieldRndr.setStyle(renderer.getStyleManager(), strStyleToUse);
			}
		}

		/**
		 * Turns a mouse click into an action event so clicks and action events share one path.
		 */
		public void mouseClicked(MouseEvent e) {
			actionPerformed(new ActionEvent(e.getSource(), e.getID(), e.paramString()));
		}

	}

	/**
	 * Styles header labels from their base style in mapLabel2Style, or "table.header" when absent:
	 * entered gives ".mouse_over", pressed and released give ".selected", exited restores the
	 * base. It is attached only to JLabels, which the casts rely on.
	 */
	static class MenuHeaderListener extends MouseInputAdapter {
		private final TableViewComponentRenderer renderer;

		MenuHeaderListener(TableViewComponentRenderer renderer) {
			this.renderer = renderer;
		}

		public void mousePressed(MouseEvent e) {
			JLabel lblEntered = (JLabel) e.getSource();
			String strStyle = (String) renderer.mapLabel2Style.get(lblEntered);
			if (renderer.getStyleManager() != null) {
				if (strStyle == null) {
					renderer.getStyleManager().prepareLabel(lblEntered, "table.header.selected");
				} else {
					renderer.getStyleManager().prepareLabel(lblEntered, strStyle + ".selected");
				}
			}
		}

		public void mouseReleased(MouseEvent e) {
			JLabel lblEntered = (JLabel) e.getSource();
			String strStyle = (String) renderer.mapLabel2Style.get(lblEntered);
			if (renderer.getStyleManager() != null) {
				if (strStyle == null) {
					renderer.getStyleManager().prepareLabel(lblEntered, "table.header.selected");
				} else {
					renderer.getStyleManager().prepareLabel(lblEntered, strStyle + ".selected");
				}
			}
		}

		public void mouseEntered(MouseEvent e) {
			JLabel lblEntered = (JLabel) e.getSource();
			String strStyle = (String) renderer.mapLabel2Style.get(lblEntered);
			if (renderer.getStyleManager() != null) {
				if (strStyle == null) {
					renderer.getStyleManager().prepareLabel(lblEntered, "table.header.mouse_over");
				} else {
					renderer.getStyleManager().prepareLabel(lblEntered, strStyle + ".mouse_over");
				}
			}
		}

		public void mouseExited(MouseEvent e) {
			JLabel lblEntered = (JLabel) e.getSource();
			String strStyle = (String) renderer.mapLabel2Style.get(lblEntered);
			if (renderer.getStyleManager() != null) {
				if (strStyle == null) {
					renderer.getStyleManager().prepareLabel(lblEntered, "table.header");
				} else {
					renderer.getStyleManager().prepareLabel(lblEntered, strStyle);
				}
			}
		}

	}

	/**
	 * Stores the clicked group and field ids on the renderer, then runs the header's action with
	 * the renderer as source. Only a mouse click triggers it.
	 */
	static class InvokeMenuHeaderAction extends AbstractAction implements MouseListener {
		private ActionListener actToInvoke = null;
		private String strGroupId = null;
		private String strFieldId = null;
		private final TableViewComponentRenderer renderer;

		public InvokeMenuHeaderAction(TableViewComponentRenderer renderer, String strGroupId, String strFieldId,
				Action actToInvoke) {
			// Takes the wrapped Action's NAME, while the ActionListener constructor below uses the
			// listener's class name.
			super((String) actToInvoke.getValue(Action.NAME));
			this.renderer = renderer;
			this.actToInvoke = actToInvoke;
			this.strGroupId = strGroupId;
			this.strFieldId = strFieldId;
		}

		public InvokeMenuHeaderAction(TableViewComponentRenderer renderer, String strGroupId, String strFieldId,
				ActionListener actToInvoke) {
			super(actToInvoke.getClass().getName());
			this.renderer = renderer;
			this.actToInvoke = actToInvoke;
			this.strGroupId = strGroupId;
			this.strFieldId = strFieldId;
		}

		public void actionPerformed(ActionEvent evt) {
			renderer.strClickedLabelGroupId = strGroupId;
			renderer.strClickedLabelFieldId = strFieldId;
			actToInvoke.actionPerformed(new ActionEvent(renderer, evt.getID(), evt.paramString()));
		}

		public void mouseClicked(MouseEvent e) {
			actionPerformed(new ActionEvent(e.getSource(), e.getID(), e.paramString()));
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}

		public void mousePressed(MouseEvent e) {
		}

		public void mouseReleased(MouseEvent e) {
		}
	}

	/**
	 * Wraps a model Action for a button, copying its NAME at construction and forwarding each
	 * event with the renderer as source.
	 */
	static class InvokeAction extends AbstractAction implements MouseListener {
		private Action actToInvoke = null;
		private final TableViewComponentRenderer renderer;

		public InvokeAction(TableViewComponentRenderer renderer, Action actToInvoke) {
			super((String) actToInvoke.getValue(Action.NAME));
			this.renderer = renderer;
			this.actToInvoke = actToInvoke;
		}

		public void actionPerformed(ActionEvent evt) {
			actToInvoke.actionPerformed(new ActionEvent(renderer, evt.getID(), evt.paramString()));
		}

		/**
		 * Turns a mouse click into an action event so both paths run the wrapped action the same
		 * way.
		 */
		public void mouseClicked(MouseEvent e) {
			actionPerformed(new ActionEvent(e.getSource(), e.getID(), e.paramString()));
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}

		public void mousePressed(MouseEvent e) {
		}

		public void mouseReleased(MouseEvent e) {
		}
	}
}

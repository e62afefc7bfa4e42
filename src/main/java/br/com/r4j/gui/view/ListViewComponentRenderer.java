/*
 * Builds a Swing view of a ViewComponentModel on the inherited contentPane, stacked top to bottom:
 * an optional title, a row holding the global action buttons and the row-choosing action buttons,
 * an optional header, one block per row group, and an optional footer. build() rebuilds everything
 * only when the model reports a change, first resetting the focusable components and the per-row
 * renderer maps. getListsRowsForGroup then fills those maps with each row's field renderers and
 * the components it placed. Every button wraps a model Action in InvokeAction, so the wrapped
 * action receives this renderer as its event source. The constructor registers the renderer with
 * the model, so each refers to the other.
 */
package br.com.r4j.gui.view;

import br.com.r4j.commons.message.MessageManager;
import br.com.r4j.gui.AbstractComponentRenderer;
import br.com.r4j.gui.StyleManageable;
import br.com.r4j.gui.renderer.FieldRenderer;
import br.com.r4j.m2v.view.converter.ConversionException;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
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
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Renders the rows of a ViewComponentModel as a list, grouped by row group.
 *
 */
public class ListViewComponentRenderer
    extends AbstractComponentRenderer
    implements ViewComponentRenderer
{
    private static Log log = LogFactory.getLog(ListViewComponentRenderer.class.getName());
    private ViewComponentModel viewModel = null;
    private JComponent         compHeader = null;
    private JComponent         compFooter = null;
    private String             strClickedLabelGroupId = "";
    private String             strClickedLabelFieldId = "";
    /**
     * Handed out as the live list by getSelectedRowIds and emptied at the start of every build
     * that runs, so callers holding it see it cleared on rebuild.
     */
    private ArrayList          listSelectedRowIds = new ArrayList();
    private String             strClickedRowId = "";
    /**
     * Row id to the list of FieldRenderers for that row, in the model's field order for the row's
     * group; refilled by getListsRowsForGroup and cleared by build.
     */
    private HashMap            mapRowId2ListFieldRenderers = new HashMap();
    /**
     * Row id to the components actually placed for that row, index-aligned with the list in
     * mapRowId2ListFieldRenderers; where a conversion failed the entry is the red error label
     * rather than the renderer's pane.
     */
    private HashMap            mapRowId2ListCompFieldRenderers = new HashMap();
    private String             strMouseOverRowId = "";
    private ButtonGroup        radioGroupHelper = new ButtonGroup();
    private String             strNothingFoundMessage = null;
    private String             strNothingFoundMessageStyle = null;
    private HashMap            mapLabel2Style = new HashMap();
    private HashMap            mapHeaderId2Style = new HashMap();

    /**
     * Registers itself as the model's renderer before passing the model to the superclass, and
     * sets the default empty-list message, looked up from MessageManager by this class name and
     * "no_elements", shown with the "message" style.
     */
    public ListViewComponentRenderer(ViewComponentModel viewModel)
    {
        super();
        viewModel.setRenderer(this);
        setComponentModel(viewModel);
        this.viewModel = viewModel;
        this.strNothingFoundMessageStyle = "message";
        this.strNothingFoundMessage = MessageManager.getInstance().
                    getMessage(this.getClass().getName(), "no_elements");
    }

    /**
     * Only read by build, so the new text appears on the next build that actually runs.
     */
    public void setNothingFoundMessage(String strNothingFoundMessage)
    {
        this.strNothingFoundMessage = strNothingFoundMessage;
    }

    public void setNothingFoundMessageStyle(String strNothingFoundMessageStyle)
    {
        this.strNothingFoundMessageStyle = strNothingFoundMessageStyle;
    }

    /**
     * One style per header id; a second call with the same id replaces the first.
     */
    public void setHeaderStyle(String strHeaderId, String strStyle)
    {
        this.mapHeaderId2Style.put(strHeaderId, strStyle);
    }

    public void setRowStyle(String strRowId, String strStyle)
    {
    }

    public void setRowsStyle(String strStyle)
    {
    }

    /**
     * Lays out a two-column GridBagLayout, raising rowCount for each full-width item. Example with
     * a title, a header and two groups: title in grid row 0, action panels in row 1, header in row
     * 2, first group in row 3, separator in row 4, second group in row 5, footer in row 6.
     */
    protected void build()
    {
        // Without a content pane, or if the model is unchanged, nothing is rebuilt, so changes to
        // the header, footer or messages alone stay hidden until the model changes.
        if (this.contentPane == null || !this.viewModel.hasChanged())
            return;

        // These must be reset before getListsRowsForGroup refills them; otherwise ids and
        // focusable components from a previous build would remain.
        this.clearFocusableComponents();
        this.mapRowId2ListFieldRenderers.clear();
        this.mapRowId2ListCompFieldRenderers.clear();
        this.strMouseOverRowId = "";

        this.contentPane.removeAll();
        if (super.getStyleManager() != null)
            super.getStyleManager().prepareComponent(contentPane, "regular");

        listSelectedRowIds.clear();

        GridBagLayout       gb = new GridBagLayout();
        this.contentPane.setLayout(gb);

        GridBagConstraints  gbc = new GridBagConstraints();
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;

        int colCount = 0;
        int rowCount = 0;
        // Column 0 holds the global actions and column 1 the row actions; every other item spans
        // both columns.
        int columns = 2;

        // The title is added only when it is non-null and not blank after trimming.
        if (super.getTitle() != null && !super.getTitle().trim().equals(""))
        {
            JLabel              lblTitle = new JLabel();
            lblTitle.setText(super.getTitle());
            if (super.getStyleManager() != null)
                super.getStyleManager().prepareLabel(lblTitle, "title");
            gbc.anchor = GridBagConstraints.NORTH;
            gbc.gridx = colCount;
            gbc.gridy = rowCount++;
            gbc.gridwidth = columns;
            gb.setConstraints(lblTitle, gbc);
            this.contentPane.add(lblTitle);
        }

        JComponent compGlobalActions = this.getGlobalActionsComponent();
        if (super.getStyleManager() != null)
        {
            super.getStyleManager().prepareComponent(compGlobalActions, "regular");
            compGlobalActions.setBorder(super.getStyleManager().getTitledBorder("|", "regular"));
        }
        JComponent compRowActions = this.getRowActionsComponent();
        if (super.getStyleManager() != null)
        {
            super.getStyleManager().prepareComponent(compRowActions, "regular");
            // The row-actions panel gets its titled border only when the model has choose-rows
            // actions.
            if (this.viewModel.getChooseRowsActions().size() > 0)
                compRowActions.setBorder(super.getStyleManager().getTitledBorder(MessageManager.getInstance().getMessage(this.getClass().getName(), "actions.row.title"), "regular"));
        }

        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridwidth = 1;
        gbc.gridx = 0;
        gbc.gridy = rowCount;
        // Equal weights of .5 split any extra width evenly between the two action panels.
        gbc.weightx = .5;
        gbc.weighty = 0;
        gb.setConstraints(compGlobalActions, gbc);
        this.contentPane.add(compGlobalActions);
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.gridx = 1;
        gbc.gridy = rowCount++;
        gb.setConstraints(compRowActions, gbc);
        this.contentPane.add(compRowActions);

        // From here on every item spans both columns and takes full weight horizontally.
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.gridwidth = columns;
        if (this.compHeader != null)
        {
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.gridx = 0;
            gbc.gridy = rowCount++;
            if (super.getStyleManager() != null)
                super.getStyleManager().prepareComponent(this.compHeader, "regular");
            gb.setConstraints(this.compHeader, gbc);
            this.contentPane.add(this.compHeader);
        }

        if (this.viewModel.getRowGroupIds().size() > 0)
        {
            Iterator            itGroupIds = this.viewModel.getRowGroupIds().iterator();
            while (itGroupIds.hasNext())
            {
    			String          strGroupId = (String)itGroupIds.next();
                JComponent      compRows   = getListsRowsForGroup(strGroupId);

                gbc.gridx = 0;
                gbc.gridy = rowCount++;
                gbc.fill = GridBagConstraints.HORIZONTAL;
                gb.setConstraints(compRows, gbc);
                this.contentPane.add(compRows);

                // Separators go only between groups, so n groups use 2n-1 grid rows; three groups
                // take five.
                if (itGroupIds.hasNext())
                {
                    JSeparator      sep = new JSeparator();
                    gbc.gridx = 0;
                    gbc.gridy = rowCount++;
                    gbc.fill = GridBagConstraints.HORIZONTAL;
                    gb.setConstraints(sep, gbc);
                    this.contentPane.add(sep);
                }
            }
        }
        else
        {
            // With no groups the message sits between two separators, using three consecutive grid
            // rows.
            gbc.fill = GridBagConstraints.HORIZONTAL;
            JSeparator      sep = new JSeparator();
            gbc.gridx = 0;
            gbc.gridy = rowCount++;
            gb.setConstraints(sep, gbc);
            this.contentPane.add(sep);
            JLabel          lblNoValues = new JLabel();
            lblNoValues.setText(this.strNothingFoundMessage);
            if (super.getStyleManager() != null)
                super.getStyleManager().prepareLabel(lblNoValues, this.strNothingFoundMessageStyle);
            gbc.fill = GridBagConstraints.NONE;
            gbc.gridx = 0;
            gbc.gridy = rowCount++;
            gb.setConstraints(lblNoValues, gbc);
            this.contentPane.add(lblNoValues);
            sep = new JSeparator();
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.gridx = 0;
            gbc.gridy = rowCount++;
            gb.setConstraints(sep, gbc);
            this.contentPane.add(sep);
        }
        if (this.compFooter != null)
        {
            gbc.fill = GridBagConstraints.HORIZONTAL;
            if (super.getStyleManager() != null)
                super.getStyleManager().prepareComponent(this.compFooter, "regular");
            gbc.gridx = 0;
            gbc.gridy = rowCount++;
            gb.setConstraints(this.compFooter, gbc);
            this.contentPane.add(this.compFooter);
        }
    }

	/**
	 * Each row becomes a top spacer spanning both columns, then one line per field of the group
	 * (header label in column 0, value component in column 1), then a bottom spacer. A row with k
	 * fields uses k+2 grid rows, so two rows of three fields fill grid rows 0-4 and 5-9. Field ids
	 * come from the group and are the same for every row in it.
	 */
	protected JComponent getListsRowsForGroup(String strGroupId)
    {
        JPanel          pnlRoot = new JPanel();
        GridBagLayout   gb = new GridBagLayout();
        pnlRoot.setLayout(gb);
        if (super.getStyleManager() != null)
            super.getStyleManager().prepareComponent(pnlRoot, "list.backpanel");

        GridBagConstraints  gbc = new GridBagConstraints();
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(1, 1, 1, 1);

        int                 rowCount = 0;
        List                listRowsIds = this.viewModel.getRowIds(strGroupId);
        if (log.isDebugEnabled())
            log.debug("getListsRowsForGroup:listRowsIds = " + listRowsIds);
        Iterator            itRowsIds = listRowsIds.iterator();
        while (itRowsIds.hasNext())
        {
            String          strRowId = (String)itRowsIds.next();

            ArrayList       listFieldRenderers = new ArrayList();
            ArrayList       listCompFieldRenderers = new ArrayList();
            // The lists are registered before the field loop fills them, so the maps hold the same
            // list objects that are appended to below.
            this.mapRowId2ListFieldRenderers.put(strRowId, listFieldRenderers);
            this.mapRowId2ListCompFieldRenderers.put(strRowId, listCompFieldRenderers);

            JLabel              lblTop = new JLabel();
            if (super.getStyleManager() != null)
            {
                super.getStyleManager().prepareLabel(lblTop, "list.top");
            }
            lblTop.setOpaque(true);
            // Two spaces give the opaque spacer a text height, so the styled band is visible.
            lblTop.setText("  ");
            gbc.gridx = 0;
            gbc.gridy = rowCount;
            gbc.weightx = 1;
            gbc.gridwidth = 2;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gb.setConstraints(lblTop, gbc);
            pnlRoot.add(lblTop);
            rowCount++;
            // Back to single-column cells for the label and value pairs.
            gbc.gridwidth = 1;

            Iterator            itFieldIds = this.viewModel.getFieldIds(strGroupId).iterator();
            while (itFieldIds.hasNext())
            {
                String          strFieldId = (String)itFieldIds.next();
                FieldRenderer   fieldRndr = this.viewModel.getFieldRenderer(strRowId, strFieldId);

                listFieldRenderers.add(fieldRndr);
                JComponent      compField = null;
                // addFocusableComponents follows getContentPane inside the try, so when conversion
                // fails that renderer adds no focusable components. Its place is taken by a red
                // label showing the exception's message.
                try
                {
                    compField = fieldRndr.getContentPane();
                    addFocusableComponents(fieldRndr.getFocusableComponents());
                }
                catch (ConversionException e)
                {
                    log.error("buildDialog:error", e);
                    compField = new JLabel();
                    ((JLabel)compField).setText(MessageManager.getInstance().getMessage(e));
                    ((JLabel)compField).setForeground(Color.RED);
                }
                listCompFieldRenderers.add(compField);
                JLabel          lblLabel = this.getLabelForField(strGroupId, strFieldId);
                if (super.getStyleManager() != null)
                    super.getStyleManager().prepareLabel(lblLabel, "list.header");
                if (super.getStyleManager() != null)
                    ((StyleManageable)fieldRndr).setStyle(super.getStyleManager(), "list.value");
                compField.setOpaque(true);
                lblLabel.setOpaque(true);
                log.debug("getListsRowsForGroup:lblLabel:" + lblLabel);

                gbc.anchor = GridBagConstraints.EAST;
                gbc.gridx = 0;
                gbc.gridy = rowCount;
                gbc.weightx = 0;
                gbc.fill = GridBagConstraints.HORIZONTAL;
                gb.setConstraints(lblLabel, gbc);
                pnlRoot.add(lblLabel);

                gbc.anchor = GridBagConstraints.WEST;
                gbc.fill = GridBagConstraints.HORIZONTAL;
                gbc.gridx = 1;
                gbc.gridy = rowCount;
                gbc.weightx = 0;
                gb.setConstraints(compField, gbc);
                pnlRoot.add(compField);
                rowCount++;
            }
            JLabel              lblComment = new JLabel();
            if (super.getStyleManager() != null)
                super.getStyleManager().prepareLabel(lblComment, "list.bottom");
            lblComment.setOpaque(true);
            lblComment.setText("  ");
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.gridx = 0;
            gbc.gridy = rowCount;
            gbc.weightx = 1;
            gbc.gridwidth = 2;
            gb.setConstraints(lblComment, gbc);
            pnlRoot.add(lblComment);
            rowCount++;
        }

        // The group panel is wrapped with fill NONE and anchor NORTH, so it keeps its preferred
        // size and sits at the top centre, even though build gives the wrapper horizontal fill.
        JPanel              pnlRootRoot = new JPanel();
        GridBagLayout       gbRoot = new GridBagLayout();
        pnlRootRoot.setLayout(gbRoot);
        if (super.getStyleManager() != null)
            super.getStyleManager().prepareComponent(pnlRootRoot, "regular");

        GridBagConstraints  gbcRoot = new GridBagConstraints();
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
     * Buttons are added in this order: OK if enabled, Cancel if enabled, then the model's global
     * actions in iteration order. Each button is registered as focusable.
     */
    protected JComponent getGlobalActionsComponent()
    {
        JPanel          pnl = new JPanel();

        JButton             btnOk = null;
        JButton             btnCancel = null;
        if (this.viewModel.isOkEnabled())
        {
            Action              actTmp = this.viewModel.getOKAction();
            // Sets NAME on the model's own Action; InvokeAction copies that name when it is built,
            // so the button shows getOkLabel().
            actTmp.putValue(Action.NAME, this.getOkLabel());
            btnOk = new JButton(new InvokeAction(this, actTmp));
            this.addFocusableComponent(btnOk);
            if (super.getStyleManager() != null)
                super.getStyleManager().prepareButton(btnOk, "regular");
            pnl.add(btnOk);
        }
        if (this.viewModel.isCancelEnabled())
        {
            Action              actTmp = this.viewModel.getCancelAction();
            actTmp.putValue(Action.NAME, this.getCancelLabel());
            btnCancel = new JButton(new InvokeAction(this, actTmp));
            this.addFocusableComponent(btnCancel);
            if (super.getStyleManager() != null)
                super.getStyleManager().prepareButton(btnCancel, "regular");
            pnl.add(btnCancel);
        }

        Iterator            itActs = this.viewModel.getGlobalActions().iterator();
        while (itActs.hasNext())
        {
            Action          actChoose = (Action)itActs.next();
            JButton         btnChoose = new JButton(new InvokeAction(this, actChoose));
            this.addFocusableComponent(btnChoose);
            if (super.getStyleManager() != null)
                super.getStyleManager().prepareButton(btnChoose, "regular");
            pnl.add(btnChoose);
        }
        return pnl;
    }

    protected JComponent getRowActionsComponent()
    {
        JPanel          pnl = new JPanel();

        // One button per choose-rows action, in the model's order; with none the panel is empty.
        Iterator            itActs = this.viewModel.getChooseRowsActions().iterator();
        while (itActs.hasNext())
        {
            Action          actChoose = (Action)itActs.next();
            JButton         btnChoose = new JButton(new InvokeAction(this, actChoose));
            this.addFocusableComponent(btnChoose);
            if (super.getStyleManager() != null)
                super.getStyleManager().prepareButton(btnChoose, "regular");
            pnl.add(btnChoose);
        }
        return pnl;
    }

    /**
     * Returns a new label on each call, so styling applied to it in getListsRowsForGroup affects
     * only that one cell.
     */
    protected JLabel getLabelForField(String strGroupId, String strFieldId)
    {
        String          strStringLabel = this.viewModel.getFieldLabel(strGroupId, strFieldId);
        JLabel          lblField = new JLabel();

        lblField.setText(strStringLabel);
        log.debug("getLabelForField:strStringLabel:" + strStringLabel);
        return lblField;
    }

    /**
     * Obtem uma lista com os identificadores dos bean's selecionados.
     */
    public List getSelectedRowIds()
    {
        // Returns the field itself, not a copy.
        return this.listSelectedRowIds;
    }

    /**
     * Obtem o identificador do último bean selecionado (através de click)
     */
    public String getClickedRowId()
    {
        return this.strClickedRowId;
    }

    /**
     * Obtem o identificador do grupo do label para qual foi executado um
     * click.
     */
    public String getClickedLabelGroupId()
    {
        return this.strClickedLabelGroupId;
    }

    /**
     * Obtem o identificador do campo do label para qual foi executado um
     * click.
     */
    public String getClickedLabelFieldId()
    {
        return this.strClickedLabelGroupId;
    }

    /**
     * The component is placed, styled "regular" and spanning both columns, on the next build that
     * runs; null leaves it out.
     */
    public void setHeaderComponent(JComponent comp)
    {
        this.compHeader = comp;
    }

    /**
     * Same as the header: it is placed last, on the next build that runs.
     */
    public void setFooterComponent(JComponent comp)
    {
        this.compFooter = comp;
    }

    /**
     * Forwards to the wrapped action, replacing the event source with the renderer, so listeners
     * can reach the renderer from the event. The name is copied once, in the constructor, so later
     * NAME changes on the wrapped action do not reach the button.
     */
    static class InvokeAction extends AbstractAction
        implements MouseListener
    {
        private final ListViewComponentRenderer renderer;
    	private Action          actToInvoke = null;

        public InvokeAction(ListViewComponentRenderer renderer, Action actToInvoke)
        {
            // The wrapped action's NAME value must be a String or null, or this cast throws.
            super((String)actToInvoke.getValue(Action.NAME));
            this.renderer = renderer;
            this.actToInvoke = actToInvoke;
        }

        public void actionPerformed(ActionEvent e)
        {
            // The event id is kept, but the command string becomes e.paramString() rather than the
            // original action command.
            this.actToInvoke.actionPerformed(
                new ActionEvent(
                    this.renderer,
                    e.getID(),
                    e.paramString()));
        }

        public void mouseClicked(MouseEvent e)
        {
            // A click goes through actionPerformed, so the wrapped action again sees the renderer
            // as source; the mouse event's source set here is replaced.
            this.actionPerformed(
                new ActionEvent(
                    e.getSource(),
                    e.getID(),
                    e.paramString()));
        }

        /**
         * Only clicks are acted upon; enter, exit, press and release are ignored.
         */
        public void mouseEntered(MouseEvent e)
        {
        }

        public void mouseExited(MouseEvent e)
        {
        }

        public void mousePressed(MouseEvent e)
        {
        }

        public void mouseReleased(MouseEvent e)
        {
        }
    }
}

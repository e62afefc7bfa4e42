/*
 * Base for renderers that keeps the model, title, button labels, style settings and a list of
 * focusable components. getContentPane creates the panel and calls the model's initModel on the
 * first call only, then calls the subclass's build on every call. refresh marks the model changed,
 * rebuilds, refreshes the optional site component and revalidates the panel and its parent. A
 * model must be set through setComponentModel before either method runs.
 */
package br.com.r4j.gui;

import br.com.r4j.gui.plugin.SiteComponent;
import br.com.r4j.m2v.view.converter.ConversionException;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Facilita a construção de {@link ComponentRenderer}s, automatizando código comum.
 */
public abstract class AbstractComponentRenderer implements ComponentRenderer {
    private static Log log = LogFactory.getLog(AbstractComponentRenderer.class.getName());

    private ComponentModel compModel = null;
    private GUIStyleManager styleManager = null;
    private String strStyleClass = "";
    private String strTitle = "";
    private String strOKLabel = "OK";
    private String strCancel = "Cancel";
    protected JPanel contentPane = null;
    /**
     * Filled by subclasses through the add methods and never cleared automatically, so a build
     * that adds components without calling clearFocusableComponents first accumulates duplicates.
     */
    private ArrayList listFocusComponents = new ArrayList();
    private SiteComponent siteComp = null;

    public AbstractComponentRenderer() {
        super();
    }

    public AbstractComponentRenderer(SiteComponent siteComp) {
        this.siteComp = siteComp;
    }

    public JComponent getContentPane() throws ConversionException {
        // initModel runs only once; later calls reuse the panel but still rebuild it.
        if (this.contentPane == null) {
            this.contentPane = new JPanel();
            this.compModel.initModel();
        }
        this.build();

        return this.contentPane;
    }

    public void refresh() {
        // The flag is set before build so that a build consulting the model's hasChanged sees
        // true.
        this.compModel.setChanged();
        this.build();

        if (this.siteComp != null) {
            this.siteComp.refresh();
        }
        // contentPane must already exist, so getContentPane has to have been called before
        // refresh.
        this.contentPane.revalidate();
        if (this.contentPane.getParent() != null) { // none while a form is shown in its place
            ((JComponent) this.contentPane.getParent()).revalidate();
            this.contentPane.getParent().repaint();
        }
    }

    protected abstract void build();

    /**
     * Returns the live list, so changes made by callers affect this renderer's list.
     */
    public List getFocusableComponents() {
        return this.listFocusComponents;
    }

    public void clearFocusableComponents() {
        this.listFocusComponents.clear();
    }

    protected void addFocusableComponent(JComponent compFoc) {
        this.listFocusComponents.add(compFoc);
    }

    protected void addFocusableComponents(List listCompFocs) {
        this.listFocusComponents.addAll(listCompFocs);
    }

    public ComponentModel getComponentModel() {
        return this.compModel;
    }

    protected void setComponentModel(ComponentModel compModel) {
        this.compModel = compModel;
    }

    public void setTitle(String strTitle) {
        this.strTitle = strTitle;
    }

    protected String getTitle() {
        return this.strTitle;
    }

    public void setOkLabel(String strlabel) {
        this.strOKLabel = strlabel;
    }

    protected String getOkLabel() {
        return this.strOKLabel;
    }

    public void setCancelLabel(String strlabel) {
        this.strCancel = strlabel;
    }

    protected String getCancelLabel() {
        return this.strCancel;
    }

    /**
     * Does nothing until setStyle has supplied a manager; the style class defaults to an empty
     * string.
     */
    public void applyStyle(JDialog diag) {
        if (this.styleManager != null) {
            this.styleManager.prepareDialog(diag, this.strStyleClass);
        }
    }

    public void setStyle(GUIStyleManager styleMan, String strClass) {
        this.styleManager = styleMan;
        this.strStyleClass = strClass;
    }

    protected GUIStyleManager getStyleManager() {
        return styleManager;
    }

    protected String getStyleClass() {
        return strStyleClass;
    }
}

/*
 * Renders a TreeComponent and its TreeModel as an HTML table with one row per visible node, and
 * turns a submitted tree path back into a tree event. encodeEnd stores the component, context,
 * client id, image path and CSS classes in fields, writes the table, and calls encodeNode, which
 * recurses depth first into expanded nodes and asks the component's TreeCellRenderer for each
 * cell's content. The getSubmit*Script helpers read those stored fields, so they only give correct
 * form and field names once encodeEnd has run for the current component. Clicking a handle or cell
 * writes "path/changed", "path/structure_changed" or "path/selected" into a hidden field and
 * submits the form; decode reads that field back and createEvent splits it into an event.
 */
package br.com.r4j.r4w.faces.tree.render;

import br.com.r4j.commons.util.IdGenerator;
import br.com.r4j.configurator.Configurator;
import br.com.r4j.r4w.commons.util.PageJavascriptManager;
import br.com.r4j.r4w.faces.tree.component.TreeCellSelectedEvent;
import br.com.r4j.r4w.faces.tree.component.TreeChangedEvent;
import br.com.r4j.r4w.faces.tree.component.TreeComponent;
import br.com.r4j.r4w.faces.tree.component.TreeEvent;
import br.com.r4j.r4w.faces.tree.component.TreeStructureChangedEvent;
import br.com.r4j.r4w.faces.tree.model.TreeModel;

import java.io.IOException;
import java.util.Map;

import javax.faces.FacesException;
import javax.faces.component.NamingContainer;
import javax.faces.component.UIComponent;
import javax.faces.component.UIForm;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.render.Renderer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <P>
 * The <CODE>TreeRenderer</CODE> renders the view defined by a <CODE>TreeComponent</CODE>
 * and its <CODE>TreeModel</CODE> as an HTML table.
 * </P>
 */
public class TreeRenderer extends Renderer {

    private static Log log = LogFactory.getLog(TreeRenderer.class);

    public static final String BUNDLE_ATTR = "com.sun.faces.bundle";
    public static final String URL_PREFIX = "/faces";
    public static final String FORM_NUMBER_ATTR = "com.sun.faces.FormNumber";

    /**
     * Image file names are joined to imageLocation with a slash; handle images mark expandable
     * nodes, line images mark leaves, and vertical or blank images fill the ancestor columns.
     */
    public static final String IMAGE_HANDLE_DOWN_LAST = "handledownlast.gif";
    public static final String IMAGE_HANDLE_DOWN_MIDDLE = "handledownmiddle.gif";

    public static final String IMAGE_HANDLE_RIGHT_LAST = "handlerightlast.gif";
    public static final String IMAGE_HANDLE_RIGHT_MIDDLE = "handlerightmiddle.gif";

    public static final String IMAGE_LINE_LAST = "linelastnode.gif";
    public static final String IMAGE_LINE_MIDDLE = "linemiddlenode.gif";

    public static final String IMAGE_LINE_VERTICAL = "linevertical.gif";
    public static final String IMAGE_BLANK = "blank.gif";

    /**
     * CSS classes are reloaded from component attributes on every encodeEnd; null means no class
     * attribute is written.
     */
    protected String treeClass = null;
    protected String selectedClass = null;
    protected String unselectedClass = null;


    /**
     * <p/>
     * <p>Get a client identifier which uniquely identifies this
     * component within the view, prefixed by the client id of the
     * closest enclosing <code>NamingContainer</code>.</p>
     */

    public String getClientId(FacesContext context, UIComponent comp) {
        // Finds the nearest enclosing NamingContainer, falling back to the component itself when
        // it has none but is one; with neither, componentId stays null and a NullPointerException
        // is thrown.
        String componentId = null;
        NamingContainer closestCont = null;
        UIComponent parentTemp = comp;
        for (; null != (parentTemp = parentTemp.getParent()); ) {
            if (parentTemp instanceof NamingContainer) {
                closestCont = (NamingContainer) parentTemp;
                break;
            }
        }

        if (null == closestCont && comp instanceof NamingContainer) {
            closestCont = (NamingContainer) comp;
        }

        if (null != closestCont) {
            if (comp.getComponentId() == null) {
                // Without an explicit component id, the container generates one.
                componentId = closestCont.generateClientId();
            } else {
                componentId = comp.getComponentId();
            }
            parentTemp = (UIComponent) closestCont;
            // see if closestCont is the root, if so, don't prefix
            // the prefix
            if (null != parentTemp.getParent()) {
                // Example: id "tree1" inside a non-root container whose client id is "form0" gives
                // "form0.tree1".
                componentId = parentTemp.getClientId(context) + '.' + componentId;
            }
        }
        if (null == componentId) {
            throw new NullPointerException();
        }

        return componentId;
    }

    /**
     * Per-render state shared between encodeEnd, encodeNode and the script helpers, so one
     * instance renders one component at a time.
     */
    protected String clientId = null;
    protected UIComponent component = null;
    protected FacesContext context = null;
    protected String imageLocation = null;


    ////////////////////////////////////////////////////////////////
    //
    // Constructors
    //
    ////////////////////////////////////////////////////////////////


    public TreeRenderer() {
        // The generated id is only a placeholder; encodeEnd replaces it with the component's real
        // client id before any script is built.
        super();
        //generate a unique clientId for a treeComponent.
        clientId = "tree_" + (IdGenerator.getDefaultInstance().nextString());

    }

    ////////////////////////////////////////////////////////////////
    //
    // Methods from Renderer
    //
    ////////////////////////////////////////////////////////////////

    public boolean supportsComponentType(UIComponent component) {
        return (component instanceof TreeComponent);
    }

    public boolean supportsComponentType(String componentType) {
        return componentType.equals("br.com.r4j.r4w.faces.tree.component.TreeComponent");
    }

    public void decode(FacesContext context, UIComponent component)
            throws IOException {

        Map requestParameters = context.getExternalContext().getRequestParameterMap();

        // The hidden field written by encodeEnd is named with the client id, so its submitted
        // value is looked up under the same key.
        String strTreePath = (String) requestParameters.get(component.getClientId(context));
        TreeEvent event;
        // Only queue an event when a tree path was submitted
        if (strTreePath != null && strTreePath.length() != 0) {
            event = createEvent((TreeComponent) component, strTreePath);
            if (log.isTraceEnabled()) {
                log.trace("Adding event " + event);
            }

            context.addFacesEvent(event);
        }

        // mark the component valid for the next decode cycle
        component.setValid(true);

    }


    public void encodeBegin(FacesContext context, UIComponent uiComp)
            throws IOException {
    }

    public void encodeChildren(FacesContext context, UIComponent uiComp)
            throws IOException {
    }

    public String getSelectedClass() {
        return selectedClass;
    }

    public String getUnselectedClass() {
        return unselectedClass;
    }

    public void encodeEnd(FacesContext context, UIComponent uiComp)
            throws IOException {

        // Model and cell renderer are resolved per request; a missing model, cell renderer or root
        // stops rendering with a FacesException before anything is written.
        TreeComponent treeComponent = (TreeComponent) uiComp;
        TreeModel treeModel = treeComponent.currentTreeModel(context);
        TreeCellRenderer treeCellRenderer = treeComponent.currentTreeCellRenderer(context);

        if (treeModel == null || treeCellRenderer == null) {
            throw new FacesException("Graph could not be located");
        }
        Object root = treeModel.getRoot();

        if (root == null) {
            throw new FacesException("Graph has no root node");
        }

        // These fields must be set before encodeNode, because the submit scripts it builds read
        // clientId and component.
        component = uiComp;
        this.context = context;
        clientId = component.getClientId(context);
        imageLocation = getImagesLocation(context);
        treeClass = (String) component.getAttribute("graphClass");
        selectedClass = (String) component.getAttribute("selectedClass");
        unselectedClass = (String) component.getAttribute("unselectedClass");

        // The scroll offset submitted with the previous request restores the page position after
        // the tree reloads.
        String strYScrollAmount = (String) context.getExternalContext().getRequestParameterMap().get("tree_yscroll_amount");

        PageJavascriptManager javascriptMan = PageJavascriptManager.getInstance(context);
        // The form index is needed because the scripts address the form as document.forms[n].
        int formNumber = getMyFormNumber(getMyForm());
        String strFunctionOnLoad = "";
        // only numeric scroll amounts are written into the script
        if (strYScrollAmount != null && strYScrollAmount.matches("-?\\d+(\\.\\d+)?")) {
            strFunctionOnLoad += "document.body.scrollTop = " + strYScrollAmount + ";";
        }
        javascriptMan.addEventOnElement("document.body", "onload", strFunctionOnLoad);
        // On the form's onmouseenter the current scroll offset is copied into the hidden
        // tree_yscroll_amount field, so it is submitted with the next click.
        String strFunctionOnSubmit = "document.forms[" + formNumber + "].tree_yscroll_amount.value = document.body.scrollTop;";

        javascriptMan.addEventOnFormByFormName(formNumber + "", "onmouseenter", strFunctionOnSubmit);

        ResponseWriter writer = context.getResponseWriter();
        writer.write("<input type=\"hidden\" name=\"tree_yscroll_amount\">\n");
        writer.write("<table cellpadding=\"0\" cellspacing=\"0\" ");
        if (treeClass != null) {
            writer.write(" class=\"");
            writer.write(treeClass);
            writer.write("\"");
        }
        writer.write(">");
        writer.write("\n");
        // Rendering starts at the root at level 0, so no ancestor columns are drawn for it.
        encodeNode(writer, treeComponent, treeModel, treeCellRenderer, root, 0, true);

        // This hidden field, named with the client id, receives the "path/type" value that the
        // click scripts set and that decode reads.
        writer.write("<input type=\"hidden\" name=\"" + clientId + "\" />");
        writer.write("</table>");
        writer.write("\n");


    }

    /**
     * Writes the table row of a node and, if it is expanded, the rows of its children.
     * The cell content itself is built by the <code>TreeCellRenderer</code>.
     */
    protected void encodeNode(ResponseWriter writer, TreeComponent treeComponent, TreeModel treeModel, TreeCellRenderer TreeCellRenderer,
                              Object node, int level, boolean last) throws IOException {


        // Each node gets one row; ancestor columns, then a handle or line image, then the cell
        // content all share one cell.
        writer.write("<tr width=\"100%\" height=\"100%\"><td valign=\"middle\" width=\"100%\" height=\"100%\" nowrap>");
        // If the node is not a top level, then repeat all the lines
        // for the ancestors.
        for (int i = 0; i < level; i++) {
            // For ancestor column i the loop climbs level - i parents; for a node at level 3,
            // columns 0, 1 and 2 use the root, the grandparent and the parent. A blank image
            // follows an ancestor that is the last of its siblings, since no line continues below
            // it; otherwise a vertical line is drawn.
            int levels = level - i;
            Object parent = node;
            for (int j = 1; j <= levels; j++) {
                parent = treeModel.getParent(parent);
            }
            if (treeModel.isLast(parent)) {
                writer.write("<img  height=\"100%\"  border=\"0\" src=\"");
                writer.write(imageLocation);
                writer.write("/");

                writer.write(IMAGE_BLANK);
                writer.write("\">");
            } else {
                writer.write("<img  height=\"100%\"  border=\"0\" src=\"");
                writer.write(imageLocation);
                writer.write("/");
                writer.write(IMAGE_LINE_VERTICAL);
                writer.write("\">");
            }

            writer.write("\n");
        }

        // Non-leaf nodes get a clickable handle whose script submits "path/changed"; leaves get a
        // plain line image.
        if (!treeModel.isLeaf(node)) {
            String strId = node.toString();
            strId = escapeHtml(strId);
            writer.write("<a name=\"" + strId + "\" href=\"#" + strId + "\" ");
            writer.write(getSubmitTreeChangedScript(treeComponent.getTreePath(treeModel, node)));
            writer.write(" >");

            writer.write("<img height=\"100%\"  border=\"0\" src=\"");
            writer.write(imageLocation);
            writer.write("/");

            // Down handles show expanded nodes and right handles collapsed ones; the "last"
            // variants end the connecting line for the final sibling.
            if (treeComponent.isExpanded(node)) {
                if (treeModel.isLast(node)) {
                    writer.write(IMAGE_HANDLE_DOWN_LAST);
                } else {
                    writer.write(IMAGE_HANDLE_DOWN_MIDDLE);
                }
            } else {
                if (treeModel.isLast(node)) {
                    writer.write(IMAGE_HANDLE_RIGHT_LAST);
                } else {
                    writer.write(IMAGE_HANDLE_RIGHT_MIDDLE);
                }
            }

            writer.write("\">");
            writer.write("</a>");

        } else {

            writer.write("<img height=\"100%\"  border=\"0\" src=\"");
            writer.write(imageLocation);
            writer.write("/");

            if (treeModel.isLast(node)) {
                writer.write(IMAGE_LINE_LAST);
            } else {
                writer.write(IMAGE_LINE_MIDDLE);
            }
            writer.write("\">");
        }
        // The node's position among its siblings is passed as the leaf index; the root has no
        // parent and uses 0.
        int index = 0;
        Object oParent = treeModel.getParent(node);
        if (oParent != null) {
            index = treeModel.getIndexOfChild(treeModel.getParent(node), node);
        }
        // The cell renderer receives this renderer so it can reach the selected and unselected
        // classes and the submit-script helpers; hasFocus is always true here.
        String strNodeValue = TreeCellRenderer.getTreeCellRendererComponent(this, treeComponent, treeModel, node, treeComponent.isSelected(node), treeComponent.isExpanded(node), treeModel.isLeaf(node), index, true);
        writer.write("\n");
        writer.write(strNodeValue);
        writer.write("\n");
        writer.write("</td></tr>");


        // Render the children.
        System.err.println("treeComponent.isExpanded(node) = " + treeComponent.isExpanded(node));
        // Children are drawn only under expanded nodes, in model order, each one level deeper, so
        // a collapsed node hides its whole subtree.
        if (treeComponent.isExpanded(node)) {
            int childCount = treeModel.getChildCount(node);
            int lastIndex = childCount - 1;
            int newLevel = level + 1;
            for (int itChildCount = 0; itChildCount < childCount; itChildCount++) {
                Object nextChild = treeModel.getChild(node, itChildCount);
                boolean lastNode = (itChildCount == childCount - 1);
                encodeNode(writer, treeComponent, treeModel, TreeCellRenderer, nextChild, newLevel, lastNode);
            } // end of for
        } // end of if


    }


    /**
     * Builds an onmousedown attribute that targets the current window, stores "path/changed" in
     * the hidden field and submits the enclosing form.
     */
    public String getSubmitTreeChangedScript(String path) {
        int formNumber = 0;


        formNumber = getMyFormNumber(getMyForm());

        StringBuffer sb = new StringBuffer();
        sb.append(" onmousedown=\"document.forms[" +
                formNumber + "]." +
                "target=window.name;" +
                "document.forms[" + formNumber +
                "]." + clientId +
                ".value='" + scriptString(path) + "/changed" +
                "';" +
                "document.forms[" + formNumber + "].submit();\"");
        return sb.toString();
    }

    /**
     * Same as the changed script, with "/structure_changed" so createEvent builds a
     * TreeStructureChangedEvent.
     */
    public String getSubmitTreeStructureChangedScript(String path) {
        int formNumber = 0;


        formNumber = getMyFormNumber(getMyForm());

        StringBuffer sb = new StringBuffer();
        sb.append(" onmousedown=\"document.forms[" + formNumber +
                "].target=window.name;" +
                "document.forms[" + formNumber +
                "]." + clientId +
                ".value='" + scriptString(path) + "/structure_changed" +
                "';" +
                "document.forms[" + formNumber + "].submit();\"");
        return sb.toString();
    }


    /**
     * Same pattern with "/selected", which createEvent turns into a TreeCellSelectedEvent.
     */
    public String getSubmitTreeCellSelectedScript(String path) {
        int formNumber = 0;


        formNumber = getMyFormNumber(getMyForm());

        StringBuffer sb = new StringBuffer();
        sb.append(" onmousedown=\"document.forms[" + formNumber +
                "].target=window.name;" +
                "document.forms[" + formNumber +
                "]." + clientId +
                ".value='" + scriptString(path) + "/selected" +
                "';" +
                "document.forms[" + formNumber + "].submit();\"");
        return sb.toString();
    }

    /**
     * A null target submits into the current window; otherwise the given target name is quoted and
     * used as the form target.
     */
    public String getSubmitTreeCellSelectedScript(String path, String strTarget) {
        int formNumber = 0;


        formNumber = getMyFormNumber(getMyForm());
        if (strTarget == null) {
            strTarget = "window.name";
        } else {
            strTarget = new StringBuffer().append("\"").append(strTarget).append("\"").toString();
        }
        StringBuffer sb = new StringBuffer();
        sb.append(" onmousedown=\"document.forms[" + formNumber +
                "].target=" + strTarget + ";" +
                "document.forms[" + formNumber +
                "]." + clientId +
                ".value='" + scriptString(path) + "/selected" +
                "';" +
                "document.forms[" + formNumber + "].submit()\"");
        return sb.toString();
    }

    /**
     * Escapes the path for a single-quoted JavaScript string, then HTML-escapes it because the
     * script sits in an attribute. Example: a'b becomes a\'b, then a\&#39;b; the browser decodes
     * the attribute back to a\'b, which JavaScript reads as a'b.
     */
    private static String scriptString(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer out = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': out.append("\\\\"); break;
                case '\'': out.append("\\'"); break;
                case '"': out.append("\\\""); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '\u2028': out.append("\\u2028"); break;
                case '\u2029': out.append("\\u2029"); break;
                default: out.append(c);
            }
        }
        return escapeHtml(out.toString());
    }

    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer out = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * <p>Return the enclosing form for this component.</p>
     *
     * @return the form that encloses this component
     */

    protected UIForm getMyForm() {

        // Walks up from the parent until a UIForm is found; returns null when the component is not
        // inside a form.
        UIComponent c = component.getParent();
        while (c != null &&
                !(c instanceof UIForm)) {
            c = c.getParent();
        }
        return (UIForm) c;

    }


    /**
     * Without a form the index is 0; otherwise the index is read from the form attribute named by
     * FORM_NUMBER_ATTR.
     */
    protected int getMyFormNumber(UIForm form) {
        int result;

        if (null == form) {
            return 0;
        }

        Integer formsInt = (Integer) form.getAttribute(FORM_NUMBER_ATTR);
        result = formsInt.intValue();
        return result;
    }


    protected TreeEvent createEvent(TreeComponent component, String strTreePath) {
        TreeEvent event;
        // Splits at the last slash: "root/a/selected" gives type "selected" and path "root/a".
        // Unknown types fall back to TreeChangedEvent. A value without any slash makes
        // substring(0, -1) throw StringIndexOutOfBoundsException.
        int lastPathDelim = strTreePath.lastIndexOf("/");
        String strType = strTreePath.substring(lastPathDelim + 1);
        strTreePath = strTreePath.substring(0, lastPathDelim);
        if (strType.equals("selected")) {
            event = new TreeCellSelectedEvent(component, strTreePath, false);
        } else if (strType.equals("structure_changed")) {
            event = new TreeStructureChangedEvent(component, strTreePath, false);
        } else {
            event = new TreeChangedEvent(component, strTreePath, false);
        }
        return event;
    }

    /**
     * <p>This tree implementation uses some default images, such as
     * the nodes used to expand/collapse the tree.
     * The image location is read from the configurator property
     * <code>br.com.r4j.r4w.faces.tree.render/image.path</code>, relative to the
     * web app context path. If this property is not set, the location is
     * assumed to be the <code>/images</code> context path of the web application.</p>
     *
     * @param context the <code>FacesContext</code> for
     *                any information associated with the current
     *                request for this page
     * @return the location of the graph images
     */

    protected String getImagesLocation(FacesContext context) {

        // Example: context path "/app" with no configured property gives "/app/images", so an
        // image src becomes "/app/images/blank.gif".
        StringBuffer sb = new StringBuffer();
        String strAppPath = context.getExternalContext().getRequestContextPath();
        sb.append(strAppPath);
        String strBasePath = Configurator.getInstance().getPropertiesHolder().getStringProperty("br.com.r4j.r4w.faces.tree.render/image.path");
        if (strBasePath == null) {
            strBasePath = "/images";
        }
        sb.append(strBasePath);
        if (log.isDebugEnabled()) {
            log.debug("getImagesLocation = " + sb.toString());
        }
        return (sb.toString());

    }
}

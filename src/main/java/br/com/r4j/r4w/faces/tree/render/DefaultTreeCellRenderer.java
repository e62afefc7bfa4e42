/*
 * Builds the HTML for one tree cell: an opening wrapper, an optional icon image, the label text,
 * then the matching closing tag. getTreeCellRendererComponent picks the wrapper by calling the
 * protected hooks isSelectable, hasAction, getAction, getTarget, getIcon and getLabel, which
 * subclasses override to change a cell without rewriting the markup. In the selectable case it
 * asks the calling TreeRenderer for the onmousedown submit script and the CSS class, so it relies
 * on that renderer's state for the current request.
 */
package br.com.r4j.r4w.faces.tree.render;

import br.com.r4j.r4w.faces.tree.component.TreeComponent;
import br.com.r4j.r4w.faces.tree.model.TreeModel;

public class DefaultTreeCellRenderer implements TreeCellRenderer {

    public String getTreeCellRendererComponent(TreeRenderer treeRenderer, TreeComponent treeComponent, TreeModel treeModel, Object node,
                                               boolean isSelected, boolean isExpanded, boolean isLeaf,
                                               int nLeafIndex, boolean hasFocus) {
        StringBuffer sb = new StringBuffer();
        StringBuffer sbActionBegin = new StringBuffer();
        StringBuffer sbActionEnd = new StringBuffer();
        String strClass = null;


        // Selectable cells win over action cells, and isSelectable returns true here, so the base
        // class always takes this branch. The CSS class comes from the branch taken, not from the
        // isSelected argument.
        if (isSelectable(treeRenderer, treeComponent, node)) {
            String strTarget = getTarget(treeRenderer, treeComponent, node);
            String strTreePath = treeComponent.getTreePath(treeModel, node);
            // The escaped path goes into the name and href attributes, while the raw path goes to
            // the script helper, which does its own escaping.
            String strEscapedPath = escapeHtml(strTreePath);
            sbActionBegin.append("<a name=\"" + strEscapedPath + "\" href=\"#" + strEscapedPath + "\"");
            sbActionBegin.append(treeRenderer.getSubmitTreeCellSelectedScript(strTreePath, strTarget));
            strClass = treeRenderer.getSelectedClass();
            if (strClass != null) {
                sbActionBegin.append(" class=\"");
                sbActionBegin.append(strClass);
                sbActionBegin.append("\"");
            }
            sbActionBegin.append(">");
            sbActionEnd.append("</a>");
        } else if (hasAction(treeRenderer, treeComponent, node)) {
            sbActionBegin.append("<a href=\"");
            getTarget(treeRenderer, treeComponent, node);

            strClass = treeRenderer.getUnselectedClass();
            if (strClass != null) {
                sbActionBegin.append(" class=\"");
                sbActionBegin.append(strClass);
                sbActionBegin.append("\" ");
            }
            sbActionBegin.append(getAction(treeRenderer, treeComponent, node));
            sbActionBegin.append(">");
            sbActionEnd.append("</a>");

        } else {
            // Cells with neither selection nor action get a span, so the label still carries the
            // unselected class.
            sbActionBegin.append("<span ");
            strClass = treeRenderer.getUnselectedClass();
            if (strClass != null) {
                sbActionBegin.append("class=\"");
                sbActionBegin.append(strClass);
                sbActionBegin.append("\"");
            }
            sbActionBegin.append(">");
            sbActionEnd.append("</span>");
        }
        // Icon and label form the inner content; either may be null and is then left out, so a
        // cell can be an empty wrapper.
        String strIcon = getIcon(treeRenderer, treeComponent, node);
        if (strIcon != null) {
            sb.append("<img src=\"");
            sb.append(strIcon);
            sb.append("\" border=\"0\">");
        }
        String strLabel = getLabel(treeRenderer, treeComponent, node);
        if (strLabel != null) {
            sb.append(strLabel);
        }
        // Opening wrapper, content and closing wrapper are joined only here, so each branch can
        // set its own opening and closing tags.
        return sbActionBegin.append(sb).append(sbActionEnd).toString();


    }

    protected boolean isSelectable(TreeRenderer treeRenderer, TreeComponent treeComponent, Object node) {
        return true;
    }

    protected boolean hasAction(TreeRenderer treeRenderer, TreeComponent treeComponent, Object node) {
        return false;
    }

    protected String getAction(TreeRenderer treeRenderer, TreeComponent treeComponent, Object node) {
        return null;
    }

    protected String getTarget(TreeRenderer treeRenderer, TreeComponent treeComponent, Object node) {
        return null;
    }

    protected String getIcon(TreeRenderer treeRenderer, TreeComponent treeComponent, Object node) {
        return null;
    }

    /**
     * The node's toString() is the label, escaped so that text like a<b shows literally; a null
     * node throws NullPointerException here.
     */
    protected String getLabel(TreeRenderer treeRenderer, TreeComponent treeComponent, Object node) {
        return escapeHtml(node.toString());
    }

    /**
     * Escapes the five characters that are special in HTML text and quoted attributes; for example
     * a<b becomes a&lt;b. Returns null for null.
     */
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


}

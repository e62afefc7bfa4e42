package br.com.r4j.commons.util;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DOM helpers.
 */
public class XMLUtil
{
    /**
     * The first child element of the parent with that tag name, or null.
     */
    public static Node getNodeForName(Node parent, String strTagName)
    {
        NodeList list = parent.getChildNodes();
        for (int i = 0; i < list.getLength(); i++)
        {
            Node node = list.item(i);
            // Only direct children are searched, and only elements, so text and comment nodes are
            // skipped.
            if (node.getNodeType() == Node.ELEMENT_NODE && strTagName.equals(node.getNodeName()))
                return node;
        }
        return null;
    }

    /**
     * The element's text, trimmed.
     */
    public static String getElementTextValue(Element elem)
    {
        // getTextContent joins the text of all descendants, not only the direct text children.
        return elem.getTextContent().trim();
    }
}

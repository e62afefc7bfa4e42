/*
 * Keeps one per-session record of the database browser's UI state: a lazily built tree model and
 * renderer, a default server, and the active server, database and table. Callers reach it through
 * getState, which finds or creates the instance under the session attribute
 * "DBAplicationState.instance", so the JSP, servlet and JSF overloads share one object. The
 * active-element setters cascade upward, so choosing a table also sets its database and server.
 */
package br.com.r4j.r4w.dbmanager.control;

import br.com.r4j.commons.sql.DB;
import br.com.r4j.commons.sql.FK;
import br.com.r4j.commons.sql.Field;
import br.com.r4j.commons.sql.Index;
import br.com.r4j.commons.sql.Server;
import br.com.r4j.commons.sql.Table;
import br.com.r4j.r4w.dbmanager.dbtree.model.DBTreeModel;
import br.com.r4j.r4w.dbmanager.dbtree.model.DBTreeNode;
import br.com.r4j.r4w.dbmanager.dbtree.render.DBTreeCellRenderer;
import br.com.r4j.r4w.faces.tree.model.TreeModel;
import br.com.r4j.r4w.faces.tree.render.TreeCellRenderer;

import java.util.List;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DBAplicationState
{

	static Class dbAplicationStateClass;
	/**
	 * The class object is cached in the static field and resolved by name through loadClass, so a
	 * missing class fails class initialization with NoClassDefFoundError.
	 */
	private static Log log = LogFactory.getLog( (dbAplicationStateClass ==null?(dbAplicationStateClass = loadClass("br.com.r4j.r4w.dbmanager.control.DBAplicationState")):dbAplicationStateClass).getName() );
	
	private TreeModel 			treeModel = null;
	private TreeCellRenderer 	cellRenderer = null;
	
	private Server aciveServer = null;
	private DB aciveDB = null;
	private Table aciveTable = null;
	
	private Server defaultServer = null;
	
	/**
	 * Creates and stores the instance on first use and returns the stored one afterwards, under
	 * the same key the other two overloads use.
	 */
	public static DBAplicationState getState(PageContext pageContext)
	{
		DBAplicationState appState = (DBAplicationState)pageContext.getAttribute("DBAplicationState.instance",PageContext.SESSION_SCOPE);

		if (appState != null) return appState;
		
		appState = new DBAplicationState();
		
		pageContext.setAttribute("DBAplicationState.instance",appState,PageContext.SESSION_SCOPE);
		
		return appState;
	}
	
	public static DBAplicationState getState(HttpSession sess)
	{
		DBAplicationState appState = (DBAplicationState)sess.getAttribute("DBAplicationState.instance");

		if (appState != null) return appState;
		
		appState = new DBAplicationState();
		
		sess.setAttribute("DBAplicationState.instance",appState);
		
		return appState;
	}	
	
	public static DBAplicationState getState(FacesContext context)
	{
		HttpServletRequest req = (HttpServletRequest)context.getExternalContext().getRequest();
		HttpSession sess = req.getSession(true);
		DBAplicationState appState = (DBAplicationState)sess.getAttribute("DBAplicationState.instance");

		if (appState != null) return appState;
		
		appState = new DBAplicationState();
		
		sess.setAttribute("DBAplicationState.instance",appState);
		
		return appState;
	}
	
	/**
	 * Created on first call and kept for the session; getDefaultServer reads this field directly,
	 * so it sees a model only after this method has run once.
	 */
	public TreeModel getTreeModel()
	{		
		if (treeModel == null) treeModel = new DBTreeModel();
		return treeModel;
	}
	
	public TreeCellRenderer getTreeCellRenderer()
	{
		if (cellRenderer == null) cellRenderer = new DBTreeCellRenderer();
		return cellRenderer;
	}
	
	public void setDefaultServer(Server srv)
	{
		this.defaultServer = srv;
	}
	
	/**
	 * Returns the explicit default if one was set; otherwise it takes the object behind the first
	 * child of the tree root and caches it. It returns null when the tree model was never built
	 * (instanceof fails on null), when the root is null, or when the root has no children.
	 */
	public Server getDefaultServer()
	{
		if (defaultServer == null && treeModel instanceof DBTreeModel)
		{
			DBTreeModel dbTreeModel = (DBTreeModel)treeModel;
			DBTreeNode root = (DBTreeNode) dbTreeModel.getRoot();
			if (root != null)
			{				
				List listChildren = root.getChildren();
				
				if (listChildren == null)
				{	
					// The root's children are not loaded yet: asking the model for child 0 makes
					// it fill them, and they are then read again.
					dbTreeModel.getChild(root,0);
					listChildren = root.getChildren();
				}
				
				if (listChildren != null && listChildren.size() > 0) defaultServer = (Server)((DBTreeNode)listChildren.get(0)).getAssociatedObject();
			}
		}
		
		return defaultServer;
	}
	
	public void setActiveServer(Server srv)
	{
		aciveServer = srv;
		aciveDB = null; // a server picked alone has no active database (setActiveDB sets it after)
	} 
	
	public Server getActiveServer()
	{
		return aciveServer;
	} 
	
	/**
	 * setActiveServer clears aciveDB, so it must run before the assignment; with the two lines
	 * swapped the database would end up null.
	 */
	public void setActiveDB(DB srv)
	{
		setActiveServer(srv.getServer());
		aciveDB = srv;
	}
	
	public DB getActiveDB()
	{
		return aciveDB;
	} 
	
	public void setActiveTable(Table srv)
	{
		// setActiveDB sets the server and database first; the table is then set last, and neither
		// of those setters clears it.
		setActiveDB(srv.getDb());
		aciveTable = srv;
	}
	
	public Table getActiveTable()
	{
		return aciveTable;
	}
	
	/**
	 * Turns any selected tree object into the state it implies: a Field, FK or Index selects the
	 * table it belongs to (an FK through its local field, an Index through its first indexed
	 * field). Null or any other type leaves the state unchanged.
	 */
	public void setAtviceElements(Object element)
	{
		if (element instanceof Server)
		{
			setActiveServer((Server)element);
		}
		else if (element instanceof DB)
		{
			setActiveDB((DB)element);
		}
		else if (element instanceof Table)
		{
			setActiveTable((Table)element);
		}
		else if (element instanceof Field)
		{
			setActiveTable(((Field)element).getTable());
		}
		else if (element instanceof FK)
		{
			setActiveTable( ((FK)element).getFieldLocal().getTable() );
		}
		else if (element instanceof Index)
		{
			setActiveTable( ((Field)((Index)element).getIndexedFields().get(0)).getTable());
		}		
	}
	
	public String toString()
	{
		return new StringBuffer().append("aciveServer = ").append(aciveServer).append(", aciveDB = ").
		append(aciveDB).append(", aciveTable = ").append(aciveTable).toString();
	}	

	
	/**
	 * Wraps the checked ClassNotFoundException in an Error so the method can be called from static
	 * field initializers.
	 */
	static Class loadClass(String className) {
		try {
		return Class.forName(className);
		} catch (ClassNotFoundException e) 
		{
		throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
}

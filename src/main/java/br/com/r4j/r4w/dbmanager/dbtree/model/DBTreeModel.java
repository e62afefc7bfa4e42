/*
 * Lazy tree model of database metadata. The root lists one server per connection pool that yields
 * a connection; servers list databases, databases list tables, and tables list fields, foreign
 * keys and indexes. Children are built on the first getChild or getChildCount for a node and
 * cached with setChildren. treeStructureChanged drops that cache so the next access rebuilds it.
 * Node names are IdGenerator strings and act as path segments for findNode, while labels carry the
 * display text. Each node's associated object (Server, DB, Table and so on) is what its children
 * are read from.
 */
package br.com.r4j.r4w.dbmanager.dbtree.model;

import br.com.r4j.commons.sql.DB;
import br.com.r4j.commons.sql.FK;
import br.com.r4j.commons.sql.Field;
import br.com.r4j.commons.sql.Index;
import br.com.r4j.commons.sql.Server;
import br.com.r4j.commons.sql.ServerFactory;
import br.com.r4j.commons.sql.Table;
import br.com.r4j.commons.util.IdGenerator;
import br.com.r4j.jdbc.ConnectionPool;
import br.com.r4j.jdbc.ConnectionPoolManager;
import br.com.r4j.r4w.faces.tree.model.TreeModel;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DBTreeModel implements TreeModel{
	private static Log log = LogFactory.getLog(DBTreeModel.class.getName());
	
	/**
	 * addChildrenToNode compares these type strings to choose which metadata to read for a node's
	 * children.
	 */
	public static String NODE_TYPE_ROOT		= "root";
	public static String NODE_TYPE_SERVER	= "server";
	public static String NODE_TYPE_DATABASE = "db";
	public static String NODE_TYPE_TABLE 	= "table";
	public static String NODE_TYPE_FIELD 	= "field";
	public static String NODE_TYPE_FK 		= "fk";
	public static String NODE_TYPE_INDEX 	= "index";
	
	private DBTreeNode root = null;
	

	
	private DBTreeNode selectedNode = null;
	
	private IdGenerator idGen = null;
	public DBTreeModel() {
		// init must run first, because the root's name is taken from idGen.
		init();
		root = new DBTreeNode(idGen.nextString(),NODE_TYPE_ROOT , "Servers", false, false);
	}
	
	
	private void init(){
		if(idGen == null)
			idGen	= IdGenerator.getNewInstance();
	}
	
	/**
	 * Resolves a slash-separated path of node names, for example "r1/s5/d9", which becomes
	 * "/r1/s5/d9". The first segment is skipped without being compared, since it stands for the
	 * root. Each later segment is looked up among the current node's loaded children. The path
	 * needs at least one segment, or nextToken throws. A segment that is not found gives null, and
	 * any further segment is then looked up on that null node.
	 */
	public Object findNode(String strTreePath){
		
		if(!strTreePath.startsWith("/"))
			strTreePath = "/"+strTreePath;
		
		Object node = getRoot();
		strTreePath = strTreePath.substring(1);
		
		StringTokenizer strTokenizer = new StringTokenizer(strTreePath,"/");
		String strTok;
		
		strTokenizer.nextToken(); //Pula o root
		
		while(strTokenizer.hasMoreTokens()){
			strTok = strTokenizer.nextToken() ;
			
			node = findChild(node,strTok);
			
		}
		return node;
		
	}


	/* (non-Javadoc)
	 * @see br.com.r4j.r4w.faces.tree.model.TreeModel#findChild(java.lang.Object, java.lang.String)
	 */
	public Object findChild(Object parent, String strIdent) {
		return ((DBTreeNode)parent).findChild(strIdent);
	}

	/* (non-Javadoc)
	 * @see br.com.r4j.r4w.faces.tree.model.TreeModel#getParent(java.lang.Object)
	 */
	public Object getParent(Object child) {
		return ((DBTreeNode)child).getParent();
	}

	/* (non-Javadoc)
	 * @see br.com.r4j.r4w.faces.tree.model.TreeModel#getChild(java.lang.Object, int)
	 */
	public Object getChild(Object parent, int index) {
		// Builds the children on first access. For a leaf, addChildrenToNode returns null, so
		// callers must not ask a leaf for children.
		ArrayList listChildren = ((DBTreeNode)parent).getChildren();
		
		if(listChildren == null) // se for nulo adiciona os filhos
			listChildren =  addChildrenToNode((DBTreeNode)parent);
		return listChildren.get(index);
	}

	/* (non-Javadoc)
	 * @see br.com.r4j.r4w.faces.tree.model.TreeModel#getChildCount(java.lang.Object)
	 */
	public int getChildCount(Object parent) {
		ArrayList listChildren = ((DBTreeNode)parent).getChildren();
		
		if(listChildren == null)  // se for nulo adiciona os filhos
		listChildren =  addChildrenToNode((DBTreeNode)parent);
		
		return listChildren.size();
	}

	/* (non-Javadoc)
	 * @see br.com.r4j.r4w.faces.tree.model.TreeModel#getIndexOfChild(java.lang.Object, java.lang.Object)
	 */
	public int getIndexOfChild(Object parent, Object child) {
		// Does not load children. It relies on the parent already being expanded and returns -1
		// when the child is absent.
		ArrayList listChildren = ((DBTreeNode)parent).getChildren();
		return listChildren.indexOf(child);
	}

	/* (non-Javadoc)
	 * @see br.com.r4j.r4w.faces.tree.model.TreeModel#getRoot()
	 */
	public Object getRoot() {
		return root;
	}

	/* (non-Javadoc)
	 * @see br.com.r4j.r4w.faces.tree.model.TreeModel#isLeaf(java.lang.Object)
	 */
	public boolean isLeaf(Object node) {
		return ((DBTreeNode)node).isLeaf();
	}

	/* (non-Javadoc)
	 * @see br.com.r4j.r4w.faces.tree.model.TreeModel#isLast(java.lang.Object)
	 */
	public boolean isLast(Object node) {
		Object parent = getParent(node);
		// The root counts as last. Otherwise the node's index is compared with count - 1: with 3
		// children, index 2 is last.
		return ((parent == null) || (getIndexOfChild(parent, node) == (getChildCount(parent) - 1)));
	}

	
	/**
	 * Builds the child list for one node according to its type and caches it on the node with
	 * setChildren. An unknown type caches an empty list. A SQLException outside the per-table
	 * blocks returns an empty list without caching it, so the next access tries again.
	 */
	private ArrayList addChildrenToNode(DBTreeNode parent){
		try{
			System.err.println("parent.isLeaf() = "+parent.isLeaf()); 
			if(parent.isLeaf())
				return null;
			
			ArrayList listChildren = new ArrayList();
			DBTreeNode nodeTmp; 
			String strType = parent.getType();
			log.debug("addChildrenToNode:strType:"+strType);
			
			if(strType.equals(NODE_TYPE_ROOT)){
				Collection collPoolNames = ConnectionPoolManager.getInstance().getConnectionPoolNames();
				Iterator itPoolNames = collPoolNames.iterator();
				log.debug("addChildrenToNode:collPoolNames.size():"+collPoolNames.size());
				String strPoolName;
				ConnectionPool connPool ;
				while(itPoolNames.hasNext()){
					strPoolName = (String) itPoolNames.next();
					log.debug("addChildrenToNode:strPoolName:"+strPoolName);
					connPool = ConnectionPoolManager.getInstance().getConnectionPool(strPoolName);
					ServerFactory fact = ServerFactory.getByReqCacheServerFactory();
					// The connection only tests whether the pool works and is closed at once.
					// Pools that return null get no server node.
					Connection conn = connPool.getConnection();
					if(conn != null){
						conn.close();
						Server srv = fact.getServer(connPool,strPoolName);
						
						nodeTmp = new DBTreeNode(idGen.nextString(),NODE_TYPE_SERVER, strPoolName, false, true,parent);
						nodeTmp.setAssociatedObject(srv);			
						listChildren.add(nodeTmp);
					}
					else
						log.debug("addChildrenToNode:broken connection pool: "+strPoolName);
				}
			}else if(strType.equals(NODE_TYPE_SERVER)){
				Server srv = (Server) parent.getAssociatedObject();
				
				Iterator itDBs = srv.getDbs().iterator(); 
				while( itDBs.hasNext()){
					DB db = (DB) itDBs.next();
					nodeTmp = new DBTreeNode(idGen.nextString(),NODE_TYPE_DATABASE, db.getName(), false,true,parent);
					nodeTmp.setAssociatedObject(db);
					listChildren.add(nodeTmp);
				}
			}else if(strType.equals(NODE_TYPE_DATABASE)){
				DB db = (DB) parent.getAssociatedObject();
				Iterator itTables = db.getTables().iterator(); 
				while(itTables.hasNext()){
					Table tbl = (Table) itTables.next();
					nodeTmp = new DBTreeNode(idGen.nextString(),NODE_TYPE_TABLE, tbl.getName(), false, true,parent);					
					nodeTmp.setAssociatedObject(tbl);
					listChildren.add(nodeTmp);
				}
				
				
			}else if(strType.equals(NODE_TYPE_TABLE)){ //adiciona fields... fks... indexes
				Table tbl = (Table) parent.getAssociatedObject();
				Iterator itFields;
				try {
					itFields = tbl.getFields().iterator();

					while(itFields.hasNext()){
						Field fld = (Field) itFields.next(); 
						nodeTmp = new DBTreeNode(idGen.nextString(),NODE_TYPE_FIELD, fld.getName(),true,true,parent);
						nodeTmp.setAssociatedObject(fld);			
						listChildren.add(nodeTmp);
					}
				} catch (SQLException e1) {
					log.debug("addChildrenToNode:error code:"+e1.getErrorCode());
					log.debug("addChildrenToNode:erro",e1);
				}
				
				Iterator itFKs;
				try {
					itFKs = tbl.getFks().iterator();
					while(itFKs.hasNext()){			
						FK fk = (FK) itFKs.next(); 
						nodeTmp = new DBTreeNode(idGen.nextString(),NODE_TYPE_FK, fk.getName(),true,true,parent);					
						nodeTmp.setAssociatedObject(fk);
						listChildren.add(nodeTmp);
					}
				} catch (SQLException e1) {
					log.debug("addChildrenToNode:error code:"+e1.getErrorCode());
					log.debug("addChildrenToNode:erro",e1);
				}


				Iterator itIndexes;
				try {
					itIndexes = tbl.getIndexes().iterator();
					while(itIndexes.hasNext()){
						Index index = (Index) itIndexes.next();  
						nodeTmp = new DBTreeNode(idGen.nextString(),NODE_TYPE_INDEX, index.getName() ,true,true,parent);					
						nodeTmp.setAssociatedObject(index);			
						listChildren.add(nodeTmp);
					}
				} catch (SQLException e1) {
					log.debug("addChildrenToNode:error code:"+e1.getErrorCode());
					log.debug("addChildrenToNode:erro",e1);
				}
				
			}
			else{
				log.debug("addChildrenToNode:tipo desconhecido:"+strType);
			}
			
			parent.setChildren(listChildren);
			return listChildren;
		}
		catch(SQLException e)
		{	
			log.debug("addChildrenToNode:error code:"+e.getErrorCode());
			log.debug("addChildrenToNode:erro",e);
			return new ArrayList();
		}
	}

	
	/**
	 * Clearing the root's children forces the whole tree to be rebuilt on next access. Rebuilt
	 * nodes get new generated names, so paths made before the change no longer resolve through
	 * findNode.
	 */
	public void treeStructureChanged(){
		root.nodeChanged();
	}
	
	/**
	 * A DBTreeNode is cleared directly. Any other object is first mapped to the loaded node
	 * holding it, falling back to the root.
	 */
	public void treeStructureChanged(Object oNode){
		if(oNode instanceof DBTreeNode)
			((DBTreeNode)oNode).nodeChanged();
		else{
			DBTreeNode node = getTreeNodeForHoldedValue(oNode);
			node.nodeChanged();
		}
	}

	/**
	 * The loaded node that holds the object (for a leaf, its parent, whose children list holds
	 * it); the root when no loaded node holds it.
	 */
	protected DBTreeNode getTreeNodeForHoldedValue(Object objVal){
		DBTreeNode node = findLoadedNode(root, objVal);
		return node == null ? root : node.isLeaf() ? node.getParent() : node;
	}

	/**
	 * Depth-first, pre-order search that compares associated objects by identity (==). Only loaded
	 * children are searched, and the first match wins.
	 */
	private DBTreeNode findLoadedNode(DBTreeNode node, Object objVal){
		if (node.getAssociatedObject() == objVal)
			return node;
		if (node.getChildren() == null) // not loaded yet
			return null;
		for (Iterator it = node.getChildren().iterator(); it.hasNext();) {
			DBTreeNode found = findLoadedNode((DBTreeNode) it.next(), objVal);
			if (found != null)
				return found;
		}
		return null;
	}
	
}

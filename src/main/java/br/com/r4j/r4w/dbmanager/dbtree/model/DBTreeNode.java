/*
 * A node of the database tree. The node's name is its unique lookup key, its label is the display
 * text, its type string selects how children are built, and its associated object holds the
 * metadata. The children list and the name-to-child map are filled together by setChildren. A null
 * list means the children are not loaded yet, the state nodeChanged returns to. A null parent
 * marks the root.
 */
package br.com.r4j.r4w.dbmanager.dbtree.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DBTreeNode {
	private ArrayList children 				= null; //lista de filhos
	private HashMap   mapName2Children 		= null; //mapa de nome para child
	private DBTreeNode  parent 				= null; //pai... no caso parent em branco indica root
	private String  label 					= null; //label a ser exibido na tela
	private String  name 					= null; //nome interno do label
	private String  type 					= null; //tipo do no
	private boolean isLeaf 					= false;//indica se eh folha
	private boolean isSelectable 			= false;
	private Object	associatedObject  		= null; //objeto associado a esse no
	public DBTreeNode(String name , String type, String label , boolean isLeaf, boolean isSelectable) {
        this(name, type, label, isLeaf, isSelectable, null);       
	}
	public DBTreeNode(String name , String type, String label , boolean isLeaf, boolean isSelectable, DBTreeNode parent) {
		this.name = name;
		this.type = type;
		this.label = label;
		this.isLeaf = isLeaf;
		this.isSelectable = isSelectable;
		this.parent = parent;
		this.mapName2Children = new HashMap();
	}
	
	protected DBTreeNode getParent(){
		return parent;
	}
	public boolean isSelectable() {
		return isSelectable;
	}

	public void setAssociatedObject(Object o) {
			this.associatedObject = o;
	}
	
	public Object getAssociatedObject() {
			return associatedObject;
	}
	
	
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getName() {
		return name;
	}
	
	public String getType() {
		return type;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public boolean isLeaf() {
		return isLeaf;
	}


	public ArrayList getChildren() {
		return children;
	}
	
	/**
	 * The list itself is stored and the map is rebuilt from it. Among children with the same name,
	 * the last one wins in the map. Later changes to the list are not reflected in the map.
	 */
	public void setChildren(ArrayList listChildren){
		this.children = listChildren;
		this.mapName2Children.clear();
		Iterator itChildren = listChildren.iterator();
		DBTreeNode nodeTmp;
		while(itChildren.hasNext()){
			nodeTmp = (DBTreeNode) itChildren.next();
			this.mapName2Children.put(nodeTmp.getName(), nodeTmp);
		}
	}
	
	/**
	 * Finds only children set through setChildren. Before that, or for an unknown name, it returns
	 * null.
	 */
	public Object findChild(String name){
		return this.mapName2Children.get(name);
	}

	public String toString(){
		return getName();
	}

	/**
	 * Only the list is cleared. The name map keeps the previous children until the next
	 * setChildren replaces them.
	 */
	public void nodeChanged(){
		this.children = null;
	}
}

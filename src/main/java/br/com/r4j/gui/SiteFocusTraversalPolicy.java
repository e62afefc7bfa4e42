/*
 * Keeps a Swing focus order as an explicit ring of components rather than deriving it from the
 * container layout. Callers register components in visiting order with addFocusableComponents or
 * addFocusableComponent, can unlink one with removeFocusableComponent, and can reset with clear.
 * Focus traversal then asks getComponentAfter and getComponentBefore, which read the next and
 * previous maps, and getFirstComponent, getLastComponent and getDefaultComponent, which return the
 * ring ends. The info helpers only build debug log text.
 */
package br.com.r4j.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SiteFocusTraversalPolicy extends FocusTraversalPolicy {
	private static Log log = LogFactory.getLog(SiteFocusTraversalPolicy.class.getName());

	/**
	 * Shared by all instances; each constructor increments it, so the first instance is numbered 1
	 * and log lines can tell instances apart.
	 */
	private static int counter = 0;
	private int counterInst = 0;

	private Container contRoot = null;
	// focus order kept as a circular doubly-linked list: component -> next / previous
	private HashMap mapComp2Next = new HashMap();
	private HashMap mapComp2Prev = new HashMap();
	/**
	 * Ring ends: compFirst is the first and default focus target, and new components are linked in
	 * after compLast; both are null while the ring is empty.
	 */
	private Component compFirst = null;
	private Component compLast = null;
	
	public SiteFocusTraversalPolicy(Container contRoot) {
		super();
		this.contRoot = contRoot;
		counterInst = ++counter;
		log.debug("SiteFocusTraversalPolicy:"+counterInst+", contRoot = "+ info(contRoot));
	}
	
	public void addFocusableComponents(List listComps){
		log.debug("addFocusableComponents:listComps.size() = " + (listComps == null ? 0 : listComps.size()));
		log.debug("addFocusableComponents:listComps = " + info(listComps));
		if(listComps == null || listComps.size() == 0){
			return;
		}
		// On an empty ring the first element opens it; the caller's list is only read.
		Iterator itComps = listComps.iterator();
		if(compFirst == null){
			compFirst = (Component) itComps.next();
			compLast = compFirst;
			// A lone component points to itself in both directions, so Tab and Shift-Tab keep
			// focus on it.
			mapComp2Next.put(compFirst,compLast);
			mapComp2Prev.put(compFirst,compLast);
		}
		Component comp = null;
		while(itComps.hasNext()){
			comp = (Component) itComps.next();
			// Each step splices comp between compLast and compFirst so the ring stays closed: a
			// ring A, B with C added becomes A->B->C->A, and A's previous becomes C.
			mapComp2Next.put(compLast, comp);
			mapComp2Next.put(comp, compFirst);
			mapComp2Prev.put(comp, compLast);
			mapComp2Prev.put(compFirst, comp);
			compLast = comp;
		}
		log.debug("addFocusableComponents:"+counterInst+":mapComp2Next = " + info(mapComp2Next));
		log.debug("addFocusableComponents:"+counterInst+":compFirst = " + info(compFirst));
		log.debug("addFocusableComponents:"+counterInst+":compLast = " + info(compLast));
	}
	
	public void addFocusableComponent(Component comp){
		log.debug("addFocusableComponent:"+counterInst+":comp = " + info(comp));
		if(compFirst == null){
			compFirst = comp;
			compLast  = compFirst;
			// Same self-linking as the list version, for the first component of an empty ring.
			mapComp2Next.put(compFirst, compLast);
			mapComp2Prev.put(compFirst, compLast);
		}else{
			mapComp2Next.put(compLast, comp);
			mapComp2Next.put(comp, compFirst);
			mapComp2Prev.put(comp, compLast);
			mapComp2Prev.put(compFirst, comp);
			compLast = comp;
		}
	}
	
	public void removeFocusableComponent(Component comp){
		log.debug("removeFocusableComponent:"+counterInst+":comp = " + info(comp));
		// Unlinks comp by joining its neighbours: with A->B->C->A, removing B leaves A->C and
		// makes A the previous of C.
		Component cmpNext =  (Component) mapComp2Next.remove(comp);
		Component cmpPrev =  (Component) mapComp2Prev.remove(comp);
		mapComp2Next.put(cmpPrev, cmpNext);
		mapComp2Prev.put(cmpNext, cmpPrev);
		// If comp was an end, that end moves to its neighbour, so first and last stay adjacent in
		// the ring.
		if(compFirst == comp){
			compFirst = cmpNext;
		}
		if( compLast == comp){
			compLast =  cmpPrev;
		}
	}
	
	public void clear(){
		log.debug("clear:"+counterInst );
		// Nulling both ends is what makes the next add start a new ring instead of appending.
		compFirst = null;
		compLast = null;
		mapComp2Next.clear();
		mapComp2Prev.clear();
	}
	
	public Component getComponentAfter(Container focusCycleRoot, Component aComponent) {
		log.debug("getComponentAfter:"+counterInst+": focusCycleRoot = "+info(focusCycleRoot) + ", aComponent = " + info(aComponent) + ", mapComp2Next.get(aComponent) = " + info((Component)mapComp2Next.get(aComponent)));
		// Returns null for a component that was never registered, since the map has no entry for
		// it; focusCycleRoot is not used.
		return (Component) mapComp2Next.get(aComponent);
	}

	public Component getComponentBefore(Container focusCycleRoot, Component aComponent) {
		log.debug("getComponentBefore:"+counterInst+": aComponent = "+info(aComponent)+", next = "+info((Component) mapComp2Prev.get(aComponent)));
		return (Component) mapComp2Prev.get(aComponent);
	}

	public Component getFirstComponent(Container focusCycleRoot) {
		log.debug("getFirstComponent:"+counterInst+": compFirst = "+info(compFirst));
		return compFirst;
	}

	public Component getLastComponent(Container focusCycleRoot) {
		log.debug("getLastComponent:"+counterInst+": compLast = "+info(compLast));
		return compLast;
	}

	/**
	 * The default target is the ring's first component, so it matches getFirstComponent.
	 */
	public Component getDefaultComponent(Container focusCycleRoot) {
		log.debug("getDefaultComponent:"+counterInst+": focusCycleRoot = "+info(focusCycleRoot)+", compFirst = "+info(compFirst));
		return compFirst;
	}
	
	/**
	 * Builds a debug label from the class name and hash code, then the text for labels, text
	 * components and buttons, the first item for combo boxes, or the size for anything else.
	 */
	private String info(Component comp){
		if(comp == null) return "?null!";
		if(comp instanceof JLabel)return comp.getClass().getName() + ":" +comp.hashCode()+":" + ((JLabel)comp).getText();
		if(comp instanceof JTextComponent)return comp.getClass().getName() + ":" +comp.hashCode()+":"  + ((JTextComponent)comp).getText();
		if(comp instanceof JButton)return comp.getClass().getName() + ":" +comp.hashCode()+":"  + ((JButton)comp).getText();
		if(comp instanceof JComboBox)return comp.getClass().getName() + ":" +comp.hashCode()+":"  + ((JComboBox)comp).getItemAt(0);
		return comp.getClass().getName() + ":" +comp.hashCode()+":"  + comp.getSize();
	}

	private String info(List list){
		if(list == null) return "?null!";
		int count  = 0;
		String strMap = "{";
		Component compKey = null;
		for(Iterator it =  list.iterator(); it.hasNext();){
			compKey = (Component) it.next();
			strMap += "[" +info(compKey) +"]," ;
		}
		return strMap + "}";
	}

	/**
	 * Walks the ring from compFirst through the given map, so it shows only entries reachable from
	 * compFirst; the count check ends the walk after at most 101 entries if the links never lead
	 * back to compFirst.
	 */
	private String info(Map map){
		int count  = 0;
		String strMap = "{";
		Component compKey = compFirst;
		do {
			strMap += "\r\n[" +info(compKey) +"]" +"->[" +info((Component) map.get(compKey))+"]";
			compKey = (Component) map.get(compKey);
		}while(compKey != compFirst && count++ < 100);
		return strMap + "\r\n}";
	}
}

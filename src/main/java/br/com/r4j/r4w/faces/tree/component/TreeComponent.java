/*
 * A JSF output component that keeps expanded and selected flags for each node of a tree and
 * updates them from tree events. The constructor binds two maps held in the HTTP session and
 * registers two listeners that toggle those flags. The tree model and cell renderer are looked up
 * through value-binding expressions stored in component attributes. broadcast sends each TreeEvent
 * to the listeners registered for its phase, and the protected overload picks listeners by event
 * type. Nodes are addressed by slash-separated paths built from node toString values.
 */
package br.com.r4j.r4w.faces.tree.component;

import br.com.r4j.r4w.faces.tree.model.TreeModel;
import br.com.r4j.r4w.faces.tree.render.TreeCellRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.faces.FacesException;
import javax.faces.FactoryFinder;
import javax.faces.application.Application;
import javax.faces.application.ApplicationFactory;
import javax.faces.component.UIOutput;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;
import javax.faces.event.PhaseId;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TreeComponent extends UIOutput {

    private static Log log = LogFactory.getLog(TreeComponent.class);

    // ------------------------------------------------------------Constructor
    public TreeComponent() {

        TreeChangeListener listenerChange = new RenderEngineTreeChangeListener();
        TreeCellSelectionListener listenerSelection = new RenderEngineTreeCellSelectionListener();

        // Selection and expansion state is kept in the session
        HttpSession sess = (HttpSession) FacesContext.getCurrentInstance().getExternalContext().getSession(true); 
        // Both maps live in the session under names derived from this class, so every
        // TreeComponent in one session shares the same expanded and selected state. Keys are node
        // objects, so node equals and hashCode decide which entries match.
        mapObject2Selected = (HashMap) sess.getAttribute(TreeComponent.class.getName() + ".mapObject2Selected");
        mapObject2Expanded = (HashMap) sess.getAttribute(TreeComponent.class.getName() + ".mapObject2Expanded");
        // Only the selected map is checked; on first use both maps are created and stored
        // together.
        if (mapObject2Selected == null) {
            mapObject2Selected = new HashMap();
            mapObject2Expanded = new HashMap();
            sess.setAttribute(TreeComponent.class.getName() + ".mapObject2Selected", mapObject2Selected);
            sess.setAttribute(TreeComponent.class.getName() + ".mapObject2Expanded", mapObject2Expanded);
        }
	    
	    // Both listeners report ANY_PHASE, so they land in that slot of the listener array.
	    addTreeListener(listenerChange);
	    addTreeListener(listenerSelection);

    }
    /** 
     * <p>The component type of this component.</p>
     */

    public static final String TYPE = "br.com.r4j.r4w.faces.tree.component.TreeComponent";

    /**
     * Indexed by PhaseId ordinal; each slot holds that phase's listeners and stays null until one
     * is added.
     */
    protected List listeners[] = null;
    private HashMap mapObject2Selected = null;
    private HashMap mapObject2Expanded = null;

    /**
     * Walks up through the model's parents, prepending "/" and each node's toString, so a node "b"
     * under root "a" yields "/a/b"; a null node yields an empty string.
     */
    public String getTreePath(TreeModel treeModel, Object node) {

        StringBuffer sb = new StringBuffer();
        while (node != null) {
        	sb.insert(0, node.toString());
        	sb.insert(0, "/");
        	node = treeModel.getParent(node);
        }
        return sb.toString();

    }
    
	public Object findNode(TreeModel treeModel, String strTreePath) {

		// Paths must be absolute, the form getTreePath builds; anything else throws
		// IllegalArgumentException before the model is asked.
		if (!strTreePath.startsWith("/"))
			throw new IllegalArgumentException(strTreePath);
		return treeModel.findNode(strTreePath);

    }

    public boolean isExpanded(Object node) {

	    // Asking about an unknown node records FALSE for it, so the map gains an entry for every
	    // node ever queried.
	    if (!mapObject2Expanded.containsKey(node))
	    	mapObject2Expanded.put(node,Boolean.FALSE);
	    return (((Boolean)mapObject2Expanded.get(node)).equals(Boolean.TRUE));

    }

    public void setExpanded(Object node, boolean current) {

	    mapObject2Expanded.put(node,new Boolean(current));

    }

    /**
     * Same lazy FALSE default as isExpanded, against the selection map.
     */
    public boolean isSelected(Object node) {

	    if (!mapObject2Selected.containsKey(node))
	    	mapObject2Selected.put(node,Boolean.FALSE);
	    return (((Boolean)mapObject2Selected.get(node)).equals(Boolean.TRUE));

    }

    public void setSelected(Object node, boolean current) {

	    mapObject2Selected.put(node,new Boolean(current));

    }

    /**
     * Resolves the model from the expression in the valueRefTreeModel attribute through the
     * application's ValueBinding. It returns null when the attribute is unset and throws
     * NullPointerException for a null context.
     */
    public TreeModel currentTreeModel(FacesContext context) {

        if (context == null) {
            throw new NullPointerException();
        }
        String valueRef = (String) getAttribute("valueRefTreeModel");
        if (valueRef != null) {
            ApplicationFactory factory = (ApplicationFactory)
                FactoryFinder.getFactory("javax.faces.application.ApplicationFactory");
            Application application = factory.getApplication();
            ValueBinding binding = application.getValueBinding(valueRef);
            Object o = (Object)binding.getValue(context);
            System.err.println("currentTreeModel:o = " + o);
            if (o != null)
            	System.err.println("currentTreeModel:o.getClass() = " + o.getClass());
            return ((TreeModel)(binding.getValue(context)));
	    }
        return null;

    }

    /**
     * Same lookup as currentTreeModel, using the valueRefTreeCellRenderer attribute.
     */
    public TreeCellRenderer currentTreeCellRenderer(FacesContext context) {

        if (context == null) {
            throw new NullPointerException();
        }
        String valueRef = (String) getAttribute("valueRefTreeCellRenderer");
        if (valueRef != null) {
            ApplicationFactory factory = (ApplicationFactory)
                FactoryFinder.getFactory("javax.faces.application.ApplicationFactory");
            Application application = factory.getApplication();
            ValueBinding binding = application.getValueBinding(valueRef);
            Object o = (Object)binding.getValue(context);
            System.err.println("currentTreeCellRenderer:o = " + o);
            if (o != null)
            	System.err.println("currentTreeCellRenderer:o.getClass() = " + o.getClass());
            return ((TreeCellRenderer)(binding.getValue(context)));
	    }
        return null;

    }
    
    public void addTreeListener(FacesListener listener) {
       System.err.println("TreeComponent:addTreeListener:listener = " + listener);

        if (listener == null) {
            throw new NullPointerException();
        }

        if (listeners == null) {
            // Created lazily with one slot per PhaseId, so any phase ordinal is a valid index.
            listeners = new List[PhaseId.VALUES.size()];
        }

        int ordinal = listener.getPhaseId().getOrdinal();
        if (listeners[ordinal] == null) {
            listeners[ordinal] = new ArrayList();
        }
        listeners[ordinal].add(listener);

    }

    /**
     * Delivers the event to ANY_PHASE listeners first, then to those of the given phase. It
     * returns true when a later phase still has listeners, so the caller knows to broadcast again.
     * ANY_PHASE listeners thus see the event on every call. Null arguments, ANY_PHASE itself and
     * non-TreeEvent events are rejected with exceptions.
     */
    public boolean broadcast(FacesEvent event, PhaseId phaseId)
        throws AbortProcessingException {
		System.err.println("TreeComponent:broadcast:event = " + event);
        if (event == null || phaseId == null) {
            throw new NullPointerException();
        }
        if (phaseId.equals(PhaseId.ANY_PHASE)) {
            throw new IllegalStateException();
        }

        // Process only tree events
        if (!(event instanceof TreeEvent)) {
            throw new IllegalArgumentException();
        }
        if (listeners == null) {
            // Quick exit - no listeners have been registered
            return (false);
        }
        TreeEvent aevent = (TreeEvent) event;

        // Broadcast the event to registered event listeners
        int ordinal = phaseId.getOrdinal();
        broadcast(aevent, listeners[PhaseId.ANY_PHASE.getOrdinal()]);
        broadcast(aevent, listeners[ordinal]);
        // ANY_PHASE has ordinal 0 and is rejected above, so this scan starts past it. With only
        // the two built-in listeners registered, no later slot is filled and false is returned.
        for (int i = ordinal + 1; i < listeners.length; i++) {
            if ((listeners[i] != null) && (listeners[i].size() > 0)) {
                return (true);
            }
        }
        return (false);

    }

    /**
     * Picks listeners by event type: TreeCellSelectedEvent goes only to selection listeners,
     * TreeStructureChangedEvent only to structure listeners, and every other TreeEvent to change
     * listeners. Listeners of other types are skipped, and a null list does nothing.
     */
    protected void broadcast(TreeEvent event, List list) {

        if (list == null) {
            return;
        }
        Iterator do_broadcast;
        if (event instanceof TreeCellSelectedEvent) {
	        for (do_broadcast = (Iterator)list.iterator(); do_broadcast.hasNext();) {
	            FacesListener listener = (FacesListener) do_broadcast.next();
	            if (listener instanceof TreeCellSelectionListener) {
	                ((TreeCellSelectionListener) listener).processTreeEvent(event);
	            }
	        }
        } else if (event instanceof TreeStructureChangedEvent) {
	        for (do_broadcast = (Iterator)list.iterator(); do_broadcast.hasNext();) {
	            FacesListener listener = (FacesListener) do_broadcast.next();
	            if (listener instanceof TreeStructureChangeListener) {
	                ((TreeStructureChangeListener) listener).processTreeEvent(event);
	            }
	        }
        } else { // TreeChangedEvent and any other tree event
	        for (do_broadcast = (Iterator)list.iterator(); do_broadcast.hasNext();) {
	            FacesListener listener = (FacesListener) do_broadcast.next();
	            if (listener instanceof TreeChangeListener) {
	                ((TreeChangeListener) listener).processTreeEvent(event);
	            }
	        }
        }

    }

    public String getComponentType()
    {
        return TYPE;
    }


    /**
     * Empty, so no value is pushed back to a model in the update phase.
     */
    public void updateModel(FacesContext context)
    {
    }
    
    /**
     * Toggles the selected flag of the node at the event's path. A path the model cannot resolve
     * is ignored, while a missing model raises FacesException.
     */
    public class RenderEngineTreeCellSelectionListener implements TreeCellSelectionListener {

        public void processTreeEvent(TreeEvent event) {
			TreeModel treeModel = null;
            TreeComponent component = (TreeComponent) event.getSource();
        	String path = event.getPath();
            FacesContext context = FacesContext.getCurrentInstance();
            treeModel = component.currentTreeModel(context);
            if (treeModel == null) {
                throw new FacesException("TreeModel could not be located");
            }
            Object node = component.findNode(treeModel, path);
            if (node == null)
            	return;
            boolean current = component.isSelected(node);
            component.setSelected(node,!current);

        }

        public PhaseId getPhaseId() {
            return (PhaseId.ANY_PHASE);
        }
    }   
    
    /**
     * Toggles the expanded flag the same way, so each TreeChangedEvent opens a closed node or
     * closes an open one.
     */
    public class RenderEngineTreeChangeListener implements TreeChangeListener {

        public void processTreeEvent(TreeEvent event) {
			TreeModel treeModel = null;
            TreeComponent component = (TreeComponent) event.getSource();
        	String path = event.getPath();
            FacesContext context = FacesContext.getCurrentInstance();
            treeModel = component.currentTreeModel(context);
            if (treeModel == null) {
                throw new FacesException("TreeModel could not be located");
            }
            Object node = component.findNode(treeModel, path);
            if (node == null)
            	return;
            boolean current = component.isExpanded(node);
            component.setExpanded(node,!current);

        }

        public PhaseId getPhaseId() {
            return (PhaseId.ANY_PHASE);
        }
    }   
}

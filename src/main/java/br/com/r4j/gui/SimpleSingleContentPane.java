/*
 * Serves as the one content panel of a site window and keeps a focus traversal order in step with
 * what it holds. Added renderers and components go into one list, and their focusable components
 * go to the focus policy. Removals update both. refresh() repacks the owning window within size
 * bounds, then rebuilds the policy from that list.
 */
package br.com.r4j.gui;

import br.com.r4j.gui.plugin.SiteComponent;
import br.com.r4j.m2v.view.converter.ConversionException;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A simple JPanel replacer on Site solutions.
 *
 */
public class SimpleSingleContentPane extends SiteComponent {
	private static Log log = LogFactory.getLog( SimpleSingleContentPane.class.getName() );
	
	private Window mainSite = null;
	/**
	 * Holds both Renderer objects and plain Components in insertion order. reloadFocusPolicy tells
	 * them apart only with instanceof, so nothing else may be stored here.
	 */
	private ArrayList listRenderers = new ArrayList();
	private SiteFocusTraversalPolicy focusPolicy = null;

	public SimpleSingleContentPane( Window mainSite ) {
		focusPolicy = new SiteFocusTraversalPolicy( this );
		this.mainSite = mainSite;
		// As a focus cycle root, this pane keeps Tab traversal inside itself and follows
		// focusPolicy instead of the default order.
		setFocusCycleRoot( true );
		setFocusTraversalPolicy( focusPolicy );		
	}

	/**
	 * The renderer itself is listed, not its content pane, so a later reload asks it again for its
	 * current focusable components.
	 */
	public void add( Renderer rndr ) throws ConversionException {
		listRenderers.add( rndr );
		JComponent comp = rndr.getContentPane();
		focusPolicy.addFocusableComponents( rndr.getFocusableComponents() );
		super.add( comp );
	}

	public void add( Renderer rndr, int constraint ) throws ConversionException {
		listRenderers.add( rndr );
		JComponent comp = rndr.getContentPane();
		focusPolicy.addFocusableComponents( rndr.getFocusableComponents() );
		super.add( comp, constraint );		
	}

	public void add( Renderer rndr, String constraint ) throws ConversionException {
		listRenderers.add( rndr );
		JComponent comp = rndr.getContentPane();
		focusPolicy.addFocusableComponents( rndr.getFocusableComponents() );
		super.add( comp, constraint );
	}
	
	/**
	 * Lists the component without registering it with the focus policy here; reloadFocusPolicy
	 * adds it at the next refresh.
	 */
	public java.awt.Component add( java.awt.Component comp ) {
		listRenderers.add( comp );
		return super.add( comp );
	}

	public java.awt.Component add( java.awt.Component comp, int index ) {
		listRenderers.add( comp );
		if( comp.isFocusable() ) {
			focusPolicy.addFocusableComponent( comp );
		}
		return super.add( comp, index );
	}

	public void add( java.awt.Component comp, Object constraints ) {
		listRenderers.add( comp );
		if( comp.isFocusable() ) {
			focusPolicy.addFocusableComponent( comp );
		}
		super.add( comp, constraints );
	}

	public void add( java.awt.Component comp, Object constraints, int index ) {
		listRenderers.add( comp );
		if( comp.isFocusable() ) {
			focusPolicy.addFocusableComponent( comp );
		}
		super.add( comp, constraints, index );		
	}

	public java.awt.Component add( String name, java.awt.Component comp ) {
		listRenderers.add( comp );
		if( comp.isFocusable() ) {
			focusPolicy.addFocusableComponent( comp );
		}
		return super.add( name, comp );		
	}

	public void remove( Component comp ) {
		listRenderers.remove( comp );
		if( comp.isFocusable() ) {
			focusPolicy.removeFocusableComponent( comp );
		}
		super.remove( comp );
	}

	public void remove( int index ) {
		Component comp = super.getComponent( index );
		listRenderers.remove( comp );
		if( comp.isFocusable() ) {
			focusPolicy.removeFocusableComponent( comp );
		}
		super.remove( index );
	}
	
	public void removeAll() {
		focusPolicy.clear();
		listRenderers.clear();
		super.removeAll();
	}
		
	private void reloadFocusPolicy() {
		log.debug( "reloadFocusPolicy" );
		
		focusPolicy.clear();
		
		Iterator it = listRenderers.iterator();
		while( it.hasNext() ) {
			Object o = it.next();
			
			if( o instanceof Component ) {
				// Plain components go in without the isFocusable() check that the add overloads
				// make.
				focusPolicy.addFocusableComponent( (Component)o );
			} 
			else { // Renderer
				focusPolicy.addFocusableComponents( ((Renderer)o).getFocusableComponents() );
			}
		}
	}

	public void refresh() {
		log.debug( "refreshContentPane" );

		// The size from before pack is kept so that no side shrinks below it.
		Dimension dim = mainSite.getSize();

		mainSite.pack();

		Dimension dimNew = mainSite.getSize();
		// Each side keeps the larger of the old and packed size, capped at 800 by 600 only when
		// the old size was under the cap. An old width of 500 packed to 1000 gives 800, while an
		// old width of 900 packed to 1000 stays 1000.
		int width = dimNew.width > dim.width ? dimNew.width : dim.width;
		if( width > 800 && dim.width < 800 ) {
			width = 800;
		}
		int height = dimNew.height > dim.height ? dimNew.height : dim.height;
		if( height > 600 && dim.height < 600 ) {
			height = 600;
		}
		mainSite.setSize( new Dimension( width, height ) );

		this.revalidate();
		mainSite.validate();
		
		// Rebuilt on every refresh, which picks up components added through add(Component) and any
		// change in what renderers report.
		reloadFocusPolicy();
	}

	public void reset() {
		log.debug( "resetContentPane:debug" );
		this.removeAll();
		Dimension dim = mainSite.getSize();
		this.setSize( dim );
		this.revalidate();
	}	
}

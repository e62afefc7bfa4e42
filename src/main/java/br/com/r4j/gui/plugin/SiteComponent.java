package br.com.r4j.gui.plugin;

import br.com.r4j.gui.Renderer;
import br.com.r4j.gui.swing.JBackPanel;
import br.com.r4j.m2v.view.converter.ConversionException;

/**
 * This is an abstract class to deliver a generic way to a renderer access a current active site.
 * Sub classes are responsible to keep a reference to a site (and a Renderer tree)
 * and give the renderer to show its the current and future interface available to a Renderer. 
 *
 */
public abstract  class SiteComponent extends JBackPanel {
    
    /**
     * Refreshes the component after its renderer tree changes. The subclass decides what a refresh
     * redraws, since this class holds no renderer state of its own.
     */
    public abstract void refresh();
    
    
    /**
     * Reset the site component.
     * Operations implemented here, were not defined yet.
     */
    public abstract void reset();
    
    
    /**
     * Associate a new renderer to the Workspace
     * @param r the renderer instance created by the operation activation 
     */
    public abstract void add(Renderer r) throws ConversionException;
    
    
    /**
     * Associate a new renderer to the Workspace
     * @param r the renderer instance created by the operation activation 
     * @param index
     */
     public  abstract void add(Renderer r, int index) throws ConversionException;
    
    
    
    /**
     * Associate a new renderer to the Workspace
     * @param r the renderer instance created by the operation activation 
     * @param s
     */
    public abstract void add(Renderer r, String s) throws ConversionException;
    
}

package br.com.r4j.gui.plugin;

import br.com.r4j.gui.GUIStyleManager;

/**
 * This interface represents a cloud of interfaces used for site implementations.
 * A site aim is to work as a main-container Renderer that can call Plugins to fill its
 * menus before the first renderer is added to it.
 *
 */
public interface Site {
    
    
    /**
     * Return the style manager of thhe application site
     * 
     * @return style manager of the site
     */
    public GUIStyleManager getStyleManager();
    
    /**
     * Set a new style manager for the application site
     * 
     * @param styleManager new style manager for the site
     */
    public void setStyleManager(GUIStyleManager styleManager);
    
    
    /**
     * Return the current environment of the site ann than its plugins
     * 
     * 
     * @return Environment the current environment of the site.
     */
    public Environment getEnvironment();
    
    
    /**
     * Config the plugin and add it to the Site.
     * When a new plugin is added, its methods getPopupOperation() and getModuleOperations() will be present at each new
     * new build of a module or change into current renderer.
     * 
     * @param plugin the plugin to be added
     */
    public void addPlugin(Plugin plugin) ;
    
    
    
    /**
     * Return the content pane where the Renderer will be inserted if it has been 
     * build by a pop-up menu command.
     * 
     * @param miPopupMenuCommand Menu Operation triggered by a pop-up event
     * @return the root content pane for the renderer tree of the module
     */
    public SiteComponent getPopupOperationRootContentPane(Operation miPopupMenuCommand);
    
    
    
    /**
     * Return the root content pane for the renderer tree of the module, when the module is accessed 
     * thru main menu
     * 
     * @param miMenuCommand new menu command selected by the user thru main menu and toolbar
     * @return the root content pane for the renderer tree of the module, when the module is accessed 
     * thru main menu
     */
    public SiteComponent getMainMenuOperationRootContentPane(Operation miMenuCommand);
    
    
    
    /**
     * Return the root content pane for the renderer tree of the module, when the module is accessed 
     * thru site menu
     * 
     * @param miSiteMenuCommand new menu command selected by the user thru main menu and toolbar
     * @return the root content pane for the renderer tree of the module, when the module is accessed 
     * thru site menu
     */
    public SiteComponent getSiteMenuOperationRootContentPane(Operation miSiteMenuCommand);
    

    
    
    
    /**
     * Make the site component controls unavailable, when it is under
     * modification to its renderer tree
     * 
     * @return true if succeed disable, else return false
     */
    public boolean hideSite() ;
    
    
    
    /**
     * Make the site component controls available
     * 
     * 
     * @return true if  the site component is accessible, else return false.
     */
    public boolean showSite() ;
    
    
    
    
    /**
     * Set the site title
     * 
     * @param title title to be displayed on site container
     */
    public void setTitle(String title);
    
    
    /**
     * Set a status message to the site
     * 
     * @param statusMessage a formatted status message
     */
    public void setStatusMessage(String statusMessage);
    
    
    
    /**
     * Set an error formatted message to the site
     * 
     * @param errorMessage formatted error message
     */
    public void setErrorMessage(String errorMessage);
    
    
    
    /**
     * Build all the resources needed by the site ti properly work.
     * Also, config the default content pane.
     * Tthe default content does not have the plugin controls and therefore it is the 
     * default initial content of the site.
     */
    public void build();
    
    
    
    /**
     * Run performed actions that configures the site according to its plugins.
     * Plugin must be initilized.
     * 
     * 
     */
    public void runAtInitilization();
    
    
    /**
     * Validate the site components and set the site window properly size.
     * User must call show() method after call this one.
     * 
     */
    public void pack();
}

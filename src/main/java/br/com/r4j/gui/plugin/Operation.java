package br.com.r4j.gui.plugin;

import javax.swing.Action;

/**
 * When a new Plugin implements an operation that needs to be applied to the appplication
 * or to an object, he will create some implementations of this interface.
 *
 */

public interface Operation {
    
    /**
     * Initialize the Operation.
     * This method is called when the plugin is added to the application.
     * This method is always called before getAction() is called by the application.
     * So, if getAction() needs some external resources, then this is the method to 
     * initiate them.
     * 
     * @param site Site to whom the operation belongs.
     */
    public void initOperation(Site site);
    
    
    
    /**
     * Return a Action object to be associated to the menu and/or button that will be added into 
     * the site
     * 
     * @return The action that will be actionPerformed by the site when the user clicks upon a Site element (menu or bbutton).
     */
    public Action getAction();
    
    
    /**
     * Return which place into the menu of site, the operation will be fitted. 
     *     ROOT
     *      |-- Menu A
     *      |      |-Menu A.1
     *      |      |-Sub-Menu A.2  
     *      |-- Menu B
     *             |-Menu B.1
     *             |-Sub-Menu B.2
     *             | |-- Menu B.2.3   
     * <ul>
     *     An example path would be "Menu B/Sub-Menu B.2/Menu B.2.3"
     * </ul>
     * 
     * @return the path into the menu where the operation will belong.  
     */
    public String getActionPath();
     
}

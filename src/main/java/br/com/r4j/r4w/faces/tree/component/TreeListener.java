/*
 * Callback type that TreeComponent broadcast calls with each routed event.
 */
package br.com.r4j.r4w.faces.tree.component;

import javax.faces.event.FacesListener;

public interface TreeListener extends FacesListener {


    public void processTreeEvent(TreeEvent event);


}

/*
 * Hosts the manage screen in a plugin Site as a menu operation. It uses the site's root content
 * pane for this operation as the container, and the site's style manager with the "regular" class.
 * initOperation must run before the action is used, because the pane stays null until then.
 */
package br.com.r4j.m2v.gui;

import br.com.r4j.gui.plugin.Operation;
import br.com.r4j.gui.plugin.Site;
import br.com.r4j.gui.plugin.SiteComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ManageMVClassOperation
  extends AbstractManageMVClass
  implements Operation
{
  private static Log log = LogFactory.getLog( ManageMVClassOperation.class ); 
  
  private Site opSite = null;
  private SiteComponent siteComp = null;
  private String strPath = "";
  
  public ManageMVClassOperation( String strMVClassName,
                                 String strRenderRulesName, String strActioNameKey )
  {
    super( strMVClassName,
           strRenderRulesName, strActioNameKey );
  }

  public void initOperation( Site opSite )
  {
    this.setStyle( opSite.getStyleManager(),
                   "regular" );
    this.opSite = opSite;
    
    // The pane is requested for this operation, and every hook below works on it.
    this.siteComp = opSite.getSiteMenuOperationRootContentPane( this );
  }

  public String getActionPath()
  {
    return this.strPath;
  }

  public void setActionPath( String strPath )
  {
    this.strPath = strPath;
  }
  
  protected SiteComponent getContentPane()
  {
    return this.siteComp;
  }

  protected void clearContentPane()
  {
    this.siteComp.removeAll();
  }

  protected void arrangeParent()
  {
    this.siteComp.refresh();
  }

  protected void refresh()
  {
    this.siteComp.revalidate();
    this.siteComp.refresh();
  }
  
  /**
   * Left empty; opening relies on the refresh done in arrangeParent.
   */
  protected void showParent()
  {
  }
  
  protected void hideParent()
  {
    // Closing resets the pane instead of only removing its children.
    this.siteComp.reset();
  }



}

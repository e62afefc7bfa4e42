package br.com.r4j.login.gui;

import br.com.r4j.commons.message.MessageManager;
import br.com.r4j.gui.DialogRendererHelper;
import br.com.r4j.gui.GUIStyleManager;
import br.com.r4j.gui.edit.SimpleEditComponentModel;
import br.com.r4j.gui.edit.SimpleEditComponentRenderer;
import br.com.r4j.gui.plugin.Operation;
import br.com.r4j.gui.plugin.Site;
import br.com.r4j.gui.plugin.SiteComponent;
import br.com.r4j.login.LoginException;
import br.com.r4j.login.LoginManager;
import br.com.r4j.login.User;
import br.com.r4j.m2v.MVException;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Operation that lets the current user change his password.
 */
public class ChangePasswordOperation extends AbstractAction implements
	Operation
{

  /**
   * log for the class
   */
  private static Log log = LogFactory.getLog(ChangePasswordOperation.class.getName());

  /**
   * the plugin site
   */
  private Site opSite = null;

  /**
   * the component in which this operation is put
   */
  private SiteComponent siteComp = null;

  /**
   * the style manager
   */
  private GUIStyleManager styleManager = null;


  /**
   * if the user is logged in or if the user has exited.
   */
  private boolean isLoggedIn = false; // if the user is logged in
  private boolean bExited = false; // if the user has exited

  /**
   * the thread in which this open Operation
   */
  private Thread threadMain = null;

  /**
   * current user
   */
  private User usr = null;

  /**
   * the Operation manager needs all operations seperated in ArrayLists.
   * So the pane-operation is added to the following list ...
   */
  private ArrayList listPopupOps = new ArrayList();

  /**
   * the Operation manager needs all operations seperated in ArrayLists.
   * So the pane-operation is added to the following list ...
   */
  private ArrayList listSiteMenuOps = new ArrayList();

  /**
   * the Operation manager needs all operations seperated in ArrayLists.
   * So the pane-operation is added to the following list ...
   */
  private ArrayList listMainMenuOps = new ArrayList();

  /**
   * the Operation manager needs all operations seperated in ArrayLists.
   * So the pane-operation is added to the following list ...
   */
  private ArrayList listRunAtStartOps = new ArrayList();

  /**
   * Root edit component renderer
   */
  private SimpleEditComponentRenderer rootEditRndr = null;

  public boolean isUserLoggedIn()
  {
    return isLoggedIn;
  }

  public User getUserLoggedIn()
  {
    return usr;
  }

  /**
   * Called by PluginManager to initialize the plugin
   * 
   * @param pluginSite
   *          the PluginManager
   */
  public void initPlugin(Site pluginSite)
  {
    initOperation(pluginSite);
  }

  /**
   * Gets all operations that can be viewed in the Site
   * 
   * @return the list of operations
   */
  public List getPopupOperations()
  {
    return listPopupOps;
  }

  /**
   * Gets all operations that can be viewed in Sites JMenu
   * 
   * @return the list of operations
   */
  public List getSiteMenuOperations()
  {
    return listSiteMenuOps;
  }

  /**
   * Gets all operations that can be viewed in PluginManagerS JMenu
   * 
   * @return the list of operations
   */
  public List getMainMenuOperations()
  {
    return listMainMenuOps;
  }

  /**
   * Gets all operations that are to be run at start of applications. In this can
   * for instance be a background thread this is called of idle-proccessing.
   * 
   * @return the list of operations
   */
  public List getRunAtStartOperations()
  {
    return listRunAtStartOps;
  }

  /**
   * Initialize the operation so it can work properly. The Plugin is represented
   * here by the site, that provides the operation with all kinds of elemnts and
   * Access to GUI facilities. Different operation implementations require to be
   * initialized by the basic site only, whereas others need a more specialized
   * site, for instance one with some kind of container.
   * 
   * @param opSite
   *          the site
   */
  public void initOperation(Site opSite)
  {
    // initOperation must run before actionPerformed, which uses both opSite and siteComp.
    setStyleManager(opSite.getStyleManager());
    this.opSite = opSite;
    siteComp = opSite.getSiteMenuOperationRootContentPane(this);
  }

  public GUIStyleManager getStyleManager()
  {
    return styleManager;
  }

  public void setStyleManager(GUIStyleManager aStyleMan)
  {
    styleManager = aStyleMan;
  }

  /**
   * Gets the Action that reprents this operation
   * 
   * @return the action
   */
  public Action getAction()
  {
    // The name is looked up from this class's action.label key each time getAction is called.
    putValue(AbstractAction.NAME, MessageManager.getInstance().getMessage(
        getClass(), "action.label"));
    return this;
  }

  /**
   * Gets the path where to put the operation in the menu.
   * 
   * @return the path
   */
  public String getActionPath()
  {
    // Placed under /user_options, not /login_manager like the management operations.
    return "/user_options";
  }

  /**
   * This method is called by the JMenu when the menu-item is pressed.
   * 
   * @param evt
   *          tge button-press event
   */
  public void actionPerformed(ActionEvent evt) {
	  SiteComponent comp = siteComp;
	  // The site component is cleared before the dialog is shown over it.
	  comp.removeAll();
	  boolean bPasswordChanged = false;

	  try {
		  // This local usr hides the field of the same name; the password changed is that of the
		  // environment's user.
		  User usr = opSite.getEnvironment().getUser();
		  SimpleEditComponentModel editModel = new SimpleEditComponentModel();

		  // Cancel and update are turned off in the model, so the dialog result alone decides
		  // whether to go on.
		  editModel.setCancelEnabled(false);
		  editModel.setUpdatableEnabled(false);
		  // The field ids password_old and password are the keys read back after the dialog
		  // closes.
		  editModel.addField("password_old", MessageManager
				  .getInstance().getMessage(getClass(), "password.old.label"), "",
				  false, "password");
		  editModel.addField("password", MessageManager.getInstance().getMessage(
				  getClass(), "password.label"), "", false, "passwordConverter");

		  SimpleEditComponentRenderer editRndr = new SimpleEditComponentRenderer(
				  editModel);
		  editRndr.setStyle(styleManager, "regular");
		  editRndr.setTitle(MessageManager.getInstance().getMessage(getClass(),
		  "new_passord.title"));
		  // ask again until the password was changed or the dialog was cancelled
		  while (! bPasswordChanged) {
			  try {
				  // A dialog closed without OK ends the operation and leaves the password
				  // unchanged.
				  boolean bOk = DialogRendererHelper.showModalDialog(editRndr,
						  comp);
				  if (!bOk)
					  return;

				  String strPasswordOld = (String) editModel.getValue("password_old");
				  String strPassword = (String) editModel.getValue("password");
				  // A wrong old password throws LoginException, caught below, and the loop shows
				  // the same model again.
				  LoginManager.getInstance().changePassword(usr, strPasswordOld,
						  strPassword);
				  bPasswordChanged = true;
				  // The title key serves as both the message and the title.
				  JOptionPane.showMessageDialog(null, MessageManager.getInstance()
						  .getMessage(this.getClass(), "password.changed.ok.title"),
						  MessageManager.getInstance().getMessage(this.getClass(),
						  "password.changed.ok.title"), JOptionPane.INFORMATION_MESSAGE);

			  }

			  catch (LoginException ex) {
				  // Logged at debug level only; the loop then asks again.
				  log.debug("EditBeanAction:actionPerformed:error", ex);
				  JOptionPane.showMessageDialog(null, MessageManager.getInstance()
						  .getMessage(this.getClass(), "password.wrong.title"),
						  MessageManager.getInstance().getMessage(this.getClass(),
						  "password.wrong.title"), JOptionPane.OK_OPTION);

			  }

		  }

	  }

	  catch (MVException ex) {
		  // A storage error ends the operation without asking again.
		  log.error("EditBeanAction:actionPerformed:error", ex);
		  // Message and title both come from the exception.
		  JOptionPane.showMessageDialog(null, MessageManager.getInstance()
				  .getMessage(ex), MessageManager.getInstance().getMessage(ex), JOptionPane.OK_OPTION);
	  }

  }
}

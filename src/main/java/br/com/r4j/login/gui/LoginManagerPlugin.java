package br.com.r4j.login.gui;

import br.com.r4j.gui.plugin.Operation;
import br.com.r4j.gui.plugin.Plugin;
import br.com.r4j.gui.plugin.Site;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Plugin offering the operations to manage users, groups, roles and actions
 */
public class LoginManagerPlugin implements Plugin {
	/**
	 * log for the class
	 */
	private static Log log = LogFactory.getLog(LoginManagerPlugin.class.getName());

	/**
	 * the plugin site
	 */
	private Site pluginSite = null;

	/**
	 * all operations that can be displayed in the Site
	 */
	private ArrayList listPopupOps = new ArrayList();

	/**
	 * all operations that can be displayed in the site's JMenu
	 */
	private ArrayList listSiteMenuOps = new ArrayList();

	/**
	 * all operations that can be displayed in PluginManager's JMenu
	 */
	private ArrayList listMainMenuOps = new ArrayList();

	/**
	 * all operations that are to be run at start of applications
	 */
	private ArrayList listRunAtStartOps = new ArrayList();

	/**
	 * the operation used to edit users
	 */
	private Operation opManageUsers = null;

	/**
	 * the operation used to manage groups
	 */
	private Operation opManageGroups = null;

	/**
	 * the operation used to manage roles
	 */
	private Operation opManageRoles = null;

	/**
	 * the operation used to manage actions
	 */
	private Operation opManageActions = null;

	/**
	 * Constructor
	 */
	public LoginManagerPlugin() {
		super();

		// Operations are built here so the lists are filled before initPlugin; each still needs
		// initOperation before use.
		opManageUsers = new ManageUsersOperation();
		opManageGroups = new ManageGroupsOperation();
		opManageRoles = new ManageRolesOperation();
		opManageActions = new ManageActionsOperation();

		listPopupOps.add(opManageUsers);
		listPopupOps.add(opManageGroups);
		listPopupOps.add(opManageRoles);
		listPopupOps.add(opManageActions);
		// The site menu gets the same four operations in the same order; operations added to
		// listPopupOps later do not reach it.
		listSiteMenuOps.addAll(listPopupOps);
	}

	/**
	 * Called by PluginManager to initialize the plugin
	 *
	 * @param pluginSite
	 *           the PluginManager
	 */
	public void initPlugin(Site pluginSite) {
		this.pluginSite = pluginSite;
		// Each operation must be given the site before it is shown, since it takes its style and
		// container from it.
		opManageUsers.initOperation(pluginSite);
		opManageGroups.initOperation(pluginSite);
		opManageRoles.initOperation(pluginSite);
		opManageActions.initOperation(pluginSite);

	}

	/**
	 * Gets all operations that can be viewed in the Site
	 *
	 * @return the list of operations
	 */
	public List getPopupOperations() {
		// The live lists are returned, so a caller changing one changes what the plugin offers.
		// The main menu and run-at-start lists stay empty.
		return listPopupOps;
	}

	/**
	 * Gets all operations that can be viewed in Sites JMenu
	 *
	 * @return the list of operations
	 */
	public List getSiteMenuOperations() {
		return listSiteMenuOps;
	}

	/**
	 * Gets all operations that can be viewed in PluginManagerS JMenu
	 *
	 * @return the list of operations
	 */
	public List getMainMenuOperations() {
		return listMainMenuOps;
	}

	/**
	 * Gets all operations that are to be run at start of applications. In this
	 * can for instance be a background thread this is called of
	 * idle-proccessing.
	 *
	 * @return the list of operations
	 */
	public List getRunAtStartOperations() {
		return listRunAtStartOps;
	}
}

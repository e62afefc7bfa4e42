/*
 * Bundles the logout and change-password operations for the plugin host and offers both in the
 * popup list and in the site menu. The constructor creates the operations and fills the lists.
 * initPlugin must then give each operation the site before either one runs, and the main-menu and
 * run-at-start lists stay empty.
 */
package br.com.r4j.login.gui;

import br.com.r4j.gui.plugin.Operation;
import br.com.r4j.gui.plugin.Plugin;
import br.com.r4j.gui.plugin.Site;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UserLoginPlugin implements Plugin
{
	private static Log log = LogFactory.getLog(UserLoginPlugin.class.getName());

	private Site pluginSite = null;

	private ArrayList listPopupOps = new ArrayList();
	private ArrayList listSiteMenuOps = new ArrayList();
	private ArrayList listMainMenuOps = new ArrayList();
	private ArrayList listRunAtStartOps = new ArrayList();

	private Operation logoutOperation = null;
	private Operation changePass = null;

	private Operation opManageRoles = null;
	private Operation opManageActions = null;

	public UserLoginPlugin()
	{
		logoutOperation = new UserLogoutOperation();
		changePass = new ChangePasswordOperation();

		listPopupOps.add(logoutOperation);
		listPopupOps.add(changePass);

		// The site menu gets the same two operation objects, copied once here, so later changes to
		// the popup list do not reach it.
		listSiteMenuOps.addAll(listPopupOps);
	}

	public void initPlugin(Site site)
	{
		pluginSite = site;
		logoutOperation.initOperation(site);
		changePass.initOperation(site);
	}

	public List getPopupOperations()
	{
		return listPopupOps;
	}

	public List getSiteMenuOperations()
	{
		return listSiteMenuOps;
	}

	public List getMainMenuOperations()
	{
		return listMainMenuOps;
	}

	public List getRunAtStartOperations()
	{
		return listRunAtStartOps;
	}
}

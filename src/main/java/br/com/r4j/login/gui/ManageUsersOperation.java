/*
 * Registers a management operation for the "User" class with the inherited model-view manager,
 * passing the "manage" and "manage.user" keys and sending its action through "/login_manager".
 */
package br.com.r4j.login.gui;

import br.com.r4j.gui.plugin.Site;
import br.com.r4j.m2v.gui.ManageMVClassOperation;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ManageUsersOperation extends ManageMVClassOperation
{
	private static Log log = LogFactory.getLog(ManageUsersOperation.class.getName());

	private Site opSite = null;

	private String strPath = "";

	public ManageUsersOperation()
	{
		super("User", "manage", "manage.user");
		setActionPath("/login_manager");
	}
}

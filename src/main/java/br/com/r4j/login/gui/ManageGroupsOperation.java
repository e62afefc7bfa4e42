package br.com.r4j.login.gui;

import br.com.r4j.gui.plugin.Site;
import br.com.r4j.m2v.gui.ManageMVClassOperation;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Operation for the Group beans whose roles getActions adds to a user's, listed under
 * /login_manager with the role and action operations.
 */
public class ManageGroupsOperation extends ManageMVClassOperation  {
    /**
     * log for the class
     */
    private static Log log = LogFactory.getLog(ManageGroupsOperation.class.getName());

    /**
     * the plugin site
     */
    private Site opSite = null;

    /**
     * path in the site to this operation
     */
    private String strPath = "";

	public ManageGroupsOperation() {
		super("Group", "manage", "manage.group");
		setActionPath("/login_manager");
		
	}
}

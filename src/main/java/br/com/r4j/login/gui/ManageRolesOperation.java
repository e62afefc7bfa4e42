package br.com.r4j.login.gui;

import br.com.r4j.gui.plugin.Site;
import br.com.r4j.m2v.gui.ManageMVClassOperation;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Operation for the Role beans whose actions getActions collects, listed under /login_manager with
 * the group and action operations.
 */
public class ManageRolesOperation extends ManageMVClassOperation  {
    /**
     * log for the class
     */
    private static Log log = LogFactory.getLog(ManageRolesOperation.class.getName());

    /**
     * the plugin site
     */
    private Site opSite = null;

    /**
     * path in the site to this operation
     */
    private String strPath = "";

	public ManageRolesOperation() {
		super("Role", "manage", "manage.role");
		setActionPath("/login_manager");
	}
}

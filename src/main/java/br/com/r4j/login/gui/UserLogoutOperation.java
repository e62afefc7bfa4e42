/*
 * Logs the current user out of the site environment when its action fires. initOperation stores
 * the site, its style manager and this operation's site-menu pane. getAction sets the localized
 * label before returning this action. The four operation lists are never filled, so the operation
 * adds no sub-operations.
 */
package br.com.r4j.login.gui;

import br.com.r4j.commons.message.MessageManager;
import br.com.r4j.gui.GUIStyleManager;
import br.com.r4j.gui.plugin.Operation;
import br.com.r4j.gui.plugin.Site;
import br.com.r4j.gui.plugin.SiteComponent;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UserLogoutOperation extends AbstractAction implements Operation
{
	private static Log log = LogFactory.getLog(UserLogoutOperation.class.getName());

	private Site opSite = null;
	private SiteComponent siteComp = null;
	private GUIStyleManager styleManager = null;

	private ArrayList listPopupOps = new ArrayList();
	private ArrayList listSiteMenuOps = new ArrayList();
	private ArrayList listMainMenuOps = new ArrayList();
	private ArrayList listRunAtStartOps = new ArrayList();

	public UserLogoutOperation()
	{
		super();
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

	/**
	 * Called from UserLoginPlugin.initPlugin; asks the site for a pane of its own, keyed by this
	 * operation.
	 */
	public void initOperation(Site site)
	{
		this.setStyleManager(site.getStyleManager());
		opSite = site;
		siteComp = site.getSiteMenuOperationRootContentPane(this);
	}

	public GUIStyleManager getStyleManager()
	{
		return styleManager;
	}

	public void setStyleManager(GUIStyleManager aStyleMan)
	{
		this.styleManager = aStyleMan;
	}

	public Action getAction()
	{
		// The label is looked up again on every call, keyed by the class name written out as a
		// string, so renaming the class does not change the message key.
		putValue(AbstractAction.NAME, MessageManager.getInstance().getMessage("br.com.r4j.login.gui.UserLogoutOperation", "action.label"));

		return this;
	}

	public String getActionPath()
	{
		return "";
	}

	public void actionPerformed(ActionEvent evt)
	{
		// Requires initOperation to have run first; otherwise opSite is null.
		// The logout waits for the next login, so it runs off the event thread that must serve it.
		new Thread(new Runnable() { public void run() { opSite.getEnvironment().logout(); } }).start();
	}
}

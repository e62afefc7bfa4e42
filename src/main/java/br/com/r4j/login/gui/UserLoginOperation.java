/*
 * Shows a login form in the site-menu pane and keeps the calling thread inside actionPerformed
 * until a user logs in. initOperation, called by initPlugin, must run first, because it supplies
 * the site, style manager and pane that every later step uses. The OK listener reads the login and
 * password and asks LoginManager to log the user in. On success it sets usr and isLoggedIn and
 * wakes the waiting thread through bExited and an interrupt. A blank password leads to a modal
 * dialog where the user picks a new password first, and a failed login puts the form back with an
 * error title.
 */
package br.com.r4j.login.gui;

import br.com.r4j.commons.message.MessageManager;
import br.com.r4j.gui.DialogRendererHelper;
import br.com.r4j.gui.GUIStyleManager;
import br.com.r4j.gui.edit.EditComponentModel;
import br.com.r4j.gui.edit.EditComponentRenderer;
import br.com.r4j.gui.edit.SimpleEditComponentModel;
import br.com.r4j.gui.edit.SimpleEditComponentRenderer;
import br.com.r4j.gui.plugin.Plugin;
import br.com.r4j.gui.plugin.Site;
import br.com.r4j.gui.plugin.SiteComponent;
import br.com.r4j.login.LoginException;
import br.com.r4j.login.LoginManager;
import br.com.r4j.login.User;
import br.com.r4j.m2v.MVException;
import br.com.r4j.m2v.view.converter.ConversionException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UserLoginOperation extends AbstractAction implements LoginOperation, Plugin
{
	private static Log log = LogFactory.getLog(UserLoginOperation.class.getName());

	private Site opSite = null;
	private SiteComponent siteComp = null;
	private GUIStyleManager styleManager = null;

	/**
	 * True from a successful OK in the login form until the next logout; read through
	 * isUserLoggedIn.
	 */
	private boolean isLoggedIn = false;

	/**
	 * Handshake between actionPerformed, which waits on this flag, and the OK listener, which sets
	 * it and interrupts threadMain once the login succeeds.
	 */
	private boolean bExited = false;
	/**
	 * The thread that entered actionPerformed, recorded there before it waits so that the listener
	 * can interrupt it.
	 */
	private Thread threadMain = null;

	private User usr = null;

	/**
	 * These lists are handed to the plugin host, but nothing in this class adds to them, so all
	 * four stay empty.
	 */
	private ArrayList listPopupOps = new ArrayList();
	private ArrayList listSiteMenuOps = new ArrayList();
	private ArrayList listMainMenuOps = new ArrayList();
	private ArrayList listRunAtStartOps = new ArrayList();

	/**
	 * Login form built by actionPerformed; the listener adds it back after a failed attempt
	 * because it clears the pane before checking credentials.
	 */
	private SimpleEditComponentRenderer rootEditRndr = null;

	public void logout()
	{
		log.debug("logout");

		isLoggedIn = false;
		usr = null;
	}

	public boolean isUserLoggedIn()
	{
		return isLoggedIn;
	}

	public User getUserLoggedIn()
	{
		return usr;
	}

	public void initPlugin(Site site)
	{
		initOperation(site);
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
		return this;
	}

	public String getActionPath()
	{
		return "";
	}

	public void actionPerformed(ActionEvent evt)
	{
		log.debug("actionPerformed:track");
		// Removes whatever the pane showed before, so only the login form remains.
		siteComp.removeAll();

		SimpleEditComponentModel editModel = new SimpleEditComponentModel();
		rootEditRndr = new SimpleEditComponentRenderer(editModel);
		rootEditRndr.setStyle(styleManager, "regular");
		rootEditRndr.setTitle(MessageManager.getInstance().getMessage(getClass(), "login.title"));

		editModel.addOkActionListener(new ValidateUserActionListener());
		editModel.setCancelEnabled(false);
		editModel.setUpdatableEnabled(false);
		editModel.addField("login", MessageManager.getInstance().getMessage(getClass(), "login.label"), "", false, "string");
		editModel.addField("password", MessageManager.getInstance().getMessage(getClass(), "password.label"), "", true, "input-password");

		try
		{
			siteComp.add(rootEditRndr);
		}
		catch (ConversionException exx)
		{
			log.error("nunca deveria dar!", exx);
		}

		siteComp.refresh();

		// Recorded before the wait starts, so a listener that fires on another thread interrupts
		// the right thread; bExited is reset so that an earlier login does not end this wait at
		// once.
		threadMain = Thread.currentThread();
		bExited = false;

		opSite.pack();

		log.debug("actionPerformed:track:2");
		// blocks until the login listener finishes and interrupts this thread
		try
		{
			// Polls every 300 ms; the loop ends when bExited turns true, or sooner when the
			// listener's interrupt reaches sleep.
			while (!bExited)
			{
				Thread.sleep(300);
			}
		}
		catch (InterruptedException e)
		{
			log.debug("actionPerformed:interrupted", e);
		}

		log.debug("actionPerformed:track:3");
	}

	class ValidateUserActionListener implements ActionListener
	{
		public ValidateUserActionListener()
		{
			super();
		}

		public void actionPerformed(ActionEvent e)
		{
			// Clears the pane first; both failure branches below add rootEditRndr back.
			siteComp.removeAll();
			EditComponentRenderer editCompRndr = (EditComponentRenderer)e.getSource();
			EditComponentModel sourceModel = (EditComponentModel)editCompRndr.getComponentModel();

			bExited = false;

			try
			{
				String strLogin = (String)sourceModel.getValue("login");
				String strPassword = (String)sourceModel.getValue("password");

				// Throws LoginException when the credentials are rejected, which skips every
				// success step below and leaves usr with its earlier value.
				usr = LoginManager.getInstance().loginUser(strLogin, strPassword);

				//se a senha for vazia, o usuário deve cadastrar uma

				if (strPassword == null || strPassword.equals(""))
				{
					//neste caso, chama o diálogo para
					//o usuário cadastrar uma nova senha
					SimpleEditComponentModel editModel = new SimpleEditComponentModel();
					// Reached only when loginUser accepted a null or empty password; the user must
					// choose a new one before the login completes.
					SimpleEditComponentRenderer editRndr = new SimpleEditComponentRenderer(editModel);

					editModel.setCancelEnabled(false);
					editModel.setUpdatableEnabled(false);
					editModel.addField("password", MessageManager.getInstance().getMessage(getClass(), "password.label"), "", false, "passwordConverter");

					editRndr.setStyle(styleManager, "regular");
					editRndr.setTitle(MessageManager.getInstance().getMessage(getClass(), "new_passord.title"));

					// Blocks until the dialog closes, so the value read next is whatever the user
					// entered there.
					DialogRendererHelper.showModalDialog(editRndr, siteComp);

					strPassword = (String)editModel.getValue("password");
					// Passes "" as the old password, to match the blank password that was just
					// accepted.
					LoginManager.getInstance().changePassword(usr, "", strPassword);
				}

				siteComp.refresh();
				bExited = true;

				isLoggedIn = true;
				// Wakes actionPerformed from its sleep without waiting out the rest of the 300 ms
				// poll.
				threadMain.interrupt();
			}
			catch (LoginException ex)
			{
				// Wrong credentials: the form comes back with the wrong-login title so the user
				// can try again, while actionPerformed keeps waiting.
				editCompRndr.setTitle(MessageManager.getInstance().getMessage(getClass(), "login.wrong.title"));

				try
				{
					siteComp.add(rootEditRndr);
					editCompRndr.refresh();
				}
				catch (ConversionException exx)
				{
					log.error("nunca deveria dar!", exx);
				}

				siteComp.refresh();
				log.debug("usuário inválido!", ex);
			}
			catch (MVException ex)
			{
				// Any other model-view failure shows a general error title and also restores the
				// form, but it is logged as an error rather than at debug level.
				editCompRndr.setTitle(MessageManager.getInstance().getMessage(getClass(), "login.error.title"));

				try
				{
					siteComp.add(rootEditRndr);
				}
				catch (ConversionException exx)
				{
					log.error("nunca deveria dar!", exx);
				}

				siteComp.refresh();
				log.error("problemas de acesso!", ex);
			}
		}
	}
}

package br.com.r4j.login.gui;

import br.com.r4j.configurator.Configurator;
import br.com.r4j.gui.NoLoginSingleFrameMainSite;
import br.com.r4j.gui.SingleFrameMainSite;
import br.com.r4j.m2v.MVManager;

/**
 * Starts the desktop program: configuration, m2v, the main frame and its login; with the argument
 * "--no-login" the frame opens without login, with every plugin.
 */
public class DesktopMain
{
	/**
	 * login() blocks until a user logs in, so it runs here on the main thread, not on the event
	 * thread.
	 */
	public static void main(String[] args)
	{
		Configurator.getInstance();
		MVManager.intitMV();

		// Only the first argument is looked at; any others are ignored.
		boolean bNoLogin = args.length > 0 && "--no-login".equals(args[0]);
		SingleFrameMainSite site = bNoLogin ? new NoLoginSingleFrameMainSite() : new SingleFrameMainSite();
		site.initEnvironment();
		// The login operation is added before login(), and the plugins after it and before
		// build().
		site.addLoginOperation(new UserLoginOperation());
		site.login();
		site.getSite().addPlugin(new UserLoginPlugin());
		site.getSite().addPlugin(new LoginManagerPlugin());
		site.build();
		site.showUI();
	}
}

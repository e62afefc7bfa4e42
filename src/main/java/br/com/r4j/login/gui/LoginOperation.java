package br.com.r4j.login.gui;

import br.com.r4j.gui.plugin.Operation;
import br.com.r4j.login.User;

/**
 * Interface for all Login / Logout operations
 */
public interface LoginOperation extends Operation {
	/**
	 * whether a user is logged in
	 */
	public boolean isUserLoggedIn();

	/**
	 * the logged in user
	 */
	public User getUserLoggedIn();

	/**
	 * logs the current user out
	 */
	public void logout();
}

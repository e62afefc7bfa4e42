package br.com.r4j.login;

import br.com.r4j.m2v.MVBean;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Represents a user
 */
public class User {
	/**
	 * log for the class
	 */
	private static Log log = LogFactory.getLog(User.class.getName());

	/**
	 * the user login / id
	 */
	private String userId = "";

	/**
	 * Constructor
	 * 
	 * @param userId
	 *            the user's login / id
	 */
	public User(String userId) {
		super();
		// userId is taken as given, so a null login makes getId and toString return null.
		this.userId = userId;
	}

	/**
	 * Constructor
	 * 
	 * @param beanUsr
	 *            the user bean
	 */
	public User(MVBean beanUsr) {
		super();
		// A null bean leaves the id as the empty string.
		if (beanUsr != null) {
			userId = (String) beanUsr.getValue("login");
		}
	}

	/**
	 * get the user's id login
	 * 
	 * @return the user's id / login
	 */
	public String getId() {
		return userId;
	}

	/**
	 * prints the user-id
	 */
	public String toString() {
		return userId;
	}
}

package br.com.r4j.login;

import br.com.r4j.commons.crypto.JCrypt;
import br.com.r4j.m2v.MVBean;
import br.com.r4j.m2v.MVException;
import br.com.r4j.m2v.MVManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class manages the creation, and authentification of User's
 */
public class LoginManager {
	/**
	 * log for the class
	 */
	private static Log log = LogFactory.getLog(LoginManager.class.getName());

	/**
	 * the returned object when getInstance() called
	 */
	private static LoginManager singleton = null;

	/**
	 * a Map with the user an his authorized actions are stored
	 */
	private HashMap mapUser2Actions = new HashMap();

	/**
	 * get unique instance of LoginManager
	 */
	public static LoginManager getInstance() {
		// Created lazily on the first call; every caller then shares this one instance and its
		// cache of actions per user.
		if (singleton == null)
			singleton = new LoginManager();
		return singleton;
	}

	/**
	 * constructor is private so we can manage how many objects are created
	 * 
	 */
	private LoginManager() {
		super();
	}

	/**
	 * Login the user with the given login / password
	 * 
	 * @param strLogin
	 *            the login
	 * @param strInputPassword
	 *            the password
	 */
	public User loginUser(String strLogin, String strInputPassword)
			throws MVException, LoginException {
		// Only the first matching id is used below, so a login is expected to match one User bean.
		List listBeans = MVManager.getInstance().searchMVBeanIdsByValues("login",
				strLogin, "User");
		if (listBeans.size() == 0) {
			throw new LoginException(LoginManager.class, "br.com.r4j.login.invalid_login", "null user");
		}

		MVBean beanUsr = MVManager.getInstance().getMVBean(listBeans.get(0), "User");
		String strRealPassword = (String) beanUsr.getValue("password");
		// Emptiness must be taken from the raw input, because after transformPassord only the
		// crypted form is left.
		boolean bEmptyInput = strInputPassword == null || strInputPassword.length() == 0;
		log.debug("loginUser:befora trafo:strLogin = "+strLogin);
		strInputPassword = transformPassord(strInputPassword, strLogin);
		log.debug("loginUser:password transformed:strLogin = "+strLogin);

		// A stored empty password accepts only a null or empty input; otherwise the crypted input
		// must equal the stored value exactly.
		if (strRealPassword.length() > 0 ? !strRealPassword.equals(strInputPassword) : !bEmptyInput) {
			throw new LoginException(LoginManager.class, "br.com.r4j.login.invalid_login", "invalid password / login");
		}

		mapUser2Actions.remove(strLogin); // a login reads the user's actions again
		User usr = new User(strLogin);
		return usr;
	}

	/**
	 * Retrieves the user with the given bean representation
	 * 
	 * @param userBean
	 *            the user object
	 */
	public User getUser(MVBean userBean) throws MVException, LoginException {
		return getUser((String) userBean.getValue("login"));
	}

	/**
	 * retrieves a user with the given login
	 * 
	 * @param strLogin
	 *            the login
	 */
	public User getUser(String strLogin) throws MVException, LoginException {
		List listBeans = MVManager.getInstance().searchMVBeanIdsByValues("login",
				strLogin, "User");
		if (listBeans.size() == 0) {
			throw new LoginException(LoginManager.class, "br.com.r4j.login.invalid_login", "null user");
		}

		User usr = new User(strLogin);
		return usr;
	}

	/**
	 * Get a list of all users
	 */
	public List getAllUsers() throws MVException, LoginException {
		List listBeans = MVManager.getInstance().getAllMVBean("User");
		ArrayList listUsers = new ArrayList();
		for (int i = 0; i < listBeans.size(); i++) {
			MVBean userBean = (MVBean) listBeans.get(i);
			User usr = new User((String) userBean.getValue("login"));
			listUsers.add(usr);
		}
		return listUsers;
	}

	/**
	 * Creates the user with the given bean representation
	 * 
	 * @param userBean
	 *            the user object
	 */
	public User createUser(MVBean userBean) throws MVException, LoginException {
		// Preparing crypts the password inside the bean; passing an unprepared bean to
		// createPreparedUser stores the password as given.
		userBean = prepareUserForCreation(userBean);
		return createPreparedUser(userBean);
	}

	/**
	 * Prepare a user for creation
	 * 
	 * @param userBean
	 *            the user object
	 */
	public MVBean prepareUserForCreation(MVBean userBean) throws LoginException {
		// encrypt the password of the new user, using his/her login as salt
		String strLogin = (String) userBean.getValue("login");
		// Run at most once per bean: a second call would crypt the already crypted value again.
		String strPassword = (String) userBean.getValue("password");
		strPassword = transformPassord(strPassword, strLogin);
		userBean.setValue("password", strPassword);
		return userBean;
	}

	/**
	 * The login is the salt, so the same password is stored differently for different logins, and
	 * a changed login no longer matches the stored password.
	 */
	private String transformPassord(String strPassword, String strLogin) {
		if (strLogin == null || strLogin.length() == 0)
			strLogin = "A"; // missing or empty logins give JCrypt no salt
		strPassword = JCrypt.crypt(strLogin, strPassword);
		return strPassword;
	}

	/**
	 * Creates the user with the given bean representation
	 * 
	 * @param userBean
	 *            the modified user object
	 */
	public User createPreparedUser(MVBean userBean) throws MVException,
			LoginException {
		String strLogin = (String) userBean.getValue("login");
		// The User is built only after createMVBean returns, so a store failure throws MVException
		// and no User is returned.
		MVManager.getInstance().createMVBean(userBean, "User");
		User usr = new User(strLogin);
		return usr;
	}

	/**
	 * Change the password of the given user after checking the current one
	 * 
	 * @param user
	 *            the User
	 * @param oldPassword
	 *            the current password
	 * @param newPassword
	 *            the new to be set password
	 */
	public void changePassword(User user, String oldPassword, String newPassword)
			throws LoginException, MVException {
		String strLogin = user.getId();
		List listBeans = MVManager.getInstance().searchMVBeanIdsByValues("login",
				strLogin, "User");
		if (listBeans.size() == 0) {
			throw new LoginException(LoginManager.class, "br.com.r4j.login.invalid_login", "null user");
		}

		MVBean beanUsr = MVManager.getInstance().getMVBean(listBeans.get(0), "User");
		String strRealPassword = (String) beanUsr.getValue("password");
		// Same rule as in loginUser, but a mismatch is reported with the invalid_password key.
		boolean bEmptyOld = oldPassword == null || oldPassword.length() == 0;
		oldPassword = transformPassord(oldPassword, strLogin);

		if (strRealPassword.length() > 0
				? !strRealPassword.equals(oldPassword) : !bEmptyOld) {
			throw new LoginException(LoginManager.class, "br.com.r4j.login.invalid_password", "invalid password / login");
		}

		// Crypted with the same login salt, so loginUser can check it later.
		newPassword = transformPassord(newPassword, strLogin);
		beanUsr.setValue("password", newPassword);
		MVManager.getInstance().updateMVBean(beanUsr, "User");
	}

	/**
	 * Force the to be changed password for the given user
	 * 
	 * @param user
	 *            the User
	 * @param newPassword
	 *            the new to be set password
	 */
	public void forceChangePassword(User user, String newPassword)
			throws LoginException, MVException {
		String strLogin = user.getId();
		List listBeans = MVManager.getInstance().searchMVBeanIdsByValues("login",
				strLogin, "User");
		if (listBeans.size() == 0) {
			throw new LoginException(LoginManager.class, "br.com.r4j.login.invalid_login", "null user");
		}

		MVBean beanUsr = MVManager.getInstance().getMVBean(listBeans.get(0), "User");
		String strRealPassword = (String) beanUsr.getValue("password");
		// The current password is not checked here; it is replaced outright.
		newPassword = transformPassord(newPassword, strLogin);
		beanUsr.setValue("password", newPassword);
		MVManager.getInstance().updateMVBean(beanUsr, "User");
	}

	/**
	 * get all actions for the given user
	 * 
	 * @param user
	 *            the User
	 */
	public HashSet getActions(User user) throws MVException, LoginException {
		log.debug("user: "+user);
		List listBeans = MVManager.getInstance().searchMVBeanIdsByValues("login",
				user.getId(), "User");
		if (listBeans.size() == 0) {
			throw new LoginException(LoginManager.class, "br.com.r4j.login.invalid_login", "null user");
		}

		MVBean beanUsr = MVManager.getInstance().getMVBean(listBeans.get(0), "User");
		log.debug("beanUsr: "+beanUsr);
		// The user bean is fetched first, so an unknown login throws even when a set is cached.
		// Callers get the cached set itself, so changes to it show up on later calls.
		if (mapUser2Actions.containsKey(user.getId())) {
			return (HashSet) mapUser2Actions.get(user.getId());
		} else {
			// collect all needed references to roles and groups
			List listGroups = beanUsr.getReferences("groups");
			List listRoles = beanUsr.getReferences("roles");

			log.debug("listGroups: "+listGroups.size()+", "+listGroups);
			log.debug("listRoles: "+listRoles.size()+", "+listRoles);
			Iterator itGroups = listGroups.iterator();
			while (itGroups.hasNext()) {
				MVBean beanGrp = (MVBean) itGroups.next();
				log.debug("listRoles 2: "+beanGrp.getReferences("roles"));
				// Group roles are appended to the user's own roles; a role reached twice adds its
				// actions twice, and the set below drops the duplicates.
				listRoles.addAll(beanGrp.getReferences("roles"));
			}

			// Capacity is only a sizing hint: 3 roles make room for 6 actions before the list
			// grows.
			List listActions = new ArrayList(listRoles.size() * 2);
			Iterator itRoles = listRoles.iterator();
			while (itRoles.hasNext()) {
				MVBean beanRole = (MVBean) itRoles.next();
				log.debug("actions: "+beanRole.getReferences("actions"));
				listActions.addAll(beanRole.getReferences("actions"));
			}

			// With load factor 0.55, twice the action count never has to grow while they are
			// added: 10 actions ask for 20 slots, holding 11 before a resize.
			HashSet setActions = new HashSet(listActions.size() * 2, 0.55f);
			Iterator itActions = listActions.iterator();
			while (itActions.hasNext()) {
				MVBean beanAction = (MVBean) itActions.next();
				setActions.add(beanAction.getValue("name"));
			}

			// Every user, even one without roles or groups, gets the login plugin action.
			if (! setActions.contains("br.com.r4j.login.gui.UserLoginPlugin")) {
				setActions.add("br.com.r4j.login.gui.UserLoginPlugin");
			}

			// Kept until loginObjectsChanged or the next loginUser for this login.
			mapUser2Actions.put(user.getId(), setActions);
			return setActions;
		}
	}

	/**
	 * Call after users, groups, roles or actions change, so getActions rebuilds every set.
	 */
	public void loginObjectsChanged() {
		mapUser2Actions.clear();
	}

	/**
	 * An unknown login leaves listBeans empty, and get(0) then throws instead of a LoginException.
	 */
	public MVBean user2bean(User user) throws MVException {
		List listBeans = MVManager.getInstance().searchMVBeanIdsByValues("login",
			user.getId(), "User");
		MVBean beanUsr = MVManager.getInstance().getMVBean(listBeans.get(0),
			"User");
		return beanUsr;
	}

	/**
	 * Looks up by the id value rather than the login; an unknown id makes get(0) throw.
	 */
	public MVBean getUserBean(int id) throws MVException {
		List listBeans = MVManager.getInstance().searchMVBeanIdsByValues("id",
			new Integer(id), "User");
		MVBean beanUsr = MVManager.getInstance().getMVBean(listBeans.get(0),
			"User");
		return beanUsr;
	}
}

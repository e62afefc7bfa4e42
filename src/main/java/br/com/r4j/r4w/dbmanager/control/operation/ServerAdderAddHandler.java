/*
 * Registers a new JDBC connection pool from a submitted Struts form, then marks the session's
 * database tree as stale so it is rebuilt. The two password fields are compared first, and a
 * mismatch sends the user back to the input page with a global error before anything is
 * registered. On success the form properties are read by name through PropertyUtils and turned
 * into a PoolProperties, with the optional pool settings applied. The pool is added to the
 * ConnectionPoolManager singleton, the tree model is told its structure changed, and control
 * forwards to "add".
 */
package br.com.r4j.r4w.dbmanager.control.operation;

import br.com.r4j.jdbc.ConnectionPoolManager;
import br.com.r4j.jdbc.configuration.PoolProperties;
import br.com.r4j.r4w.dbmanager.control.DBAplicationState;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class ServerAdderAddHandler extends Action{
	private static Log log = LogFactory.getLog(ServerAdderAddHandler.class.getName());
	public ServerAdderAddHandler() {
	
	}


	/* (non-Javadoc)
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// Creates the session if it is missing, because DBAplicationState.getState(sess) below
		// reads the tree model from it.
		HttpSession sess = request.getSession(true);
		getLocale(request);
		getResources(request);
		
		ActionMessages errors = new ActionMessages();
		String password = (String) PropertyUtils.getSimpleProperty(form,"password");
		String password_confirm= (String) PropertyUtils.getSimpleProperty(form,"password_confirm");

		// equals is called on the confirmation value, so that property must not be null. A null
		// password with a non-null confirmation counts as a mismatch.
		if(!password_confirm.equals(password)){
			errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("error.password.missmatch"));
		}
		// On a mismatch nothing is registered. saveErrors puts the messages in the request so the
		// input page can show them.
		if(!errors.isEmpty()){
			saveErrors(request, errors);
			return  mapping.getInputForward();
		}

		
		// Each property is cast to String or Integer, so the form must declare those exact types,
		// or a ClassCastException is thrown.
		String strName = (String) PropertyUtils.getSimpleProperty(form,"name");
		String strDriverClass = (String) PropertyUtils.getSimpleProperty(form,"driverClass");
		String strServerURL = (String) PropertyUtils.getSimpleProperty(form,"serverURL");
		String strDbName = (String) PropertyUtils.getSimpleProperty(form,"dbName");
		String strUserName = (String) PropertyUtils.getSimpleProperty(form,"userName");
		String strPassword = (String) PropertyUtils.getSimpleProperty(form,"password");
		String strServerType = (String) PropertyUtils.getSimpleProperty(form,"serverType");
		Integer intIniCapacity = (Integer) PropertyUtils.getSimpleProperty(form,"iniCapacity");
		Integer intMaxCapacity= (Integer) PropertyUtils.getSimpleProperty(form,"maxCapacity");
		Integer intIncRate= (Integer) PropertyUtils.getSimpleProperty(form,"incRate");
		Integer intShrinkDelay= (Integer) PropertyUtils.getSimpleProperty(form,"shrinkDelay");
		String strTestTableName = (String) PropertyUtils.getSimpleProperty(form,"testTableName");
		Integer intTestDelay= (Integer) PropertyUtils.getSimpleProperty(form,"testDelay");
		
		// The six connection values are always passed to the constructor. The tuning values below
		// are applied only when they carry a usable value.
		PoolProperties poolProps = new PoolProperties(
				strName ,
				strDriverClass ,
				strServerURL ,
				strDbName ,
				strUserName ,
				strPassword
		);
		poolProps.setServerType(strServerType);
		// A null or non-positive value leaves that setting as PoolProperties holds it. For
		// example, maxCapacity 0 is ignored and 10 is applied. The test table name follows the
		// same rule for null or "".
		if(intIniCapacity != null && intIniCapacity.intValue() > 0)
			poolProps.setPoolInitialCapacity(intIniCapacity);
		if(intMaxCapacity!= null && intMaxCapacity.intValue() > 0)
			poolProps.setPoolMaxCapacity(intMaxCapacity);
		if(intIncRate != null && intIncRate.intValue() > 0)
			poolProps.setPoolIncrementRate(intIncRate);
		if(intShrinkDelay != null && intShrinkDelay.intValue() > 0)
			poolProps.setShrinkDelay(intShrinkDelay);
		if(strTestTableName != null && !strTestTableName.equals(""))
			poolProps.setTestTableName(strTestTableName);
		if(intTestDelay != null && intTestDelay.intValue() > 0)
			poolProps.setTestDelay(intTestDelay);
		
		// The pool is registered before the tree is invalidated, so the rebuilt root lists the new
		// pool name.
		ConnectionPoolManager.getInstance().addConnectionPool(poolProps);
		
		DBAplicationState appState = DBAplicationState.getState(sess);
		
		// For DBTreeModel, this clears the root's cached children. The next getChildCount or
		// getChild then re-reads the pool names and gives every node a fresh generated name.
		appState.getTreeModel().treeStructureChanged();
		
		return mapping.findForward("add");
	}

}

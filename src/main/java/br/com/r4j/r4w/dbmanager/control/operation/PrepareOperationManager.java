/*
 * Resolves which handler path serves a requested operation on an optional object, then finds or
 * creates the operation instance record in the session and forwards to the operation container.
 * The object arrives through a one-time session handle. Lookup goes from the object's exact class,
 * to the first registered class it is assignable to, to the default handler for the operation
 * name. The handler's instance flags decide whether an existing record is reused.
 */
package br.com.r4j.r4w.dbmanager.control.operation;

import br.com.r4j.r4w.operation.ActiveOperationInstancesManager;
import br.com.r4j.r4w.operation.OperationInstanceInfo;
import br.com.r4j.r4w.operation.OperationManager;

import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class PrepareOperationManager extends Action implements OperationManager {

	private static Log log = LogFactory.getLog(PrepareOperationManager.class.getName());

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
			HttpSession sess = request.getSession(true);
			OperationManagerConfigurator opManConf = OperationManagerConfigurator.getInstance();
			// Creates the per-session instance manager on first use; handlers such as
			// QueryMakerHandler read it back from the same attribute.
			if (sess.getAttribute(
					"sessActiveOperationInstancesManager"
					) == null) {
				sess.setAttribute(
						"sessActiveOperationInstancesManager",
						new ActiveOperationInstancesManager()
						);
			}
			ActiveOperationInstancesManager opInfosManager = (ActiveOperationInstancesManager) sess
					.getAttribute(
							"sessActiveOperationInstancesManager"
					);
			String strOperation = request.getParameter("operation");
			String strObjectSessionHandle = request.getParameter("objectSessionHandle");
			Object objBeingHandled = null;
			if (strObjectSessionHandle != null) {
				objBeingHandled = sess.getAttribute(strObjectSessionHandle);
				// Setting a session attribute to null removes it, so a handle serves one request
				// only.
				sess.setAttribute(strObjectSessionHandle,null);
			}
			String strPath = null; 
			if (log.isDebugEnabled())
				log.debug("execute:strOperation = "+strOperation+
						", strObjectSessionHandle = "+strObjectSessionHandle+
						", objBeingHandled = "+objBeingHandled);
			if (objBeingHandled != null) {
				if (log.isDebugEnabled()) {
					log.debug("execute:objBeingHandled.getClass() = "+
							objBeingHandled.getClass());
					log.debug("execute::opManConf.getMapClass2MapOpName2OpHndlrPath() = "+
							opManConf.getMapClass2MapOpName2OpHndlrPath());
				}
				Class clsObjectClass = objBeingHandled.getClass();
				Map mapOpName2OpHndlrPath = 
					(Map)
					opManConf.getMapClass2MapOpName2OpHndlrPath().get(clsObjectClass);
				if (log.isDebugEnabled())
					log.debug("execute:first try:mapOpName2OpHndlrPath = "+mapOpName2OpHndlrPath);
				// The fallback takes the first assignable class in the map's iteration order and
				// stops there; if that class's map lacks the operation, strPath stays null and the
				// default map below is used.
				if (mapOpName2OpHndlrPath == null) {
					Iterator itKeys = 
						opManConf.getMapClass2MapOpName2OpHndlrPath().keySet().iterator();
					while (itKeys.hasNext()) {
						Class clsKey = (Class)itKeys.next(); 
						if (
								clsKey.isAssignableFrom(clsObjectClass)
						) {
							mapOpName2OpHndlrPath = (Map)opManConf.getMapClass2MapOpName2OpHndlrPath().get(clsKey);
							strPath = (String) mapOpName2OpHndlrPath.get(strOperation);
							break;
						}
					}
				} else {
					strPath = (String) mapOpName2OpHndlrPath.get(strOperation);	
				}
			}
			// Also reached when no object was passed or no class entry held the operation.
			if (strPath == null) {
				strPath = 
					(String)opManConf.getMapOpName2DefaultOpHndlrPath().get(strOperation);
			}
			if (strPath == null) { // objeto desconhecido nao tratavel
				return mapping.findForward("no_operation_handler_found");
			}
			if (log.isDebugEnabled())
				log.debug("execute:strPath = "+strPath);
			OperationInstanceInfo opInst = null;
			//verificando se e' uma instancia unica
			opInst = null;
			Boolean isSingleInst = 
				(Boolean)
				opManConf.getMapOpHndlrPath2IsSingleInstance().get(strPath);
			Boolean isSingleInstForObj = 
				(Boolean)
				opManConf.getMapOpHndlrPath2IsSingleInstanceForObject().get(strPath);
			// Single-instance handlers keep one record per path, per-object handlers keep one per
			// path and object, and all others get a new record on every request. The URL is
			// computed only when a record is created.
			if (isSingleInst.equals(Boolean.TRUE)) {
				opInst =
					opInfosManager.getCurrentOpInstanceForPath(strPath);
				if (opInst == null) {
					opInst = new OperationInstanceInfo();
					opInfosManager.setCurrentOpInstanceForPath(strPath,opInst);
					opInst.setPath(opManConf.getOperationPath(request,strPath));
				}
			} else if (isSingleInstForObj.equals(Boolean.TRUE)) {
				opInst =
					opInfosManager.getCurrentOpInstanceForObject(strPath,objBeingHandled);
				if (opInst == null) {
					opInst = new OperationInstanceInfo();
					opInfosManager.setCurrentOpInstanceForObject(strPath,objBeingHandled,opInst);
					opInst.setPath(opManConf.getOperationPath(request,strPath));
				}
			} else {
				opInst = new OperationInstanceInfo();
				opInfosManager.addOpInstance(opInst);
				opInst.setPath(opManConf.getOperationPath(request,strPath));
			}
			// Object, parameters and label are set again even on a reused record, so the latest
			// request's values replace the earlier ones.
			opInst.setObjOperated(objBeingHandled);
			opInst.setParameters(request);
			opInst.setLabel(
					opManConf.getLabelMaker(strPath).getInstanceLabel(
							strOperation, objBeingHandled,
							this.getServlet().getServletConfig()
									.getServletContext(), request)
			);
			// Marks this record active; the handler forwarded to reads it through getActive.
			opInfosManager.setActive(opInst);
			return mapping.findForward("operationContainer");
	}
}

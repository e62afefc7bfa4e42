/*
 * Struts action that makes one operation instance the session's active one, which the operation
 * handlers later fetch through getActive. It creates the session's ActiveOperationInstancesManager
 * if it is missing, looks up the instance whose id is in the "opId" request parameter, marks it
 * active and forwards to "operationContainer".
 */
package br.com.r4j.r4w.dbmanager.control.operation;

import br.com.r4j.r4w.operation.ActiveOperationInstancesManager;
import br.com.r4j.r4w.operation.OperationInstanceInfo;
import br.com.r4j.r4w.operation.OperationManager;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class LoadOperationManager extends Action
  implements OperationManager
{
  static Class prepareOperationManagerClass;

  private static Log log = LogFactory.getLog((prepareOperationManagerClass==null?(prepareOperationManagerClass=loadClass("br.com.r4j.r4w.dbmanager.control.operation.PrepareOperationManager")):prepareOperationManagerClass).getName());

  public LoadOperationManager()
  {
  }

  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
  {
    HttpSession sess = request.getSession(true);

    if (sess.getAttribute("sessActiveOperationInstancesManager") == null)
    {
    	sess.setAttribute("sessActiveOperationInstancesManager", new ActiveOperationInstancesManager());
    }

    ActiveOperationInstancesManager opInfosManager = (ActiveOperationInstancesManager)sess.getAttribute("sessActiveOperationInstancesManager");

    String strOpInstId = request.getParameter("opId");
    
    // The guard means the message string is built only when debug logging is on.
    if (log.isDebugEnabled()) log.debug(new StringBuffer().append("execute:load:strOpInstId = ").append(strOpInstId).toString());
    
    OperationInstanceInfo opInst = opInfosManager.getOpInstance(strOpInstId);

    // Later handler actions in this session work on this instance, because they fetch it with
    // getActive instead of by id.
    opInfosManager.setActive(opInst);

    return mapping.findForward("operationContainer");
  }

  static Class loadClass(String className)
  {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}

/*
 * Struts action that drops one operation instance. It makes sure the session holds an
 * ActiveOperationInstancesManager under "sessActiveOperationInstancesManager", looks up the
 * instance named by the "opId" request parameter, removes it from the manager and forwards to
 * "operationContainer".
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

public class DestroyOperationManager extends Action implements OperationManager
{
  static Class destroyOperationManagerClass;

  public static Log log = LogFactory.getLog((destroyOperationManagerClass==null?(destroyOperationManagerClass=loadClass("br.com.r4j.r4w.dbmanager.control.operation.DestroyOperationManager")):destroyOperationManagerClass).getName());

  public DestroyOperationManager()
  {
  }

  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    throws Exception
  {
    HttpSession sess = request.getSession(true);
    // The manager is created on demand, so this action also works in a fresh session.
    // LoadOperationManager and the operation handlers read the same attribute key.
    if (sess.getAttribute("sessActiveOperationInstancesManager") == null)
    {
    	sess.setAttribute("sessActiveOperationInstancesManager", new ActiveOperationInstancesManager());
    }
    ActiveOperationInstancesManager opInfosManager = (ActiveOperationInstancesManager)sess.getAttribute("sessActiveOperationInstancesManager");

    // The id comes straight from the request and is the same kind of id LoadOperationManager uses
    // to activate an instance.
    OperationInstanceInfo opInst = opInfosManager.getOpInstance(request.getParameter("opId"));

    opInfosManager.removeOpInstance(opInst);

    return mapping.findForward("operationContainer");
  }

  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}

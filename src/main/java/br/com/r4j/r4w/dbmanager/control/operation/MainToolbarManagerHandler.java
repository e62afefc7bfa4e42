/*
 * Struts action that, on every request, replaces the session's main toolbar and forwards to
 * "show". updateToobarInfo walks the handler paths held by the OperationManagerConfigurator
 * singleton. For each path flagged as having a toolbar entry, it adds one OperationInvocationInfo
 * per operation, carrying the operation name and a label from that path's label maker.
 */
package br.com.r4j.r4w.dbmanager.control.operation;

import br.com.r4j.r4w.operation.OperationInvocationInfo;
import br.com.r4j.r4w.operation.ToolbarManager;

import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action that rebuilds the main toolbar from the configured operation handlers.
 */
public class MainToolbarManagerHandler extends Action {
  
  private static Log log = LogFactory.getLog (MainToolbarManagerHandler.class.getName ());

  public MainToolbarManagerHandler () {
  
  }
  
  public ActionForward execute (ActionMapping mapping, 
                                ActionForm form,
                                HttpServletRequest request,
                                HttpServletResponse response) throws Exception {
    HttpSession sess = request.getSession (true);

    // Runs before the forward, so the page rendered by "show" finds the rebuilt toolbar in the
    // session under "sessToolbarManager.main".
    updateToobarInfo (mapping, form, request, response, sess);

    return mapping.findForward ("show");
  }

  private void updateToobarInfo (ActionMapping mapping, 
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response,
                                 HttpSession sess) throws Exception {
    ToolbarManager toolbarMgr = new ToolbarManager ();
    // The toolbar is stored before it is filled. The session holds this same object, so the
    // entries added below still reach it, and any earlier toolbar is dropped on each call.
    sess.setAttribute ("sessToolbarManager.main", toolbarMgr);
    
    OperationManagerConfigurator opManConf = OperationManagerConfigurator.getInstance ();
    ArrayList listOpHandlerPaths = opManConf.getOpHandlerPaths (); 
    Iterator itOpHandlerPaths = listOpHandlerPaths.iterator (); 
    while (itOpHandlerPaths.hasNext ()) {
      String opHndlrPath = (String) itOpHandlerPaths.next ();
      // Paths not flagged for the toolbar add nothing. A flagged path adds its operations in the
      // order getOperations returns them.
      if (opManConf.hasToolbarEntry (opHndlrPath)) {
        Iterator itOps = opManConf.getOperations (opHndlrPath).iterator ();
        while (itOps.hasNext ()) {
          String strOp = (String) itOps.next ();
          OperationInvocationInfo opInv = new OperationInvocationInfo (); 
          opInv.setOperationName (strOp); 
          // The label comes from the label maker registered for this handler path, which receives
          // the operation name together with the servlet context and the current request.
          opInv.setLabel (opManConf.getLabelMaker (opHndlrPath).getInvocationLabel (strOp, 
                                                                                    getServlet ().getServletConfig ().getServletContext (), 
                                                                                    request)); 
          toolbarMgr.addOpInvocation (opInv);
        }//while
      }//if
    }//while
  }

}

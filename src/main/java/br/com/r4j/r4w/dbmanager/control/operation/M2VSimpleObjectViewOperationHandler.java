/*
 * Struts action that shows the generic read-only view of a database object chosen earlier in the
 * session. It takes the active operation instance from the session's
 * ActiveOperationInstancesManager and asks MVManager for the MVBean of that object under its
 * DBObject type name. The bean is placed in the request as is and the request forwards to "view".
 * The OperationHandler answers mirror the editor's: a single "view" operation declared for six
 * database object classes, plus a label maker built in the constructor.
 */
package br.com.r4j.r4w.dbmanager.control.operation;

import br.com.r4j.commons.sql.DB;
import br.com.r4j.commons.sql.DBObject;
import br.com.r4j.commons.sql.DBUtil;
import br.com.r4j.commons.sql.FK;
import br.com.r4j.commons.sql.Field;
import br.com.r4j.commons.sql.Index;
import br.com.r4j.commons.sql.Server;
import br.com.r4j.commons.sql.Table;
import br.com.r4j.commons.util.Collections;
import br.com.r4j.m2v.MVBean;
import br.com.r4j.m2v.MVException;
import br.com.r4j.m2v.MVManager;
import br.com.r4j.r4w.operation.ActiveOperationInstancesManager;
import br.com.r4j.r4w.operation.LabelMaker;
import br.com.r4j.r4w.operation.OperationHandler;
import br.com.r4j.r4w.operation.OperationInstanceInfo;
import br.com.r4j.r4w.operation.util.InstanceBeanTwoAttributesBasedStrutsBundleMappedLabelMaker;

import java.util.HashMap;
import java.util.List;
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

public class M2VSimpleObjectViewOperationHandler extends Action implements OperationHandler {
  
  private static Log log = LogFactory.getLog (M2VSimpleObjectViewOperationHandler.class.getName ());
  
  /**
   * One-element list reused as the value for every class key in mapOps, so all six classes are
   * given the same "view" operation.
   */
  private List listOps = null;
  private HashMap mapOps = null;
  private LabelMaker labelMaker = null;

  public M2VSimpleObjectViewOperationHandler () {
    listOps = Collections.createList ("view");
    // Arguments alternate class and list, pairing Index, FK, DB, Table, Server and Field each with
    // listOps.
    mapOps = Collections.createHashMap (Index.class,     listOps,
                                        FK.class,        listOps, 
										DB.class,        listOps, 
										Table.class,     listOps, 
										Server.class,    listOps, 
								        Field.class,     listOps);
	labelMaker = new InstanceBeanTwoAttributesBasedStrutsBundleMappedLabelMaker (false, //bSufixNameWithStructName
		                                                                         "", //strNameSufix
		                                                                         "name", //strNameName
		                                                                         true, //bPrefixNameWithBeanInfoNameAttr
		                                                                         "dbobjectype.", //strPrefixName4BeanInfoNameAttr2
		                                                                         "dbObjectType", //strBeanInfoNameAttr2
		                                                                         "operation.label.", //strPrefixLabel
		                                                                         "dbmanager.gui"); //strStrutsMessageResourceBundleName
                                        
  }
  
  public Map getHandleMapClass2ListOperations () { return mapOps; }
  
  /**
   * Null because operations are declared only per class, through getHandleMapClass2ListOperations.
   */
  public List getHandleListOperation () { return null; }
  
  public boolean isSingleInstance () { return false; }
  
  public boolean isSingleInstanceForObject () { return true; }

  public boolean hasToolbarEntry () { return false; }
  
  public LabelMaker getLabelMaker () { return labelMaker; }

  public String getDescription () { return "visualizador gen\u00e9rico ..."; }

  public ActionForward execute (ActionMapping mapping, 
                                ActionForm form,
                                HttpServletRequest request,
                                HttpServletResponse response) throws Exception {
    // getSession(true) creates a session if needed, but the manager attribute and its active
    // instance must already exist, since they are used without null checks.
    HttpSession sess = request.getSession (true);
    ActiveOperationInstancesManager opInfosManager = (ActiveOperationInstancesManager) sess.getAttribute ("sessActiveOperationInstancesManager");  
    OperationInstanceInfo opInst = opInfosManager.getActive (); 
    Object objToBeWorked = opInst.getObjOperated ();
    MVManager mvMan = MVManager.getInstance ();
    
    if (log.isDebugEnabled ()) {
      log.debug ("execute:objToBeWorked = " + objToBeWorked);
      log.debug ("execute:objToBeWorked.getClass() = " + objToBeWorked.getClass());
    }
    
    try {
      // The operated object must be a DBObject for this cast. A ClassCastException is not covered
      // by the catch below and propagates out of execute.
      MVBean bean = mvMan.getMVBean (objToBeWorked, DBUtil.getDBObjectTypeName ((DBObject)objToBeWorked));
      // Unlike the editor, no locale-based id conversion is done; the view page receives the bean
      // directly under "bean".
      request.setAttribute ("bean", bean);
      return mapping.findForward ("view");
    } catch (MVException e) {
      log.error ("execute:error", e);
      request.setAttribute ("exception", e);
      return mapping.findForward ("error");
    }
  }

}

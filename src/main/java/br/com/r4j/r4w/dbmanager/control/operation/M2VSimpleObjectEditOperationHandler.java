/*
 * Struts action that opens the generic editor for a database object chosen earlier in the session.
 * It reads the active operation instance from the session's ActiveOperationInstancesManager. It
 * then asks MVManager for the MVBean matching that object and its DBObject type name. The bean
 * goes into a request map keyed by its locale-converted id, and the request forwards to "edit".
 * The class also answers the OperationHandler queries: a single "edit" operation declared for six
 * database object classes, and a label maker built once in the constructor.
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
import br.com.r4j.m2v.view.strutsbind.StrutsConverterUtil;
import br.com.r4j.r4w.operation.ActiveOperationInstancesManager;
import br.com.r4j.r4w.operation.LabelMaker;
import br.com.r4j.r4w.operation.OperationHandler;
import br.com.r4j.r4w.operation.OperationInstanceInfo;
import br.com.r4j.r4w.operation.util.InstanceBeanTwoAttributesBasedStrutsBundleMappedLabelMaker;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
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

public class M2VSimpleObjectEditOperationHandler extends Action implements OperationHandler {
  
  private static Log log = LogFactory.getLog (M2VSimpleObjectEditOperationHandler.class.getName ());

  /**
   * One-element list shared as the value for every class key in mapOps, so each of the six classes
   * is given the same "edit" operation.
   */
  private List listOps = null;
  private HashMap mapOps = null;
  private LabelMaker labelMaker = null;

  public M2VSimpleObjectEditOperationHandler () {
    listOps = Collections.createList ("edit");
    // Arguments alternate class and list, pairing Index, FK, DB, Table, Server and Field each with
    // listOps.
    mapOps = Collections.createHashMap (Index.class,     listOps, 
                                        FK.class,        listOps, 
										DB.class,        listOps, 
										Table.class,     listOps, 
										Server.class,    listOps, 
								        Field.class,     listOps);
	// The inline comments carry the parameter names. Going by them, labels are looked up in the
	// dbmanager.gui Struts message resources with the "operation.label." prefix, and names are
	// prefixed through the bean info's dbObjectType attribute.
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
   * Null because this handler declares its operations only per class, through
   * getHandleMapClass2ListOperations.
   */
  public List getHandleListOperation () { return null; }

  public boolean isSingleInstance () { return false; }
  
  public boolean isSingleInstanceForObject () { return true; }

  public boolean hasToolbarEntry () { return false; }
  
  public LabelMaker getLabelMaker () { return labelMaker; }
  
  public String getDescription () { return "editor gen\u00e9rico ..."; }

  public ActionForward execute (ActionMapping mapping, 
                                ActionForm form,
                                HttpServletRequest request,
                                HttpServletResponse response) throws Exception {
    // getSession(true) creates a session if none exists. The manager attribute and its active
    // instance must still have been set when the operation was started, since they are used below
    // without checks.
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
      // The cast requires the operated object to be a DBObject. A ClassCastException is not caught
      // by the MVException handler and leaves execute as a plain Exception.
      MVBean bean = mvMan.getMVBean (objToBeWorked, DBUtil.getDBObjectTypeName ((DBObject)objToBeWorked)); 
      Locale locale = getLocale (request);
      // The edit view reads a map from the bean's id, converted for the request locale by
      // StrutsConverterUtil, to the bean itself.
      request.setAttribute ("beans", Collections.createHashMap ( 
        StrutsConverterUtil.getInstance ().convertBeanIdM2V (bean.getId (),
                                                             bean.getMVClass (),
                                                             locale), 
        bean));
        
      return mapping.findForward ("edit");
    } catch (MVException e) {
      log.error ("execute:error", e);
      request.setAttribute ("exception", e);
      return mapping.findForward ("error");
    }
  }

}

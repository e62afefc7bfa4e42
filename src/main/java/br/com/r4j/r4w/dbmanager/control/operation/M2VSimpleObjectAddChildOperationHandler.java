/*
 * Operation handler that starts the generic add-child operation for DB, Table and Server objects.
 * The constructor registers the single operation "addchild" for those three classes and builds a
 * label maker from the objects' "name" attribute and the "dbmanager.gui" bundle. The boolean
 * methods report to the operation framework how instances and toolbar entries are handled. execute
 * takes the active operation instance, follows the reference named by its "paramid" parameter on
 * the operated object's MV class, and passes the class that reference points to on to the
 * "addchild" view.
 */
package br.com.r4j.r4w.dbmanager.control.operation;

import br.com.r4j.commons.sql.DBObject;
import br.com.r4j.commons.sql.DBUtil;
import br.com.r4j.commons.util.Collections;
import br.com.r4j.m2v.MVBean;
import br.com.r4j.m2v.MVClass;
import br.com.r4j.m2v.MVException;
import br.com.r4j.m2v.MVManager;
import br.com.r4j.m2v.MVReference;
import br.com.r4j.r4w.operation.ActiveOperationInstancesManager;
import br.com.r4j.r4w.operation.LabelMaker;
import br.com.r4j.r4w.operation.OperationHandler;
import br.com.r4j.r4w.operation.OperationInstanceInfo;
import br.com.r4j.r4w.operation.util.InstanceBeanAttributesBasedStrutsBundleMappedLabelMaker;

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

public class M2VSimpleObjectAddChildOperationHandler extends Action implements OperationHandler
{

	static Class operationHandlerClass;	
	private static Log log = LogFactory.getLog( (operationHandlerClass ==null?(operationHandlerClass = loadClass("br.com.r4j.r4w.dbmanager.control.operation.M2VSimpleObjectAddChildOperationHandler")):operationHandlerClass).getName() );

	private List listOps = null;
	private HashMap mapOps = null;
	private LabelMaker labelMaker = null;

	static Class dbClass;
	static Class tableClass;
	static Class serverClass;

	public M2VSimpleObjectAddChildOperationHandler()
	{		
		listOps = Collections.createList("addchild");
		
		// All three classes share the same one-element list, so each of them offers exactly the
		// "addchild" operation.
		mapOps = Collections.createHashMap( dbClass ==null?(dbClass = loadClass("br.com.r4j.commons.sql.DB")):dbClass		,listOps,
											tableClass ==null?(tableClass = loadClass("br.com.r4j.commons.sql.Table")):tableClass		,listOps,
											serverClass ==null?(serverClass = loadClass("br.com.r4j.commons.sql.Server")):serverClass	,listOps );
											
		labelMaker = new InstanceBeanAttributesBasedStrutsBundleMappedLabelMaker
		(
			"operation.label.", false, "",
			Collections.createList("name"),
			"dbmanager.gui"
		);
	}
	
	public Map getHandleMapClass2ListOperations()
	{
		return mapOps;
	}
	
	/**
	 * Returns null; the operations are supplied per class through
	 * getHandleMapClass2ListOperations.
	 */
	public List getHandleListOperation()
	{
		return null;
	}
	
	public boolean isSingleInstance()
	{
		return false;
	}
	
	public boolean isSingleInstanceForObject()
	{
		return true;
	}
	
	public boolean hasToolbarEntry()
	{
		return false;
	}

	public LabelMaker getLabelMaker()
	{
		return labelMaker;
	}

	public String getDescription()
	{
		return "adicionador filhal genérico ...";
	}
	
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		HttpSession sess = request.getSession(true);
		
		ActiveOperationInstancesManager opInfosManager = (ActiveOperationInstancesManager)sess.getAttribute("sessActiveOperationInstancesManager");
    		
		OperationInstanceInfo opInst = opInfosManager.getActive();
    	
    	// "paramid" is the id of a reference in the operated object's MV class; the class that
    	// reference points to becomes the type of the new child.
    	String strParamId = opInst.getParameter("paramid");

    	Object objToBeWorked = opInst.getObjOperated();
    	
    	MVManager mvMan = MVManager.getInstance();

    	if (log.isDebugEnabled()) log.debug("execute:objToBeWorked = "+objToBeWorked);
    	if (log.isDebugEnabled()) log.debug("execute:objToBeWorked.getClass() = "+objToBeWorked.getClass());

    	try
    	{
    		// The object's MV bean is found by the type name DBUtil derives from it, so the
    		// operated object must be a DBObject.
    		MVBean bean = mvMan.getMVBean(objToBeWorked, DBUtil.getDBObjectTypeName((DBObject)objToBeWorked));
    	
    		MVClass cls = bean.getMVClass();

    		MVReference ref = cls.getReference(strParamId);

    		if (log.isDebugEnabled()) log.debug("execute:cls.getId() = "+cls.getId());
    		if (log.isDebugEnabled()) log.debug("execute:strParamId = "+strParamId);
    	
    		MVClass reffedCls = ref.getReferencedClass(); 
    	
    		getLocale(request);

    		// Stored under "class" for the view reached through the "addchild" forward.
    		request.setAttribute("class",reffedCls);
		
			return mapping.findForward("addchild");    		
    	}
    	catch(MVException e)
    	{
    		log.error("execute:error",e);
    		// The exception object itself goes to the error view, while the adder sets only a
    		// message key.
    		request.setAttribute("exception",e);
    		return mapping.findForward("error");    		
    	}
	}
	
	static Class loadClass(String className) {
		try {
		return Class.forName(className);
		} catch (ClassNotFoundException e) 
		{
		throw new NoClassDefFoundError(e.getMessage());
		}
	}	
}

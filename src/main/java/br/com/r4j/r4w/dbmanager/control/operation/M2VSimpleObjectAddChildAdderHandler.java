/*
 * Struts action that saves the children submitted in an add-child form. It treats the active
 * operation instance's object as the parent and links each submitted bean to it through that
 * bean's first reference of type "parent". It then creates the bean through MVManager. On success
 * it marks the parent's subtree as changed and forwards to "success"; an MVException forwards to
 * "error" with a message key and no tree update.
 */
package br.com.r4j.r4w.dbmanager.control.operation;

import br.com.r4j.commons.sql.DBObject;
import br.com.r4j.commons.sql.DBUtil;
import br.com.r4j.m2v.MVBean;
import br.com.r4j.m2v.MVClass;
import br.com.r4j.m2v.MVException;
import br.com.r4j.m2v.MVManager;
import br.com.r4j.m2v.MVReference;
import br.com.r4j.m2v.view.strutsbind.M2VBeanRetrievalForm;
import br.com.r4j.r4w.operation.ActiveOperationInstancesManager;
import br.com.r4j.r4w.operation.OperationInstanceInfo;

import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class M2VSimpleObjectAddChildAdderHandler extends Action
{

	static Class adderHandlerClass;
	private static Log log = LogFactory.getLog( (adderHandlerClass ==null?(adderHandlerClass = loadClass("br.com.r4j.r4w.dbmanager.control.operation.M2VSimpleObjectAddChildAdderHandler")):adderHandlerClass).getName() );
	
	public M2VSimpleObjectAddChildAdderHandler()
	{
		super();
	}

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		log.debug("execute:begin");

		HttpSession sess = request.getSession(true);
		
		getLocale(request);

		getResources(request);

		new ActionErrors();
		
		// Expects the manager to be in the session already, as LoadOperationManager leaves it. The
		// operated object must be a DBObject for the type-name lookup below.
		ActiveOperationInstancesManager opInfosManager = (ActiveOperationInstancesManager)sess.getAttribute("sessActiveOperationInstancesManager");
    		
		OperationInstanceInfo opInst = opInfosManager.getActive();
    			
    	Object objToBeWorked = opInst.getObjOperated();
    	
    	MVManager mvMan = MVManager.getInstance();
    	
    	try
    	{
    		MVBean beanParent = mvMan.getMVBean(objToBeWorked, DBUtil.getDBObjectTypeName((DBObject)objToBeWorked));
    		
    		M2VBeanRetrievalForm mvBeanForm = (M2VBeanRetrievalForm)form;
    		
    		Iterator itBeanIds = mvBeanForm.getBeanIds().iterator();
    		
    		while(itBeanIds.hasNext())
    		{
    			String strId = (String)itBeanIds.next();   		
    			MVBean bean = mvBeanForm.getBean(strId);
    			MVClass cls = bean.getMVClass();
    			
	    		List listReferences = cls.getReferences();
	    		
	    		Iterator itReferences = listReferences.iterator();
	    		
	    		while(itReferences.hasNext())
	    		{
	    			MVReference ref = (MVReference)itReferences.next();
	    			// Only the first reference typed "parent" is set. A bean class with no such
	    			// reference is created without a parent link.
	    			if (ref.getType().equals("parent"))
	    			{
	    				bean.setReference(ref, beanParent);
	    				break;
	    			}	    			
	    		}
    			
    			// The created bean replaces the form's bean. When several ids were submitted, the
    			// "bean" request attribute ends up holding the last one created.
    			bean = mvMan.createMVBean(bean,cls);
    			
    			request.setAttribute("bean",bean);
    		}
    	}
    	catch(MVException e)
    	{
    		// Beans created before the failing one stay created.
    		request.setAttribute("message.key","addchild.message.error.mv");
    		log.error("execute:error",e);
    		return mapping.findForward("error");
    	}

		request.setAttribute("message.key","addchild.message.success");
		br.com.r4j.r4w.dbmanager.control.DBAplicationState.getState(sess).getTreeModel().treeStructureChanged(objToBeWorked); // the tree reads the new child again
		
		log.debug("execute:end");
		return mapping.findForward("success");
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

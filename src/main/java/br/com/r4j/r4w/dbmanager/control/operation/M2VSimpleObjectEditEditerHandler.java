/*
 * Struts action that saves edits submitted in an M2VBeanRetrievalForm. Each bean named in the form
 * is updated through MVManager, and the tree is told that the object changed. On success "bean"
 * holds the last bean updated and the forward is "success". An MVException stops the loop and
 * forwards to "error".
 */
package br.com.r4j.r4w.dbmanager.control.operation;

import br.com.r4j.m2v.MVBean;
import br.com.r4j.m2v.MVClass;
import br.com.r4j.m2v.MVException;
import br.com.r4j.m2v.MVManager;
import br.com.r4j.m2v.view.strutsbind.M2VBeanRetrievalForm;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class M2VSimpleObjectEditEditerHandler extends Action
{

	static Class editerHandlerClass;
	private static Log log = LogFactory.getLog( (editerHandlerClass ==null?(editerHandlerClass = loadClass("br.com.r4j.r4w.dbmanager.control.operation.M2VSimpleObjectEditEditerHandler")):editerHandlerClass).getName() );
	
	public M2VSimpleObjectEditEditerHandler()
	{
		super();
	}

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		log.debug("execute:begin");

		request.getSession(true);
		
		getLocale(request);

		getResources(request);

		new ActionErrors();

		MVBean bean = null;
		
		M2VBeanRetrievalForm mvBeanForm = (M2VBeanRetrievalForm)form;
		
    	try
    	{
	    	Iterator itBeanIds = mvBeanForm.getBeanIds().iterator();
			
			// Beans are saved one at a time, so a failure leaves the earlier beans updated and
			// already refreshed in the tree.
			while(itBeanIds.hasNext())
			{
				String strId = (String)itBeanIds.next();
				bean = mvBeanForm.getBean(strId);
				MVClass cls = bean.getMVClass();
	    		MVManager mvMan = MVManager.getInstance();
	    		mvMan.updateMVBean(bean,cls);
	    		br.com.r4j.r4w.dbmanager.control.DBAplicationState.getState(request.getSession()).getTreeModel().treeStructureChanged(bean.getId()); // the tree reads the object again
			}
		}
		catch(MVException e)
		{
    		request.setAttribute("message.key","edit.message.error.mv");
    		log.error("execute:error",e);
    		// The error view gets the collection of submitted ids, not a bean.
    		request.setAttribute("beans",mvBeanForm.getBeanIds());
    		return mapping.findForward("error");    		
		}

		request.setAttribute("message.key","edit.message.success");
		
		log.debug("execute:end");
		// Stays null when the form carried no bean ids.
		request.setAttribute("bean",bean);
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

/*
 * Prepares the "add.server" operation and describes it to the operation framework. execute only
 * makes sure a session exists and forwards to the "add" mapping. The other methods publish
 * metadata: a one-element operation list, a label maker built from the "operation.label." key
 * prefix and the "dbmanager.gui" bundle, a toolbar entry flag and a fixed description.
 */
package br.com.r4j.r4w.dbmanager.control.operation;

import br.com.r4j.commons.util.Collections;
import br.com.r4j.r4w.operation.LabelMaker;
import br.com.r4j.r4w.operation.OperationHandler;
import br.com.r4j.r4w.operation.util.OperationStringStrutsBundleMappedLabelMaker;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ServerAdderPrepareHandler extends Action implements OperationHandler{
	private static Log log = LogFactory.getLog(ServerAdderPrepareHandler.class.getName());

	private List listOps		= null;
	private LabelMaker   labelMaker		= null;
	public ServerAdderPrepareHandler() {
		// The list is built once per instance, and getHandleListOperation returns this same list
		// each time.
		listOps = Collections.createList("add.server");
		labelMaker = new OperationStringStrutsBundleMappedLabelMaker("operation.label.", "dbmanager.gui");
	}


	/**
	 * No class-to-operations map is given. The handled operation is declared only through
	 * getHandleListOperation.
	 */
	public Map getHandleMapClass2ListOperations() {
		return null;
	}

	public List getHandleListOperation() {
		return listOps;
	} 

	public boolean isSingleInstance() {
		return true;
	}

	public boolean isSingleInstanceForObject() {
		return false;
	}

	/* (non-Javadoc)
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// The session is created here, even though nothing is stored in it, so later steps in the
		// flow find one.
		request.getSession(true);
		return mapping.findForward("add");
	}

	public boolean hasToolbarEntry() {
		return true;
	}

	public LabelMaker getLabelMaker() {
		return labelMaker;
	}

	public String getDescription() {
		return "Adiciona Novo Servidor JDBC";
	}

}

/*
 * Handles the query operation: its declarations register "query" as a default operation for any
 * object, allow many instances and ask for a toolbar entry, and its action chooses the server or
 * database that the active query instance works on.
 */
package br.com.r4j.r4w.dbmanager.control.operation;

import br.com.r4j.commons.sql.DB;
import br.com.r4j.commons.sql.Server;
import br.com.r4j.commons.util.Collections;
import br.com.r4j.r4w.dbmanager.control.DBAplicationState;
import br.com.r4j.r4w.operation.ActiveOperationInstancesManager;
import br.com.r4j.r4w.operation.LabelMaker;
import br.com.r4j.r4w.operation.OperationHandler;
import br.com.r4j.r4w.operation.OperationInstanceInfo;
import br.com.r4j.r4w.operation.util.OperationStringStrutsBundleMappedLabelMaker;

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

public class QueryMakerHandler extends Action implements OperationHandler
{
	private static Log log = LogFactory.getLog(QueryMakerHandler.class.getName());
	public QueryMakerHandler()
	{
		// Only a default operation name is declared; getHandleMapClass2ListOperations returns
		// null, so no class-specific entry is registered.
		this.listOps = Collections.createList("query");
		this.labelMaker = 
			new OperationStringStrutsBundleMappedLabelMaker(
					"operation.label.",
					"dbmanager.gui"
			);
	}

	public Map getHandleMapClass2ListOperations()
	{
		return null;	
	}
	private List listOps = null;
	public List getHandleListOperation()
	{
		return this.listOps;
	}
	public boolean isSingleInstance()
	{
		return false;
	}
	public boolean isSingleInstanceForObject()
	{
		return false;
	}
	public boolean hasToolbarEntry()
	{
		return true;
	}
	private LabelMaker labelMaker = null;
	public LabelMaker getLabelMaker()
	{
		return this.labelMaker;
	}
	public String getDescription()
	{
		return "interface de query";
	}

	public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response)
		throws Exception {
		// Reads the active instance set by PrepareOperationManager, so this action expects to run
		// after it in the same session.
		HttpSession sess = request.getSession(true);
		ActiveOperationInstancesManager opInfosManager = (ActiveOperationInstancesManager)
			sess.getAttribute("sessActiveOperationInstancesManager");
		OperationInstanceInfo opInst = opInfosManager.getActive();
		DBAplicationState appState = DBAplicationState.getState(sess);
		Server svr = appState.getActiveServer();
		DB db = appState.getActiveDB();
		log.debug("appState = "+appState);
		// Without an active server the default server is used and any active database is ignored;
		// with an active server the database is preferred when set. Example: active server S with
		// database D gives D, and S without a database gives S.
		if (svr == null) {
			svr = appState.getDefaultServer();
			if (svr == null) {
				return mapping.findForward( "show-noserver-available" );
			}
			opInst.setObjOperated(svr);
		} else {
			if (db==null)
				opInst.setObjOperated(svr);
			else
				opInst.setObjOperated(db);
		}

		return mapping.findForward("show");
	}
}

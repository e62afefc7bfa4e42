/*
 * Reacts to a cell being selected in the database tree, in any JSF phase. The selected node's
 * associated metadata object becomes the active element in the application state.
 * OperationManagerConfigurator then supplies the prepare-operation path and a parameter map for a
 * "view" operation on that object. The result is queued as JavaScript that opens the link in the
 * "operationFrameset" frame once the page body loads.
 */
package br.com.r4j.r4w.dbmanager.dbtree.control;

import br.com.r4j.r4w.commons.util.JavascriptGenerator;
import br.com.r4j.r4w.commons.util.PageJavascriptManager;
import br.com.r4j.r4w.dbmanager.control.DBAplicationState;
import br.com.r4j.r4w.dbmanager.control.operation.OperationManagerConfigurator;
import br.com.r4j.r4w.dbmanager.dbtree.model.DBTreeNode;
import br.com.r4j.r4w.faces.tree.component.TreeCellSelectionListener;
import br.com.r4j.r4w.faces.tree.component.TreeEvent;

import java.util.HashMap;

import javax.faces.context.FacesContext;
import javax.faces.event.PhaseId;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DBTreeOperationSelector implements TreeCellSelectionListener {
	private Log log = LogFactory.getLog(DBTreeOperationSelector.class.getName());
	public DBTreeOperationSelector() {
		log.debug("DBTreeOperationSelector");
	}
	
	public PhaseId getPhaseId() {
		return PhaseId.ANY_PHASE;
	}
	
	/* (non-Javadoc)
	 * @see br.com.r4j.r4w.faces.tree.component.TreeCellSelectionListener#processTreeEvent(br.com.r4j.r4w.faces.tree.component.TreeEvent)
	 */
	public void processTreeEvent(TreeEvent event) {
		if(log.isDebugEnabled())
			log.debug("processTreeEvent:begin:event = "+event);
		FacesContext context = FacesContext.getCurrentInstance();
		HttpServletRequest req =  (HttpServletRequest) context.getExternalContext().getRequest();
		req.getSession(true);
		
		// The cast assumes the event comes from a tree whose nodes are DBTreeNode, as DBTreeModel
		// produces.
		DBTreeNode node = (DBTreeNode) event.getNode();
		DBAplicationState appState = DBAplicationState.getState(context);
		appState.setAtviceElements(node.getAssociatedObject());
		String strGoPath = OperationManagerConfigurator.getInstance().getPrepareOperationPath(req);
		// The parameters are tied to the "view" operation and to the same associated object just
		// made active.
		HashMap mapParameters = OperationManagerConfigurator.getInstance().getParameterMapForPrepareOperationPath(req,"view",node.getAssociatedObject());
		if(log.isDebugEnabled())
			log.debug("processTreeEvent:strGoPath = "+strGoPath);
		
		String strScript = JavascriptGenerator.openLink(strGoPath ,"operationFrameset" , mapParameters);
		
		PageJavascriptManager javascriptMan = PageJavascriptManager.getInstance(req);
		// The script runs on body onload, so the frame opens only after the re-rendered page has
		// loaded.
		javascriptMan.addEventOnElement("document.body", "onload", strScript);
	}
}

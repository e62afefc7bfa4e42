/*
 * Records, when the Struts module starts, which action paths handle which operations, and builds
 * the URLs used to reach them. init scans every action mapping of the module. A mapping whose
 * class is an OperationHandler is instantiated once so its operation names, per-class operation
 * lists, instance flags, toolbar flag and label maker can be stored under the mapping path. A
 * mapping whose class is an OperationManager fills the prepare, load or destroy path. Other
 * classes read these tables through the static instance, so init must run before them, and
 * getOperationPath turns a stored path into a request URL.
 */
package br.com.r4j.r4w.dbmanager.control.operation;

import br.com.r4j.commons.util.IdGenerator;
import br.com.r4j.r4w.operation.LabelMaker;
import br.com.r4j.r4w.operation.OperationHandler;
import br.com.r4j.r4w.operation.OperationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.action.PlugIn;
import org.apache.struts.config.ActionConfig;
import org.apache.struts.config.ModuleConfig;

public class OperationManagerConfigurator implements PlugIn
{
	private Log log = LogFactory.getLog(OperationManagerConfigurator.class.getName());
	
	/**
	 * Maps an operation name to the handler path used when no class-specific entry matches; a name
	 * declared by several handlers keeps the path of the last one scanned.
	 */
	private HashMap mapOpName2DefaultOpHndlrPath = null;

	/**
	 * Maps an object class to its own map of operation name to handler path, built from each
	 * handler's per-class operation lists.
	 */
	private HashMap mapClass2MapOpName2OpHndlrPath = null;

	private HashMap mapOpHndlrPath2Operations = null;
	
	private HashMap mapOpHndlrPath2IsSingleInstance = null;
	
	private HashMap mapOpHndlrPath2IsSingleInstanceForObject = null;
	
	private HashMap mapOpHndlrPath2HasToolbarEntry = null;
	
	private HashMap mapOpHndlrPath2OpHndlrLabelMaker = null;
	
	/**
	 * Handler paths in the order their mappings were scanned.
	 */
	private ArrayList listOpHandlerPaths = null;
	
	/**
	 * Servlet URL pattern read from the servlet context in init; when it is null, getOperationPath
	 * appends the action path unchanged.
	 */
	private String servletMapping = null;

	/**
	 * Manager paths are found by substring match in init; each stays null if no manager mapping
	 * contains its word.
	 */
	private String strOpManPreparePath = null;

	private String strOpManLoadPath = null;
	
	private String strOpManDestroyPath = null;

	/**
	 * Set by the constructor, so it holds the most recently created instance and is null until one
	 * is built.
	 */
	private static OperationManagerConfigurator singleton = null;

	public static OperationManagerConfigurator getInstance()
	{
		return singleton;
	}
	
	public OperationManagerConfigurator()
	{
		singleton = this;
	}

	public HashMap getMapOpName2DefaultOpHndlrPath()
	{
		return this.mapOpName2DefaultOpHndlrPath;
	}

	public HashMap getMapClass2MapOpName2OpHndlrPath()
	{
		return this.mapClass2MapOpName2OpHndlrPath;
	}

	public HashMap getMapOpHndlrPath2IsSingleInstance()
	{
		return this.mapOpHndlrPath2IsSingleInstance;
	}
	public HashMap getMapOpHndlrPath2IsSingleInstanceForObject()
	{
		return this.mapOpHndlrPath2IsSingleInstanceForObject;
	}
	public HashMap getMapOpHndlrPath2HasToolbarEntry()
	{
		return this.mapOpHndlrPath2HasToolbarEntry;
	}
	
	/**
	 * Handlers with no recorded flag, including unknown paths, count as having no toolbar entry.
	 */
	public boolean hasToolbarEntry(String strOpPath)
	{
		Boolean b =
			(Boolean)
			mapOpHndlrPath2HasToolbarEntry.get(strOpPath);
		return Boolean.TRUE.equals(b);
	}

	/**
	 * Returns null for an unknown path or for a handler whose operation list was null.
	 */
	public List getOperations(String strOpPath)
	{
		return (List)this.mapOpHndlrPath2Operations.get(strOpPath);
	}
	/**
	 * @return Returns the mapOpHndlrPath2OpHndlrLabelMaker.
	 */
	public HashMap getMapOpHndlrPath2OpHndlrLabelMaker() {
		return mapOpHndlrPath2OpHndlrLabelMaker;
	}
	
	public LabelMaker getLabelMaker(String strOpPath)
	{
		return
		(LabelMaker)
		mapOpHndlrPath2OpHndlrLabelMaker.get(strOpPath);
	}
	
	public ArrayList getOpHandlerPaths()
	{
		return this.listOpHandlerPaths;
	}

	public void init(ActionServlet servlet, ModuleConfig config)
			throws ServletException
	{
		try
		{
			this.servletMapping = (String) servlet.getServletContext()
					.getAttribute("org.apache.struts.action.SERVLET_MAPPING");
			// The tables are rebuilt on every init, so a later init replaces everything registered
			// before.
			this.mapOpName2DefaultOpHndlrPath = new HashMap();
			this.mapClass2MapOpName2OpHndlrPath = new HashMap();
			this.mapOpHndlrPath2IsSingleInstance = new HashMap();
			this.mapOpHndlrPath2IsSingleInstanceForObject = new HashMap();
			this.mapOpHndlrPath2HasToolbarEntry = new HashMap();
			this.mapOpHndlrPath2OpHndlrLabelMaker = new HashMap();
			this.mapOpHndlrPath2Operations = new HashMap();
			this.listOpHandlerPaths = new ArrayList();
			Class clsOperationHandler = OperationHandler.class;
			Class cslType;
			String strClssName;
			ActionConfig actConfig;
			ActionConfig[] arrayConfigs = config.findActionConfigs();
			if (log.isDebugEnabled())
				log.debug("arrayConfigs.length = "
						+ arrayConfigs.length);
			for (int indexConfigs = 0; indexConfigs < arrayConfigs.length; indexConfigs++)
			{
				actConfig = arrayConfigs[indexConfigs];
				strClssName = actConfig.getType();
				if (log.isDebugEnabled())
					log.debug("init:strClssName = "
							+ strClssName);
				// Mappings without a type register nothing.
				if (strClssName == null)
					continue;
				// A failure here, such as an unknown class, is logged and only this mapping is
				// skipped; later mappings are still registered.
				try {
				cslType = Class.forName(strClssName);
				if (clsOperationHandler.isAssignableFrom(cslType))
				{
					this.loadOperationHandleInfo(cslType, actConfig.getPath());
				} else if (OperationManager.class.isAssignableFrom(cslType))
				{
					String strOpManPath = actConfig.getPath();
					if (log.isDebugEnabled())
						log.debug("init:strOpManPath = " + strOpManPath);
					// Only the first matching word counts, so a path containing both /prepare and
					// /load becomes the prepare path; a later mapping of the same kind overwrites
					// an earlier one.
					if (strOpManPath.indexOf("/prepare") != -1)
						this.strOpManPreparePath = strOpManPath;
					else if (strOpManPath.indexOf("/load") != -1)
						this.strOpManLoadPath = strOpManPath;
					else if (strOpManPath.indexOf("/destroy") != -1)
						this.strOpManDestroyPath = strOpManPath;
				}
				} catch (Exception e) {
					log.error("init:erro in mapping " + actConfig.getPath(), e);
				}
			}
		} catch (Exception e) {
			log.error("init:erro", e);
		}
		if (log.isDebugEnabled())
			log.debug("init:servletMapping = "
					+ servletMapping + ", strOpManPreparePath = "
					+ strOpManPreparePath);
	}
	private void loadOperationHandleInfo(Class cslType, String strPath) throws Exception
	{
		// The handler is created through its no-argument constructor only to read its
		// declarations; the handler object itself is not stored, only what it returns.
		OperationHandler opHandler = (OperationHandler) cslType.newInstance();
		Map mapClass2ListOperations = opHandler.getHandleMapClass2ListOperations();
		List listOperation = opHandler.getHandleListOperation();
		boolean isSingleInstance = opHandler.isSingleInstance();
		boolean isSingleInstanceForObject = opHandler.isSingleInstanceForObject();
		boolean hasToolbarEntry = opHandler.hasToolbarEntry();
		LabelMaker labelMaker = opHandler.getLabelMaker();
		if (log.isDebugEnabled()) log.debug(
				"loadOperationHandleInfo:strPath = "+strPath+
				", isSingleInstance = "+isSingleInstance+
				", mapClass2ListOperations = "+mapClass2ListOperations);
		// The primitive flags are boxed to Boolean here, and callers read them back with Boolean
		// casts.
		mapOpHndlrPath2IsSingleInstance.put(strPath,isSingleInstance);
		
		mapOpHndlrPath2IsSingleInstanceForObject.put(strPath,isSingleInstanceForObject);
		
		mapOpHndlrPath2HasToolbarEntry.put(strPath,hasToolbarEntry);

		mapOpHndlrPath2OpHndlrLabelMaker.put(strPath,labelMaker);

		mapOpHndlrPath2Operations.put(strPath,listOperation);
		
		this.listOpHandlerPaths.add(strPath);
		

		// Each listed operation name points to this path as its default handler, replacing any
		// earlier handler with the same name.
		if (listOperation!= null) {
			Iterator itOps = listOperation.iterator();
			while (itOps.hasNext())
			{
				Object op = (Object) itOps.next();
				mapOpName2DefaultOpHndlrPath.put(op,strPath);
			}		
		}
		
		if (mapClass2ListOperations != null) {
			Iterator itObjClasses = mapClass2ListOperations.keySet().iterator();
			while (itObjClasses.hasNext())
			{
				Object oClass = (Object) itObjClasses.next();
				List listOperationTmp = (List) mapClass2ListOperations.get(oClass);
				
				// Per-class maps are shared across handlers, so two handlers declaring the same
				// class merge into one map, and the later path wins on equal operation names.
				Map mapOpName2OpHndlrPath = 
					(HashMap) 
					mapClass2MapOpName2OpHndlrPath.get(oClass);
				if (mapOpName2OpHndlrPath == null) {
					mapOpName2OpHndlrPath = new HashMap();
					mapClass2MapOpName2OpHndlrPath.put(oClass, mapOpName2OpHndlrPath);
				}	
				Iterator itOpsTmp = listOperationTmp.iterator();
				while (itOpsTmp.hasNext())
				{
					Object op = (Object) itOpsTmp.next();
					mapOpName2OpHndlrPath.put(op,strPath);
				}
			}
		}
	}
	public void destroy()
	{
	}
	
	public String getPrepareOperationPath(HttpServletRequest request)
	{
		return this.getOperationPath(request,this.strOpManPreparePath);
	}
	
	public String getLoadOperationPath(HttpServletRequest request)
	{
		return this.getOperationPath(request,this.strOpManLoadPath);
	}

	public String getDestroyOperationPath(HttpServletRequest request)
	{
		return this.getOperationPath(request,this.strOpManDestroyPath);
	}

	public HashMap getParameterMapForPrepareOperationPath(HttpServletRequest req, String strOperationId, Object objectOfOperation)
	{
		// Stores the object in the session under a freshly generated id and returns request
		// parameters naming the operation and that id; PrepareOperationManager reads the object
		// back by this id and then clears it.
		HttpSession sess = req.getSession(true);
		String strSessionHandle = IdGenerator.getDefaultInstance().nextString();
		sess.setAttribute(strSessionHandle,objectOfOperation);
		HashMap mapParameters = new HashMap();
		mapParameters.put("operation", strOperationId );
		mapParameters.put("objectSessionHandle", strSessionHandle );
		return mapParameters;
	}

	protected String getOperationPath(HttpServletRequest request,String strStrutsActionPath)
	{
		StringBuffer value = new StringBuffer(request.getContextPath());
		ModuleConfig config = (ModuleConfig) request.getAttribute("org.apache.struts.action.MODULE");
		if (config != null)
			value.append(config.getPrefix());

		if (this.servletMapping != null)
		{
			if (servletMapping.startsWith("*."))
			{
				value.append(strStrutsActionPath);
				// substring(1) drops the asterisk and keeps the extension with its dot.
				value.append(this.servletMapping.substring(1));
			} else if (servletMapping.endsWith("/*"))
			{
				value.append(servletMapping.substring(0,servletMapping.length()-2));
				value.append(strStrutsActionPath);
			} else if (servletMapping.equals("/"))
			{
				value.append(strStrutsActionPath);
			}
		} else 		value.append(strStrutsActionPath);
		return value.toString();
	}
}

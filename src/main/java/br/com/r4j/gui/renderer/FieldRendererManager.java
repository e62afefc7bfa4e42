/*
 * Lazily created registry mapping conversion-type ids to renderer classes, kept in three maps for
 * edit, view and search use. The constructor fills the edit and view maps with default classes,
 * while the search map starts empty and holds only what addSearchFieldRendererClass registers.
 * Each get method looks up the class for an id and creates an instance by reflection, so every
 * call returns a new renderer. The add methods let callers register or replace a class for an id
 * at any time after getInstance.
 */
package br.com.r4j.gui.renderer;

import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FieldRendererManager {
	
	// logging message
	private static Log log = LogFactory.getLog(FieldRendererManager.class.getName());
	
	//	 convertion types ids
	public static final String STRING 					= "string";
	public static final String PASSWORD 				= "input-password";
	public static final String BIG_STRING 			= "big-string";
	public static final String INTEGER 					= "integer";
	public static final String DATE 							= "date";
	public static final String DATETIME 					= "datetime";
	public static final String BOOLEAN 					= "boolean";
	public static final String NEW_FILE_PATH 		= "new_file_path";
	public static final String OPEN_FILE_PATH 		= "open_file_path";
	public static final String MULTI_STRINGS 		= "multi_strings";
	public static final String MULTI_SELECTION 	= "multi_selection";
	public static final String COMBOBOX 				= "combobox";
	public static final String RADIOBOX 					= "radiobox";
	
	
	/**
	 * Created on the first getInstance call, and every later call returns this same instance.
	 */
	private static FieldRendererManager singleton = null;
	/**
	 * Values are Class objects, whose classes must implement FieldRenderer and have an accessible
	 * no-argument constructor, or the get methods return null.
	 */
	private HashMap mapId2EditFieldRendererClass 		= new HashMap();
	private HashMap mapId2ViewFieldRendererClass 		= new HashMap();
	private HashMap mapId2SearchFieldRendererClass 	= new HashMap();
	
	
	/**
	 * Instance and reference the FieldrendererManager singleton.
	 * 
	 */
	public static FieldRendererManager getInstance() {
		if (FieldRendererManager.singleton == null) {
			FieldRendererManager.singleton = new FieldRendererManager();
		}
		return FieldRendererManager.singleton;
	}
	
	
	/**
	 * constructor called by getInstance() to reference a new field renderer manager
	 */
	private FieldRendererManager() {
		init();
	}
	
	
	/**
	 * Only nine of the thirteen ids get defaults: PASSWORD, BIG_STRING, DATE and DATETIME have
	 * none, so lookups for them return null until a class is registered. INTEGER shares the string
	 * edit renderer.
	 */
	private void init() {
		// Edit Renderers
		mapId2EditFieldRendererClass.put(FieldRendererManager.STRING, 
				br.com.r4j.gui.renderer.edit.StringFieldRenderer.class);
		mapId2EditFieldRendererClass.put(FieldRendererManager.INTEGER, 
				br.com.r4j.gui.renderer.edit.StringFieldRenderer.class);
		mapId2EditFieldRendererClass.put(FieldRendererManager.BOOLEAN, 
				br.com.r4j.gui.renderer.edit.BooleanFieldRenderer.class);				
		mapId2EditFieldRendererClass.put(FieldRendererManager.MULTI_STRINGS, 
				br.com.r4j.gui.renderer.edit.MultiStringsFieldRenderer.class);
		mapId2EditFieldRendererClass.put(FieldRendererManager.NEW_FILE_PATH, 
				br.com.r4j.gui.renderer.edit.NewFilePathFieldRenderer.class);
		mapId2EditFieldRendererClass.put(FieldRendererManager.OPEN_FILE_PATH, 
				br.com.r4j.gui.renderer.edit.OpneFilePathFieldRenderer.class);
		mapId2EditFieldRendererClass.put(FieldRendererManager.COMBOBOX, 
				br.com.r4j.gui.renderer.edit.ComboboxFieldRenderer.class);
		mapId2EditFieldRendererClass.put(FieldRendererManager.RADIOBOX, 
				br.com.r4j.gui.renderer.edit.RadioboxFieldRenderer.class);
		mapId2EditFieldRendererClass.put(FieldRendererManager.MULTI_SELECTION, 
				br.com.r4j.gui.renderer.edit.MultiSelectionFieldRenderer.class);
		
		// View Renderers
		mapId2ViewFieldRendererClass.put(FieldRendererManager.STRING, 
				br.com.r4j.gui.renderer.view.StringFieldRenderer.class);
		// In the view map, most ids use the view StringFieldRenderer, and only MULTI_STRINGS and
		// MULTI_SELECTION use the multi-string view renderer.
		mapId2ViewFieldRendererClass.put(FieldRendererManager.INTEGER, 
				br.com.r4j.gui.renderer.view.StringFieldRenderer.class);
		mapId2ViewFieldRendererClass.put(FieldRendererManager.BOOLEAN, 
				br.com.r4j.gui.renderer.view.StringFieldRenderer.class);				
		mapId2ViewFieldRendererClass.put(FieldRendererManager.MULTI_STRINGS, 
				br.com.r4j.gui.renderer.view.MultiStringsFieldRenderer.class);
		mapId2ViewFieldRendererClass.put(FieldRendererManager.NEW_FILE_PATH, 
				br.com.r4j.gui.renderer.view.StringFieldRenderer.class);
		mapId2ViewFieldRendererClass.put(FieldRendererManager.OPEN_FILE_PATH, 
				br.com.r4j.gui.renderer.view.StringFieldRenderer.class);
		mapId2ViewFieldRendererClass.put(FieldRendererManager.COMBOBOX, 
				br.com.r4j.gui.renderer.view.StringFieldRenderer.class);
		mapId2ViewFieldRendererClass.put(FieldRendererManager.RADIOBOX, 
				br.com.r4j.gui.renderer.view.StringFieldRenderer.class);
		mapId2ViewFieldRendererClass.put(FieldRendererManager.MULTI_SELECTION, 
				br.com.r4j.gui.renderer.view.MultiStringsFieldRenderer.class);
		
	}
	
	
	public FieldRenderer getEditFieldRenderer(String strConvId) {
		try {
			// An unregistered id makes get return null, so the cast and newInstance chain throws
			// NullPointerException. That, like a failed instantiation or a class that does not
			// implement FieldRenderer, is caught, logged and turned into a null return, so callers
			// must check for null.
			return (FieldRenderer) ((Class) mapId2EditFieldRendererClass.get(strConvId)).newInstance();
		} catch (Exception e) {
			log.error("getEditFieldRenderer:error:strConvId = " + strConvId, e);
		} 
		return null;
	}
	
	public FieldRenderer getViewFieldRenderer(String strConvId) {
		try {
			return (FieldRenderer) ((Class) mapId2ViewFieldRendererClass.get(strConvId)).newInstance();
		} catch (Exception e) {
			log.error("getEditFieldRenderer:error:strConvId = " + strConvId, e);
		} 
		return null;
	}
	
	
	public FieldRenderer getSearchFieldRenderer(String strConvId) {
		try {
			log.debug("getSearchFieldRenderer:strConvId = " + strConvId);
			// The search map has no defaults, so this returns null for any id not added through
			// addSearchFieldRendererClass.
			return (FieldRenderer) ((Class) mapId2SearchFieldRendererClass.get(strConvId)).newInstance();
		} catch (Exception e) {
			log.error("getSearchFieldRenderer:error:strConvId = " + strConvId, e);
		} 
		return null;
	}
	
	private FieldRenderer getFieldRenderer(String strConvId, HashMap mapConvs) {
		try {
			return (FieldRenderer) ((Class) mapConvs.get(strConvId)).newInstance();
		} catch (Exception e) {
			log.error("getFieldRenderer:error:strConvId = " + strConvId, e);
		} 
		return null;
	}	
	
	
	public void addEditFieldRendererClass(String strid, Class cls) {
		log.debug("addEditFieldRendererClass:strid = " + strid + ", cls = " + cls);
		// Registering an id that already exists replaces its class, so later lookups create the
		// new type, and a default from init can be overridden this way.
		mapId2EditFieldRendererClass.put(strid, cls);
	} 
	
	public void addViewFieldRendererClass(String strid, Class cls) {
		log.debug("addViewFieldRendererClass:strid = " + strid + ", cls = " + cls);
		mapId2ViewFieldRendererClass.put(strid, cls);
	} 
	
	public void addSearchFieldRendererClass(String strid, Class cls) {
		log.debug("getSearchFieldRenderer:strid = " + strid + ", cls = " + cls);
		mapId2SearchFieldRendererClass.put(strid, cls);
	} 
	
}

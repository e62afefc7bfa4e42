/*
 * Base class for field renderers that holds shared state subclasses reuse: a list of focusable
 * components they add to while building, and the style manager and style class handed in through
 * setStyle. Subclasses supply the content pane, default value and parsed value, while the other
 * FieldRenderer setters do nothing here and are meant to be overridden where needed.
 */
package br.com.r4j.gui.renderer;

import br.com.r4j.gui.GUIStyleManager;
import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.configurator.ConverterInfo;
import br.com.r4j.m2v.view.converter.ConversionException;
import br.com.r4j.m2v.view.converter.Converter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractRenderer implements FieldRenderer {
	
	private static Log log = LogFactory.getLog(AbstractRenderer.class.getName());
	
	private GUIStyleManager styleManager = null;
	private String strStyleClass = "";
	/**
	 * getFocusableComponents returns this same list, so callers see components added later and
	 * changes they make affect it.
	 */
	private ArrayList listFocusComponents = new ArrayList();
		
	protected AbstractRenderer() {
		
	}
	
	public abstract JComponent getContentPane() throws ConversionException;
	
	public void refresh() {    
	}
	
	public List getFocusableComponents() {
		return listFocusComponents;
	}
	
	protected void addFocusableComponent(JComponent compFoc) {
		listFocusComponents.add(compFoc);
	}
	
	protected void addFocusableComponents(List listCompFocs) {
		listFocusComponents.addAll(listCompFocs);    
	}
	
	public abstract void setDefaultValue(Object objValue);
	
	public void setAcceptNullValues(boolean b) {
		
	}
	public void setField(MVField fld) {
		
	}
	public void setConverter(Converter conv, ConverterInfo convValInfo) {
		
	}
	public abstract Object getValue() throws ConversionException;

	/**
	 * Until this is called the style manager is null and the style class is "", so subclasses
	 * reading them earlier get those values.
	 */
	public void setStyle(GUIStyleManager styleMan, String strClass) {
		styleManager = styleMan;
		strStyleClass = strClass;
	}	
	
	protected GUIStyleManager getStyleManager() {
		return styleManager;
	}
	
	protected String getStyleClass() {
		return strStyleClass;
	}
	
}

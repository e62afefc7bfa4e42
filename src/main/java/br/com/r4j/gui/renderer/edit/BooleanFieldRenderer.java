/*
 * Edits a two-state field with a check box: setDefaultValue stores the initial Boolean,
 * getContentPane builds the box, ticks it from that default and applies the style, and getValue
 * reads the tick back. getContentPane must run before getValue, since getValue reads the box it
 * creates, and setStyle restyles that box only once it exists.
 */
package br.com.r4j.gui.renderer.edit;

import br.com.r4j.gui.GUIStyleManager;
import br.com.r4j.gui.renderer.AbstractRenderer;
import br.com.r4j.gui.renderer.FieldRenderer;
import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.configurator.ConverterInfo;
import br.com.r4j.m2v.view.converter.ConversionException;
import br.com.r4j.m2v.view.converter.Converter;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * Renderer to field that can have only two values.
 * 
 */
public class BooleanFieldRenderer extends AbstractRenderer implements FieldRenderer {

	/**
	 * The component to format.
	 */
	private JCheckBox comp = null;

	private Boolean bValue = null;
	
	private boolean bAcceptNullValues = false;

	public void setConverter(Converter conv, ConverterInfo convInfo) {
		//N?o usa convertedor
	}

	public void setField(MVField fld) {
		//N?o usa field
	}

	public void setDefaultValue(Object oValue) {
		// The value is cast directly, so any default that is not a Boolean throws
		// ClassCastException; a null default leaves the box unticked.
		this.bValue = (Boolean)oValue;
	}

	public void setAcceptNullValues(boolean b) {
		bAcceptNullValues = b;
	}

	public Object getValue() throws ConversionException {
		// Always yields Boolean.TRUE or Boolean.FALSE, never null.
		return Boolean.valueOf(comp.isSelected());
	}

	public void setStyle(GUIStyleManager styleMan, String strClass) {
		super.setStyle(styleMan, strClass);
		if (comp != null) {
			styleMan.prepareComponent(comp, strClass);
		}
	}

	public JComponent getContentPane() throws ConversionException {
		comp = new JCheckBox();
		addFocusableComponent(comp);
		//Prepara sele??o
		if (bValue != null) {
			comp.setSelected(bValue.booleanValue());
		}
		if (getStyleManager() != null) {
			getStyleManager().prepareComponent(comp, getStyleClass());
		}
		return comp;
	}
	
}

/*
 * Edits one model value in a single-line text field, converting model to text and back through a
 * pluggable Converter, which is DummyConverter until setConverter is called. getContentPane builds
 * the field from the stored default value. getValue needs that field to exist first: it converts
 * the text back and keeps the result as the new default, so a rebuilt field shows the last value
 * read.
 */
package br.com.r4j.gui.renderer.edit;

import br.com.r4j.gui.GUIStyleManager;
import br.com.r4j.gui.renderer.AbstractRenderer;
import br.com.r4j.gui.renderer.CharacterBasedFieldRenderer;
import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.configurator.ConverterInfo;
import br.com.r4j.m2v.view.converter.ConversionException;
import br.com.r4j.m2v.view.converter.Converter;
import br.com.r4j.m2v.view.tostringconverter.DummyConverter;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StringFieldRenderer extends AbstractRenderer
	implements CharacterBasedFieldRenderer {

	private static Log log =
		LogFactory.getLog(StringFieldRenderer.class.getName());
	private JTextField comp = null;
	private Object oDefaultValue = null;
	private boolean bAcceptNullValues = false;
	private int cols = 10;
	private Converter conv = null;
	private ConverterInfo convInfo = null;
	private MVField fld = null;
	public StringFieldRenderer() {
		conv = DummyConverter.getInstance();
	}

	public void setConverter(Converter conv, ConverterInfo convInfo) {
		this.conv = conv;
		this.convInfo = convInfo;
	}
	
	public void setField(MVField fld) {
		this.fld = fld;
	}

	public void setDefaultValue(Object oDefaultValue) {
		this.oDefaultValue = oDefaultValue;
		log.debug(
			"setDefaultValue:oDefaultValue: "
				+ oDefaultValue
				+ ", comp = "
				+ comp);
		// If the field already exists, its text is refreshed at once; otherwise getContentPane
		// shows the value later. A failed conversion is only logged, which leaves the old text on
		// screen while oDefaultValue already holds the new value.
		if (oDefaultValue != null && comp != null) {
			try {
				comp.setText((String)conv.convertM2V(oDefaultValue, convInfo, fld));
			} catch (ConversionException e) {
				log.error("setDefaultValue:error:", e);
			}
		}
	}

	public void setAcceptNullValues(boolean b) {
		bAcceptNullValues = b;
	}

	public Object getValue() throws ConversionException {
		String strValueRet = comp.getText();
		// Null or empty text counts as no value. With nulls refused, which is the default, this
		// throws. Otherwise the empty string still goes to the converter.
		if ((strValueRet == null || strValueRet.equals("")) && !bAcceptNullValues) {
			throw new ConversionException(
				StringFieldRenderer.class,
				"converter|null.is.not.allowed",
				"não pode ser null!");
		}
		oDefaultValue = conv.convertV2M(strValueRet, convInfo, fld);
		return oDefaultValue;
	}

	public void setStyle(GUIStyleManager styleMan, String strClass) {
		super.setStyle(styleMan, strClass);
		if (comp != null) {
			styleMan.prepareTextField(comp, strClass);
		}
	}

	public JComponent getContentPane() throws ConversionException {
		comp = new JTextField();
			addFocusableComponent(comp);
		if (oDefaultValue != null) {
			comp.setText((String)conv.convertM2V(oDefaultValue, convInfo, fld));
		}
		// Columns are set before the preferred size is read, so the minimum and maximum both pin
		// the width to cols columns (10 unless setColNums changes it), and layouts can neither
		// stretch nor shrink the field.
		comp.setColumns(cols);
		comp.setMinimumSize(comp.getPreferredSize());
		comp.setMaximumSize(comp.getPreferredSize());

		if (getStyleManager() != null) {
			getStyleManager().prepareTextField(comp, getStyleClass());
		}

		return comp;
	}

	public void setColNums(int size) {
		cols = size;
	}

	/**
	 * Ignored, since a single-line field has no row count.
	 */
	public void setRowNums(int size) {
	}

}

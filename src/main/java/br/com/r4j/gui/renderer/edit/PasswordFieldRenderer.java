/*
 * A single-field Swing password editor: getContentPane wraps one JPasswordField in a vertical
 * panel, and getValue converts its text with the converter's convertV2M. Empty text is refused
 * unless nulls are accepted. Styling is applied either when the panel is built or later by
 * setStyle.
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

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Faz um editor de campo para senha tipo texto
 * 
 */
public class PasswordFieldRenderer extends AbstractRenderer implements CharacterBasedFieldRenderer{

	private JPanel pnl = null;
	private JPasswordField pass = null;
	private boolean bAcceptNullValues = false;
	private int cols = 10;
	/**
	 * Defaults to the DummyConverter instance until setConverter supplies another.
	 */
	private Converter conv = null;
	private ConverterInfo convInfo = null;
	private MVField fld = null;
	
	public PasswordFieldRenderer(){
		conv = DummyConverter.getInstance();
	}
	
	@Override
	public void setConverter(Converter conv, ConverterInfo convInfo) {
		this.conv = conv;
		this.convInfo = convInfo;
	}

	public void setField(MVField fld) {
		this.fld = fld;
	}
	
	public void setDefaultValue(Object oDefaultValue) {
	}
	
	public void setAcceptNullValues(boolean b) {
		bAcceptNullValues = b;
	}
	
	/**
	 * Needs getContentPane to have run first, since pass is created there; with nulls accepted, an
	 * empty field is converted as "".
	 */
	public Object getValue() throws ConversionException {
		String strValueRet = pass.getText();
		if ((strValueRet != null && !strValueRet.equals("")) || bAcceptNullValues){
			return conv.convertV2M(strValueRet, convInfo, fld);				
		} else {
			throw new ConversionException(PasswordFieldRenderer.class, "converter|null.is.not.allowed", "getValue()");
		}
	}
	
	@Override
	public void setStyle(GUIStyleManager styleMan, String strClass){
		super.setStyle(styleMan, strClass);

		if (pass != null){
			styleMan.prepareTextField(pass, strClass);
			styleMan.prepareComponent(pnl, strClass);
		}
	}
	
	public JComponent getContentPane() throws ConversionException {
		pass = new JPasswordField();
		addFocusableComponent(pass);

		// The column count from setColNums sets the preferred width, which then also becomes the
		// fixed minimum and maximum size.
		pass.setColumns(cols);
		pass.setMinimumSize(pass.getPreferredSize());
		pass.setMaximumSize(pass.getPreferredSize());
		
		pnl = new JPanel();
		pnl.setLayout(new BoxLayout(pnl, BoxLayout.Y_AXIS));
		pnl.add(pass);

		if (getStyleManager() != null){
			getStyleManager().prepareComponent(pnl, getStyleClass());
			getStyleManager().prepareTextField(pass, getStyleClass());
		}

		return pnl;
	}

	public void setColNums(int size) {
		cols = size;
	}

	public void setRowNums(int size) {
	}

}

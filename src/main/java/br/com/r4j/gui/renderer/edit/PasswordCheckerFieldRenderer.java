/*
 * A Swing password editor with confirmation: getContentPane stacks two password fields above a
 * "type again" label. getValue accepts the text only when both fields match, then passes it
 * through the converter's convertV2M. setStyle and getContentPane share the styling of the same
 * four components, so styling works whether it comes before or after the panel is built. Default
 * values and row counts are ignored.
 */
package br.com.r4j.gui.renderer.edit;

import br.com.r4j.commons.message.MessageManager;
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Faz um editor de campo para senha tipo texto
 * 
 */
public class PasswordCheckerFieldRenderer extends AbstractRenderer implements CharacterBasedFieldRenderer{

	private JPanel pnl = null;
	private JPasswordField pass = null;
	private JPasswordField passCheck = null;
	private JLabel lblTypeAgain = null;
	private boolean bAcceptNullValues = false;
	/**
	 * Column width used for both password fields; it must be set with setColNums before
	 * getContentPane for it to take effect.
	 */
	private int cols = 10;
	private Converter conv = null;
	private ConverterInfo convInfo = null;
	private MVField fld = null;
	
	public PasswordCheckerFieldRenderer(){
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
	 * Empty text is rejected before the fields are compared unless nulls are accepted. For
	 * example, "abc" against "abd" throws password_does_not_match, while two empty fields pass
	 * when nulls are allowed and convert "".
	 */
	public Object getValue() throws ConversionException {
		String strValueRet = pass.getText();
		String strValueRetCheck = passCheck.getText();
		if ((strValueRet != null && !strValueRet.equals("")) || bAcceptNullValues){
			if (strValueRetCheck != null && strValueRetCheck.equals(strValueRet)){
				// As in MultiStringsFieldRenderer.getValue, the converter's V2M direction is used
				// here.
				return conv.convertV2M(strValueRet, convInfo, fld);				
			} else {
				throw new ConversionException(PasswordCheckerFieldRenderer.class, "converter.password_does_not_match", "getValue()");
			}
		} else {
			throw new ConversionException(PasswordCheckerFieldRenderer.class, "converter|null.is.not.allowed", "getValue()");
		}
	}
	
	@Override
	public void setStyle(GUIStyleManager styleMan, String strClass){
		super.setStyle(styleMan, strClass);
		
		// pass is non-null only once getContentPane has built the panel, so only existing
		// components are re-styled here.
		if (pass != null){
			styleMan.prepareComponent(pnl, strClass);
			styleMan.prepareTextField(pass, strClass);
			styleMan.prepareTextField(passCheck, strClass);
			styleMan.prepareLabel(lblTypeAgain, strClass);
		}
	}
	
	public JComponent getContentPane() throws ConversionException {
		pass = new JPasswordField();
		passCheck = new JPasswordField();
		addFocusableComponent(pass);
		addFocusableComponent(passCheck);

		pass.setColumns(cols);
		// Pinning the minimum and maximum to the preferred size keeps the vertical BoxLayout from
		// stretching the field beyond its column width.
		pass.setMinimumSize(pass.getPreferredSize());
		pass.setMaximumSize(pass.getPreferredSize());
		
		passCheck.setColumns(cols);
		passCheck.setMinimumSize(passCheck.getPreferredSize());
		passCheck.setMaximumSize(pass.getPreferredSize());

		lblTypeAgain = new JLabel();
		lblTypeAgain.setText(MessageManager.getInstance().getMessage("renderer", "password.type_again"));

		pnl = new JPanel();
		pnl.setLayout(new BoxLayout(pnl, BoxLayout.Y_AXIS));
		pnl.add(pass);
		pnl.add(passCheck);
		pnl.add(lblTypeAgain);

		if (getStyleManager() != null){
			getStyleManager().prepareComponent(pnl, getStyleClass());
			getStyleManager().prepareTextField(pass, getStyleClass());
			getStyleManager().prepareTextField(passCheck, getStyleClass());
			getStyleManager().prepareLabel(lblTypeAgain, getStyleClass());
		}

		return pnl;
	}

	public void setColNums(int size) {
		cols = size;
	}

	public void setRowNums(int size) {
	}

}

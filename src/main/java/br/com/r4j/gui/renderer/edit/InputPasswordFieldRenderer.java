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
import javax.swing.JPasswordField;

/**
 * Renderer para campos password.
 */
public class InputPasswordFieldRenderer extends AbstractRenderer implements CharacterBasedFieldRenderer {

	/**
	 * O componente password field
	 */
	private JPasswordField pass = null;

	/** flag que indica que aceita valores nulos ou n?o. */
	private boolean bAcceptNullValues = false;

	/** numero de colunas que ter? o campo. */
	private int cols = 10;

	/** conversor para o campo. */
	private Converter conv = null;

	/** informa??o do convertedor para o campo. */
	private ConverterInfo convInfo = null;

	/** campo em que est? o valor.*/
	private MVField fld = null;

	public InputPasswordFieldRenderer() {
		super();
		// Until setConverter is called, values pass through DummyConverter.
		conv = DummyConverter.getInstance();
	}
	
	public void setConverter(Converter conv, ConverterInfo convInfo) {
		this.conv = conv;
		this.convInfo = convInfo;
	}

	public void setField(MVField fld) {
		this.fld = fld;
	}

	/**
	 * The default value is ignored, so the field always starts empty.
	 */
	public void setDefaultValue(Object oDefaultValue) {
		//TODO : verificar a necessidade deste processo.
	}

	public void setAcceptNullValues(boolean b) {
		bAcceptNullValues = b;
	}

	public Object getValue() throws ConversionException {
		// An empty password counts as no value and is rejected unless nulls are accepted.
		String strValueRet = pass.getText();
		if (((strValueRet == null) || (strValueRet.equals(""))) && (!bAcceptNullValues)) {
			throw new ConversionException(InputPasswordFieldRenderer.class, "converter|null.is.not.allowed", "getValue()");
		}
		// The text is passed through the converter, which is DummyConverter unless setConverter
		// replaced it.
		return conv.convertV2M(strValueRet, convInfo, fld);
	}

	public void setStyle(GUIStyleManager styleMan, String strClass) {
		super.setStyle(styleMan, strClass);
		if (pass != null) {
			getStyleManager().prepareTextField(pass, getStyleClass());
		}
	}

	public JComponent getContentPane() throws ConversionException {
		pass = new JPasswordField();
		addFocusableComponent(pass);
		pass.setColumns(cols);
		// The minimum and maximum sizes are both fixed to the preferred size for cols columns, so
		// the field width does not change with the layout.
		pass.setMinimumSize(pass.getPreferredSize());
		pass.setMaximumSize(pass.getPreferredSize());
		if (getStyleManager() != null) {
			getStyleManager().prepareTextField(pass, getStyleClass());
		}
		return (pass);
	}
	
	public void setColNums(int size) {
		 cols = size;
	}
	
	/**
	 * Ignora o número de linhas.
	 * @param size int
	 */
	public void setRowNums(int size) {
		//Ignora número de linhas
	}

}

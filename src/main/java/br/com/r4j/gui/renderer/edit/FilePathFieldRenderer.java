/*
 * Edits a file path as a text field with a browse button to its right, both laid out in one panel.
 * The default model value is turned into display text through the current converter, a
 * DummyConverter unless setConverter replaces it, and getValue converts the typed text back to the
 * model. Pressing the button opens a file chooser seeded with the current text and writes the
 * chosen name into the field. Subclasses can change the button caption and the chooser type
 * through the two protected hooks.
 */
package br.com.r4j.gui.renderer.edit;

import br.com.r4j.gui.FileChooserWindow;
import br.com.r4j.gui.GUIStyleManager;
import br.com.r4j.gui.renderer.AbstractRenderer;
import br.com.r4j.gui.renderer.CharacterBasedFieldRenderer;
import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.configurator.ConverterInfo;
import br.com.r4j.m2v.view.converter.ConversionException;
import br.com.r4j.m2v.view.converter.Converter;
import br.com.r4j.m2v.view.tostringconverter.DummyConverter;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Renderer to field of type String.
 * 
 */
public class FilePathFieldRenderer extends AbstractRenderer implements CharacterBasedFieldRenderer {

	/**
	 * The component to format.
	 */
	private JPanel comp = null;
	
	private JTextField txtFld = null;

	private JButton btn = null;
	
	private Object oDefaultValue = null;
	
	private boolean bAcceptNullValues = false;

	/**
	 * Width in columns, read only by getContentPane, so setColNums must be called before it to
	 * take effect.
	 */
	private int cols = 10;
	
	private Converter conv = null;

	private ConverterInfo convInfo = null;

	private MVField fld = null;
	
	public FilePathFieldRenderer() {
		super();
		conv = DummyConverter.getInstance();
	}

	public void setConverter(Converter conv, ConverterInfo convInfo) {
		this.conv = conv;
		this.convInfo = convInfo;
	}

	public void setDefaultValue(Object oDefaultValue) {
		this.oDefaultValue = oDefaultValue;
	}

	public void setField(MVField fld) {
		this.fld = fld;
	}

	public void setAcceptNullValues(boolean b) {
		bAcceptNullValues = b;
	}

	public Object getValue() throws ConversionException {
		// Index 0 is the text field, since it is the first child added to the panel in
		// getContentPane.
		JTextField txtFld = (JTextField)comp.getComponent(0);
		String strValueRet = txtFld.getText();		
		// Null or empty text is rejected unless nulls are accepted; otherwise the raw text, empty
		// included, is passed to the converter.
		if (((strValueRet == null) || (strValueRet.equals(""))) && (!bAcceptNullValues)) {
			throw new ConversionException(ComboboxFieldRenderer.class, "converter|null.is.not.allowed", "n\u00e3o pode ser vazio!");
		}
		return conv.convertV2M(strValueRet, convInfo, fld);
	}

	public void setStyle(GUIStyleManager styleMan, String strClass) {
		super.setStyle(styleMan, strClass);
		// Before getContentPane there are no components to style yet; the superclass keeps the
		// style, and getContentPane applies it when the components are built.
		if (comp != null) {
			styleMan.prepareTextField(txtFld, strClass);
			styleMan.prepareButton(btn, strClass);
			styleMan.prepareComponent(comp, strClass);
		}
	}

	public JComponent getContentPane() throws ConversionException {
		comp = new JPanel();
		comp.setLayout(new BorderLayout());
		txtFld = new JTextField();
		addFocusableComponent(txtFld);
		// The default is a model value, so it is formatted by convertM2V, whose result must be a
		// String.
		if (oDefaultValue != null) {
			//Para formatar
			txtFld.setText((String)conv.convertM2V(oDefaultValue, convInfo, fld));
		}
		txtFld.setColumns(cols);
		// Pins the minimum width to the column-based preferred size, so the border layout cannot
		// shrink the field below it.
		txtFld.setMinimumSize(txtFld.getPreferredSize());
		comp.add(txtFld, BorderLayout.CENTER);
		
		//Cria o botão
		//Cria o botão para carregar arquivo no campo de localização.
		btn = new JButton();
		addFocusableComponent(btn);
		setTriggerButtonMessage(btn);
		comp.add(btn, BorderLayout.EAST);
		btn.addActionListener(new FilePathChooserListener(txtFld, getFileChooserType()));
		if (getStyleManager() != null) {
			getStyleManager().prepareTextField(txtFld, getStyleClass());
			getStyleManager().prepareButton(btn, getStyleClass());
			getStyleManager().prepareComponent(comp, getStyleClass());
		}
		return comp;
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
	
	protected void setTriggerButtonMessage(JButton btn) {
		btn.setText("browse ...");
	}
	
	protected String getFileChooserType(){
		return "abrir";
	}

	/**
	 * Ouvinte de a??o do bot?o.
	 */
	class FilePathChooserListener implements ActionListener{
			
		private JTextField txtFld = null;
		
		private String strType = "";
	
		public FilePathChooserListener(JTextField txtFld, String strType) {
			this.strType = strType;
			this.txtFld = txtFld;
		}
	
		public void actionPerformed(ActionEvent evt) {
			FileChooserWindow chooser = new FileChooserWindow(txtFld.getText(), strType, comp, false);
			String strFileName = chooser.getFileName();
			// A null or empty name leaves the existing text unchanged.
			if ((strFileName != null) && (!strFileName.equals(""))) {
				txtFld.setText(strFileName);
			}
		}
	}
}

/*
 * Builds a search criterion for one field from an operator combo box placed beside a single-line
 * text field. getContentPane must run first: it creates both components, shows the value set by
 * setDefaultValue and reselects the operator from the last getValue, with equal as the default.
 * getValue returns null for an empty field, meaning no criterion. Otherwise it converts the text
 * and pairs it with the chosen operator in a FieldSearch.
 */
package br.com.r4j.gui.renderer.search;

import br.com.r4j.commons.message.MessageManager;
import br.com.r4j.commons.util.LabelValuePair;
import br.com.r4j.gui.GUIStyleManager;
import br.com.r4j.gui.renderer.AbstractRenderer;
import br.com.r4j.gui.renderer.CharacterBasedFieldRenderer;
import br.com.r4j.m2v.MVException;
import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.configurator.ConverterInfo;
import br.com.r4j.m2v.dbbind.model.search.FieldSearch;
import br.com.r4j.m2v.view.converter.ConversionException;
import br.com.r4j.m2v.view.converter.Converter;
import br.com.r4j.m2v.view.tostringconverter.DummyConverter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BooleanFieldRenderer extends AbstractRenderer
	implements CharacterBasedFieldRenderer {

	private static Log log =
		LogFactory.getLog(BooleanFieldRenderer.class.getName());
	private JPanel pnlRoot = null;
	private JTextField txtField = null;
	private JComboBox cmbOptions = null;
	/**
	 * Operator constant from the last getValue that produced a criterion. It keeps its earlier
	 * value when the field is empty.
	 */
	private Object oSelectedOp = null;
	private Object oSelectedValue = null;
	private int cols = 10;
	private Converter conv = null;
	private ConverterInfo convInfo = null;
	private MVField fld = null;

	public BooleanFieldRenderer() {
		conv = DummyConverter.getInstance();
	}

	

	public void setStyle(GUIStyleManager styleMan, String strClass) {
		super.setStyle(styleMan, strClass);
		// txtField is null until getContentPane runs; until then styling is left to the pane
		// build, which uses getStyleManager.
		if (txtField != null) {
			styleMan.prepareTextField(txtField, strClass);
			styleMan.prepareComponent(cmbOptions, strClass);
			styleMan.prepareComponent(pnlRoot, strClass);
		}
	}
	 public void setConverter(Converter conv, ConverterInfo convInfo) {
		this.conv = conv;
		this.convInfo = convInfo;
	}
	
	 public void setField(MVField fld) {
		this.fld = fld;
	}

	public void setDefaultValue(Object oDefaultValue) {
		oSelectedValue = oDefaultValue;
	}

	public Object getValue() throws ConversionException {
		try {
			String strValueRet = txtField.getText();
			// Null or empty text returns null without reading the combo or calling the converter.
			// oSelectedOp and oSelectedValue therefore keep their earlier values, and the caller
			// gets no criterion instead of an error.
			if (strValueRet == null || strValueRet.equals("")) {
				return null;
			}

			oSelectedValue = conv.convertV2M(strValueRet, convInfo, fld);
			// Every item added to the combo is a LabelValuePair, so the cast holds and its value
			// is the operator constant.
			oSelectedOp =
				((LabelValuePair) cmbOptions.getSelectedItem()).getValue();
			return new FieldSearch(fld, (String) oSelectedOp, oSelectedValue);
		} catch (MVException e) {
			log.error("getValue:error", e);
			throw new ConversionException(
				BooleanFieldRenderer.class,
				"converter.m2v.generic",
				"getValue", e);
		}
	}

	public JComponent getContentPane() throws ConversionException {
		pnlRoot = new JPanel();
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		pnlRoot.setLayout(gb);
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(1, 1, 1, 1);
		gbc.anchor = GridBagConstraints.NORTH;
		txtField = new JTextField();
		if (oSelectedValue != null) {
			// The converted value is cast to String, so the converter must return strings from
			// convertM2V.
			txtField.setText((String)conv.convertM2V(oSelectedValue, convInfo, fld));
		}
		// Columns are applied before the preferred size is read, so both bounds pin the field to
		// cols characters wide (10 unless setColNums changes it).
		txtField.setColumns(cols);
		txtField.setMinimumSize(txtField.getPreferredSize());
		txtField.setMaximumSize(txtField.getPreferredSize());

		cmbOptions = new JComboBox();
		addFocusableComponent(cmbOptions);
		addFocusableComponent(txtField);

		Object oValue = FieldSearch.OP_EQUAL;
		String strLabel =
			MessageManager.getInstance().getMessage("renderer", "search.equal");
		LabelValuePair pair = new LabelValuePair(strLabel, oValue);
		cmbOptions.addItem(pair);
		// With no earlier criterion, oSelectedOp is null and this first entry, equal, is selected.
		// Later entries replace it only when they match the stored operator; for example, a
		// previous contains choice reselects contains.
		if (oSelectedOp == null || oSelectedOp.equals(oValue)) {
			cmbOptions.setSelectedItem(pair);
		}
		oValue = FieldSearch.OP_STARTSWITH;
		strLabel =
			MessageManager.getInstance().getMessage("renderer", "search.startswith");
		pair = new LabelValuePair(strLabel, oValue);
		cmbOptions.addItem(pair);
		if (oSelectedOp != null && oSelectedOp.equals(oValue)) {
			cmbOptions.setSelectedItem(pair);
		}
		oValue = FieldSearch.OP_ENDSWITH;
		strLabel =
			MessageManager.getInstance().getMessage("renderer", "search.endswith");
		pair = new LabelValuePair(strLabel, oValue);
		cmbOptions.addItem(pair);
		if (oSelectedOp != null && oSelectedOp.equals(oValue)) {
			cmbOptions.setSelectedItem(pair);
		}
		oValue = FieldSearch.OP_CONTAINS;
		strLabel =
			MessageManager.getInstance().getMessage("renderer", "search.contains");
		pair = new LabelValuePair(strLabel, oValue);
		cmbOptions.addItem(pair);
		if (oSelectedOp != null && oSelectedOp.equals(oValue)) {
			cmbOptions.setSelectedItem(pair);
		}
		oValue = FieldSearch.OP_CONTAIN_ALL_WORDS;
		strLabel =
			MessageManager.getInstance().getMessage(
				"renderer",
				"search.contain_all_words");
		pair = new LabelValuePair(strLabel, oValue);
		cmbOptions.addItem(pair);
		if (oSelectedOp != null && oSelectedOp.equals(oValue)) {
			cmbOptions.setSelectedItem(pair);
		}
		oValue = FieldSearch.OP_CONTAIN_SOME_WORDS;
		strLabel =
			MessageManager.getInstance().getMessage(
				"renderer",
				"search.contain_some_words");
		pair = new LabelValuePair(strLabel, oValue);
		cmbOptions.addItem(pair);
		if (oSelectedOp != null && oSelectedOp.equals(oValue)) {
			cmbOptions.setSelectedItem(pair);
		}

		// The combo takes column 0 with weightx 0, and the field in column 1 gets weightx 1.0, so
		// spare width goes to its cell. Fill NONE still keeps the field at its pinned size,
		// anchored NORTH. gbc can be reused because setConstraints keeps a copy.
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gb.setConstraints(cmbOptions, gbc);
		pnlRoot.add(cmbOptions);

		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gb.setConstraints(txtField, gbc);
		pnlRoot.add(txtField);

		if (getStyleManager() != null) {
			getStyleManager().prepareTextField(txtField, getStyleClass());
			getStyleManager().prepareComponent(cmbOptions, getStyleClass());
			getStyleManager().prepareComponent(pnlRoot, getStyleClass());
		}

		return pnlRoot;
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

/*
 * Builds a search criterion for one field from an operator combo box placed beside a multi-line
 * text area. getContentPane must run first: it creates the components, fills the text from the
 * value given to setDefaultValue and reselects the operator last read. getValue converts the text
 * through the Converter and pairs it with the chosen operator in a FieldSearch. It keeps both, so
 * a rebuilt pane shows them again.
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
import javax.swing.JTextArea;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BigStringFieldRenderer extends AbstractRenderer
	implements CharacterBasedFieldRenderer {

	private static Log log =
		LogFactory.getLog(StringFieldRenderer.class.getName());
	private JPanel pnlRoot = null;
	private JTextArea txtArea = null;
	private JComboBox cmbOptions = null;
	/**
	 * Operator constant from the last getValue. It stays null until then, which makes
	 * getContentPane select the contain-all-words entry.
	 */
	private Object oSelectedOp = null;
	private Object oSelectedValue = null;
	private int cols = 10;
	private int rows = 5;
	private Converter conv = null;
	private ConverterInfo convInfo = null;
	private MVField fld = null;

	public BigStringFieldRenderer() {
		conv = DummyConverter.getInstance();
	}

	

	public void setStyle(GUIStyleManager styleMan, String strClass) {
		super.setStyle(styleMan, strClass);
		// Before getContentPane there is nothing to style; when the pane is built it applies
		// getStyleManager itself.
		if (txtArea != null) {
			styleMan.prepareComponent(txtArea, strClass);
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
			// Empty text is not refused here: it goes to the converter as an empty string.
			String strValueRet = txtArea.getText();
			oSelectedValue = conv.convertV2M(strValueRet, convInfo, fld);
			oSelectedOp =
				((LabelValuePair) cmbOptions.getSelectedItem()).getValue();
			return new FieldSearch(fld, (String) oSelectedOp, oSelectedValue);
		} catch (MVException e) {
			log.error("getValue:error", e);
			throw new ConversionException(
				BigStringFieldRenderer.class,
				"converter.m2v.generic",
				"getValue",
				e);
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
		txtArea = new JTextArea();
		if (oSelectedValue != null) {
			// The converter's model-to-view result is cast to String, so a converter set through
			// setConverter must produce strings.
			txtArea.setText((String)conv.convertM2V(oSelectedValue, convInfo, fld));
		}
		txtArea.setColumns(cols);
		txtArea.setRows(rows);
		// Columns and rows fix the preferred size before it is read, so the minimum and maximum
		// pin the area at cols by rows characters (10 by 5 unless changed).
		txtArea.setMinimumSize(txtArea.getPreferredSize());
		txtArea.setMaximumSize(txtArea.getPreferredSize());

		cmbOptions = new JComboBox();
		addFocusableComponent(cmbOptions);
			addFocusableComponent(txtArea);

		// Each operator is added as a localized label paired with its constant, and an entry is
		// selected when it equals oSelectedOp. If oSelectedOp is set but matches none, the combo
		// keeps its first added item, equal, as the selection.
		Object oValue = FieldSearch.OP_EQUAL;
		String strLabel =
			MessageManager.getInstance().getMessage("renderer", "search.equal");
		LabelValuePair pair = new LabelValuePair(strLabel, oValue);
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
		// This is the only test that also passes on null: with no earlier getValue,
		// contain-all-words becomes the default operator.
		if (oSelectedOp == null || oSelectedOp.equals(oValue)) {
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
		oValue = FieldSearch.OP_STARTSWITH;
		strLabel =
			MessageManager.getInstance().getMessage("renderer", "search.startswith");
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
		oValue = FieldSearch.OP_ENDSWITH;
		strLabel =
			MessageManager.getInstance().getMessage("renderer", "search.endswith");
		pair = new LabelValuePair(strLabel, oValue);
		cmbOptions.addItem(pair);
		if (oSelectedOp != null && oSelectedOp.equals(oValue)) {
			cmbOptions.setSelectedItem(pair);
		}

		// The combo sits in column 0 with no extra width. The text area in column 1 takes all
		// spare horizontal space through weightx 1.0, but with fill NONE it keeps its pinned size,
		// anchored NORTH. gbc can be reused because setConstraints stores a copy.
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
		gb.setConstraints(txtArea, gbc);
		pnlRoot.add(txtArea);

		if (getStyleManager() != null) {
			getStyleManager().prepareComponent(txtArea, getStyleClass());
			getStyleManager().prepareComponent(cmbOptions, getStyleClass());
			getStyleManager().prepareComponent(pnlRoot, getStyleClass());
		}

		return pnlRoot;
	}

	public void setColNums(int size) {
		cols = size;
	}

	public void setRowNums(int size) {
		rows = size;
	}

}

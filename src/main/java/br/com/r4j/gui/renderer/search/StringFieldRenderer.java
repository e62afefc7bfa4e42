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

/**
 * Renderer para lidar com a edição dos campos de pesquisa
 * 
 *  
 * 
 */
public class StringFieldRenderer extends AbstractRenderer implements CharacterBasedFieldRenderer {

	private static Log log = LogFactory.getLog(StringFieldRenderer.class.getName());

	private JPanel pnlRoot = null;

	private JTextField txtField = null;
	private JComboBox cmbOptions = null;

	private Object oSelectedOp = null;
	private Object oSelectedValue = null;
	private int cols = 10; // O tamanho do JTextField
	private Converter conv = null; // O objeto converter desse renderer
	private ConverterInfo convInfo = null; // Informações sobre esse campo a ser
											// passado para o converter
	private MVField fld = null; // O objeto campo que esta sendo desenhado

	/**
	 * Instancia um StringFieldRenderer
	 * 
	 */
	public StringFieldRenderer() {
		super();
		// Without setConverter, text passes through DummyConverter, so this renderer works with no
		// configured converter.
		conv = DummyConverter.getInstance();
	}

	/**
	 * Define o estilo para esse renderer
	 * 
	 * @param styleMan
	 * @param strClass
	 */
	public void setStyle(GUIStyleManager styleMan, String strClass) {
		super.setStyle(styleMan, strClass);
		if (txtField != null) {
			styleMan.prepareTextField(txtField, strClass);
			styleMan.prepareComponent(cmbOptions, strClass);
			styleMan.prepareComponent(pnlRoot, strClass);
		}
	}

	/**
	 * Altera o converter que for passado no construtor
	 * 
	 * @param conv
	 *            O objeto Converter que deve ser usado pra fazer as conversões
	 *            do campo
	 */
	public void setConverter(Converter conv, ConverterInfo convInfo) {
		this.conv = conv;
		this.convInfo = convInfo;
	}

	/**
	 * Esse metodo define qual será o campo que estará sendo renderizado
	 * 
	 * @param fld
	 *            O campo MVField que está sendo desenhado
	 */
	public void setField(MVField fld) {
		this.fld = fld;

	}

	/**
	 * Defina o valor padrao para esse objeto ser usado no preenchimento de
	 * combos e outros.
	 * 
	 * @param oDefaultValue
	 *            o objeto com o valor default
	 */
    public void setDefaultValue(Object oDefaultValue) {
        this.oSelectedValue = oDefaultValue;
    }

	/**
	 * Obtem o valor atualmente selecionado, baseado no valor do campo de
	 * edição.
	 * 
	 * @return Um objeto FieldSearch contendo o filtro
	 * 
	 * @throws ConversionException
	 *             caso ocorra problema durante a obtenção do valor
	 */
	public Object getValue() throws ConversionException {
		try {
			String strValueRet = txtField.getText();
			// Empty text means no filter; the operator is then not read, so a change of operator
			// with empty text is not kept for a rebuild.
			if ((strValueRet == null) || (strValueRet.equals(""))) {
				oSelectedValue = null;
				return null;
			}
			// Conversion runs before the operator is read; a conversion failure leaves oSelectedOp
			// as it was.
			oSelectedValue = conv.convertV2M(strValueRet, convInfo, fld);
			oSelectedOp = ((LabelValuePair)cmbOptions.getSelectedItem()).getValue();
			// Every combo value is a FieldSearch operator constant, so one FieldSearch covers all
			// cases; there is no compound operator here.
			return new FieldSearch(fld, (String) this.oSelectedOp, this.oSelectedValue);
		} catch (MVException e) {
			log.error("getValue:error", e);
			throw new ConversionException(StringFieldRenderer.class, "converter.m2v.generic", "getValue", e);
		}
	}

	/**
	 * Monta o painel com o conteúdo desse renderer
	 * 
	 * @return o Componente com o conteúdo desse renderer
	 * @throws ConversionException
	 *             caso ocorra durante a obtenção do valor
	 */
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
			// A default set through setDefaultValue, or the last converted value, is shown again
			// when the pane is rebuilt.
			txtField.setText((String) conv.convertM2V(this.oSelectedValue, convInfo, fld));
		}
		txtField.setColumns(cols);
		// Minimum and maximum are pinned to the preferred size so the field keeps the width given
		// by cols.
		txtField.setMinimumSize(txtField.getPreferredSize());
		txtField.setMaximumSize(txtField.getPreferredSize());

		cmbOptions = new  JComboBox<>();
		addFocusableComponent(cmbOptions);
		addFocusableComponent(txtField);

		Object oValue;
		String strLabel;
		LabelValuePair pair;

		oValue = FieldSearch.OP_EQUAL;
		strLabel = MessageManager.getInstance().getMessage("renderer", "search.equal");
		pair = new LabelValuePair(strLabel, oValue);
		cmbOptions.addItem(pair);
		// Equality is selected when no operator has been chosen; any later exact match replaces
		// it.
		if ((this.oSelectedOp == null) || (this.oSelectedOp.equals(oValue))) {
			cmbOptions.setSelectedItem(pair);
		}

		oValue = FieldSearch.OP_STARTSWITH;
		strLabel = MessageManager.getInstance().getMessage("renderer", "search.startswith");
		pair = new LabelValuePair(strLabel, oValue);
		cmbOptions.addItem(pair);
		if ((this.oSelectedOp != null) && (this.oSelectedOp.equals(oValue))) {
			cmbOptions.setSelectedItem(pair);
		}

		oValue = FieldSearch.OP_ENDSWITH;
		strLabel = MessageManager.getInstance().getMessage("renderer", "search.endswith");
		pair = new LabelValuePair(strLabel, oValue);
		cmbOptions.addItem(pair);
		if ((this.oSelectedOp != null) && (this.oSelectedOp.equals(oValue))) {
			cmbOptions.setSelectedItem(pair);
		}

		oValue = FieldSearch.OP_CONTAINS;
		strLabel = MessageManager.getInstance().getMessage("renderer", "search.contains");
		pair = new LabelValuePair(strLabel, oValue);
		cmbOptions.addItem(pair);
		if ((this.oSelectedOp != null) && (this.oSelectedOp.equals(oValue))) {
			cmbOptions.setSelectedItem(pair);
		}

		oValue = FieldSearch.OP_CONTAIN_ALL_WORDS;
		strLabel = MessageManager.getInstance().getMessage("renderer", "search.contain_all_words");
		pair = new LabelValuePair(strLabel, oValue);
		cmbOptions.addItem(pair);
		if ((this.oSelectedOp != null) && (this.oSelectedOp.equals(oValue))) {
			cmbOptions.setSelectedItem(pair);
		}

		oValue = FieldSearch.OP_CONTAIN_SOME_WORDS;
		strLabel = MessageManager.getInstance().getMessage("renderer", "search.contain_some_words");
		pair = new LabelValuePair(strLabel, oValue);
		cmbOptions.addItem(pair);
		if ((this.oSelectedOp != null) && (this.oSelectedOp.equals(oValue))) {
			cmbOptions.setSelectedItem(pair);
		}

		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gb.setConstraints(cmbOptions, gbc);
		pnlRoot.add(cmbOptions);

		// Only the text field takes extra horizontal space; the combo keeps its natural width.
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gb.setConstraints(txtField, gbc);
		pnlRoot.add(txtField);

		// Styling is repeated here because setStyle only touches components once they exist.
		if (getStyleManager() != null) {
			getStyleManager().prepareTextField(txtField, this.getStyleClass());
			getStyleManager().prepareComponent(cmbOptions, this.getStyleClass());
			getStyleManager().prepareComponent(pnlRoot, this.getStyleClass());
		}

		return pnlRoot;
	}

	/**
	 * Altera o número de linhas (nao funcional)
	 * 
	 * @param size
	 *            o número de linhas
	 */
	public void setRowNums(int size) {
	}

	/**
	 * Altera o número de colunas
	 * 
	 * @param size
	 *            o número de colunas
	 */
	public void setColNums(int size) {
		// Read only by getContentPane, so a change applies to the next panel built.
		cols = size;
	}
}

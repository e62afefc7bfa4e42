package br.com.r4j.gui.renderer.search;

import br.com.r4j.commons.message.MessageManager;
import br.com.r4j.commons.util.Collections;
import br.com.r4j.commons.util.LabelValuePair;
import br.com.r4j.gui.GUIStyleManager;
import br.com.r4j.gui.renderer.AbstractRenderer;
import br.com.r4j.gui.renderer.CharacterBasedFieldRenderer;
import br.com.r4j.m2v.MVException;
import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.configurator.ConverterInfo;
import br.com.r4j.m2v.dbbind.model.search.FieldSearch;
import br.com.r4j.m2v.dbbind.model.search.SearchNode;
import br.com.r4j.m2v.view.converter.ConversionException;
import br.com.r4j.m2v.view.converter.Converter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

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
public class NumberFieldRenderer extends AbstractRenderer implements CharacterBasedFieldRenderer {

	private static Log log = LogFactory.getLog(StringFieldRenderer.class.getName());

	private JPanel pnlRoot = null;

	private JTextField txtField = null;
	private JTextField txtField2 = null;
	private JComboBox cmbOptions = null;

	private Object oSelectedOp = null;
	private Object oSelectedValue = null;
	private Object oSelectedValue2 = null;
	private int cols = 10; // O tamanho do JTextField
	private Converter conv = null; // O objeto converter desse renderer
	private ConverterInfo convInfo = null; // Informações sobre esse campo a ser
											// passado para o converter
	private MVField fld = null; // O objeto campo que esta sendo desenhado

	/**
	 * Instancia um NumberFieldRenderer
	 * 
	 */
	public NumberFieldRenderer() {
		super();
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
	 * @return Um objeto FieldSearch ou SearchNode contendo os filtros
	 * 
	 * @throws ConversionException
	 *             caso ocorra problema durante a obtenção do valor
	 */
	public Object getValue() throws ConversionException {
		try {
			// The operator is read before the empty-text check, so the selected operator survives
			// into the next getContentPane call even when no filter is returned.
			oSelectedOp = ((LabelValuePair)cmbOptions.getSelectedItem()).getValue();
			String strValueRet = txtField.getText();
			// An empty first field means no filter at all, whatever operator is chosen; null is
			// returned rather than an empty search.
			if ((strValueRet == null) || (strValueRet.equals(""))) {
				oSelectedValue = null;
				oSelectedValue2 = null;
				return null;
			}
			oSelectedValue = conv.convertV2M(strValueRet, convInfo, fld);

			// "between" is a renderer-local operator, not a FieldSearch constant, so it must be
			// expanded here into two inclusive bounds joined by AND before it reaches the search
			// model.
			if (oSelectedOp.equals("between")) {
				String strValueRet2 = txtField2.getText();
				// The second field is converted even when empty; whatever the converter does with
				// an empty string decides the upper bound.
				oSelectedValue2 = conv.convertV2M(strValueRet2, convInfo, fld);
				return new SearchNode(SearchNode.OP_AND, Collections.createList(
					new FieldSearch(fld,FieldSearch.OP_MOREOREQUALTHAN,oSelectedValue),
					new FieldSearch(fld,FieldSearch.OP_LESSOREQUALTHAN,oSelectedValue2)));
			} else {
				// Every other combo value is a FieldSearch operator string, so the cast holds as
				// long as only strings are added to cmbOptions.
				return new FieldSearch(fld, (String) this.oSelectedOp, this.oSelectedValue);
			}

		} catch (MVException e) {
			log.error("getValue:error", e);
			throw new ConversionException(NumberFieldRenderer.class, "converter.m2v.generic", "getValue", e);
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
		txtField = new JTextField();
		// Values kept from an earlier getValue call refill the fields, so rebuilding the pane
		// preserves what the user typed; conv must be set beforehand, since the constructor leaves
		// it null.
		if (oSelectedValue != null) {
			txtField.setText((String) conv.convertM2V(oSelectedValue, convInfo, fld));
		}
		txtField2 = new JTextField();
		if (oSelectedValue2 != null) {
			txtField2.setText((String) conv.convertM2V(oSelectedValue2, convInfo, fld));
		}
		// Minimum and maximum are pinned to the preferred size so GridBagLayout neither stretches
		// nor shrinks the field below cols characters.
		txtField.setColumns(cols);
		txtField.setMinimumSize(txtField.getPreferredSize());
		txtField.setMaximumSize(txtField.getPreferredSize());

		cmbOptions = new  JComboBox<>();

		// Only the combo and the first field are registered as focusable; txtField2 is not.
		addFocusableComponent(cmbOptions);
		addFocusableComponent(txtField);

		Object oValue;
		String strLabel;
		LabelValuePair pair;

		oValue = FieldSearch.OP_EQUAL;
		strLabel = MessageManager.getInstance().getMessage("renderer", "search.equal");
		pair = new LabelValuePair(strLabel, oValue);
		cmbOptions.addItem(pair);
		// With no operator chosen yet, equality is the default selection; later entries override
		// it only on an exact match.
		if ((this.oSelectedOp == null) || (this.oSelectedOp.equals(oValue))) {
			cmbOptions.setSelectedItem(pair);
		}

		oValue = FieldSearch.OP_LESSTHAN;
		strLabel = MessageManager.getInstance().getMessage("renderer", "search.lessthan");
		pair = new LabelValuePair(strLabel, oValue);
		cmbOptions.addItem(pair);
		if ((this.oSelectedOp != null) && (this.oSelectedOp.equals(oValue))) {
			cmbOptions.setSelectedItem(pair);
		}

		oValue = FieldSearch.OP_MORETHAN;
		strLabel = MessageManager.getInstance().getMessage("renderer", "search.morethan");
		pair = new LabelValuePair(strLabel, oValue);
		cmbOptions.addItem(pair);
		if ((this.oSelectedOp != null) && (this.oSelectedOp.equals(oValue))) {
			cmbOptions.setSelectedItem(pair);
		}

		oValue = FieldSearch.OP_NOTEQUAL;
		strLabel = MessageManager.getInstance().getMessage("renderer", "search.notequal");
		pair = new LabelValuePair(strLabel, oValue);
		cmbOptions.addItem(pair);
		if ((this.oSelectedOp != null) && (this.oSelectedOp.equals(oValue))) {
			cmbOptions.setSelectedItem(pair);
		}
		
		oValue = "between";
		strLabel = MessageManager.getInstance().getMessage("renderer", "search.between");
		pair = new LabelValuePair(strLabel, oValue);
		cmbOptions.addItem(pair);
		if ((this.oSelectedOp != null) && (this.oSelectedOp.equals(oValue))) {
			cmbOptions.setSelectedItem(pair);
		}
		// The listener is added after all items and the initial selection, so filling the combo
		// does not trigger updatePane before the panel has its layout.
		cmbOptions.addItemListener(new UpdateOpItemListener());

		// The layout depends on oSelectedOp, so it is built by updatePane, which the listener
		// reuses on every change of operator.
		updatePane();

		// Styling is applied here as well as in setStyle because setStyle only touches components
		// that already exist.
		if (getStyleManager() != null) {
			getStyleManager().prepareTextField(txtField, this.getStyleClass());
			getStyleManager().prepareComponent(cmbOptions, this.getStyleClass());
			getStyleManager().prepareComponent(pnlRoot, this.getStyleClass());
		}

		return pnlRoot;
	}

	/**
	 * Atualiza o painel apos a mudanca de opções de busca
	 */
	private void updatePane() {
		// The panel is cleared and a new layout is installed on each call, so switching to and
		// from "between" adds or drops the second field without leaving stale components.
		this.pnlRoot.removeAll();
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		this.pnlRoot.setLayout(gb);
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(1, 1, 1, 1);
		gbc.anchor = GridBagConstraints.NORTH;

		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gb.setConstraints(cmbOptions, gbc);
		this.pnlRoot.add(cmbOptions);
		if ((this.oSelectedOp != null) && (this.oSelectedOp.equals("between"))) {

			// In "between" mode the two fields split the extra width evenly, 0.5 each, against 1
			// for the single field otherwise.
			gbc.weightx = 0.5;
			gbc.weighty = 0;
			gbc.gridx = 1;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gb.setConstraints(txtField, gbc);
			this.pnlRoot.add(txtField);
			
			gbc.weightx = 0.5;
			gbc.weighty = 0;
			gbc.gridx = 2;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gb.setConstraints(txtField2, gbc);
			this.pnlRoot.add(txtField2);		
		} else {
			gbc.weightx = 1;
			gbc.weighty = 0;
			gbc.gridx = 1;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gb.setConstraints(txtField, gbc);
			this.pnlRoot.add(txtField);
		}
		this.pnlRoot.revalidate();
		this.pnlRoot.repaint();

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
		// Takes effect only on the next getContentPane call, since existing fields keep their
		// column count.
		cols = size;
	}

	/**
	 * Item Listener para cuidar das mudancas de opcoes
	 * 
	 *  
	 * 
	 */
	class UpdateOpItemListener implements ItemListener {
		/**
		 * Called when an item has been selected or deselected by the user. The
		 * code written for this method performs the operations that need to
		 * occur when an item is selected (or deselected).
		 */
		public void itemStateChanged(ItemEvent evt) {
			// Only the operator is updated; the typed values are read later by getValue.
			NumberFieldRenderer.this.oSelectedOp = ((LabelValuePair)NumberFieldRenderer.this.cmbOptions.getSelectedItem()).getValue();
			updatePane();
		}
	}
}

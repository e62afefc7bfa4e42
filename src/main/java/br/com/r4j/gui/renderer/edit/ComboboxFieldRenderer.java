/*
 * Builds a combo box of label/value pairs for choosing one option, with a localized none entry
 * placed first at index 0. The option values and labels come in as two parallel lists, optionally
 * sorted by label, and the stored default picks the initial row. getValue maps the selected row
 * back to its value and also stores it as the new default, so a box rebuilt later opens on the
 * last value read.
 */
package br.com.r4j.gui.renderer.edit;

import br.com.r4j.commons.message.MessageManager;
import br.com.r4j.commons.util.LabelValuePair;
import br.com.r4j.gui.GUIStyleManager;
import br.com.r4j.gui.renderer.AbstractRenderer;
import br.com.r4j.gui.renderer.CharacterBasedFieldRenderer;
import br.com.r4j.gui.renderer.LabelValueFieldRenderer;
import br.com.r4j.gui.renderer.MultiOptionsFieldRenderer;
import br.com.r4j.m2v.view.converter.ConversionException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * Renderer para combo box.
 * 
 */
public class ComboboxFieldRenderer extends AbstractRenderer implements MultiOptionsFieldRenderer, LabelValueFieldRenderer, CharacterBasedFieldRenderer {
	
	/**
	 * O componente que ? a combo box.
	 */
	private JComboBox cmbOptions = null;

	/**
	 * Option values; setOptions turns null into an empty list. It must have no more entries than
	 * listLabel, because each value pulls the next label.
	 */
	private List listValue = null;

	private List listLabel = null;

	private Object oDefault = null;

	private boolean bAcceptNullValues = false;

	private boolean bOrder = false;
	
	private LabelValuePair pairNull = null;

	public void setDefaultValue(Object oValue) {
		oDefault = oValue;
	}

	public void setLabel(Object oValue) {
		listLabel = (List)oValue;
	}

	public void orderByLabel(boolean bOrder) {
		this.bOrder = bOrder;
	}

	public void setOptions(Object oValue) {
		listValue = (List)oValue;
		if (listValue == null) listValue = new ArrayList();
	}

	public void setAcceptNullValues(boolean b) {
		bAcceptNullValues = b;
	}

	public Object getValue() throws ConversionException {
		// Choosing the first row, the none entry, counts as a null pick: it is allowed only when
		// nulls are accepted, otherwise a ConversionException is raised.
		LabelValuePair pair = (LabelValuePair)cmbOptions.getSelectedItem();
		//Se escolheu um valor null
		if ((pair == null) || pairNull.equals(pair)) {
			if (bAcceptNullValues) {
				oDefault = pair.getValue();
			} else {
				throw new ConversionException(ComboboxFieldRenderer.class, "converter|null.is.not.allowed", "n\u00e3o pode ser null!");
			}
		} else {
			oDefault = pair.getValue();
		}
		return oDefault;
	}

	public void setStyle(GUIStyleManager styleMan, String strClass) {
		super.setStyle(styleMan, strClass);
		if (cmbOptions != null) {
			styleMan.prepareComponent(cmbOptions, strClass);
		}
	}

	public void setColNums(int size) {
		//ignora n?mero de colunas
	}

	public void setRowNums(int size) {
		//ignora n?mero de linhas
	}

	public JComponent getContentPane() throws ConversionException {
		cmbOptions = new JComboBox();
		addFocusableComponent(cmbOptions);
		Object oValue = null;
		// The none entry takes its label from the message bundle and carries a null value.
		String strLabel = MessageManager.getInstance().getMessage("renderer", "search.select.none");
		pairNull = new LabelValuePair(strLabel, oValue);
		cmbOptions.addItem(pairNull);

		int selIdx = -1;
		int count = 0;
		if (bOrder) {
			//Order by label
			Iterator itValues = listValue.iterator();
			Iterator itLabels = listLabel.iterator();
			// Labels are the keys, so options appear in the labels' natural String order, and two
			// options sharing a label keep only the later one.
			TreeMap mapOrder = new TreeMap();
			while(itValues.hasNext()) {
				oValue = itValues.next();
				strLabel = (String)itLabels.next();
				LabelValuePair pair = new LabelValuePair(strLabel, oValue);
				mapOrder.put(strLabel, pair);
			}
			// The default is looked for in the sorted order, the order of the combo box.
			Iterator itOrder = mapOrder.keySet().iterator();
			while (itOrder.hasNext()) {
				LabelValuePair pair = (LabelValuePair)mapOrder.get(itOrder.next());
				cmbOptions.addItem(pair);
				if ((oDefault != null) && oDefault.equals(pair.getValue())) {
					selIdx = count;
				}
				count ++;
			}
		} else {
			//Order by defined
			Iterator itValues = listValue.iterator();
			Iterator itLabels = listLabel.iterator();
			while(itValues.hasNext()) {
				oValue = itValues.next();
				strLabel = (String)itLabels.next();
				LabelValuePair pair = new LabelValuePair(strLabel, oValue);
				cmbOptions.addItem(pair);
				//Verifica se tem valor default selecionado
				if ((oDefault != null) && oDefault.equals(oValue)) {
					selIdx = count;
				}
				count ++;
			}
		}
		//Prepara sele??o
		if (selIdx != -1) {
			// The index is shifted by one past the none entry: with options A, B, C and default B,
			// count gives selIdx 1 and row 2 is selected. With no match the none row at index 0
			// stays selected.
			cmbOptions.setSelectedIndex(selIdx+1);
		}
		if (getStyleManager() != null) {
			getStyleManager().prepareComponent(cmbOptions, getStyleClass());
		}
		return cmbOptions;
	}
	
}

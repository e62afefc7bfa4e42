/*
 * Shows option values as a scrolling multi-select list of label/value pairs, headed by a localized
 * none row whose value is null. Values and labels arrive as parallel lists, optionally sorted by
 * label, and setDefaultValue supplies the values to preselect. getContentPane builds the list
 * model, records which rows match a default and selects them all at once, and getValue returns the
 * values of the selected rows. The row count is read in getContentPane, so it must be set before
 * that call.
 */
package br.com.r4j.gui.renderer.edit;

import br.com.r4j.commons.message.MessageManager;
import br.com.r4j.commons.util.LabelValuePair;
import br.com.r4j.gui.GUIStyleManager;
import br.com.r4j.gui.StyleManageable;
import br.com.r4j.gui.renderer.AbstractRenderer;
import br.com.r4j.gui.renderer.CharacterBasedFieldRenderer;
import br.com.r4j.gui.renderer.LabelValueFieldRenderer;
import br.com.r4j.gui.renderer.MultiOptionsFieldRenderer;
import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.configurator.ConverterInfo;
import br.com.r4j.m2v.view.converter.ConversionException;
import br.com.r4j.m2v.view.converter.Converter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Renderer para lista com seleção múltipla.
 * 
 */
public class MultiSelectionFieldRenderer extends AbstractRenderer implements MultiOptionsFieldRenderer, LabelValueFieldRenderer, CharacterBasedFieldRenderer, StyleManageable {

	/**
	 * Debug output traces the defaults and each matched row while the list is built.
	 */
	private static Log log = LogFactory.getLog(MultiSelectionFieldRenderer.class.getName());
	
	/**
	 * O componente que ? a lista.
	 */
	private JList lstOptions = null;

	/**
	 * Lista dos valores.
	 */
	private List listValue = null;

	/**
	 * Lista dos labels.
	 */
	private List listLabel = null;

	/**
	 * Lista de valores default que dever?o ser selecionados.
	 */
	private List listDefaults = null;
	
	/**
	 * Set para checagem de default.
	 */
	private HashSet setDefaults = null;
	
	/**
	 * Flag de preenchimento nulo.
	 */
	private boolean bAcceptNullValues = false;

	/**
	 * Flag de ordenação da lista.
	 */
	private boolean bOrder = false;

	/**
	 * número de linhas.
	 */
	private int rows = 5;
	
	/**
	 * Construtor padrão.
	 */
	public MultiSelectionFieldRenderer() {
		super();
	}
	
	public void setConverter(Converter conv, ConverterInfo convInfo) {
		//N?o tem convertedor
	}

	public void setField(MVField fld) {
		//N?o usa field
	}

	public void setDefaultValue(Object oValue) {
		// A null default becomes an empty list, so nothing is preselected; the HashSet copy gives
		// hash-based lookups for the unsorted path.
		listDefaults = (List)oValue;
		setDefaults = new HashSet();
		if (listDefaults == null) listDefaults = new ArrayList();
		setDefaults.addAll(listDefaults);
	}

	public void setLabel(Object oValue) {
		listLabel = (List)oValue;
	}

	public void orderByLabel(boolean bOrder) {
		this.bOrder = bOrder;
	}

	public void setOptions(Object oValue) {
		listValue = (List)oValue;
	}

	public void setAcceptNullValues(boolean b) {
		bAcceptNullValues = b;
	}

	public Object getValue() throws ConversionException {
		// Returns a new list of the values of the selected rows, in row order; with no selection,
		// or only the none row selected, it is empty.
		ArrayList listValues = new ArrayList();
		Object[] arrayO = lstOptions.getSelectedValues();
		for(int i=0;i<arrayO.length;i++) {
			LabelValuePair pair = (LabelValuePair)arrayO[i];
			if (pair.getValue() != null) listValues.add(pair.getValue()); // the "none" row selects nothing
		}
		return listValues;
	}

	public void setStyle(GUIStyleManager styleMan, String strClass) {
		super.setStyle(styleMan, strClass);
		if (lstOptions != null) {
			styleMan.prepareList(lstOptions, strClass);
		}
	}

	public JComponent getContentPane() throws ConversionException {
		log.debug("getContentPane:setDefaults = "+setDefaults);
		DefaultListModel listModel = new DefaultListModel();
		lstOptions = new JList(listModel);
		addFocusableComponent(lstOptions);
		lstOptions.setVisibleRowCount(rows);
		Object oValue = null;
		String strLabel = MessageManager.getInstance().getMessage("renderer", "search.select.none");
		LabelValuePair pair = new LabelValuePair(strLabel, oValue);
		listModel.addElement(pair);
		
		// setOptions and setLabel must both have supplied non-null lists, with at least as many
		// labels as values.
		Iterator itValues = listValue.iterator();
		Iterator itLabels = listLabel.iterator();
		// Starts at 1 because row 0 is the none entry, so each counter value is the option's real
		// row in the list.
		int countItems = 1;
		ArrayList listSelectedItemsIndex = new ArrayList();
		// In the sorted branch a TreeMap keyed by label orders the options by the labels' natural
		// String order; options that share a label collapse to the later one.
		if (bOrder) {
			//Ordena por label
			TreeMap mapOrder = new TreeMap();
			while(itValues.hasNext()) {
				oValue = itValues.next();
				log.debug("getContentPane:oValue = "+oValue);
				strLabel = (String)itLabels.next();
				pair = new LabelValuePair(strLabel, oValue);
				mapOrder.put(strLabel, pair);
			}
			Iterator itOrder = mapOrder.keySet().iterator();
			while (itOrder.hasNext()) {
				pair = (LabelValuePair)mapOrder.get(itOrder.next());
				listModel.addElement(pair);
				// Matches through the defaults list rather than the set, so equals alone decides
				// the match; setDefaults stays null until setDefaultValue runs, and then no row is
				// preselected.
				if ((setDefaults != null) && (listDefaults.contains(pair.getValue()))) { // MVBean has equals, no hashCode
					log.debug("getContentPane:setDefaults != null && setDefaults.contains(oValue):countItems = "+countItems);
					listSelectedItemsIndex.add(new Integer(countItems));
				}
				countItems ++;
			}
		} else {
			// Ordena por posição de colocação.
			while(itValues.hasNext()) {
				oValue = itValues.next();
				strLabel = (String)itLabels.next();
				pair = new LabelValuePair(strLabel, oValue);
				listModel.addElement(pair);
				//Check se o valor enviado est? na lista dos default
				if ((setDefaults != null)&&(setDefaults.contains(oValue))) {
					log.debug("getContentPane:setDefaults != null && setDefaults.contains(oValue):countItems = "+countItems);
					listSelectedItemsIndex.add(new Integer(countItems));
				}
				countItems ++;
			}
		}
		//Seleciona as opções default
		Iterator itIdxs = listSelectedItemsIndex.iterator();
		// Copies the collected row numbers into the int array that JList needs; an empty array
		// leaves no row selected.
		int[] arraySel = new int[listSelectedItemsIndex.size()];
		countItems = 0;
		while(itIdxs.hasNext()) {
			arraySel[countItems++] = ((Integer)itIdxs.next()).intValue();
		}
		lstOptions.setSelectedIndices(arraySel);
		if (getStyleManager() != null) {
			getStyleManager().prepareList(lstOptions, getStyleClass());
		}
		// The list is returned inside a scroll pane, so the visible row count set above fixes its
		// height and longer lists scroll.
		return (new JScrollPane(lstOptions));
	}

	/**
	 * Ignora o número de colunas.
	 * @param size int
	 */
	public void setColNums(int size) {
		//Ignora número de colunas
	}
	
	public void setRowNums(int size) {
		rows = size;
	}
}

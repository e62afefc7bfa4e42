/*
 * A Swing radio-button editor that offers a choice among label and value pairs: getContentPane
 * makes one button per value, groups them so only one can be on, and maps each button to its
 * value. The renderer listens to its own buttons, and itemStateChanged records the button that
 * fired, which getValue then looks up in the map. If bOrder is set, buttons follow the sorted
 * label order; otherwise they follow the list order.
 */
package br.com.r4j.gui.renderer.edit;

import br.com.r4j.commons.util.LabelValuePair;
import br.com.r4j.gui.GUIStyleManager;
import br.com.r4j.gui.renderer.AbstractRenderer;
import br.com.r4j.gui.renderer.CharacterBasedFieldRenderer;
import br.com.r4j.gui.renderer.LabelValueFieldRenderer;
import br.com.r4j.gui.renderer.MultiOptionsFieldRenderer;
import br.com.r4j.m2v.view.converter.ConversionException;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Faz um editor label x value com radiobox para o usuário escolher 1 opção.
 * 
 */
public class RadioboxFieldRenderer extends AbstractRenderer implements
		MultiOptionsFieldRenderer, LabelValueFieldRenderer,
		CharacterBasedFieldRenderer, ItemListener {
	/**
	 * The last button that raised an item event; it is null until a button fires, and it is the
	 * key getValue looks up.
	 */
	private JRadioButton selectecButton = null;
	private JPanel pnlRadio = null;
	private ButtonGroup groupRadio = null;
	private HashMap mapRadios2Values = null;
	/**
	 * Option values and their labels are paired by position; listLabel must have at least as many
	 * entries as listValue, and extra labels are ignored.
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
		listLabel = (List) oValue;
	}

	public void orderByLabel(boolean bOrder) {
		this.bOrder = bOrder;
	}

	public void setOptions(Object oValue) {
		listValue = (List) oValue;
		if (listValue == null) {
			listValue = new ArrayList();
		}
	}

	public void setAcceptNullValues(boolean b) {
		bAcceptNullValues = b;
	}

	/**
	 * If nulls are accepted and nothing is selected, the HashMap lookup with a null key returns
	 * null. The result is stored back into oDefault, so a later getContentPane preselects it.
	 */
	public Object getValue() throws ConversionException {
		if (selectecButton == null && !bAcceptNullValues) {
			throw new ConversionException(RadioboxFieldRenderer.class,
					"converter|null.is.not.allowed", "não pode ser null!");
		}
		oDefault = mapRadios2Values.get(selectecButton);
		return oDefault;
	}

	@Override
	public void setStyle(GUIStyleManager styleMan, String strClass) {
		super.setStyle(styleMan, strClass);
	}

	public void itemStateChanged(ItemEvent e) {
		selectecButton = (JRadioButton) e.getItemSelectable();
	}

	public JComponent getContentPane() throws ConversionException {
		pnlRadio = new JPanel();
		pnlRadio.setLayout(new BoxLayout(pnlRadio, BoxLayout.Y_AXIS));
		groupRadio = new ButtonGroup();
		mapRadios2Values = new HashMap();
		// Only the panel is registered as focusable, not the individual buttons.
		addFocusableComponent(pnlRadio);

		Iterator itValues = null;
		Iterator itLabels = null;
		int selIdx = -1;
		int count = 0;
		if (bOrder) {
			itValues = listValue.iterator();
			itLabels = listLabel.iterator();

			// The TreeMap sorts the labels in natural String order; for example, labels "b","a"
			// with values 2,1 give buttons "a"(1) and then "b"(2). A repeated label keeps only its
			// last value and gets a single button.
			TreeMap mapOrder = new TreeMap();
			Object oValue = null;
			while (itValues.hasNext()) {
				oValue = itValues.next();
				String strLabel = (String) itLabels.next();
				mapOrder.put(strLabel, oValue);
			}
			itLabels = mapOrder.keySet().iterator();
			while (itLabels.hasNext()) {
				String strVal = (String) itLabels.next();
				JRadioButton opt = new JRadioButton(strVal);
				groupRadio.add(opt);
				pnlRadio.add(opt);
				// The listener is added before setSelected, so preselecting a default fires
				// itemStateChanged and sets selectecButton without any user click.
				opt.addItemListener(this);
				oValue = mapOrder.get(strVal);
				mapRadios2Values.put(opt, oValue);
				// If several values equal the default, the ButtonGroup leaves only the last of
				// them selected.
				if (oDefault != null && oDefault.equals(oValue)) {
					selIdx = count;
					opt.setSelected(true);
				}
				count++;
			}
		} else {
			itValues = listValue.iterator();
			itLabels = listLabel.iterator();

			Object oValue = null;
			while (itValues.hasNext()) {
				oValue = itValues.next();
				String strLabel = (String) itLabels.next();
				JRadioButton opt = new JRadioButton(strLabel);
				groupRadio.add(opt);
				pnlRadio.add(opt);
				opt.addItemListener(this);
				mapRadios2Values.put(opt, oValue);
				if (oDefault != null && oDefault.equals(oValue)) {
					selIdx = count;
					opt.setSelected(true);
				}
				count++;
			}
		}
		// Only the panel is styled; the radio buttons themselves get no style from the manager.
		if (getStyleManager() != null) {
			getStyleManager().prepareComponent(pnlRadio, getStyleClass());
		}

		return pnlRadio;
	}

	public void setColNums(int size) {
	}

	public void setRowNums(int size) {
	}

}

/*
 * A Swing editor for a list of strings: getContentPane builds a panel with a text field, Add and
 * Remove buttons and a scrolling list, and seeds the list from the defaults. Each default is
 * turned into display text by the converter's convertM2V. The two inner listeners edit the list
 * model that getContentPane creates. getValue reads that same model back through convertV2M.
 * Because listModel only exists after getContentPane, getValue needs the panel to be built first.
 */
package br.com.r4j.gui.renderer.edit;

import br.com.r4j.commons.message.MessageManager;
import br.com.r4j.gui.GUIStyleManager;
import br.com.r4j.gui.StyleManageable;
import br.com.r4j.gui.renderer.AbstractRenderer;
import br.com.r4j.gui.renderer.CharacterBasedFieldRenderer;
import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.configurator.ConverterInfo;
import br.com.r4j.m2v.view.converter.ConversionException;
import br.com.r4j.m2v.view.converter.Converter;
import br.com.r4j.m2v.view.tostringconverter.DummyConverter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Faz um editor de multiplas strings
 * 
 */
public class MultiStringsFieldRenderer extends AbstractRenderer implements CharacterBasedFieldRenderer, StyleManageable {

	/**
	 * Backing model that is shared by the JList, both button listeners and getValue; it holds the
	 * display strings in the order they were added.
	 */
	private DefaultComboBoxModel listModel = null;
	private JPanel pnl = null;
	private JTextField txtFldAdd = null;
	private JButton btnAdd = null;
	private JButton btnRemove = null;
	private JList lstSwingUsedFilters = null;
	/**
	 * Model-side default values; setDefaultValue replaces null with an empty list, and each entry
	 * is converted for display in getContentPane.
	 */
	private List listDefaults = null;
	private boolean bAcceptNullValues = false;
	private int cols = 10;
	private int rows = 5;
	/**
	 * Starts as the DummyConverter instance so the renderer can convert values even if
	 * setConverter is never called.
	 */
	private Converter conv = null;
	private ConverterInfo convInfo = null;
	private MVField fld = null;

	public MultiStringsFieldRenderer() {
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

	/**
	 * The argument must be a List or null, since it is cast directly; null becomes an empty list
	 * so no defaults are shown.
	 */
	public void setDefaultValue(Object oValue) {
		listDefaults = (List) oValue;
		if (listDefaults == null){
			listDefaults = new ArrayList();
		}
	}

	@Override
	public void setAcceptNullValues(boolean b) {
		bAcceptNullValues = b;
	}

	@Override
	public Object getValue() throws ConversionException {
		// An empty list is rejected unless nulls are accepted; when they are, an empty ArrayList
		// is returned rather than null.
		if (listModel.getSize() == 0 && !bAcceptNullValues) {
			throw new ConversionException(MultiStringsFieldRenderer.class, "converter|null.is.not.allowed", "não pode ser vazio!");
		}
		// The result keeps the list order, so a model of "a","b" yields two converted values in
		// that order.
		ArrayList listValues = new ArrayList(listModel.getSize() + 1);
		for (int i=0; i < listModel.getSize(); i++){
			// Each entry is passed through convertV2M, while defaults are loaded with convertM2V.
			listValues.add(conv.convertV2M(listModel.getElementAt(i), convInfo, fld));
		}
		return listValues; 
	}

	@Override
	public void setStyle(GUIStyleManager styleMan, String strClass){
		super.setStyle(styleMan, strClass);

		// txtFldAdd is non-null only after getContentPane has run, so this re-styles components
		// that already exist; before that, getContentPane applies the style itself from
		// getStyleManager().
		if (txtFldAdd != null){
			styleMan.prepareComponent(pnl, strClass);
			styleMan.prepareTextField(txtFldAdd, strClass);
			styleMan.prepareButton(btnAdd, strClass);
			styleMan.prepareButton(btnRemove, strClass);
			styleMan.prepareList(lstSwingUsedFilters, strClass);
		}
	}

	@Override
	public JComponent getContentPane() throws ConversionException {
		pnl = new JPanel();

		GridBagLayout gb = new GridBagLayout(); 
		GridBagConstraints gbc = new GridBagConstraints();

		pnl.setLayout(gb);
		
		gbc.fill = GridBagConstraints.HORIZONTAL; 
		gbc.insets = new Insets(1, 1, 1, 1); 
		gbc.anchor = GridBagConstraints.NORTH; 
		
		txtFldAdd = new JTextField();
		btnAdd = new JButton(MessageManager.getInstance().getMessage("renderer", "add.label"));
		btnRemove = new JButton(MessageManager.getInstance().getMessage("renderer", "remove.label"));

		addFocusableComponent(txtFldAdd);
		addFocusableComponent(btnAdd);
		addFocusableComponent(btnRemove);

		// Each call to getContentPane builds a new model and new components, which discards any
		// strings entered into an earlier panel.
		listModel = new DefaultComboBoxModel();

		lstSwingUsedFilters = new JList(listModel);
		lstSwingUsedFilters.setVisibleRowCount(rows);

		btnAdd.addActionListener(new AddToListActionListener(txtFldAdd, lstSwingUsedFilters, listModel));
		btnRemove.addActionListener(new RemoveFromListActionListener(lstSwingUsedFilters, listModel));

		if (listDefaults != null){
			Iterator itDefaults = listDefaults.iterator(); 
			while (itDefaults.hasNext()) {
				// The converter's display value is cast to String, so a converter that returns any
				// other type fails here with a ClassCastException.
				String strDefaults = (String) conv.convertM2V(itDefaults.next(), convInfo, fld);
				listModel.addElement(strDefaults);
			}
		}
		
		// The grid puts the text field at column 0, row 0, with Add and Remove below it in rows 1
		// and 2, and the list in column 1 spanning all three rows. The single gbc is reused, so
		// every block resets each field it touches.
		gbc.weightx = 0; 
		gbc.weighty = 0; 
		gbc.gridx = 0; 
		gbc.gridy = 0; 
		gbc.gridwidth = 1; 
		gbc.gridheight = 1; 
		gb.setConstraints(txtFldAdd, gbc); 
		pnl.add(txtFldAdd); 

		gbc.weightx = 0; 
		gbc.weighty = 0; 
		gbc.gridx = 1; 
		gbc.gridy = 0; 
		gbc.gridwidth = 1; 
		// gridheight 3 lets the scrolling list sit beside all three left-hand components; the next
		// block puts it back to 1.
		gbc.gridheight = 3; 
		JScrollPane scrlList = new JScrollPane(lstSwingUsedFilters);
		gb.setConstraints(scrlList, gbc); 
		pnl.add(scrlList); 

		gbc.weightx = 0; 
		gbc.weighty = 0; 
		gbc.gridx = 0; 
		gbc.gridy = 1; 
		gbc.gridwidth = 1; 
		gbc.gridheight = 1; 
		gb.setConstraints(btnAdd, gbc); 
		pnl.add(btnAdd); 

		gbc.weightx = 0; 
		gbc.weighty = 0; 
		gbc.gridx = 0; 
		gbc.gridy = 2; 
		gbc.gridwidth = 1; 
		gbc.gridheight = 1; 
		gb.setConstraints(btnRemove, gbc); 
		pnl.add(btnRemove); 

		if (getStyleManager() != null){
			getStyleManager().prepareComponent(pnl, getStyleClass());
			getStyleManager().prepareTextField(txtFldAdd, getStyleClass());
			getStyleManager().prepareButton(btnAdd, getStyleClass());
			getStyleManager().prepareButton(btnRemove, getStyleClass());
			getStyleManager().prepareList(lstSwingUsedFilters, getStyleClass());
		}

		return pnl;
	}

	public void setColNums(int size) {
		cols = size;
	}

	public void setRowNums(int size) {
		rows = size;
	}

	/**
	 * Takes the typed text on the event queue; empty text is ignored, and otherwise the text is
	 * appended to the model and the field is cleared. Duplicate strings are kept.
	 */
	class AddToListActionListener implements ActionListener {
		private JTextField txtFldAdd = null;
		private DefaultComboBoxModel listModel = null;

		public AddToListActionListener(JTextField txtFldAdd, JList lstSwingUsedFilters, DefaultComboBoxModel listModel) {
			this.txtFldAdd = txtFldAdd;
			this.listModel = listModel;
		}

		public void actionPerformed(ActionEvent evt) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					String strText = txtFldAdd.getText();
					if (strText != null && !strText.equals("")) {
						listModel.addElement(strText);
						txtFldAdd.setText("");
					}
				}
			});
		}
	}

	/**
	 * Removes the list's selected entry from the model, doing nothing when no row is selected.
	 */
	class RemoveFromListActionListener implements ActionListener {
		private DefaultComboBoxModel listModel = null;
		private JList lstSwingUsedFilters = null;

		public RemoveFromListActionListener(JList lstSwingUsedFilters, DefaultComboBoxModel listModel) {
			this.listModel = listModel;
			this.lstSwingUsedFilters = lstSwingUsedFilters;
		}

		public void actionPerformed(ActionEvent evt) {
			if (lstSwingUsedFilters.getSelectedIndex() != -1) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						listModel.removeElementAt(lstSwingUsedFilters.getSelectedIndex());
					}
				});
			}
		}
	}
}

/*
 * Lays out an edit form for an EditComponentModel in a four-column GridBagLayout: a title row, one
 * row per field id (label, value component, error label, comment), then a button row. build
 * refills the content pane only when the model reports a change. It clears and refills both the
 * focus list and the id-to-error-label map, which setErrorMessage then uses to show validation
 * text. The constructor links model and renderer both ways before anything is built.
 */
package br.com.r4j.gui.edit;

import br.com.r4j.commons.message.MessageManager;
import br.com.r4j.gui.AbstractComponentRenderer;
import br.com.r4j.gui.Renderer;
import br.com.r4j.gui.renderer.FieldRenderer;
import br.com.r4j.m2v.view.converter.ConversionException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Edit form: a title, one row per field of the model (label, field, error message, comment) and
 * the OK / Cancel / Update buttons that the model enables. Enter runs OK.
 */
public class SimpleEditComponentRenderer extends AbstractComponentRenderer implements EditComponentRenderer {

	//commons-logging
	private static Log log = LogFactory.getLog(SimpleEditComponentRenderer.class.getName());

	/**
	 * The same object as the base class's component model, kept here with its edit type.
	 */
	private EditComponentModel editModel = null;

	private String strUpdateLabel = "Update";

	//maps field id to its error label
	private HashMap mapId2ErrorLabel = new HashMap();

	public SimpleEditComponentRenderer(EditComponentModel editModel) {
		editModel.setRenderer(this);
		this.setComponentModel(editModel);
		this.editModel = editModel;
	}

	public void setUpdateLabel(String label) {
		strUpdateLabel = label;
	}

	/**
	 * Hook to associate an error message to a field.
	 * @param strId the field identifier.
	 * @param strErrorMessage the error message to present, "" to clear it.
	 */
	public void setErrorMessage(String strId, String strErrorMessage) {
		// strId must be one of the ids placed by the last build; otherwise the lookup is null.
		JLabel lblError = (JLabel) mapId2ErrorLabel.get(strId);
		lblError.setText(strErrorMessage);
		// The window that holds the form grows to fit the new text, and never shrinks.
		Window window = SwingUtilities.getWindowAncestor(lblError);
		if (window != null) {
			// The label is invalidated first so that the window's preferred size reflects the new
			// text.
			lblError.invalidate();
			// Example: the window is 400x300 and prefers 450x280 after a longer message, so it
			// becomes 450x300, the larger value in each dimension.
			Dimension dimPref = window.getPreferredSize();
			Dimension dimSize = window.getSize();
			if (dimPref.width > dimSize.width || dimPref.height > dimSize.height) {
				window.setSize(Math.max(dimPref.width, dimSize.width), Math.max(dimPref.height, dimSize.height));
				window.validate();
			}
		}
	}

	/**
	 * Builds the form. The whole GUI is rebuilt only when the model reports a change; without a
	 * content pane nothing is built.
	 */
	protected void build() {

		log.debug("build:begin");

		// With a null content pane or an unchanged model, build returns at once and keeps the
		// existing components and error labels.
		if (contentPane == null || !editModel.hasChanged()) {
			return;
		}

		// The focus list and the error map are emptied along with the components, so neither
		// refers to widgets of an earlier build.
		this.clearFocusableComponents();
		mapId2ErrorLabel.clear();

		contentPane.removeAll();
		if (this.getStyleManager() != null) this.getStyleManager().prepareComponent(contentPane, "regular");

		final GridBagLayout gb;
		contentPane.setLayout(gb = new GridBagLayout());

		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.weighty = 0;

		int rowCount = 0;
		// The four columns hold label, value, error and comment; the title row and the button row
		// span all of them.
		int columns = 4;

		JLabel lblTitle = new JLabel();
		lblTitle.setText(getTitle());
		if (this.getStyleManager() != null) this.getStyleManager().prepareLabel(lblTitle, "title");

		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridx = 0;
		gbc.gridy = rowCount++;
		gbc.gridwidth = columns;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		gb.setConstraints(lblTitle, gbc);
		contentPane.add(lblTitle);

		gbc.gridwidth = 1;

		Iterator itListIds = editModel.getIds().iterator();
		while (itListIds.hasNext()) {
			String strId = (String) itListIds.next();

			log.debug("build:strId = " + strId);

			String strLabel = editModel.getFieldLabel(strId);
			String strComment = editModel.getFieldComment(strId);
			FieldRenderer fieldRndr = editModel.getFieldRenderer(strId);

			JLabel lblLabel = new JLabel();
			if (this.getStyleManager() != null) this.getStyleManager().prepareLabel(lblLabel, "regular");
			lblLabel.setText(strLabel);

			JComponent compValue = null;
			try {
				// Its list is emptied before getContentPane, and the components it then holds are
				// added to the form's focus list.
				fieldRndr.getFocusableComponents().clear(); // the field's components of an earlier build
				// If a field cannot render its value, an error label in red takes its place.
				compValue = fieldRndr.getContentPane();
				this.addFocusableComponents(fieldRndr.getFocusableComponents());
			} catch (ConversionException e) {
				log.error("build:error", e);
				compValue = new JLabel();
				((JLabel) compValue).setText(MessageManager.getInstance().getMessage(e));
				((JLabel) compValue).setForeground(Color.RED);
			}

			// setStyle comes after getContentPane because StyleManageable applies the style to
			// components that are already built.
			if (this.getStyleManager() != null) fieldRndr.setStyle(this.getStyleManager(), "regular");

			JLabel lblError = new JLabel();
			lblError.setText("");
			if (this.getStyleManager() != null) this.getStyleManager().prepareLabel(lblError, "error");

			JLabel lblComment = new JLabel();
			if (this.getStyleManager() != null) this.getStyleManager().prepareLabel(lblComment, "regular");
			lblComment.setText(strComment);

			// Labels align top-right, toward their value; the value, error and comment cells align
			// top-left.
			gbc.anchor = GridBagConstraints.NORTHEAST;
			gbc.gridx = 0;
			gbc.gridy = rowCount;
			gbc.weightx = 0;
			gb.setConstraints(lblLabel, gbc);
			contentPane.add(lblLabel);

			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.gridx = 1;
			gb.setConstraints(compValue, gbc);
			contentPane.add(compValue);

			gbc.gridx = 2;
			// The label and value columns take no extra width; spare width goes one quarter to
			// errors and three quarters to comments.
			gbc.weightx = 0.25;
			gb.setConstraints(lblError, gbc);
			contentPane.add(lblError);

			gbc.gridx = 3;
			gbc.weightx = 0.75;
			gb.setConstraints(lblComment, gbc);
			contentPane.add(lblComment);

			// Error labels are keyed by field id for setErrorMessage.
			mapId2ErrorLabel.put(strId, lblError);

			rowCount++;
		}

		JPanel pnlButtons = new JPanel();
		if (this.getStyleManager() != null) this.getStyleManager().prepareComponent(pnlButtons, "regular");

		if (editModel.isOkEnabled()) {
			Action actTmp = editModel.getOKAction();
			// The shared action is renamed with the renderer's label before its button is made, so
			// the button shows that text.
			actTmp.putValue(Action.NAME, this.getOkLabel());
			JButton btnOk = new JButton(actTmp);
			this.addFocusableComponent(btnOk);
			if (this.getStyleManager() != null) this.getStyleManager().prepareButton(btnOk, "regular");
			pnlButtons.add(btnOk);
			//keyboard ENTER
			contentPane.registerKeyboardAction(actTmp, Renderer.strokeDefaultOk, JComponent.WHEN_IN_FOCUSED_WINDOW);
		} else {
			// The content pane is reused across builds, so when OK is disabled, unregistering
			// removes an Enter binding left from an earlier build.
			contentPane.unregisterKeyboardAction(Renderer.strokeDefaultOk);
		}
		if (editModel.isCancelEnabled()) {
			Action actTmp = editModel.getCancelAction();
			actTmp.putValue(Action.NAME, this.getCancelLabel());
			JButton btnCancel = new JButton(actTmp);
			this.addFocusableComponent(btnCancel);
			if (this.getStyleManager() != null) this.getStyleManager().prepareButton(btnCancel, "regular");
			pnlButtons.add(btnCancel);
		}
		if (editModel.isUpdatableEnabled()) {
			Action actTmp = editModel.getUpdateAction();
			actTmp.putValue(Action.NAME, strUpdateLabel);
			JButton btnUpdate = new JButton(actTmp);
			this.addFocusableComponent(btnUpdate);
			if (this.getStyleManager() != null) this.getStyleManager().prepareButton(btnUpdate, "regular");
			pnlButtons.add(btnUpdate);
		}

		// The button row spans all four columns, left-aligned, below the last field row.
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		gbc.gridy = rowCount++;
		gbc.gridwidth = columns;
		gbc.weightx = 1;
		gb.setConstraints(pnlButtons, gbc);
		contentPane.add(pnlButtons);

		log.debug("build:end");
	}
}

/*
 * Contract for a keyed edit-form model. Fields are added with a key, label, initial value,
 * updatable flag and comment, then read and written by key, checked with validate and listed by
 * getIds. It also exposes an update Action with change listeners and an overall updatable switch.
 */
package br.com.r4j.gui.edit;

import br.com.r4j.gui.ComponentModel;
import br.com.r4j.gui.renderer.FieldRenderer;

import java.util.List;

import javax.swing.Action;
import javax.swing.event.ChangeListener;

public interface EditComponentModel extends ComponentModel {				

	public Object getValue(String key);    
	
	public void setValue(String key, Object value);

	public boolean validate();

	public List getIds();
	public void addField(String key, String mvLabel, Object value, boolean updatable , String mvComment);
	public void removeAllFields();
	
	public String getFieldComment(String key);

	public void setFieldComment(String key, String mvComment);
	
	public String getFieldLabel(String key);
	
	public FieldRenderer getFieldRenderer(String key);
	

	public Action getUpdateAction();
	public void addUpdateListener(ChangeListener listener);
	public void removeUpdateListener(ChangeListener listener);

	
	public boolean isUpdatableEnabled();
	public void setUpdatableEnabled(boolean updatable);
}

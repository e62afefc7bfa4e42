package br.com.r4j.gui.view;

import br.com.r4j.m2v.MVBean;
import br.com.r4j.m2v.MVException;
import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.MVRenderRules;

import java.awt.event.ActionListener;

import javax.swing.Action;

/**
 * Component model for views that needs to render MVBean's.
 * 
 */
public interface MVViewComponentModel
    extends ViewComponentModel
{
	/**
	 * Adds a MVBean to the model.
	 * @param renderRules the rendering rules
	 * @param bean the bean to add
	 */
    public String addMVBean(MVRenderRules renderRules, MVBean bean)
        throws MVException;

	/**
	 * Removes all previously added MVBean's to the model.
	 * @exception MVException if an error occurs
	 */
    public void removeAllBeans() throws MVException;

	/**
	 * Obtains a MVBean with a given id.
	 * 
	 * @param beanId id of bean to locate
	 * @return the MVBean with the specified id
	 */
    public MVBean getBean(String beanId);

    /**
     * Sets a comment to be displayed for a bean.
     * @param bean bean to which the comment shall be attached
     * @param comment the comment to attach to the bean
     */
    public void setBeanComment(MVBean bean, String comment);

	/**
	 * Sets whether the given bean may be chosen by the choose-beans actions.
	 */
	public void setBeanChoosable(MVBean bean, boolean choosable);

	/**
	 * Attaches a comment to one field of a specific bean, as setBeanComment does for a whole bean.
	 */
	public void setFieldComment(MVBean bean, MVField field, String comment);

	/**
	 * Adds to the model an action to be invoked for choosing beans.
	 * 
	 * @param actChoooseBeans <code>Action</code> to invoke for 
	 * choosing beans
	 */
	public void addChooseBeansAction(Action actChoooseBeans);

	/**
	 * Removes a choice action from the model.
	 * @param actChoooseBeans <code>Action</code>
	 */
	public void removeChooseBeansAction(Action actChoooseBeans);

    /**
     * Sets the listener for the event that occurs when a bean is selected.
     * @param al listener to be executed whenever a action occurs that indicates
     * that the user choose that the bean should be edited.
     */
    public void setBeanActionListener(
        ActionListener al,
        MVBean forBean,
        MVField forField);

    /**
     * Sets a listener for each label for a specific MVBean.
     */
    public void setFieldLabelActionListener(
        ActionListener al,
        MVRenderRules renderRules,
        MVField forField);
}

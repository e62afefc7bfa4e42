/*
 * Adapts MV beans to the grouped row model of its superclass. Each bean's class becomes a row
 * group, registered only the first time a bean of that class arrives, and each bean becomes a row.
 * That row's fields come from the render rules' fields and then their references. Row ids are
 * built as class id, underscore, bean id, and the comment, choosable and listener setters rebuild
 * the same id to reach that row. The set of registered class ids and the row-to-bean map are
 * shared state; removeAllBeans clears them together with the superclass groups.
 */
package br.com.r4j.gui.view;

import br.com.r4j.commons.message.MessageManager;
import br.com.r4j.configurator.Configurator;
import br.com.r4j.m2v.MVBean;
import br.com.r4j.m2v.MVClass;
import br.com.r4j.m2v.MVException;
import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.MVReference;
import br.com.r4j.m2v.MVRenderField;
import br.com.r4j.m2v.MVRenderReference;
import br.com.r4j.m2v.MVRenderRules;
import br.com.r4j.m2v.view.tostringconverter.ConverterUtil;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.Action;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SimpleMVViewComponentModel extends SimpleViewComponentModel implements MVViewComponentModel {

    private static Log log = LogFactory.getLog(SimpleMVViewComponentModel.class.getName());

    /**
     * Class ids already turned into row groups, so that a group is created at most once per class.
     */
    private HashSet setMVClassIds = new HashSet();
    /**
     * Row id to the bean that produced the row, read back by getBean.
     */
    private HashMap mapId2Bean = new HashMap();

    /**
     * Adds the beans one at a time in list order and returns their row ids in that same order; if
     * one bean throws, the beans before it stay added.
     */
    public List addMVBeans(MVRenderRules rr, List beans)
                    throws MVException {
        ArrayList listIds = new ArrayList();
        Iterator itNewBeans = beans.iterator();
        while ( itNewBeans.hasNext() ) {
            listIds.add(this.addMVBean(rr, (MVBean) itNewBeans.next()));
        }

        return listIds;
    }

    public String addMVBean(MVRenderRules rr, MVBean bean)
                    throws MVException {
        MVClass cls = bean.getMVClass();
        String strGroupId = cls.getId();
        if ( ! setMVClassIds.contains(strGroupId) ) {
            setMVClassIds.add(strGroupId);

            // Three index-aligned lists that addRowGroup walks in step: field id, localized label
            // and type.
            ArrayList listFieldIds = new ArrayList();
            ArrayList listFieldTypes = new ArrayList();
            ArrayList listFieldLabels = new ArrayList();

            // fields and references
            Iterator itRenderFields = rr.getRenderFields().iterator();
            while ( itRenderFields.hasNext() ) {
                MVRenderField rFld = (MVRenderField) itRenderFields.next();
                MVField fld = rFld.getField();

                listFieldIds.add(fld.getId());
                // The label is looked up under the message key "<class id>.<field id>".
                listFieldLabels.add(MessageManager.getInstance().getMessage(cls.getId() +
                                                                "." + fld.getId()));
                // For plain fields the type is the converter info object, so the superclass
                // addField takes its ConverterInfo branch for them.
                listFieldTypes.add(rFld.getConverterInfo());
            }

            Iterator itRenderReferences = rr.getRenderReferences().iterator();
            while ( itRenderReferences.hasNext() ) {
                MVRenderReference rRef = (MVRenderReference) itRenderReferences.next();
                MVReference ref = rRef.getReference();
                listFieldIds.add(ref.getId());
                listFieldLabels.add(MessageManager.getInstance().getMessage(cls.getId() +
                                                                "." + ref.getId()));

                // "single" and "parent" references hold one value and get the type name "string";
                // every other reference type gets "multi_strings".
                if ( ref.getType().equals("single") ||
                     ref.getType().equals("parent") ) {
                    listFieldTypes.add("string");
                } else {
                    listFieldTypes.add("multi_strings");
                }
            }

            // The group layout is taken only from the render rules passed with the first bean of
            // this class.
            this.addRowGroup(strGroupId, listFieldIds, listFieldLabels, listFieldTypes);
        }
        log.debug("addMVBean:bean = " + bean);
        log.debug("addMVBean:bean.getId() = " + bean.getId());
        // For example, class id "Person" and bean id 7 give "Person_7"; the setters below must
        // build ids with this same formula.
        String strRowId = bean.getMVClass().getId() + "_" + bean.getId();

        // The group must exist before addRow runs, because addRow appends to that group's row
        // list.
        this.addRow(strGroupId, strRowId);

        mapId2Bean.put(strRowId, bean);

        Iterator itRenderFields = rr.getRenderFields().iterator();
        while ( itRenderFields.hasNext() ) {
            MVRenderField rFld = (MVRenderField) itRenderFields.next();
            MVField fld = rFld.getField();

            // The raw field value is stored; conversion happens in the renderer that the
            // superclass builds from the field's converter info.
            this.addField(strRowId, fld.getId(), bean.getValue(fld));
        }

        Iterator itRenderReferences = rr.getRenderReferences().iterator();
        while ( itRenderReferences.hasNext() ) {
            MVRenderReference rRef = (MVRenderReference) itRenderReferences.next();
            MVReference ref = rRef.getReference();
            if ( ref.getType().equals("single") ||
                 ref.getType().equals("parent") ) {
                // A single-valued reference is converted to its view value using the locale from
                // the configuration properties.
                this.addField(strRowId, ref.getId(),
                              ConverterUtil.getInstance().convertRefValM2V(
                        bean.getReference(ref), rRef, (java.util.Locale)
                        Configurator.getPropsHolder().getProperty("locale")));

            } else {
                // A multi-valued reference converts its whole collection of referenced values in
                // one call.
                this.addField(strRowId, ref.getId(),
                              ConverterUtil.getInstance().convertRefValsM2V(
                        bean.getReferences(ref), rRef, (java.util.Locale)
                        Configurator.getPropsHolder().getProperty("locale")));
            }
        }

        return strRowId;
    }

    public MVBean getBean(String strId) {
        // Returns null for an id that was never added or that was removed by removeAllBeans.
        return (MVBean) mapId2Bean.get(strId);
    }

    /**
     * Clearing both local maps means the next addMVBean registers its class group again instead of
     * adding rows to a group that no longer exists.
     */
    public void removeAllBeans() throws MVException {
        super.removeAllRowGroups();
        this.setMVClassIds.clear();
        this.mapId2Bean.clear();
    }

    public void setBeanComment(MVBean bean, String strComment) {
        // Stores the comment under the rebuilt row id without checking that the bean was ever
        // added.
        super.setRowComment(bean.getMVClass().getId() + "_" + bean.getId(),
                            strComment);
    }

    public void setBeanChoosable(MVBean bean, boolean bChoosable) {
        super.setRowChoosable(bean.getMVClass().getId() + "_" + bean.getId(),
                              bChoosable);
    }

    public void setFieldComment(MVBean bean, MVField fld, String strComment) {
        super.setFieldComment(bean.getMVClass().getId() + "_" + bean.getId(),
                              fld.getId(), strComment);
    }

    public void addChooseBeansAction(Action act) {
        super.addChooseRowsAction(act);
    }

    public void removeChooseBeansAction(Action act) {
        super.removeChooseRowsAction(act);
    }

    public void setBeanActionListener(ActionListener act, MVBean bean, MVField fld) {
        // The bean's row must already exist, because its per-row listener map is created by
        // addRow.
        super.setRowActionListener(act,
                                   bean.getMVClass().getId() + "_" + bean.getId(),
                                   fld.getId());
    }

    public void setFieldLabelActionListener(ActionListener act, MVRenderRules rr, MVField fld) {
        // Label listeners are keyed by the rules' class id, the group id, so every row of that
        // class shares them.
        super.setFieldLabelActionListener(act, rr.getMVClass().getId(),
                                   fld.getId());
    }
}

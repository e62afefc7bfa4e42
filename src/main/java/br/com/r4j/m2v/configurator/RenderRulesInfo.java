/*
 * Collects the render rules for one id: an optional parent id plus ordered lists of field and
 * reference render entries. The add methods fill these lists and the getters read them back.
 * Nothing here resolves the parent; it is stored only as a string.
 */
package br.com.r4j.m2v.configurator;

import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RenderRulesInfo {
    protected static Log      log               = LogFactory.getLog(RenderRulesInfo.class);

    private String            strId             = null;
    private String            strIdParent       = null;
    /**
     * Entries are appended in call order and duplicates are kept. The getter hands out this same
     * list, so changes made by callers show up here.
     */
    private ArrayList         listFields        = new ArrayList();
    private ArrayList         listReferences    = new ArrayList();

    public void setId(String string) {
        strId = string;
    }

    public String getId() {
        return strId;
    }

    public void setIdParent(String idParent) {
        strIdParent = idParent;
    }

    public String getIdParent() {
        return strIdParent;
    }

    public void addRenderFieldInfo(RenderFieldInfo info) {
        listFields.add(info);
    }

    public ArrayList getRenderFieldInfos() {
        return listFields;
    }

    public void addRenderReferenceInfo(RenderReferenceInfo info) {
        listReferences.add(info);
    }

    public ArrayList getRenderReferenceInfos() {
        return listReferences;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("RenderRulesInfo id:").append(strId);
        sb.append(", id-parent:").append(strIdParent);
        sb.append(", render-fields:").append(listFields);
        sb.append(", listReferences: ").append(listReferences);
        return sb.toString();
    }
}

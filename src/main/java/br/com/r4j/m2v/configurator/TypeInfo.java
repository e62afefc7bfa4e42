/*
 * Describes one value type by id, optional parent id and implementing class name, together with
 * one converter and an ordered list of validators. It is filled through setters and add methods
 * and read back through the getters. The parent id is kept as a plain string and nothing here
 * looks it up.
 */
package br.com.r4j.m2v.configurator;

import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TypeInfo {
    protected static Log      log               = LogFactory.getLog(TypeInfo.class);

    private String            strId             = null;
    private String            strIdParent       = null;
    private String            strClassName      = null;
    private ArrayList         listValidators    = new ArrayList();
    private ConverterInfo     converter         = null;

    public void setId(String string) {
        strId = string;
    }

    public String getId() {
        return strId;
    }

    public void setClassName(String className) {
        strClassName = className;
    }

    public String getClassName() {
        return strClassName;
    }

    public void setIdParent(String idParent) {
        strIdParent = idParent;
    }

    public String getIdParent() {
        return strIdParent;
    }

    /**
     * Despite the name, only one converter is held: each call replaces the previous one, and
     * passing null clears it.
     */
    public void addConverterInfo(ConverterInfo converter){
        this.converter = converter;
    }


    public void addValidatorInfo(ValidatorInfo info) {
        listValidators.add(info);
    }

    public ConverterInfo getConverterInfo(){
        return converter;
    }

    /**
     * Returns the internal list itself, in insertion order, so callers' changes affect this
     * object.
     */
    public ArrayList getValidatorInfos() {
        return listValidators;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("TypeInfo id:").append(strId);
        sb.append(", id-parent:").append(strIdParent);
        sb.append(", converter:").append(converter);
        sb.append(", validators:").append(listValidators);
        return sb.toString();
    }

}

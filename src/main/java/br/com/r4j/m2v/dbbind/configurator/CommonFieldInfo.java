/*
 * Describes one bound field by id, with its table name, field name and a read-only flag. The
 * strings start as null and the flag as false until the setters fill them.
 */
package br.com.r4j.m2v.dbbind.configurator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CommonFieldInfo {
    protected static Log log = LogFactory.getLog(CommonFieldInfo.class);
    
    private String strId = null;
    
    /**
     * Defaults to false, so isReadOnly reports false unless setReadOnly(true) is called. Each
     * change is logged at debug level.
     */
    private boolean bReadOnly = false;
    
    private String tableName = null;
    
    private String fieldName = null;
    
    public String getId() {
        return strId;
    }
    
    public void setId(String id) {
        strId = id;
    }
    
    public void setReadOnly(boolean bReadOnly) {
        this.bReadOnly = bReadOnly;
        log.debug("setReadOnly:bReadOnly: " + bReadOnly);
    }
    
    public boolean isReadOnly() {
        return this.bReadOnly;
    }
    
    public void setTableName(String name) {
        tableName = name;
    }
    
    public String getTableName() {
        return tableName;
    }
    
    public void setFieldName(String name) {
        fieldName = name;
    }
    
    public String getFieldName() {
        return fieldName;
    }
}

package br.com.r4j.m2v.dbbind.dbconverter.configurator;

/**
 * This is a helper class to store a converter definition data.<br>
 *
 */
public class ConverterLoadInfo {
    /**
     * This variable store the converter identification.<br> 
     */
    private String strId = null;
    
    /**
     * This variable store the converter class name.<br> 
     */
    private String strClass = null;

    /**
     * Default constructor.<br>
     *
     */
    public ConverterLoadInfo() {
        super();
    }

    /**
     * Returns the class converter identification.<br>
     * 
     * @return A String object where it is the converter identification.<br> 
     */
    public String getId() {
        return strId;
    }

    /**
     * Sets the class converter identification.<br>
     * 
     * @param id String object where it is the converter new identification.<br> 
     */
    public void setId(String id) {
        // Digester fills this from the converter element's "id" attribute, and the value becomes
        // the key in the converter class map.
        strId = id;
    }

    /**
     * Return the converter class name.<br>
     * 
     * @return A String object where it is the converter class name.<br> 
     */
    public String getClassName() {
        return strClass;
    }

    /**
     * Sets the converter class name.<br>
     * 
     * @param className String object where it is the new converter class name.<br> 
     */
    public void setClassName(String className) {
        // Digester fills this from the "className" attribute; it must name a class that implements
        // Converter.
        strClass = className;
    }

    public String toString() {
        // A null field prints as "null", so a missing id shows as "null:className".
        return new StringBuffer().append(strId).append(":").append(
            strClass).toString();
    }
}

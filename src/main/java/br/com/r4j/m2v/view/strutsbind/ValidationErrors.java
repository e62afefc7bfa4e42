/*
 * Carries form validation state: a flag for whether bean generation failed, and lists of reference
 * values stored per pair of bean id and reference id, with the two ids joined by an underscore to
 * form the map key.
 */
package br.com.r4j.m2v.view.strutsbind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ValidationErrors {
    private Log log = LogFactory.getLog(ValidationErrors.class);
    
    private boolean bBeanGeneraionErrors = false;
    private HashMap mapBeanIdReffId2ListReffVal = new HashMap();

    public ValidationErrors() {
    }
    
    /**
     * @return boolean bBeanGeneraionErrors
     */
    public boolean isBeanGeneraionErrors() {
		return bBeanGeneraionErrors;
	}
	/**
	 * @param b bBeanGeneraionErrors
	 */
	public void setBeanGeneraionErrors(boolean b) {
		bBeanGeneraionErrors = b;
	}
	
	/**
	 * When nothing is stored, returns a new empty list that is not kept in the map, so adding to
	 * it has no effect on later calls.
	 */
	public List getListRefValsFor(String strBeanId, String strRefId){
		List list = (List)mapBeanIdReffId2ListReffVal.get(strBeanId+"_"+strRefId);
		if(list==null)
			return new ArrayList();
		else
			return list;
    }

	/**
	 * Creates the list on first use, then appends; repeated values are kept in insertion order.
	 */
	public void setRefValFor(String strBeanId, String strRefId, String val){
		List list = (List)mapBeanIdReffId2ListReffVal.get(strBeanId+"_"+strRefId);
		if(list==null){
			list = new ArrayList();
			mapBeanIdReffId2ListReffVal.put(strBeanId+"_"+strRefId,list);
		}

		list.add(val);
    }
}

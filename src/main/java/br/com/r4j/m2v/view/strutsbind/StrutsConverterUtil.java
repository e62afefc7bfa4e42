/*
 * Adapts a shared ConverterUtil to Struts form handling: model values become strings for the page,
 * and submitted strings become model values, with failures recorded as ActionErrors keyed by class
 * id plus field or reference id. convertBeanV2M drives the inbound path. It converts each render
 * field through convertV2M, then resolves each render reference either by bean id
 * (convertBeanIdV2M, then MVManager.getMVBean) or by referenced field values, which a wrapper
 * converter splits apart before MVManager searches for matches. Bean ids and wrapper values fall
 * back to the two default ConverterInfo objects built in the constructor when the class or
 * reference defines none.
 */
package br.com.r4j.m2v.view.strutsbind;

import br.com.r4j.commons.util.Collections;
import br.com.r4j.m2v.MVBean;
import br.com.r4j.m2v.MVClass;
import br.com.r4j.m2v.MVException;
import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.MVManager;
import br.com.r4j.m2v.MVReference;
import br.com.r4j.m2v.MVRenderField;
import br.com.r4j.m2v.MVRenderReference;
import br.com.r4j.m2v.MVRenderRules;
import br.com.r4j.m2v.configurator.ConverterInfo;
import br.com.r4j.m2v.view.tostringconverter.ConverterUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;

public class StrutsConverterUtil {
    private static Log log = LogFactory.getLog(StrutsConverterUtil.class.getName());

    private static StrutsConverterUtil singleton = null;
    
    private ConverterUtil convUtil = null;
	private ConverterInfo convInfoDefaultWrapper = null;
	private ConverterInfo convInfoBeanId = null;
    
    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static StrutsConverterUtil getInstance(){
        if(singleton == null)
            singleton = new StrutsConverterUtil();
        return singleton;            
    }
    
    /**
     * The two defaults carry only an id ("wrapper.default", "beanid.default"), which is handed to
     * ConverterUtil whenever a class has no bean-id converter or a reference has no wrapper
     * converter.
     */
    private StrutsConverterUtil(){
        this.convUtil = ConverterUtil.getInstance();
		this.convInfoDefaultWrapper = new ConverterInfo();
		this.convInfoDefaultWrapper.setId("wrapper.default");
		this.convInfoBeanId = new ConverterInfo();
		this.convInfoBeanId.setId("beanid.default");
        
    }
    
    /**
     * converte o valor do campo passado convertido para String atraves de um converter case exista no ConverterInfo especificado
     * @param value
     * @param field
     * @param convInfo
     * @param loc
     * @return
	 * @throws MVException
     */
    public String convertM2V(Object value, MVField field, ConverterInfo convInfo, Locale loc) throws MVException{
        
        if(log.isDebugEnabled()) {
            log.debug(
                "convertM2V:"+
                "value = "+value+
                ", field = "+field+
                ", convInfo = "+convInfo);
        }
        
        // Any MVException from the shared converter propagates to the caller; only a null result
        // is softened.
        Object oValue = convUtil.convertM2V(value, field, convInfo, loc);

        if(log.isDebugEnabled())
            log.debug("convertM2V:oValue = "+oValue);

        // A null model value is rendered as an empty string, so the page never shows the text
        // "null".
        if(oValue==null)
            return "";
        
        return oValue.toString();
    }

    /**
     * converte uma String em objeto de modelo(valor dos campos), utilizando o converter indicado na classe << info >> e reporta erros encontrados na conversão
     * @param value
     * @param field
     * @param convInfo
     * @param loc
     * @param errors
     * @return
     */
    public Object convertV2M(
            Object value,
            MVField field,
            ConverterInfo convInfo,
            Locale loc,
            ActionErrors errors){
        
        // A null return is ambiguous, since conversion may legitimately yield null; callers detect
        // failure by comparing errors.size() before and after the call.
        try {
            return convUtil.convertV2M(value,field,convInfo,loc);
        } catch (MVException exc) {
            // The message key is built from the converter id; for example, converter id "int" on
            // field "age" of class "Person" gives key "converter.v2m.int" under property
            // "Person.age".
            ActionMessage msg = new ActionMessage("converter.v2m."+convInfo.getId());
            errors.add(field.getMVClass().getId().toString()+"."+field.getId().toString(), msg);
            return null;
        }
    }
    
    /**
     * utiliza o conversor associado a classe para produzir o beanId que será utilizado no jsp
	 * @param oBeanId
	 * @param cls
	 * @param loc
     * @return
     */
    public String convertBeanIdM2V(Object oBeanId, MVClass cls, Locale loc){
        // Passes a null field because the conversion depends only on the class's bean-id
        // converter. A null result becomes "", while a failed conversion becomes null, so callers
        // can tell an empty id from an error.
        try{
        	ConverterInfo convInfo = cls.getConverterBeanIdInfo();
        	if(convInfo==null){
        		convInfo = convInfoBeanId;
        	}	        
	        if(log.isDebugEnabled()) {
	            log.debug(
	                "convertBeanIdM2V:"+
	                "oBeanId = "+oBeanId+
	                ", cls.getConverterBeanIdInfo() = "+cls.getConverterBeanIdInfo());
	        }

            Object oValue = convUtil.convertM2V(oBeanId,null,convInfo,loc);

	        if(log.isDebugEnabled())
	            log.debug("convertBeanIdM2V:oValue = "+oValue);

	        if(oValue==null)
	            return "";
	        
	        return oValue.toString();

        } catch (br.com.r4j.m2v.MVException exc) {
            return null;
        }        
    }

    /**
     * utiliza o conversor associado a classe para produzir o beanId a partir do sare enviado no jsp
	 * @param strBeanId
	 * @param cls
	 * @param loc
     * @return
     */
    public Object convertBeanIdV2M(String strBeanId, MVClass cls, Locale loc){
        // Mirror of convertBeanIdM2V. Here a null conversion result is turned into an empty String
        // object rather than null, and only a failure returns null.
        try{
        	ConverterInfo convInfo = cls.getConverterBeanIdInfo();
        	if(convInfo==null){
        		convInfo = convInfoBeanId;
        	}	        
	        if(log.isDebugEnabled()) {
	            log.debug(
	                "convertBeanIdV2M:"+
	                "strBeanId = "+strBeanId+
	                ", cls.getConverterBeanIdInfo() = "+cls.getConverterBeanIdInfo());
	        }

            Object oValue = convUtil.convertV2M(strBeanId,null,convInfo,loc);

	        if(log.isDebugEnabled())
	            log.debug("convertBeanIdM2V:oValue = "+oValue);

	        if(oValue!=null)
	            return oValue;
	        else
	        	return "";
	        
        } catch (br.com.r4j.m2v.MVException exc) {
            return null;
        }        
    }
    
    
    /**
     * popula o bean passado com a conversão efetuada dos valores que estão nos MapRenderField de acordo com o RenderRules passado.
     * @param mapRField2Values
     * @param mapRRef2Values
     * @param mapRRef2ListIsId
     * @param bean
     * @param rr
     * @param loc
     * @return
     */
    public ActionErrors convertBeanV2M(
    	HashMap mapRField2Values,
		HashMap mapRRef2Values,
		HashMap mapRRef2ListIsId,
        MVBean bean,
        MVRenderRules rr,
        Locale loc){
        MVManager mvMan = MVManager.getInstance();
        bean.getMVClass(); 

        ConverterInfo convInfo;	
        
        // Errors accumulate across all fields and references; an empty collection on return means
        // every conversion and lookup succeeded.
        ActionErrors errors = new ActionErrors();
        
        /*
         * converte dados simples
         */
        MVRenderField rf;
        MVField fld;
        Iterator itRFields = rr.getRenderFields().iterator();
        while(itRFields.hasNext()){
            rf = (MVRenderField) itRFields.next();

            convInfo = rf.getConverterInfo();
            fld = rf.getField();

			
            // The values map is keyed by the MVRenderField object itself; a field with no entry or
            // a null entry leaves the bean's current value untouched.
            Object value = mapRField2Values.get(rf);
            
            if(value!=null){
				// Failure is detected by growth of errors, not by a null result. On failure the
				// raw submitted value is stored instead, so the bean still holds what was typed.
				int erorsSize = errors.size();
				Object valueConverted = convertV2M(value, fld, convInfo, loc, errors);
				if(erorsSize==errors.size())
					bean.setValue(fld, valueConverted);
				else
					bean.setValue(fld, value);
            }
        }


        MVRenderReference rref;
        MVReference ref;
        
        Iterator itRRefs = rr.getRenderReferences().iterator();
        while(itRRefs.hasNext()){
            rref = (MVRenderReference) itRRefs.next();
            ref = rref.getReference();
            
            Object valueGeneral = mapRRef2Values.get(rref);
            Object oIsId = mapRRef2ListIsId.get(rref);
            
            if(log.isDebugEnabled())
                log.debug("convertBeanV2M: ref.getId() = "+ref.getId()+", valueGeneral = "+valueGeneral);

            List listValues = null;
            List listIsId = null;
            // A single submitted value is wrapped into one-element lists. When the value is a
            // List, the matching is-id entry must also be a List with at least as many elements,
            // because itIsId.next() is called once per value.
            if(valueGeneral instanceof List){
                listValues = (List) valueGeneral;
                listIsId = (List) oIsId;
            }else{
                listValues = Collections.createList(valueGeneral); 
                listIsId = Collections.createList(oIsId); 
            }
        
			Iterator italuesGen = listValues.iterator();
			Iterator itIsId = listIsId.iterator();
            
            if(log.isDebugEnabled())
                log.debug("convertBeanV2M: listValues = "+listValues);
			
			// The first successfully resolved id replaces the reference's current beans through
			// setReference, and later ones are appended. bFirst only turns false after a
			// successful lookup, so a failed first id lets the next good one do the replacing.
			boolean bFirst = true;
			Object value;
			while (italuesGen.hasNext()) {
				value = italuesGen.next();
				// Each is-id flag must be a non-null Boolean. TRUE means the value is a bean id
				// string; anything else means it is the text of the referenced field values.
				Boolean bIsId = (Boolean) itIsId.next();
                
                if(log.isDebugEnabled())
                    log.debug("convertBeanV2M: value = "+value);
                    
				if(value != null) {
					if(bIsId.equals(Boolean.TRUE)){
						//ID
						Object oBeanId = convertBeanIdV2M((String)value, ref.getReferencedClass(), loc);
					
						try {
							MVBean beanRef = mvMan.getMVBean(oBeanId, ref.getReferencedClass());
							
				            if(log.isDebugEnabled()){
				                log.debug("convertBeanV2M: oBeanId = "+oBeanId);
				                log.debug("convertBeanV2M: oBeanId.getClass().getName() = "+oBeanId.getClass().getName());
				                log.debug("convertBeanV2M: beanRef = "+beanRef);
				            }
							
							if (bFirst){
								bean.setReference(ref, beanRef);
							}else{
								bean.addReference(ref, beanRef);
							}
							bFirst = false;
						} catch (MVException exc) {
				            if(log.isDebugEnabled())
				                log.debug("convertBeanV2M:erro convertendo referência",exc);
							
							ActionMessage msg = new ActionMessage("converter.v2m.reference");
							// The error is keyed by the owning bean's class id and the render
							// reference id, not by the referenced class.
							errors.add(bean.getMVClass().getId().toString() + "." + rref.getId().toString(), msg);
						}
			        }else{
						//ByValues
                        ConverterInfo convWrapperInfo = rref.getConverterWrapperInfo();
                        ArrayList listRefFields = rref.getReferencedFields();
                        // A wrapper is only needed when several referenced fields must be packed
                        // into one submitted string; with a single field, the value is used
                        // directly as that field's only value.
                        if(convWrapperInfo==null&&listRefFields.size()>1){
                            convWrapperInfo = getDefaultConverterWrapperInfo();
                        }
                        
                        List listRefFieldValues = null;
                        if(listRefFields.size()>1){
                            try {
                                // The wrapper converter splits one submitted string into a List of
                                // per-field strings, in the same order as getReferencedFields.
                                listRefFieldValues = (List)convUtil.convertV2M(value, null, convWrapperInfo, loc);
                            } catch (MVException exc) {
                                ActionMessage msg = new ActionMessage("converter.v2m."+convWrapperInfo.getId());
                                errors.add(bean.getMVClass().getId().toString() + "." + rref.getId().toString(), msg);
                                // Skips only this value; the remaining values of the same
                                // reference are still processed.
                                continue;
                            }
                        }else{
                            listRefFieldValues = Collections.createList(value);
                        }
            			
						String val;
						Object valueConverted;
                        HashMap mapFld2ValConv = new HashMap();
						
						Iterator itFields = listRefFields.iterator();
						Iterator itVals = listRefFieldValues.iterator();
						
						// Fields and values are paired by position, and pairing stops at the
						// shorter list. For example, three fields and two values leave the third
						// field out of the search map.
						while(itVals.hasNext() && itFields.hasNext()) {
							fld = (MVField) itFields.next();
							val = (String) itVals.next();

                            
                            if(log.isDebugEnabled())
                                log.debug("convertBeanV2M: fld.getMVClass().getId() = "+fld.getMVClass().getId()+", val = "+val);
							
                            // A failed field conversion adds an error, but its null result is
                            // still placed in the map and the search below goes ahead.
                            valueConverted = this.convertV2M(val, fld, fld.getConverterInfo(), loc, errors);
							
							mapFld2ValConv.put(fld, valueConverted);
						}
                        
                        if(log.isDebugEnabled())
                            log.debug("convertBeanV2M: mapFld2ValConv = "+mapFld2ValConv);
						
						//usa MVManager para para obter o bean
						try {
							// Every bean whose referenced fields match the converted values is
							// appended with addReferences; unlike the id path, this path never
							// replaces existing references.
							List listBeanIds = mvMan.searchMVBeanIdsByValuesForReference(mapFld2ValConv,ref.getReferencedClass(), bean, ref);
							List listBeans = mvMan.getMVBeans(listBeanIds, ref.getReferencedClass());

                            if(log.isDebugEnabled()){
                                log.debug("convertBeanV2M: listBeanIds = "+listBeanIds);
                                log.debug("convertBeanV2M: listBeans = "+listBeans);
                            }
                            
							bean.addReferences(ref, listBeans);
						} catch (MVException exc) {
				            if(log.isDebugEnabled())
				                log.debug("convertBeanV2M:erro convertendo referência",exc);
							
							ActionMessage msg = new ActionMessage("converter.v2m.reference");
							errors.add(bean.getMVClass().getId().toString() + "." + rref.getId().toString(), msg);
						}
                    }
                }
			}
       		
        } //while(itRRefs)

		return errors;
    }
    
    /**
     * Inverse of the by-values path. Each referenced field of the referenced bean is converted
     * with its own converter, in order, and the list is then joined into one string by the
     * reference's wrapper converter or the default wrapper. The wrapper is used even for a single
     * field, and any MVException yields "".
     */
    public String convertRefValM2V(MVBean beanReffed, MVRenderReference rRef, Locale loc){
		try{
			ArrayList listValuesConverted = new ArrayList(rRef.getReferencedFields().size());
			String strValue;
			Object oValue; 
			MVField fieldRef;

			Iterator itReffedFields = rRef.getReferencedFields().iterator();		
			while(itReffedFields.hasNext()) {
				fieldRef = (MVField) itReffedFields.next();
				oValue = beanReffed.getValue(fieldRef);
				// The cast requires each field converter to return a String in the model-to-view
				// direction.
				strValue = (String)convUtil.convertM2V(oValue, fieldRef, fieldRef.getConverterInfo(), loc); 
				listValuesConverted.add(strValue);
			}
            
            
            ConverterInfo convWrapperInfo = rRef.getConverterWrapperInfo();
            if(convWrapperInfo==null){
                convWrapperInfo = getDefaultConverterWrapperInfo();
            }

			return (String)convUtil.convertM2V(listValuesConverted, null, convWrapperInfo, loc);
       	} catch (MVException exc) {
            if(log.isDebugEnabled())
                log.debug("convertRefValM2V:erro convertendo referência",exc);

			return "";
       	} 

    }
    
    /**
     * The same default wrapper instance serves both the joining in convertRefValM2V and the
     * splitting in convertBeanV2M.
     */
    public ConverterInfo getDefaultConverterWrapperInfo(){
    	return convInfoDefaultWrapper;
    }
}

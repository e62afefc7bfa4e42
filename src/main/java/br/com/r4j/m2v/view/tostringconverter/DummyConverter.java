package br.com.r4j.m2v.view.tostringconverter;

import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.configurator.ConverterInfo;
import br.com.r4j.m2v.view.converter.ConversionException;
import br.com.r4j.m2v.view.converter.Converter;

import java.util.Locale;

/** 
 * Conversor Dummy - passa o objeto tal como ele é
 * 
 *
 */
public class DummyConverter implements Converter {

    /**
     * Lazy singleton without synchronization. That is harmless here only because the class has no
     * state.
     */
    private static DummyConverter singleton = null;
    
    public static DummyConverter getInstance() {
        if ( singleton == null ){
            singleton = new DummyConverter();
        }
        return singleton;
    }

    /** 
     * Implementado apenas para atender a interface - não faz nada.
     * 
     * @param loc
     * @throws ConversionException
     * @see br.com.r4j.m2v.view.converter.Converter#initialize(java.util.Locale)
     */
    public void initialize(Locale loc) throws ConversionException {
      
    }

    /** 
     * Converte do modelo para a visão - convertendo a um string
     * 
     * @param obj
     * @param convInfo
     * @param mvField
     * @return
     * @throws ConversionException
     * @see br.com.r4j.m2v.view.converter.Converter#convertM2V(java.lang.Object, br.com.r4j.m2v.configurator.ConverterInfo, br.com.r4j.m2v.MVField)
     */
    public Object convertM2V(Object obj, ConverterInfo convInfo, MVField mvField) throws ConversionException {
        // Null becomes "", so a round trip turns null into an empty string, which convertV2M
        // returns unchanged.
        if ( obj == null) {
            return "";
        }
        
        return obj.toString();
    }

    /** 
     * Converte da visão para o modelo - não faz nada
     * 
     * @param value
     * @param convInfo
     * @param mvField
     * @return
     * @throws ConversionException
     * @see br.com.r4j.m2v.view.converter.Converter#convertV2M(java.lang.Object, br.com.r4j.m2v.configurator.ConverterInfo, br.com.r4j.m2v.MVField)
     */
    public Object convertV2M(Object value, ConverterInfo convInfo, MVField mvField) throws ConversionException {
    	// The value is returned as is, with no trimming or type conversion.
    	return  value;
    }

}

package br.com.r4j.m2v.view.tostringconverter;

import br.com.r4j.commons.util.Strings;
import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.configurator.ConverterInfo;
import br.com.r4j.m2v.view.converter.ConversionException;
import br.com.r4j.m2v.view.converter.Converter;

import java.util.List;
import java.util.Locale;

/** 
 * Conversor padrão de wrapper - junta e separa listas de strings com ";"
 * 
 *
 */
public class DefaultWrapperConverter implements Converter {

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
     * Converte do modelo para a visão - basicamente concatena uma 
     * lista de string postas em um objeto do tipo List em uma 
     * string onde cada elemento é separado por ";".
     * 
     * @param obj
     * @param convInfo
     * @param mvField
     * @return
     * @throws ConversionException
     * @see br.com.r4j.m2v.view.converter.Converter#convertM2V(java.lang.Object, br.com.r4j.m2v.configurator.ConverterInfo, br.com.r4j.m2v.MVField)
     */
    public Object convertM2V(Object obj, ConverterInfo convInfo, MVField mvField) throws ConversionException {
        if ( obj == null) {
            return "";
        }
        
        // Elements are joined with ';'. An element that itself contains ';' cannot be recovered
        // intact by convertV2M.
        return Strings.concat((List)obj, ';');
    }

    /** 
     * Converte da visão para o modelo - basicamente separa uma string separada por
     * ";" em uma lista de strings.
     * 
     * @param value
     * @param convInfo
     * @param mvField
     * @return
     * @throws ConversionException
     * @see br.com.r4j.m2v.view.converter.Converter#convertV2M(java.lang.Object, br.com.r4j.m2v.configurator.ConverterInfo, br.com.r4j.m2v.MVField)
     */
    public Object convertV2M(Object value, ConverterInfo convInfo, MVField mvField) throws ConversionException {
    	// Unlike the other converters, null input is passed straight to the splitter without a
    	// check.
    	return Strings.splitAndStoreInList((String)value, ';');
    }

}

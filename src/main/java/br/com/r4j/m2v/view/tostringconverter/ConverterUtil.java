/*
 * Turns model values into view values and back by looking up converter classes by id, building
 * them by reflection and keeping one instance per locale and id. createInstance is the only method
 * in this class that assigns the singleton, so getInstance returns a usable object only after it
 * has run. convertM2V and convertV2M both go through getConverter, which creates and caches a
 * converter on a miss, while createConverter builds one that is never cached. For a reference,
 * each referenced field is converted to a string with its own converter, and a wrapper converter
 * then turns the list of strings into one value.
 */
package br.com.r4j.m2v.view.tostringconverter;

import br.com.r4j.m2v.MVBean;
import br.com.r4j.m2v.MVException;
import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.MVManager;
import br.com.r4j.m2v.MVRenderReference;
import br.com.r4j.m2v.configurator.ConverterInfo;
import br.com.r4j.m2v.view.converter.ConversionException;
import br.com.r4j.m2v.view.converter.Converter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Classe utilitária para auxiliar no processo de
 * converter valores de um objeto de modelo para
 * um componente de interface de usuario, os quais nao
 * sejam string ou se seja necessario uma formatacao
 * especial na exibicao desses valores maperados
 * 
 *
 */
public class ConverterUtil {
	
    /**
     * Cached Class object of this class, filled lazily by classForName and reused as the source
     * class of every ConversionException thrown here.
     */
    static Class converterUtilClass;
    /**
     * converterUtilClass is still null while the static fields are set up, so this line resolves
     * the class once through classForName and stores it before taking its name for the logger.
     */
    private static Log log = LogFactory.getLog((converterUtilClass == null ? (converterUtilClass = classForName("br.com.r4j.m2v.view.tostringconverter.ConverterUtil")) : converterUtilClass).getName());
    private static ConverterUtil singleton = null;
    
    /**
     * Used exactly as passed to createInstance; an id missing from it makes getConverter and
     * createConverter throw converter_not_found.
     */
    private HashMap mapConvId2ConvClass = null; // mapeamento entre o id do conversor para a classe base que implemente a interface de conversor
    /**
     * Each value is an inner HashMap from converter id to Converter, so the same id under two
     * locales yields two separate instances, each initialized with its own locale.
     */
    private HashMap mapLocale2Converters = null; // mapeamento que associa um conversor p/ uma localidade, visto que cada conversor pode ser necessario guardar um estado
    /**
     * Fallback wrapper description that convertRefValM2V uses when a reference declares none; its
     * id must be present in mapConvId2ConvClass for that path to succeed.
     */
    private ConverterInfo convInfoDefaultWrapper = null;
    
    public static ConverterUtil getInstance() {
        if ( singleton == null ) {
            // MVManager.getInstance() is called only for its effects; whatever singleton holds
            // afterwards is returned, which is null if that call did not lead to createInstance.
            MVManager.getInstance();
        }
        return singleton;
    }
    
    public static void createInstance(HashMap mapConvId2ConvClass) {
        // Replaces any earlier instance, and with it every cached per-locale converter.
        singleton = new ConverterUtil(mapConvId2ConvClass);        
    }
    
    private ConverterUtil(HashMap mapConvId2ConvClass) {
        mapLocale2Converters = new HashMap();
        this.mapConvId2ConvClass = mapConvId2ConvClass;
        this.convInfoDefaultWrapper = new ConverterInfo();
        this.convInfoDefaultWrapper.setId("wrapper.default");
    }
    
    /**
     * The first call for a locale and id pays for reflection and initialize; later calls reuse the
     * cached converter, including any state it keeps.
     */
    public Object convertM2V( Object value, MVField mvField, ConverterInfo convInfo, Locale locale ) throws ConversionException {
        if ( log.isDebugEnabled() ){
        }
        
        Converter conv = getConverter(convInfo, locale);
        
        return conv.convertM2V(value, convInfo, mvField);
    }

    /**
     * Uses the same cached converter instance as convertM2V for that locale and id.
     */
    public Object convertV2M( Object value, MVField mvField, ConverterInfo convInfo, Locale locale ) throws ConversionException {
        if ( log.isDebugEnabled() ){
        }
        
        Converter conv = getConverter(convInfo, locale);
        
        return conv.convertV2M(value, convInfo, mvField);
    }

    /** 
     * Cria um conversor 
     * 
     * @param convInfo
     * @param locale
     * @return
     * @throws ConversionException
     */
    public Converter createConverter( ConverterInfo convInfo, Locale locale ) throws ConversionException {
        // Unlike getConverter, every call builds and initializes a new instance and never stores
        // it, so no state is shared between callers.
        String strIdConv = convInfo.getId();        
        Converter conv = null;
        Class clsConf = (Class)mapConvId2ConvClass.get(strIdConv);
        
        if ( clsConf == null ){
            String[] arrayStrTmp = { strIdConv };
            throw new ConversionException(converterUtilClass == null ? (converterUtilClass = classForName("br.com.r4j.m2v.view.tostringconverter.ConverterUtil")) : converterUtilClass, "converter.converter_not_found.1arg", arrayStrTmp, "convertM2V");
        }
        
        try {
            // newInstance needs an accessible no-argument constructor, and a class that does not
            // implement Converter fails the cast with ClassCastException instead of a
            // ConversionException.
            conv = (Converter)clsConf.newInstance();
            conv.initialize(locale);
        } catch (InstantiationException e) {
            String[] arrayStrTmp = { strIdConv };
            throw new ConversionException(converterUtilClass == null ? (converterUtilClass = classForName("br.com.r4j.m2v.view.tostringconverter.ConverterUtil")) : converterUtilClass, "converter.converter_instantiation.1arg", arrayStrTmp, "convertM2V", e);
        } catch (IllegalAccessException e) {
            String[] arrayStrTmp = { strIdConv };
            throw new ConversionException(converterUtilClass == null ? (converterUtilClass = classForName("br.com.r4j.m2v.view.tostringconverter.ConverterUtil")) : converterUtilClass, "converter.converter_instantiation.1arg", arrayStrTmp, "convertM2V", e);
        }
        
        return conv;
    }

    /** 
     * <p>Obtem um conversor pelo identificador de convInfo, criando-o e
     * guardando-o por localidade quando ainda nao existe</p>
     * 
     * @param convInfo
     * @param locale
     * @return
     * @throws ConversionException
     */
    public Converter getConverter( ConverterInfo convInfo, Locale locale ) throws ConversionException {
        // A null locale is an ordinary HashMap key, so converters requested without a locale get
        // their own bucket.
        HashMap mapConvs = (HashMap)mapLocale2Converters.get(locale);
        if ( mapConvs == null ){
            mapConvs = new HashMap();
            mapLocale2Converters.put(locale, mapConvs);
        }
        // Example: the first call for some id under pt_BR misses, builds the mapped class,
        // initializes it with pt_BR and stores it; a second call with the same pair returns that
        // instance at once.
        Converter conv = (Converter)mapConvs.get( convInfo.getId() );
        if ( conv != null ){
            return conv;
        }

        String strIdConv = convInfo.getId();        
        Class clsConf = (Class)mapConvId2ConvClass.get(strIdConv);
        
        if ( clsConf == null ){
            String[] arrayStrTmp = { strIdConv };
            throw new ConversionException(converterUtilClass == null ? (converterUtilClass = classForName("br.com.r4j.m2v.view.tostringconverter.ConverterUtil")) : converterUtilClass, "converter.converter_not_found.1arg", arrayStrTmp, "convertM2V");
        }
        
        try {
            conv = (Converter)clsConf.newInstance();
            conv.initialize(locale);
        } catch (InstantiationException e) {
            String[] arrayStrTmp = { strIdConv };
            throw new ConversionException(converterUtilClass == null ? (converterUtilClass = classForName("br.com.r4j.m2v.view.tostringconverter.ConverterUtil")) : converterUtilClass, "converter.converter_instantiation.1arg", arrayStrTmp, "convertM2V", e);
        } catch (IllegalAccessException e) {
            String[] arrayStrTmp = { strIdConv };
            throw new ConversionException(converterUtilClass == null ? (converterUtilClass = classForName("br.com.r4j.m2v.view.tostringconverter.ConverterUtil")) : converterUtilClass, "converter.converter_instantiation.1arg", arrayStrTmp, "convertM2V", e);
        }
        
        // The converter is stored only after initialize succeeds, so a failed creation leaves no
        // entry and the next call tries again.
        mapConvs.put( convInfo.getId(), conv );
        
        return conv;
    }

    /**
     * Keeps input order and size: one string per bean, with an empty string for each null bean.
     */
    public List convertRefValsM2V( List listBeansReffed, MVRenderReference rRef, Locale loc  ) {
        ArrayList listStrings = new ArrayList(listBeansReffed.size());
        for ( Iterator it = listBeansReffed.iterator(); it.hasNext(); ){
            MVBean bean = (MVBean)it.next();
            listStrings.add( convertRefValM2V( bean, rRef, loc ) );
        }
        return listStrings;
    }
    
    public String convertRefValM2V( MVBean beanReffed, MVRenderReference rRef, Locale loc  ) {
        // A null reference renders as an empty string without touching any converter.
        if ( beanReffed == null ){
            return "";
        }
        
        try {
        	// efetua a conversao dos valores de uma referencia
        	ArrayList listValuesConverted = new ArrayList(rRef.getReferencedFields().size());
        	Iterator itReffedFields = rRef.getReferencedFields().iterator();
            if ( log.isDebugEnabled() ){
            }
        	while( itReffedFields.hasNext() ){
        		MVField fieldRef = (MVField)itReffedFields.next();
                if ( log.isDebugEnabled() ){
                }
        		Object oValue = beanReffed.getValue(fieldRef);
        		// Each field is converted with its own ConverterInfo under the same locale; the
        		// cast requires that converter to yield a String.
        		String strValue = (String)convertM2V( oValue, fieldRef, fieldRef.getConverterInfo(), loc);
        		listValuesConverted.add(strValue);
        	}
            if ( log.isDebugEnabled() ){
            }
            ConverterInfo convWrapperInfo = rRef.getConverterWrapperInfo();
            
            if ( convWrapperInfo == null ){
                convWrapperInfo = getDefaultConverterWrapperInfo();
            } 
            // The whole list of field strings goes to the wrapper converter as one value with no
            // MVField, and the wrapper's result must also be a String.
            return (String)convertM2V( listValuesConverted, null, convWrapperInfo, loc );
        } catch (MVException exc) {
            if ( log.isDebugEnabled() ){
                log.debug("convertRefValM2V:erro convertendo referência", exc);
            }
            // Any MVException raised while converting the fields or the wrapper makes the whole
            // reference render as an empty string, logged only at debug level.
            return "";
        }            
    }

    public ConverterInfo getDefaultConverterWrapperInfo() {
        return this.convInfoDefaultWrapper;
    }
    /**
     * Implementation of <code>Class.forName</code> that wraps
     * <code>ClassNotFoundException</code> to
     * <code>NoClassDefFoundError</code>.
     *
     */
    static Class classForName(String className) {
      // Called only to fill converterUtilClass when it is still null.
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
    }
}

package br.com.r4j.r4w.operation.util;

import br.com.r4j.r4w.operation.LabelMaker;

import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.util.MessageResources;

/**
 * The Class InstanceBeanTwoAttributesBasedStrutsBundleMappedLabelMaker.
 */
public class InstanceBeanTwoAttributesBasedStrutsBundleMappedLabelMaker implements LabelMaker {
    /**
     * Builds a label whose message takes exactly two arguments, {0} from property strAttr1 and {1}
     * from property strAttr2 of the operated bean.
     */
    private static Log log = LogFactory.getLog(InstanceBeanTwoAttributesBasedStrutsBundleMappedLabelMaker.class.getName());
    
    /** The str bundle name. */
    private String strBundleName = null;
    
    /** The str prepend name operation key. */
    private String strPrependNameOperationKey = null;
    
    /** The str prepend attr1 key. */
    private String strPrependAttr1Key = null;
    
    /** The str prepend attr2 key. */
    private String strPrependAttr2Key = null;
    
    /** The str attr1. */
    private String strAttr1 = null;
    
    /** The str attr2. */
    private String strAttr2 = null;
    
    /** The b is attr1. */
    private boolean bIsAttr1 = false;
    
    /** The b is attr2. */
    private boolean bIsAttr2 = false;

    /**
     * Instantiates a new instance bean two attributes based struts bundle mapped label maker.
     *
     * @param bIsAttr2 the b is attr2
     * @param strPrependAttr2Key the str prepend attr2 key
     * @param strAttr2 the str attr2
     * @param bIsAttr1 the b is attr1
     * @param strPrependAttr1Key the str prepend attr1 key
     * @param strAttr1 the str attr1
     * @param strPrependNameOperationKey the str prepend name operation key
     * @param strBundleName the str bundle name
     */
    public InstanceBeanTwoAttributesBasedStrutsBundleMappedLabelMaker(
    		boolean bIsAttr2, String strPrependAttr2Key, String strAttr2, 
    		boolean bIsAttr1, String strPrependAttr1Key, String strAttr1, 
    		String strPrependNameOperationKey, String strBundleName) {

        this.strBundleName = strBundleName;
        this.strPrependNameOperationKey = strPrependNameOperationKey;
        this.strPrependAttr1Key = strPrependAttr1Key;
        this.strPrependAttr2Key = strPrependAttr2Key;
        this.strAttr1 = strAttr1;
        this.strAttr2 = strAttr2;
        this.bIsAttr1 = bIsAttr1;
        this.bIsAttr2 = bIsAttr2;
    }

    /* (non-Javadoc)
     * @see br.com.r4j.r4w.operation.LabelMaker#getInstanceLabel(java.lang.String, java.lang.Object, java.lang.Object, javax.servlet.http.HttpServletRequest)
     */
    public String getInstanceLabel(String strOperation, Object objOperated, Object objConf, HttpServletRequest req) {
        String str1, str2;
        try {
            ServletContext srvltCtx = null;
            if (objConf instanceof PageContext)
                srvltCtx = ((PageContext)objConf).getServletContext();
            else
                srvltCtx = (ServletContext)objConf;
            
            // Both properties are read before the bundle is looked up. A null value, or a missing
            // property, ends in the strOperation fallback.
            str1 = PropertyUtils.getSimpleProperty(objOperated, strAttr1).toString();
            str2 = PropertyUtils.getSimpleProperty(objOperated, strAttr2).toString();
            log.debug("getLabel: str2 = " + str2 + ", str1 = " + str1);

          MessageResources resources = (MessageResources)srvltCtx.getAttribute(strBundleName);
          // The session locale set by Struts takes precedence, and the request locale is used when
          // it is absent. getSession(true) may create a session.
          Locale userLocale = (Locale)req.getSession(true).getAttribute("org.apache.struts.action.LOCALE");
          if(userLocale==null)
              userLocale = req.getLocale();
          // When bIsAttr1 is set, the raw value becomes part of a key and its translation is used,
          // e.g. prefix "type." and value "A" give key "type.A". Otherwise the raw value is used
          // as is.
          if (bIsAttr1)
        	  str1 = resources.getMessage(userLocale, strPrependAttr1Key+str1);
          if (bIsAttr2)
        	  str2 = resources.getMessage(userLocale, strPrependAttr2Key+str2);
          // The order matters: str1 fills {0} and str2 fills {1}, regardless of the constructor
          // taking attr2 arguments first.
          Object[] arrayValues = br.com.r4j.commons.util.Arrays.createArray(str1,str2);
          log.debug("getLabel: str2 = " + str2 + ", str1 = " + str1);
          // The final key is strPrependNameOperationKey followed by the operation name, e.g. "op."
          // and "edit" give "op.edit".
          return resources.getMessage(userLocale, strPrependNameOperationKey+strOperation, arrayValues);
        }
        catch (Exception e) {
            // Any exception in lookup or formatting leaves the label as the bare operation name.
            log.error("getLabel:erro: method execution error",e);
            return strOperation;
        }
    }
    
    /* (non-Javadoc)
     * @see br.com.r4j.r4w.operation.LabelMaker#getInstanceIcon(java.lang.String, java.lang.Object, java.lang.Object, javax.servlet.http.HttpServletRequest)
     */
    public Object getInstanceIcon(String strOperation, Object objOperated, Object objConf, HttpServletRequest req) {
        // Icons reuse the label text.
        return getInstanceLabel(strOperation, objOperated, objConf, req);
    }

    /* (non-Javadoc)
     * @see br.com.r4j.r4w.operation.LabelMaker#getInvocationLabel(java.lang.String, java.lang.Object, javax.servlet.http.HttpServletRequest)
     */
    public String getInvocationLabel(String strOperation, Object objConf, HttpServletRequest req) {
        try {
            ServletContext srvltCtx = null;
          if (objConf instanceof PageContext)
            srvltCtx = ((PageContext)objConf).getServletContext();
          else
            srvltCtx = (ServletContext)objConf;
          // objConf must be a PageContext or a ServletContext. The bundle is fetched from the
          // application scope under strBundleName.
          MessageResources resources = (MessageResources)srvltCtx.getAttribute(strBundleName);
          Locale userLocale = (Locale)req.getSession(true).getAttribute("org.apache.struts.action.LOCALE");
          if(userLocale==null)
              userLocale = req.getLocale();
          // Invocation labels have no bean, so no placeholder arguments are passed.
          return resources.getMessage(userLocale, strPrependNameOperationKey+strOperation);
        }
        catch (Exception e) {
            log.error("getLabel:erro: method execution error",e);
            return strOperation;
        }
    }

    /* (non-Javadoc)
     * @see br.com.r4j.r4w.operation.LabelMaker#getInvocationIcon(java.lang.String, java.lang.Object, javax.servlet.http.HttpServletRequest)
     */
    public Object getInvocationIcon(String strOperation, Object objConf, HttpServletRequest req) {
        return getInvocationLabel(strOperation, objConf, req);
    }


}

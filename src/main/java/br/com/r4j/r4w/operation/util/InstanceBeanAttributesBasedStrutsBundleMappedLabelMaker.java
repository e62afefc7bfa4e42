/*
 * Builds operation labels from a Struts MessageResources bundle stored as a servlet context
 * attribute. The instance label is formatted with values read from named properties of the
 * operated bean. Both label methods find the bundle and the user's locale the same way, and each
 * icon method returns the matching label text. Any exception is logged and the bare operation name
 * is returned instead.
 */
package br.com.r4j.r4w.operation.util;

import br.com.r4j.r4w.operation.LabelMaker;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.util.MessageResources;

public class InstanceBeanAttributesBasedStrutsBundleMappedLabelMaker implements LabelMaker {
    private static Log log = LogFactory.getLog(InstanceBeanAttributesBasedStrutsBundleMappedLabelMaker.class.getName());
    private String strPrependNameOperationKey = null;
    private String strBundleName = null;
    private String strPrependParamKey = "";
    private List listValues = null;
    private boolean bIsParameterInBundle = false;

    public InstanceBeanAttributesBasedStrutsBundleMappedLabelMaker(String strPrependNameOperationKey, boolean bIsParameterInBundle, String strPrependParamKey,
        java.util.List listValues, String strBundleName) {
        this.strPrependNameOperationKey = strPrependNameOperationKey;
        this.strBundleName = strBundleName;
        this.strPrependParamKey = strPrependParamKey;
        this.bIsParameterInBundle = bIsParameterInBundle;
        this.listValues = listValues;
    }

    /**
     * The message key is strPrependNameOperationKey plus strOperation, so prefix "op." and
     * operation "edit" give "op.edit". Its placeholders {0}, {1} and so on are filled in the order
     * of listValues.
     */
    public String getInstanceLabel(String strOperation, Object objOperated, Object objConf, HttpServletRequest req) {
        try {
            ServletContext srvltCtx = null;
          // objConf must be a PageContext, as from a JSP tag, or a ServletContext; any other type
          // throws ClassCastException, which the catch turns into the plain operation name.
          if (objConf instanceof PageContext)
            srvltCtx = ((PageContext)objConf).getServletContext();
          else
            srvltCtx = (ServletContext)objConf;
          MessageResources resources = (MessageResources)srvltCtx.getAttribute(strBundleName);
          // A locale kept in the session under the Struts key wins over the request's
          // Accept-Language locale; getSession(true) creates a session when none exists.
          Locale userLocale = (Locale)req.getSession(true).getAttribute("org.apache.struts.action.LOCALE");
          if(userLocale==null)
              userLocale = req.getLocale();
          // The array is sized from listValues, so each named property fills one slot. A null
          // property value makes toString throw, and the label falls back to strOperation.
          Object[] arrayParams = new Object[listValues.size()];
          int count = 0;
          Iterator itVals = listValues.iterator();
          // parameters are either looked up in the bundle or used as the raw property values
          if(bIsParameterInBundle){
              // For example, property "status" holding OPEN with parameter prefix "st." becomes
              // the bundle text for key "st.OPEN".
              while(itVals.hasNext())
                arrayParams[count++] = resources.getMessage(userLocale, strPrependParamKey+
                                org.apache.commons.beanutils.PropertyUtils.getSimpleProperty(objOperated, itVals.next().toString()).toString());
          }
          else{
              while(itVals.hasNext()){
                arrayParams[count++] = org.apache.commons.beanutils.PropertyUtils.getSimpleProperty(objOperated, itVals.next().toString()).toString();
              }
          }
          return resources.getMessage(userLocale, strPrependNameOperationKey+strOperation, arrayParams);
        }
        catch (Exception e) {
            log.error("getLabel:erro: method execution error",e);
            return strOperation;
        }
    }
    /**
     * Icons reuse the label text, so callers receive a String.
     */
    public Object getInstanceIcon(String strOperation, Object objOperated, Object objConf, HttpServletRequest req) {
        return getInstanceLabel(strOperation, objOperated, objConf, req);
    }

    /**
     * Invocation labels have no bean, so the message is looked up without arguments.
     */
    public String getInvocationLabel(String strOperation, Object objConf, HttpServletRequest req) {
        try {
            ServletContext srvltCtx = null;
          if (objConf instanceof PageContext)
            srvltCtx = ((PageContext)objConf).getServletContext();
          else
            srvltCtx = (ServletContext)objConf;
          MessageResources resources = (MessageResources)srvltCtx.getAttribute(strBundleName);
          Locale userLocale = (Locale)req.getSession(true).getAttribute("org.apache.struts.action.LOCALE");
          if(userLocale==null)
              userLocale = req.getLocale();
          return resources.getMessage(userLocale, strPrependNameOperationKey+strOperation);
        }
        catch (Exception e) {
            log.error("getLabel:erro: method execution error",e);
            return strOperation;
        }
    }

    public Object getInvocationIcon(String strOperation, Object objConf, HttpServletRequest req) {
        return getInvocationLabel(strOperation, objConf, req);
    }


}

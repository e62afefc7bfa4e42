/*
 * Maps an operation name to display text from a Struts MessageResources bundle stored in the
 * servlet context under the configured name, using the key prefix plus the operation name.
 * Instance and invocation labels give the same text because the operated object is ignored, and
 * the icon methods return that text too. Failures are logged and yield the operation name itself.
 */
package br.com.r4j.r4w.operation.util;

import br.com.r4j.r4w.operation.LabelMaker;

import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.util.MessageResources;

public class OperationStringStrutsBundleMappedLabelMaker implements LabelMaker {
    private static Log log = LogFactory.getLog(OperationStringStrutsBundleMappedLabelMaker.class.getName());
    private String strPrependNameOperationKey = null;
    private String strBundleName = null;

    public OperationStringStrutsBundleMappedLabelMaker(String strPrependNameOperationKey, String strBundleName) {
        this.strPrependNameOperationKey = strPrependNameOperationKey;
        this.strBundleName = strBundleName;
    }

    public String getInstanceLabel(String strOperation, Object objOperated, Object objConf, HttpServletRequest req) {
        try {
            ServletContext srvltCtx = null;
          // objConf is either a PageContext, from which the servlet context is taken, or it is
          // cast directly to ServletContext.
          if (objConf instanceof PageContext)
            srvltCtx = ((PageContext)objConf).getServletContext();
          else
            srvltCtx = (ServletContext)objConf;
          // If no attribute exists under strBundleName, resources is null and the call below
          // throws, so strOperation is returned.
          MessageResources resources = (MessageResources)srvltCtx.getAttribute(strBundleName);
          // A locale chosen through Struts and kept in the session overrides the request locale;
          // getSession(true) may create a session as a side effect.
          Locale userLocale = (Locale)req.getSession(true).getAttribute("org.apache.struts.action.LOCALE");
          if(userLocale==null)
              userLocale = req.getLocale();
          // For example, prefix "menu." and operation "delete" look up key "menu.delete";
          // objOperated plays no part.
          return resources.getMessage(userLocale, strPrependNameOperationKey+strOperation);

        }
        catch (Exception e) {
            log.error("getLabel:erro: method execution error",e);
            // Returning the raw operation name keeps a usable label when the context, bundle or
            // locale lookup fails.
            return strOperation;
        }
    }
    public Object getInstanceIcon(String strOperation, Object objOperated, Object objConf, HttpServletRequest req) {
        return getInstanceLabel(strOperation, objOperated, objConf, req);
    }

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

    /**
     * Icon lookups reuse the label text, so callers receive a String.
     */
    public Object getInvocationIcon(String strOperation, Object objConf, HttpServletRequest req) {
        return getInvocationLabel(strOperation, objConf, req);
    }


}

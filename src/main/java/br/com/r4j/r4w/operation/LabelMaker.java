/*
 * Supplies the label text and icon for an operation, either for an instance identified by handler
 * path or for an invocation identified by operation name.
 */
package br.com.r4j.r4w.operation;

import javax.servlet.http.HttpServletRequest;

public interface LabelMaker {

    public String getInstanceLabel(String strPath, Object op,
        Object objOperated, HttpServletRequest request);

    public Object getInstanceIcon(String strPath, Object op, Object objOperated,
        HttpServletRequest request);

    public String getInvocationLabel(String strOperationName, Object objOperated,
        HttpServletRequest request);

    public Object getInvocationIcon(String strOperationName, Object objOperated,
        HttpServletRequest request);
}

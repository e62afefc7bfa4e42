/*
 * Marks a reference render entry as single-valued; it adds no state, and only toString differs,
 * prefixing the parent class's text.
 */
package br.com.r4j.m2v.configurator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RenderSingleReferenceInfo extends RenderReferenceInfo {
    protected static Log log = LogFactory.getLog(RenderSingleReferenceInfo.class);

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("RenderSingleReferenceInfo:").append(super.toString());
        return sb.toString();
    }
}

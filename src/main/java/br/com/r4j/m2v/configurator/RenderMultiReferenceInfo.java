/*
 * Render reference variant that adds no fields of its own, only its own logger, to what it
 * inherits.
 */
package br.com.r4j.m2v.configurator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RenderMultiReferenceInfo extends RenderReferenceInfo
{
    protected static Log log = LogFactory.getLog(RenderMultiReferenceInfo.class);
    /**
     * Creates a new RenderMultiReferenceInfo object.
     */
    public RenderMultiReferenceInfo ()
    {
    }

    
    /**
     * Having a return type makes this an ordinary method, not a constructor, and toString stays
     * the inherited one.
     */
    public String RenderMultiReferenceInfo ()
    {
        return new StringBuffer().append("RenderMultiReferenceInfo:").append(super.toString()).toString();
    }
}

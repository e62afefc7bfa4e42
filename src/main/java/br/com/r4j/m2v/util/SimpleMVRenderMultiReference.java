/*
 * Render settings for a reference that points to many objects. All state and behaviour come from
 * SimpleMVRenderReference, and it can only be built from configured RenderReferenceInfo, not from
 * defaults.
 */
package br.com.r4j.m2v.util;

import br.com.r4j.m2v.MVReference;
import br.com.r4j.m2v.MVRenderMultiReference;
import br.com.r4j.m2v.configurator.RenderReferenceInfo;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SimpleMVRenderMultiReference extends SimpleMVRenderReference implements MVRenderMultiReference {
	static Class classSimpleMVRenderMultiReference;
	/**
	 * Own logger, so messages from this subclass are filed under its own class name.
	 */
	public static Log log = LogFactory.getLog(classSimpleMVRenderMultiReference==null ? (classSimpleMVRenderMultiReference = loadClass("br.com.r4j.m2v.util.SimpleMVRenderMultiReference")) : classSimpleMVRenderMultiReference);


	public SimpleMVRenderMultiReference(RenderReferenceInfo ri, MVReference ref)
	{
		super(ri,ref);
	}
	
	static Class loadClass(String className)
	{
		try { return Class.forName(className); }
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}

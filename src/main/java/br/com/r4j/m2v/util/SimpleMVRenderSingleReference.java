/*
 * Render settings for a reference that points to one object. It only forwards to the
 * SimpleMVRenderReference constructors, offering both the default form used by SimpleMVRenderRules
 * and the configured form.
 */
package br.com.r4j.m2v.util;

import br.com.r4j.m2v.MVReference;
import br.com.r4j.m2v.MVRenderSingleReference;
import br.com.r4j.m2v.configurator.RenderReferenceInfo;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SimpleMVRenderSingleReference extends SimpleMVRenderReference implements MVRenderSingleReference {
	static Class classSimpleMVRenderSingleReference;
	public static Log log = LogFactory.getLog(classSimpleMVRenderSingleReference==null ? (classSimpleMVRenderSingleReference = loadClass("br.com.r4j.m2v.util.SimpleMVRenderSingleReference")) : classSimpleMVRenderSingleReference);


	/**
	 * Default form; the reference's target class must already be set.
	 */
	public SimpleMVRenderSingleReference(MVReference ref)
	{
		super(ref);
	}
	
	public SimpleMVRenderSingleReference(RenderReferenceInfo ri, MVReference ref)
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

/*
 * Holds one binding read from configuration: an id string and the bean accessor attached to it,
 * both null until set. The loader fills them through its parsing rules and later hands the
 * accessor a reference back to this object.
 */
package br.com.r4j.m2v.model.javaclassbind.configurator;

import br.com.r4j.m2v.model.javaclassbind.BaseJavaClassBeanAccessor;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JavaClassBindInfo {
    protected static Log log =
	LogFactory.getLog( (JavaClassBindInfo.bindInfoClass == null ? (JavaClassBindInfo.bindInfoClass = loadClass("br.com.r4j.m2v.model.javaclassbind.configurator.JavaClassBindInfo")) : JavaClassBindInfo.bindInfoClass) );
	
    private String strId;
	private BaseJavaClassBeanAccessor beanAccessor;
	
    public JavaClassBindInfo() {
    	super();
    	strId = null;
		beanAccessor = null;
    }
    
	public String getId() {
		return strId;
	}
	
	public void setId(String id) {
		strId = id;
	}
	
	public void setMVBeanAccessor( Object accessor ) {
		// Takes any Object, but the cast throws ClassCastException if the value is not a
		// BaseJavaClassBeanAccessor.
		beanAccessor = (BaseJavaClassBeanAccessor)accessor;
	}
	
	public BaseJavaClassBeanAccessor getMVBeanAccessor() {
		return beanAccessor;
	}

/** ### Generated Support ### */

static Class bindInfoClass;
/** ### Generated Support ### */

static Class loadClass(String className) {
	try {
		return Class.forName(className);
	} catch (ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());
	}
}

}

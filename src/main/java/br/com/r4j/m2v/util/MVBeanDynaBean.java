package br.com.r4j.m2v.util;

import br.com.r4j.m2v.MVClass;

import java.util.HashMap;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaClass;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class implements the Dynamic Bean interface for the M2V MVBean and MVClass 
 * implementation of beans.
 */
public class MVBeanDynaBean extends SimpleMVBean implements DynaBean {
	public static Log log = LogFactory.getLog( (MVBeanDynaBean.dynaClassClass== null ? (MVBeanDynaBean.dynaClassClass= loadClass("br.com.r4j.m2v.util.MVClassDynaClass")) : MVBeanDynaBean.dynaClassClass) );
	
	/**
	 * Shared cache keyed by MVClass id, not thread-safe; one DynaClass per id for the life of the
	 * class loader.
	 */
	private static HashMap mapDynaClasses = new HashMap();
	private DynaClass dynaCls;

	/**
	 * A second class with an already-seen id gets the first one's DynaClass, even if its fields
	 * differ.
	 */
	public static MVClassDynaClass getInstance( MVClass cls ) {
		if( mapDynaClasses.containsKey( cls.getId() ) )
			return (MVClassDynaClass)mapDynaClasses.get( cls.getId() );
		
		mapDynaClasses.put( cls.getId(), new MVClassDynaClass( cls ) );
		return (MVClassDynaClass)mapDynaClasses.get( cls.getId() );
	}

	/**
	 * Creates a new 'Dynamic Bean' that is suitable for use in JSTL, DataGrids, etc.
	 * @param id the value for the identification of the bean
	 * @param cls the class description
	 */
	public MVBeanDynaBean(Object id,MVClass cls) {
		super(id,cls);

		// Uses the MVClassDynaClass cache, not the one in this class.
		dynaCls = MVClassDynaClass.getInstance(cls);
	}

	/* (non-Javadoc)
	 * @see org.apache.commons.beanutils.DynaBean#getDynaClass()
	 */
	public DynaClass getDynaClass() {
		return dynaCls;
	}

	/* (non-Javadoc)
	 * @see org.apache.commons.beanutils.DynaBean#get(java.lang.String)
	 */
	public Object get(String name) {
		return super.getValue(name);
	}

	/* (non-Javadoc)
	 * @see org.apache.commons.beanutils.DynaBean#get(java.lang.String, int)
	 */
	public Object get(String name, int index) {
		// Indexed and mapped access is not supported: reads return null, writes do nothing, and
		// contains is always false.
		return null;
	}

	/* (non-Javadoc)
	 * @see org.apache.commons.beanutils.DynaBean#get(java.lang.String, java.lang.String)
	 */
	public Object get(String name, String key) {
		return null;
	}

	/* (non-Javadoc)
	 * @see org.apache.commons.beanutils.DynaBean#set(java.lang.String, java.lang.Object)
	 */
	public void set(String name, Object value) {
		super.setValue(name,value);
	}

	/* (non-Javadoc)
	 * @see org.apache.commons.beanutils.DynaBean#set(java.lang.String, int, java.lang.Object)
	 */
	public void set(String name, int index, Object value) {
	}

	/* (non-Javadoc)
	 * @see org.apache.commons.beanutils.DynaBean#remove(java.lang.String, java.lang.String)
	 */
	public void remove(String name, String key) {
	}

	/* (non-Javadoc)
	 * @see org.apache.commons.beanutils.DynaBean#set(java.lang.String, java.lang.String, java.lang.Object)
	 */
	public void set(String name, String key, Object value) {
	}

	/* (non-Javadoc)
	 * @see org.apache.commons.beanutils.DynaBean#contains(java.lang.String, java.lang.String)
	 */
	public boolean contains(String name, String key) {
		return false;
	}

/** ### Generated Support ### */

static Class dynaClassClass;
/** ### Generated Support ### */

static Class loadClass(String className) {
	try {
		return Class.forName(className);
	} catch (ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());
	}
}

}

/*
 * Builds a Commons BeanUtils dynamic class whose properties mirror an MVClass: one property per
 * field, typed by the field's Java class when known, and one Object-typed property per reference.
 * getInstance keeps one instance per class id in a static map, so later requests with the same id
 * reuse the first instance built.
 */
package br.com.r4j.m2v.util;

import br.com.r4j.m2v.MVClass;
import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.MVReference;
import br.com.r4j.m2v.MVType;

import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.beanutils.BasicDynaClass;
import org.apache.commons.beanutils.DynaProperty;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class defines a <strong>DynaClass</strong> appropriate
 * for describing and instantiating DynaBean instances that are compatible with
 * <code>br.com.r4j.m2v.MV objects</code>.
 *
 */
public class MVClassDynaClass extends BasicDynaClass {
	public static Log log = LogFactory.getLog( (MVClassDynaClass.dynaClassClass== null ? (MVClassDynaClass.dynaClassClass= loadClass("br.com.r4j.m2v.util.MVClassDynaClass")) : MVClassDynaClass.dynaClassClass) );
	
	private static HashMap mapDynaClasses = new HashMap();
	private MVClass cls = null;

	/**
	 * Looks up by id only, so two MVClass objects sharing an id get the same dynamic class, built
	 * from whichever arrived first.
	 */
	public static MVClassDynaClass getInstance( MVClass cls ) {
		if( mapDynaClasses.containsKey( cls.getId() ) )
			return (MVClassDynaClass)mapDynaClasses.get( cls.getId() );
		
		mapDynaClasses.put( cls.getId(), new MVClassDynaClass( cls ) );
		return (MVClassDynaClass)mapDynaClasses.get( cls.getId() );
	}

	protected MVClassDynaClass(MVClass cls) {
		super();
		this.cls = cls;
		populateDynaProperties();
	}
	
	private void populateDynaProperties() {

		// Cria um array do tamanho maximo, mas considera os tamanhos reais
		DynaProperty[] arrayProps = new DynaProperty[cls.getFields().size() + cls.getReferences().size()];
		// count ends equal to the array length because each field and each reference adds exactly
		// one entry; for example, 3 fields and 2 references fill indices 0 to 2 with fields and 3
		// to 4 with references.
		int count = 0;
	
		MVField fld;
		MVType tp;
		Iterator itFields = cls.getFields().iterator();
		while( itFields.hasNext() ) {
			fld = (MVField)itFields.next();
			tp = fld.getType();
			// The name-only DynaProperty constructor types the property as Object, the same type
			// references get.
			if( tp.getJavaClass() != null ) 
				arrayProps[count++] = 
					new DynaProperty( fld.getId(), 
									  tp.getJavaClass() );
			else 
				arrayProps[count++] = 
					new DynaProperty( fld.getId() );
		}
	
		MVReference ref;
		Iterator itRefs = cls.getReferences().iterator();
		while( itRefs.hasNext() ) {
			ref = (MVReference)itRefs.next();
			ref.getType();

			arrayProps[count++] = 
					new DynaProperty( ref.getId(), 
									  (objectClass == null ? (objectClass = loadClass("java.lang.Object")) : objectClass) );
		}
	
		// Define as propriedades do DynaClass
		setProperties(arrayProps);
	
	}

/** ### Generated Support ### */

static Class dynaClassClass;
/** ### Generated Support ### */

static Class objectClass;
/** ### Generated Support ### */

static Class loadClass(String className) {
	try {
		return Class.forName(className);
	} catch (ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());
	}
}

}

/*
 * Static helpers that pull fields, references and values out of MVRenderRules, MVClass and MVBean
 * objects. The set builders collect the distinct MVField and MVReference objects that a set of
 * render rules mentions. The map builders read each listed field and reference from one bean into
 * a map keyed by those objects. getFieldValues reads one named field from each bean of a list.
 */
package br.com.r4j.m2v.util;

import br.com.r4j.m2v.MVBean;
import br.com.r4j.m2v.MVClass;
import br.com.r4j.m2v.MVException;
import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.MVReference;
import br.com.r4j.m2v.MVRenderField;
import br.com.r4j.m2v.MVRenderReference;
import br.com.r4j.m2v.MVRenderRules;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MVUtil {
    public static Log log =
	LogFactory.getLog( (MVUtil.utilClass == null ? (MVUtil.utilClass = loadClass("br.com.r4j.m2v.util.MVUtil")) : MVUtil.utilClass) );
	
	public static HashSet getMVfieldsFormRenderRules(MVRenderRules rr) {
		// Capacity is twice the expected entry count with load factor 0.6, so n entries stay under
		// the resize threshold of 1.2n; for example, 5 render fields give capacity 10.
		HashSet setRetVal = 
			new HashSet(rr.getRenderFields().size() * 2, (float)0.6);

		MVRenderField rFld;
		Iterator itRFields = rr.getRenderFields().iterator();
		while( itRFields.hasNext() ) {
			rFld = (MVRenderField)itRFields.next();
			// Several render fields pointing at the same field add it only once, since the set
			// keeps one copy.
			setRetVal.add( rFld.getField() );
		}
		return setRetVal;
	}

	public static HashSet getMVfieldsAndReferencesFormRenderRules(MVRenderRules rr) {
		HashSet setRetVal = 
			new HashSet(rr.getRenderFields().size() * 2, (float)0.6);

		MVRenderField rFld;
		Iterator itRFields = rr.getRenderFields().iterator();
		while( itRFields.hasNext() ) {
			rFld = (MVRenderField)itRFields.next();
			setRetVal.add( rFld.getField() );
		}

		MVRenderReference rref;
		Iterator itRefs = rr.getRenderReferences().iterator();
		while( itRefs.hasNext() ) {
			rref = (MVRenderReference)itRefs.next();
			setRetVal.add( rref.getReference() );
		}
		return setRetVal;
	}
	
	/**
	 * Covers every field and reference of the class, whether rendered or not; field keys map to
	 * getValue results and reference keys to getReferences results.
	 */
	public static HashMap getMapValues( MVBean beanValues, MVClass cls ) throws MVException {
		HashMap setRetVal = 
			new HashMap((cls.getFields().size() * 2) + (cls.getReferences().size() * 2), (float)0.6);

		MVField fld;
		Iterator itFields = cls.getFields().iterator();
		while( itFields.hasNext() ) {
			fld = (MVField)itFields.next();
			setRetVal.put( fld, beanValues.getValue( fld ) );
		}

		MVReference ref;
		Iterator itRefs = cls.getReferences().iterator();
		while( itRefs.hasNext() ) {
			ref = (MVReference)itRefs.next();
			setRetVal.put( ref, beanValues.getReferences( ref ) );
		}
		
		return setRetVal;
	}

	/**
	 * Same map shape as the class overload but limited to what the render rules list; a field or
	 * reference listed twice ends with one key holding the value read last.
	 */
	public static HashMap getMapValues( MVBean beanValues, MVRenderRules rr ) throws MVException {
		HashMap setRetVal = 
			new HashMap((rr.getRenderFields().size() * 2) + (rr.getRenderReferences().size() * 2), (float)0.6);

		MVRenderField rfld;
		MVField fld;
		Iterator itFields = rr.getRenderFields().iterator();
		while( itFields.hasNext() ) {
			rfld = (MVRenderField)itFields.next();
			fld = rfld.getField();
			setRetVal.put( fld, beanValues.getValue( fld ) );
		}

		MVRenderReference rref;
		MVReference ref;
		Object oVal;
		Iterator itRefs = rr.getRenderReferences().iterator();
		while( itRefs.hasNext() ) {
			rref = (MVRenderReference)itRefs.next();
			ref = rref.getReference();
			
			oVal = beanValues.getReferences( ref );

			setRetVal.put( ref, oVal );
		}
		
		return setRetVal;
	}

	/**
	 * Adds one entry per bean, so the result has the same size and order as listBeans, duplicate
	 * values included.
	 */
	public static List getFieldValues( List listBeans, String strFieldName ) {

		List listFieldValues = new ArrayList();
		
		Iterator itBeans = listBeans.iterator();
		while( itBeans.hasNext() ) {
			MVBean mvBean = (MVBean)itBeans.next();
			
			listFieldValues.add( mvBean.getValue(strFieldName) );
		}
		
		return listFieldValues;
	}

/** ### Generated Support ### */

static Class utilClass;
/** ### Generated Support ### */

static Class loadClass(String className) {
	try {
		return Class.forName(className);
	} catch (ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());
	}
}

}

/*
 * Base render settings for a reference: the input style, the fields of the referenced class shown
 * for it, its validators, a converter wrapper and string attributes. It is built either with
 * defaults straight from an MVReference or from configured RenderReferenceInfo. The single and
 * multi subclasses add nothing but constructors. Both constructors read the reference's target
 * class, so that class must already be resolved on the MVReference.
 */
package br.com.r4j.m2v.util;

import br.com.r4j.m2v.MVClass;
import br.com.r4j.m2v.MVReference;
import br.com.r4j.m2v.MVRenderReference;
import br.com.r4j.m2v.configurator.ConverterInfo;
import br.com.r4j.m2v.configurator.RenderReferenceInfo;
import br.com.r4j.m2v.configurator.ValidatorInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class SimpleMVRenderReference implements MVRenderReference {
	/**
	 * Input type values; the default constructor uses "selectable".
	 */
	public static String INPUT_TYPE_SELECTABLE = "selectable";	
	public static String INPUT_TYPE_FREE = "free";				
	
	static Class classSimpleMVRenderReference;
	public static Log log = LogFactory.getLog(classSimpleMVRenderReference==null ? (classSimpleMVRenderReference = loadClass("br.com.r4j.m2v.util.SimpleMVRenderReference")) : classSimpleMVRenderReference);

	private String strId = null;
	private String strType = null;
	private ArrayList listReferencedFields = new ArrayList();
	private ArrayList listValidators = new ArrayList();
	private ConverterInfo converterWrapper = null;
	private MVReference ref = null;
	private HashMap mapAttributes = new HashMap();
	
	
	/**
	 * Default rendering: the reference's validators are copied, no converter wrapper is set, and
	 * the key list of the referenced class supplies the referenced fields.
	 */
	public SimpleMVRenderReference(MVReference ref)
	{
		this.strId = ref.getId();
		this.strType = "selectable";
		this.ref = ref;
		this.listValidators.addAll(ref.getValidatorInfos());
		converterWrapper = null;
		log.debug("SimpleMVRenderReference:strId = "+strId);

		MVClass clsReffed = ref.getReferencedClass();
		log.debug("SimpleMVRenderReference:ref.getMVClass().getId() = "+ref.getMVClass().getId());
		log.debug("SimpleMVRenderReference:clsReffed = "+clsReffed);
		log.debug("SimpleMVRenderReference:ref.getReferencedClass() = "+ref.getReferencedClass());
		// Throws NullPointerException if the referenced class has not yet been set on the
		// reference.
		addReferencedFields(ref.getReferencedClass().getKeys());
		this.setInputType(SimpleMVRenderReference.INPUT_TYPE_SELECTABLE);		
	}


	public SimpleMVRenderReference(RenderReferenceInfo ri, MVReference ref)
	{
		this.strId = ri.getId();
		this.strType = ri.getInputType();
		this.ref = ref;
		// Only the configured validators are used here; unlike the default constructor, the
		// reference's own validators are not added.
		this.listValidators.addAll(ri.getValidatorInfos());

		this.converterWrapper = ri.getConverterWrapperInfo();
		
		MVClass clsReffed = ref.getReferencedClass();
		// Each configured field id is resolved against the referenced class, and the resolved
		// objects are kept in configuration order.
		Iterator itFieldNames = ri.getReferencedFields().iterator();
		while(itFieldNames.hasNext())
		{
			String strFieldId =(String)itFieldNames.next();
			this.listReferencedFields.add(clsReffed.getField(strFieldId));
		}
	}

	public void setId(String strId)
	{
		this.strId = strId;
	}
	public String getId()
	{
		return this.strId;
	}

	public void setInputType(String strType)
	{
		this.strType = strType;
	}
	public String getInputType()
	{
		return this.strType;
	}
	public void setReference(MVReference ref)
	{
		this.ref = ref;
	}
	public MVReference getReference()
	{
		return this.ref;
	}
	

	/**
	 * Replaces any wrapper already set.
	 */
	public void addConverterWrapperInfo(ConverterInfo converterWrapper)
	{
		this.converterWrapper = converterWrapper;
	}
	public ConverterInfo getConverterWrapperInfo()
	{
		return this.converterWrapper;
	}

	public void addValidatorInfo(ValidatorInfo o)
	{
		listValidators.add(o);
	}
	public void addValidatorInfos(List o)
	{
		listValidators.addAll(o);
	}


	/**
	 * Returns the live list, so callers that change it change this object.
	 */
	public ArrayList getReferencedFields()
	{
		return listReferencedFields;
	}
	public void addReferencedField(String field)
	{
		listReferencedFields.add(field);
	}

	public void addReferencedFields(List o)
	{
		listReferencedFields.addAll(o);
	}

	public ArrayList getValidatorInfos()
	{
		return listValidators;
	}

	public void addAttribute(String strName, String strValue)
	{
		mapAttributes.put(strName, strValue);
	}
	public String getAttribute(String strName)
	{
		return (String)mapAttributes.get(strName);
	}

	/**
	 * Also the live map, which starts empty for every instance.
	 */
	public HashMap getAttributes()
	{
		return this.mapAttributes;
	}

	
	public String toString()
	{
		return "SimpleMVRenderReference id:"+strId+", validators:"+listValidators+", referenced-fields: "+listReferencedFields;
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

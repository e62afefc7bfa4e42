/*
 * Holds one reference from a model class to another, built either from parsed ReferenceInfo
 * configuration or by copying another SimpleMVReference onto a different owning class. Neither
 * constructor sets the referenced class object, only its id. So setReferencedClass must be called
 * before code such as SimpleMVRenderReference(MVReference) asks for the target. Equality and
 * hashing use only the id.
 */
package br.com.r4j.m2v.util;

import br.com.r4j.m2v.MVClass;
import br.com.r4j.m2v.MVReference;
import br.com.r4j.m2v.configurator.ReferenceInfo;
import br.com.r4j.m2v.configurator.ValidatorInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SimpleMVReference implements MVReference {
	/**
	 * Reference type strings. SimpleMVRenderRules builds default render references only for the
	 * "single" and "parent" values.
	 */
	public static String SINGLE		= "single";
	public static String MULTI		= "multi";
	public static String PARENT		= "parent";
	public static String CHILDREN	= "children";

	static Class classSimpleMVReference;
	/**
	 * The class object is loaded once through loadClass and cached in the static field before the
	 * logger is created.
	 */
	public static Log log = LogFactory.getLog(classSimpleMVReference==null ? (classSimpleMVReference = loadClass("br.com.r4j.m2v.util.SimpleMVReference")) : classSimpleMVReference);

	private String strId = null;
	private String strType = null;
	private MVClass referencedClass = null;
	private MVClass mvCls = null;
	private ArrayList listValidators = new ArrayList();
	private boolean bReadOnly = false;
	private String strReferencedClassId = null;
 
	public SimpleMVReference(ReferenceInfo referenceInfo, MVClass cls)
	{
		this.mvCls = cls;
		this.strId = referenceInfo.getId();
		this.strType = referenceInfo.getType();
		this.bReadOnly = referenceInfo.isReadOnly();
		this.listValidators = referenceInfo.getValidatorInfos();
		this.strReferencedClassId = referenceInfo.getReferencedClassId();
	}

	public SimpleMVReference(SimpleMVReference mvrOrig, MVClass cls)
	{
		this.mvCls = cls;
		this.strId = mvrOrig.getId();
		this.strType = mvrOrig.getType();
		this.bReadOnly = mvrOrig.isReadOnly();
		// Takes the original's validator list object itself, so validators added later through
		// either reference show up in both.
		this.listValidators = mvrOrig.getValidatorInfos();
		this.strReferencedClassId = mvrOrig.getReferencedClassId();
		log.debug("SimpleMVReference:mvCls.getId() = "+this.mvCls.getId()+", strId = "+this.strId+", strReferencedClassId = "+this.strReferencedClassId);
	}

	public void addValidatorInfo(ValidatorInfo o)
	{
		listValidators.add(o);
	}

	public void addValidatorInfos(List o)
	{
		listValidators.addAll(o);
	}

	public ArrayList getValidatorInfos()
	{
		return listValidators;
	}

	public void setId(String strId)
	{
		this.strId = strId;
	}
	public String getId()
	{
		return this.strId;
	}
	public MVClass getMVClass()
	{
		return this.mvCls;
	}
	public void setMVClass(MVClass cls)
	{
		this.mvCls = cls;
	}


	public void setType(String strType)
	{
		this.strType = strType;
	}
	public String getType()
	{
		return this.strType;
	}
	public void setReferencedClass(MVClass referencedClass)
	{
		this.referencedClass = referencedClass;
	}
	public MVClass getReferencedClass()
	{
		return this.referencedClass;
	}
	
	public void setReferencedClassId(String strReferencedClassId)
	{
		this.strReferencedClassId = strReferencedClassId;
	}
	public String getReferencedClassId()
	{
		return this.strReferencedClassId;
	}
	
	/**
	 * Two references are equal when their ids match. A non-MVReference argument, a null argument,
	 * or a null id on the other side raises an exception inside the try, and the method returns
	 * false.
	 */
	public boolean equals(Object o)
	{
		try
		{
			MVReference mvRef = (MVReference)o;
			return mvRef.getId().equals(this.strId);
		}
		catch(Exception ex)
		{
			return false;
		}
	}

	/**
	 * Consistent with equals, since both use only the id. Throws NullPointerException while the id
	 * is still null.
	 */
	public int hashCode()
	{
		return this.strId.hashCode();
	}


	public String toString()
	{
		return "ref id:"+this.strId;
	}

	public void setReadOnly(boolean bReadOnly)
	{
		this.bReadOnly = bReadOnly;
	}
	public boolean isReadOnly()
	{
		return this.bReadOnly;
	}
	
	/**
	 * Turns a missing class into NoClassDefFoundError, so the failure surfaces during static
	 * initialization instead of as a checked exception.
	 */
	static Class loadClass(String className)
	{
		try 
		{ 
			return Class.forName(className); 
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}

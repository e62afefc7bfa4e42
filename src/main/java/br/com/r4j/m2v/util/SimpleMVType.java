/*
 * Represents a configured value type: an id, an optional parent id, validators, a converter and
 * the Java class that values of the type take. A root type is built from TypeInfo alone. A derived
 * type is built from TypeInfo plus an already built parent type and inherits whatever the
 * configuration leaves out.
 */
package br.com.r4j.m2v.util;

import br.com.r4j.m2v.MVType;
import br.com.r4j.m2v.configurator.ConverterInfo;
import br.com.r4j.m2v.configurator.MVConfiguratorException;
import br.com.r4j.m2v.configurator.TypeInfo;
import br.com.r4j.m2v.configurator.ValidatorInfo;

import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SimpleMVType implements MVType {
	static Class classSimpleMVType;
	/**
	 * Cached String class object, used as the default Java class and loaded on first need.
	 */
	static Class classString;
	public static Log log = LogFactory.getLog(classSimpleMVType==null ? (classSimpleMVType = loadClass("br.com.r4j.m2v.util.SimpleMVType")) : classSimpleMVType);

	private String strId = null;
	private String strIdParent = null;
	private ArrayList listValidators = new ArrayList();
	private ConverterInfo converter = null;
	private Class clsJavaClass = null;
	
	public SimpleMVType(TypeInfo ti)throws MVConfiguratorException
	{
		strId = ti.getId();
		strIdParent = ti.getIdParent();
		listValidators.addAll(ti.getValidatorInfos());
		converter = ti.getConverterInfo();
		String strClassName = ti.getClassName();
		if (strClassName != null)
		{
			try
			{
				// Any failure to load the named class is logged and reported as
				// MVConfiguratorException, which carries a message key rather than the class name.
				clsJavaClass = Class.forName(strClassName);
			}catch(Exception ex)
			{
				log.error("SimpleMVType", ex);
				throw new MVConfiguratorException("br.com.r4j.m2v.configurator.classnotfound");
			}
		}
		else
		{
			// With no class name configured, a root type's values are Strings.
			clsJavaClass = (classString==null ? (classString = loadClass("java.lang.String")) :classString);
		}
	}
	
	public SimpleMVType(TypeInfo ti, SimpleMVType mvType)throws MVConfiguratorException
	{
		strId = ti.getId();
		strIdParent = ti.getIdParent();

		// Parent validators come first, then the type's own, and both are copied into this type's
		// list.
		listValidators.addAll(mvType.getValidatorInfos());
		listValidators.addAll(ti.getValidatorInfos());
		
		converter = ti.getConverterInfo();
		// Uses the type's own converter if one is configured, otherwise the parent's.
		if (converter == null)
			converter = mvType.getConverterInfo();
		String strClassName = ti.getClassName();
		if (strClassName != null)
		{
			try
			{
				clsJavaClass = Class.forName(strClassName);
			}catch(Exception ex)
			{
				log.error("SimpleMVType", ex);
				throw new MVConfiguratorException("br.com.r4j.m2v.configurator.classnotfound");
			}
		}
		else
		{
			// Without a class name, the Java class is inherited from the parent type.
			clsJavaClass = mvType.getJavaClass(); 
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

	public void setIdParent(String strIdParent)
	{
		this.strIdParent = strIdParent;
	}
	
	public String getIdParent()
	{
		return this.strIdParent;
	}

	public void setJavaClass(Class clsJavaClass)
	{
		this.clsJavaClass = clsJavaClass;
	}
	
	public Class getJavaClass()
	{
		return this.clsJavaClass;
	}

	/**
	 * Replaces the converter rather than adding a second one.
	 */
	public void addConverterInfo(ConverterInfo converter)
	{
		this.converter = converter;
	}
	
	public void addValidatorInfo(ValidatorInfo o)
	{
		listValidators.add(o);
	}
	
	public ConverterInfo getConverterInfo()
	{
		return this.converter;
	}
	
	
	public ArrayList getValidatorInfos()
	{
		return listValidators;
	}
	
	public String toString()
	{
		return "SimpleMVType id:"+strId+", id-parent:"+strIdParent+", converter:"+converter+", validators:"+listValidators;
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

/*
 * Describes how one model field is rendered: it carries the field, the validators and converter
 * that apply, and free-form string attributes. A default instance mirrors the field itself, while
 * a configured instance layers RenderFieldInfo settings over the field's own.
 */
package br.com.r4j.m2v.util;

import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.MVRenderField;
import br.com.r4j.m2v.configurator.ConverterInfo;
import br.com.r4j.m2v.configurator.RenderFieldInfo;
import br.com.r4j.m2v.configurator.ValidatorInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SimpleMVRenderField implements MVRenderField {
	static Class classSimpleMVRenderField;
	public static Log log = LogFactory.getLog(classSimpleMVRenderField==null ? (classSimpleMVRenderField = loadClass("br.com.r4j.m2v.util.SimpleMVRenderField")) : classSimpleMVRenderField);

	private String strId = null;
	private MVField field = null;
	private ArrayList listValidators = new ArrayList();
	private ConverterInfo converter = null;
	private HashMap mapAttributes = null;
	
	/**
	 * Default rendering: the id, validators and converter all come from the field, and the
	 * attribute map starts empty.
	 */
	public SimpleMVRenderField(MVField field)
	{
		strId = field.getId();
		this.field = field;
		// Validators are copied into this object's own list, so later additions here leave the
		// field's list unchanged.
		listValidators.addAll(field.getValidatorInfos());
		converter = field.getConverterInfo();
		if (converter == null)
			converter = field.getConverterInfo();
		mapAttributes = new HashMap();
	}
	
	public SimpleMVRenderField(RenderFieldInfo fieldInfo, MVField field)
	{
		this.strId = fieldInfo.getId();
		this.field = field;
		// Field validators come first, then those from the render configuration, so both sets
		// apply in that order.
		this.listValidators.addAll(field.getValidatorInfos());
		this.listValidators.addAll(fieldInfo.getValidatorInfos());
		this.converter = fieldInfo.getConverterInfo();
		log.debug("SimpleMVRenderField:converter = "+converter);
		// A converter named in the render configuration overrides the field's, which is used only
		// when none is configured.
		if (this.converter == null)
			this.converter = field.getConverterInfo();
		// The attribute map is the object the configuration returned, so addAttribute writes into
		// that same map.
		this.mapAttributes = fieldInfo.getAttributes();
	}
	
	public void setField(MVField field)
	{
		this.field = field;
	}

	public MVField getField()
	{
		return this.field;
	}
	public void setId(String strId)
	{
		this.strId = strId;
	}
	public String getId()
	{
		return this.strId;
	}
	
	/**
	 * Replaces the single converter rather than adding another one.
	 */
	public void addConverterInfo(ConverterInfo converter)
	{
		this.converter = converter;
	}
	public ConverterInfo getConverterInfo()
	{
		return this.converter;
	}


	public void addValidatorInfo(ValidatorInfo o)
	{
		listValidators.add(o);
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

	public HashMap getAttributes()
	{
		return mapAttributes;
	}


	public String toString()
	{
		return "SimpleMVRenderField id:"+strId+", field:"+field+", converter:"+converter+", validators:"+listValidators;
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

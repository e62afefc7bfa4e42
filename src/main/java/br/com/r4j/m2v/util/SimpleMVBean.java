package br.com.r4j.m2v.util;

import br.com.r4j.commons.util.Collections;
import br.com.r4j.m2v.MVBean;
import br.com.r4j.m2v.MVClass;
import br.com.r4j.m2v.MVException;
import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.MVReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implementa MVBean
 */
public class SimpleMVBean implements MVBean
{
	/**
	 * logger
	 */
	public static Log log = LogFactory.getLog(SimpleMVBean.class);

	/**
	 * referencia a id do bean
	 */
	private Object id = null;
	
	/**
	 * rferencia a classe metavisual do bean
	 */
	private MVClass cls = null;
	
	/**
	 * mapa interno de valores dos campos
	 */
	private HashMap mapFieldId2Value = new HashMap();
	
	//=================================================================================
	/**
	 * construtor simples de bean metavisual
	 * @param id id
	 * @param cls MVClass do bean
	 */
	public SimpleMVBean(Object id, MVClass cls)
	{
		this.id = id;
		this.cls = cls;
	}
	//=================================================================================  
	/**
	 * retorna o id do objeto manipulado pelo bean
	 */
	public Object getId()
	{
		return id;
	}
	//=================================================================================  
	/**
	 * define o id do objeto manipulado pelo bean
	 */
	public void setId(Object id)
	{
		this.id = id;
	}
	//=================================================================================  
	/**
	 * retorna o MVClass do bean
	 */
	public MVClass getMVClass()
	{
		return cls;
	}
	//=================================================================================  
	/**
	 * retorna o valor de determinado campo
	 * @param strFieldId id do campo
	 */
	public Object getValue(String strFieldId)
	{
		// Returns null both when the field was never set and when it was stored as null.
		return mapFieldId2Value.get(strFieldId);
	}
	
	public Object getValue(MVField fld)
	{
		return mapFieldId2Value.get(fld.getId());
	}

	/**
	 * armazena o valor de determinado campo
	 * @param strFieldId id do campo
	 * @param oValue valor a ser armazenado
	 */
	public void setValue(String strFieldId, Object oValue)
	{
		mapFieldId2Value.put(strFieldId, oValue);
	}
	
	public void setValue(MVField fld, Object oValue)
	{
		mapFieldId2Value.put(fld.getId(), oValue);
	}

	//=================================================================================  
	/**
	 * retorna o valor de determinada referencia
	 * @param strReferenceId id da referencia
	 */
	public MVBean getReference(String strReferenceId) throws MVException
	{
		// A reference may be stored as a single bean (single/parent via setReference) or as a List
		// (setReferences, addReference), so both shapes are read here.
		Object oVal = mapFieldId2Value.get(strReferenceId);
		if (oVal == null)
		{
			return null;			
		}
		else if (oVal instanceof List)
		{
			List listVal = (List) oVal;
			// For a list-valued reference only the first element is returned; an empty list yields
			// null, the same as an unset reference.
			if (listVal.size() > 0)
				return (MVBean) listVal.get(0);
			else
				return null;
		}
		else
			return (MVBean) oVal;
	}
	
	public MVBean getReference(MVReference ref) throws MVException
	{
		return getReference(ref.getId());
	}

	/**
	 * retorna um registro com os valores de determinada referencia
	 * @param strReferenceId id da referencia
	 */
	public List getReferences(String strReferenceId) throws MVException
	{
		ArrayList listRefs = null;
		Object oVal = mapFieldId2Value.get(strReferenceId);
		// Always returns a new list, so callers may modify it without touching the stored value;
		// an unset reference gives an empty list.
		if (oVal instanceof List)
		{
			List listVals = (List) oVal;
			// Elements are cast to MVBean, so a list holding anything else fails here with
			// ClassCastException.
			listRefs = new ArrayList(listVals.size() +1);
			for (Iterator itVals = listVals.iterator(); itVals.hasNext();)
			{
				listRefs.add((MVBean)itVals.next());
			}
		}
		else
		{
			listRefs = new ArrayList();
			// A single stored bean is wrapped as a one-element list.
			if (oVal !=null)
				listRefs.add(oVal);
		}
		return listRefs;
	}

	public List getReferences(MVReference ref) throws MVException
	{
		return getReferences(ref.getId());
	}

	/**
	 * define os valores a serem armazenados na referencia
	 * @param strReferenceId id da referencia
	 * @param oValue valor
	 */
	public void setReference(String strReferenceId, MVBean oValue) throws MVException
	{
		// The reference is looked up in the class; an id that the class does not declare yields
		// null and the call below fails on ref.getType().
		setReference(cls.getReference(strReferenceId), oValue);
	}

	public void setReference(MVReference ref, MVBean oValue) throws MVException
	{
		// Single and parent references store the bean itself; every other type stores a
		// one-element list, replacing any earlier values.
		if (ref.getType().equals("single") || ref.getType().equals("parent"))
		{
			mapFieldId2Value.put(ref.getId(), oValue);
		}
		else
		{
			mapFieldId2Value.put(ref.getId(), Collections.createList(oValue));
		}
	}

	/**
	 * define os valores a serem armazenados na referencia (multiplas)
	 * @param strReferenceId id da referencia
	 * @param oValue lista de referencias
	 */
	public void setReferences(String strReferenceId, List oValue) throws MVException
	{
		setReferences(cls.getReference(strReferenceId), oValue);
	}
	
	public void setReferences(MVReference ref, List oValue) throws MVException
	{
		if (log.isDebugEnabled())
		{
			log.debug("setReferences: ref.getId() = " + ref.getId() + ", oValue = " + oValue);
		}
		// Single and parent references accept at most one element; an empty or one-element list
		// passes and is still stored as a list.
		if ((ref.getType().equals("single") || ref.getType().equals("parent")) && oValue.size() > 1)
		{
			throw new MVException(br.com.r4j.m2v.util.SimpleMVBean.class, "br.com.r4j.m2v.add.reference.wrong_type.single","setReferences(MVReference,List)");
		}
		// The caller's list is copied, so later changes to it do not affect the bean.
		ArrayList listRefs = new ArrayList(oValue.size() +1);
		for (Iterator itVals = oValue.iterator(); itVals.hasNext();)
		{
			listRefs.add(itVals.next());
		}
		mapFieldId2Value.put(ref.getId(), listRefs);
		if (log.isDebugEnabled())
		{
			log.debug("setReferences: listRefs = " + listRefs);
		}
	}

	/**
	 * adiciona um valor a referencia (multiplas)
	 * @param strReferenceId id da referencia
	 * @param oValue referencia a adicionar
	 */
	public void addReference(String strReferenceId, MVBean oValue) throws MVException
	{
		addReference(cls.getReference(strReferenceId), oValue);
	}

	public void addReference(MVReference ref, MVBean oValue) throws MVException
	{
		// Assumes the stored value is a List; after setReference on a single or parent reference
		// this cast throws ClassCastException.
		List oVal = (List) mapFieldId2Value.get(ref.getId());
		if (oVal == null)
		{
			oVal = new ArrayList();
			mapFieldId2Value.put(ref.getId(), oVal);
		}
		oVal.add(oValue);
	}

	/**
	 * adiciona valores a referencia (multiplas)
	 * @param strReferenceId id da referencia
	 * @param oValue lista de referencias
	 */
	public void addReferences(String strReferenceId, List oValue) throws MVException
	{
		addReferences(cls.getReference(strReferenceId), oValue);
	}
	
	public void addReferences(MVReference ref, List oValue) throws MVException
	{			
		// Only the incoming list size is checked, so repeated calls can still gather several beans
		// under a single or parent reference.
		if ((ref.getType().equals("single") || ref.getType().equals("parent")) && oValue.size() > 1)
		{
			throw new MVException(br.com.r4j.m2v.util.SimpleMVBean.class, "br.com.r4j.m2v.add.reference.wrong_type.single","addReferences(MVReference,List)");
		}
		
		List oVal = (List) mapFieldId2Value.get(ref.getId());
		if (oVal == null)
		{
			oVal = new ArrayList();
			mapFieldId2Value.put(ref.getId(), oVal);
		}
		for (Iterator itVals = oValue.iterator(); itVals.hasNext();)
		{
			oVal.add(itVals.next());
		}
	}
	
	/**
	 * retorna verdadeiro se o objeto passado E outro bean de mesma classe MV E mesmo ID
	 */
	public boolean equals(Object o)
	{
		try
		{
			// A null argument, a non-MVBean, or a null id on the other bean all end in the catch
			// and give false. hashCode is not overridden, so equal beans may hash differently.
			return ((MVBean) o).getMVClass().equals(cls) && ((MVBean) o).getId().equals(id);
		}
		catch (Exception e)
		{
			return false;
		}
	}
	
	/**
	 * conversao para String deste objeto
	 * @return valor em forma de String
	 */
	public String toString()
	{
		// Throws NullPointerException when the bean was built with a null class.
		return "SimpleMVBean id:" + id + ", cls:" + cls.getId() + ", values:" + mapFieldId2Value;
	}

}

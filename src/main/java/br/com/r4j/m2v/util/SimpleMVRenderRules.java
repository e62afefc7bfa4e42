/*
 * Collects the render fields and render references for one model class under an id, keeping each
 * kind both in insertion order and in a map keyed by id. calculate turns these into the ordered
 * lists returned by getRenderFields and getRenderReferences; until it runs, those lists are null.
 * Rules are made three ways: with defaults for a class, empty from RenderRulesInfo for a caller to
 * fill, or by inheriting the calculated entries of parent rules.
 */
package br.com.r4j.m2v.util;

import br.com.r4j.m2v.MVClass;
import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.MVReference;
import br.com.r4j.m2v.MVRenderField;
import br.com.r4j.m2v.MVRenderReference;
import br.com.r4j.m2v.MVRenderRules;
import br.com.r4j.m2v.configurator.RenderRulesInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SimpleMVRenderRules implements MVRenderRules {
	static Class classSimpleMVRenderRules;
	public static Log log = LogFactory.getLog(classSimpleMVRenderRules==null ? (classSimpleMVRenderRules = loadClass("br.com.r4j.m2v.util.SimpleMVRenderRules")) : classSimpleMVRenderRules);
	
	private String strId = null;
	private String strIdParent = null;
	/**
	 * Insertion-order lists paired with id maps; addRenderField and addRenderReference always
	 * update both.
	 */
	private ArrayList listReferencesOrder = new ArrayList();
	private ArrayList listFieldsOrder = new ArrayList();
	private HashMap mapFields = new HashMap();
	private HashMap mapReferences = new HashMap();
	
	/**
	 * Results of calculate, null before its first call.
	 */
	private ArrayList listFields = null;
	private ArrayList listReferences = null;
	private MVClass clsParent = null;
	
	public static SimpleMVRenderRules getDefaultRenderRulesForClass(MVClass cls)
	{
			SimpleMVRenderRules mvrr = new SimpleMVRenderRules(cls);
			return mvrr;
	}
	
	/**
	 * Defaults get the id "default" and no parent id, and are calculated at once, so they are
	 * ready to use on return.
	 */
	protected SimpleMVRenderRules(MVClass cls)
	{
		this.strId = "default";
		this.strIdParent = null;
		this.clsParent = cls;
		loadDefaultSettings(cls);
		calculate();
	}
	
	private void loadDefaultSettings(MVClass cls)
	{
		Iterator itKeyFields = cls.getFields().iterator();
		while(itKeyFields.hasNext())
		{
			MVField field = (MVField)itKeyFields.next();
			MVRenderField renderField = new SimpleMVRenderField(field);
			this.addRenderField(renderField);
		}
		Iterator itKeyReferences = cls.getReferences().iterator();
		while(itKeyReferences.hasNext())
		{
			MVReference ref = (MVReference)itKeyReferences.next();
			// Only "single" and "parent" references get default rendering; other types, such as
			// "multi" or "children", are left out.
			if ((ref.getType().equals("single")) || (ref.getType().equals("parent")))
			{
				MVRenderReference renderField = new SimpleMVRenderSingleReference(ref);
				this.addRenderReference(renderField);
			}
		}
	}
	/**
	 * Starts empty, so fields and references must be added and calculate called before the lists
	 * are read.
	 */
	public SimpleMVRenderRules(RenderRulesInfo clsInfo, MVClass cls)
	{
		strId = clsInfo.getId();
		this.clsParent = cls;
		this.strIdParent = null;
	}
	
	
	/**
	 * The parent must already be calculated, since its lists are read here. The same render
	 * objects are shared rather than copied, and calculate must still be called on the result.
	 */
	public SimpleMVRenderRules(RenderRulesInfo rrInfo, SimpleMVRenderRules rrParent)
	{
		this.strId = rrInfo.getId();
		this.strIdParent = rrInfo.getIdParent();
		this.clsParent = rrParent.getMVClass();
		Iterator itFields = rrParent.getRenderFields().iterator();
		while(itFields.hasNext())
			addRenderField((MVRenderField)itFields.next());
		Iterator itReferences = rrParent.getRenderReferences().iterator();
		while(itReferences.hasNext())
			addRenderReference((MVRenderReference)itReferences.next());
	}
	
	/**
	 * Each ordered entry is replaced by the map's entry for its id, so a later addition with the
	 * same id wins in every position. For example, adding A with id x, then B with id y, then C
	 * with id x gives the order A,B,C and a calculated list C,B,C.
	 */
	public void calculate()
	{
		listFields = new ArrayList();
		Iterator itKeyFields = listFieldsOrder.iterator();
		while(itKeyFields.hasNext())
			listFields.add(mapFields.get(((MVRenderField)itKeyFields.next()).getId()));
		listReferences = new ArrayList();
		Iterator itKeyReferences = listReferencesOrder.iterator();
		while(itKeyReferences.hasNext())
			listReferences.add(mapReferences.get(((MVRenderReference)itKeyReferences.next()).getId()));
	}
	public void setMVClass(MVClass cls)
	{
		this.clsParent = cls;
	}
	public MVClass getMVClass()
	{
		return this.clsParent;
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
	public void addRenderField(MVRenderField field)
	{
		listFieldsOrder.add(field);
		mapFields.put(field.getId(), field);
	}
	
	public MVRenderField getRenderField(String strId)
	{
		return (MVRenderField)mapFields.get(strId);
	}
	
	public ArrayList getRenderFields()
	{
		return listFields;
	}
	
	public void addRenderReference(MVRenderReference field)
	{
		listReferencesOrder.add(field);
		mapReferences.put(field.getId(), field);
	}
	public MVRenderReference getRenderReference(String strId)
	{
		return (MVRenderReference)mapReferences.get(strId);
	}
	public ArrayList getRenderReferences()
	{
		return listReferences;
	}
	
	public String toString()
	{
		return "rr id:"+strId+",id-parent:"+strIdParent+",flds:"+listFields+",refs:"+listReferences;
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

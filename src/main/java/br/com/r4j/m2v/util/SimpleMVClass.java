package br.com.r4j.m2v.util;

import br.com.r4j.m2v.MVClass;
import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.MVReference;
import br.com.r4j.m2v.MVRenderRules;
import br.com.r4j.m2v.configurator.ClassInfo;
import br.com.r4j.m2v.configurator.ConverterInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds a metavisual class. Only calculate() fills getFields, getReferences and getKeys, so they
 * return null until it has run.
 */
public class SimpleMVClass implements MVClass
{
	/**
	 * logger
	 */
	public static Log log = LogFactory.getLog(SimpleMVClass.class);

	/**
	 * id da classe metavisual
	 */
	private String strId = null;
	
	/**
	 * id da classe metavisual pai
	 */
	private String strIdParent = null;
	
	/**
	 * descricao da classe metavisual
	 */
	private String strDescription = null;
	
	/**
	 * classe metavisual pai
	 */
	private SimpleMVClass clsParent = null;
	
	/**
	 * lista de referencias da classe metavisual (ordem)
	 */
	private ArrayList listReferencesOrder = new ArrayList();
	
	/**
	 * lista de campos da classe metavisual (ordem)
	 */
	private ArrayList listFieldsOrder = new ArrayList();
	
	/**
	 * mapa de campos da classe metavisual
	 */	
	private HashMap mapFields = new HashMap();
	
	/**
	 * mapa de referencias da classe metavisual
	 */
	private HashMap mapReferences = new HashMap();
	
	/**
	 * mapa de regras de renderizacao da classe metavisual
	 */
	private HashMap mapRenderRules = new HashMap();
	
	private ArrayList listKeys = null;
	private ArrayList listFields = null;
	private ArrayList listReferences = null;
	private ArrayList listRenderRules = null;
	private ArrayList listKeyRefs = null;
	
	
	private ConverterInfo converterBeanId = null;
	
	//=================================================================================
	/**
	 * contrutor sem classe pai (MVClass mae)
	 * @param clsInfo MVClass (aquando serializada)
	 */      
	public SimpleMVClass(ClassInfo clsInfo)
	{
		strId = clsInfo.getId();
		strIdParent = clsInfo.getIdParent();
		strDescription = clsInfo.getDescription();
	  
	  	// Holds key field ids until calculate() swaps them for MVField objects.
	  	listKeyRefs = clsInfo.getKeys();
	  	
		converterBeanId = clsInfo.getConverterBeanIdInfo();
	}
	//=================================================================================
	/**
	 * construtor para classe metavisual filha
	 * @param clsInfo MVClass (aquando serializada)
	 * @param clsParent MVClass pai
	 */                
	public SimpleMVClass(ClassInfo clsInfo, SimpleMVClass clsParent)
	{
		strId = clsInfo.getId();
		strIdParent = clsInfo.getIdParent();
		strDescription = clsInfo.getDescription();
		
		converterBeanId = clsInfo.getConverterBeanIdInfo();
		if (converterBeanId == null)
		{
			// A child with no converter of its own takes the parent's bean-id converter.
			converterBeanId = clsParent.getConverterBeanIdInfo();
		}

		// clonagem de fields
		for (Iterator itFields = clsParent.getFields().iterator(); itFields.hasNext();)
		{
			// Each inherited field is copied with this class as owner, so equals tells it apart
			// from the parent's field.
			addField(new SimpleMVField((SimpleMVField) itFields.next(), this));
		}

		// clonagem de references
		for (Iterator itReferences = clsParent.getReferences().iterator(); itReferences.hasNext();)
		{
			addReference(new SimpleMVReference((SimpleMVReference) itReferences.next(), this));
		}
		
		listKeyRefs = clsInfo.getKeys();
    
	    // A child that declares no keys takes the parent's key field ids. This adds to the list
	    // returned by clsInfo.getKeys().
	    if (listKeyRefs.size() == 0)
	    {
	    	for (Iterator itKeys = clsParent.getKeys().iterator(); itKeys.hasNext();)
		    {
			    listKeyRefs.add(((MVField) itKeys.next()).getId());
		    }
	    }
	}
	//=================================================================================  
	/**
	 * monta as listas de chaves, campos e referencias a partir dos ids registrados
	 */
	public void calculate()
	{
		// Keys are resolved only once; listKeyRefs is cleared afterwards, so later calls keep the
		// first key list.
		if (listKeys == null)
		{
	      listKeys = new ArrayList();
          for (Iterator itKeyRefs = listKeyRefs.iterator(); itKeyRefs.hasNext(); )
          {
			// A key id with no matching field adds null to the key list.
			listKeys.add(mapFields.get(itKeyRefs.next()));
		  }
		  listKeyRefs = null;
        }
      
      // Fields and references are rebuilt on every call, in insertion order, taking each object
      // from the map by id. When two fields share an id, the one added later is used in both
      // places.
      listFields = new ArrayList();
      for (Iterator itKeyFields = listFieldsOrder.iterator(); itKeyFields.hasNext(); )
      {
        listFields.add(mapFields.get(((MVField) itKeyFields.next()).getId()));
      }
      
      listReferences = new ArrayList();
      for (Iterator itKeyReferences = listReferencesOrder.iterator(); itKeyReferences.hasNext(); )
      {
        listReferences.add(mapReferences.get(((MVReference) itKeyReferences.next()).getId()));
      }
    }
	
	/**
	 * garante a regra de renderizacao "default" e monta a lista de regras
	 */
	public void calculateRenderRules()
	{
		// Every class always ends up with a "default" render rule, created here when none was
		// registered.
		if (mapRenderRules.get("default") == null)
		{
			MVRenderRules renderRules = SimpleMVRenderRules.getDefaultRenderRulesForClass(this);
			addRenderRules(renderRules);
		}
      
		listRenderRules = new ArrayList();
		// This list follows HashMap iteration order, not the order in which rules were added.
		for (Iterator itKeyRenderRules = mapRenderRules.keySet().iterator(); itKeyRenderRules.hasNext(); )
		{
			listRenderRules.add(mapRenderRules.get(itKeyRenderRules.next()));
		}
	}
	
	/**
	 * define o id da classe metavisual
	 */
	public void setId(String strId)
	{
		this.strId = strId;
	}
	//=================================================================================
	/**
	 * retorna o id da classe metavisual
	 */
	public String getId()
	{
		return strId;
	}
	//=================================================================================
	/** 
	 * define o id da classe metavisual pai desta
	 */
	public void setIdParent(String strIdParent)
	{
		this.strIdParent = strIdParent;
	}
	//=================================================================================
	/**
	 * retorna o id da classe metavisual pai desta
	 */
	public String getIdParent()
	{
		return strIdParent;
	}
	//=================================================================================
	/**
	 * define a descricao da classe metavisual
	 */
	public void setDescription(String strDescription)
	{
		this.strDescription = strDescription;
	}
	//=================================================================================
	/**
	 * retorna a descricao da classe metavisual
	 */
	public String getDescription()
	{
		return strDescription;
	}
	//=================================================================================
	/**
	 * adiciona um campo MVField para a classe metavisual
	 */
	public void addField(MVField field)
	{
		listFieldsOrder.add(field);
		// A field added with an existing id replaces the earlier one in the map, but both entries
		// stay in the order list.
		mapFields.put(field.getId(), field);		
	}

	/**
	 * retorna um campo MVField desta classe metavisual
	 */
	public MVField getField(String strId)
	{
		return (MVField) mapFields.get(strId);
	}  
	//=================================================================================
	/**    
	 * retorna uma lista de MVFields pertencentes a classe metavisual
	 */
	public ArrayList getFields()
	{
		return listFields;
	}  
	//=================================================================================
	/**   
	 * adiciona uma referencia MVReference a classe metavisual 
	 */
	public void addReference(MVReference field)
	{
		listReferencesOrder.add(field);
		mapReferences.put(field.getId(), field);
	}
	//=================================================================================
	/**    
	 * retorna uma referencia MVReference da classe metavisual 
	 */
	public MVReference getReference(String strId)
	{
		return (MVReference) mapReferences.get(strId);
	}
	//=================================================================================
	/**   
	 * retorna uma lista de MVReferences que esta classe metavisual possui 
	 */
	public ArrayList getReferences()
	{
		return listReferences;
	}  
	//=================================================================================
	/**   
	 * adiciona uma regra de renderizacao a classe 
	 */
	public void addRenderRules(MVRenderRules field)
	{
		// Rules are keyed by id; adding another rule with the same id replaces the earlier one.
		mapRenderRules.put(field.getId(), field);
	}
	//=================================================================================
	/**   
	 * retorna uma regra de renderizacao da classe 
	 */
	public MVRenderRules getRenderRules(String strId)
	{
		return (MVRenderRules) mapRenderRules.get(strId);
	}
	//=================================================================================
	/**   
	 * retorna as regras de renderizacao para a classe 
	 */
	public ArrayList getRenderRules()
	{
		return listRenderRules;
	}
	//=================================================================================
	/**   
	 * retorna a(s) chave(s) do bean da classe
	 */
	public ArrayList getKeys()
	{
		return listKeys;
	}
	//=================================================================================
	public ConverterInfo getConverterBeanIdInfo() {
		return converterBeanId;
	}
	//=================================================================================
	/**
	 * conversao para String deste objeto
	 * @return valor em forma de String
	 */
	public String toString()
	{
		return "cls id:" + strId + ", id-parent:"+ strIdParent + ", kyslistKeys: "  + listKeys + ", flds:" + listFields + ", refs:" + listReferences;
	}
}

package br.com.r4j.m2v.util;

import br.com.r4j.m2v.MVBeanDataSource;
import br.com.r4j.m2v.MVClass;
import br.com.r4j.m2v.MVException;
import br.com.r4j.m2v.MVManager;
import br.com.r4j.m2v.MVRenderField;
import br.com.r4j.m2v.MVRenderRules;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * DataSource simples de MVBeans
 */
public class SimpleMVBeanDataSource implements MVBeanDataSource
{
	/**
	 * logger
	 */
	protected static Log log = LogFactory.getLog(SimpleMVBeanDataSource.class);
	
	/**
	 * regras de renderizacao sobre operacao de busca (este MVBeanDataSource foi gerado por ela)
	 */
	private MVRenderRules rr = null;
	
	/**
	 * mapa dos valores de busca
	 */
	private HashMap mapField2Value = new HashMap();
	//=================================================================================
	/**
	 * contrutor simples deste MVBeanDataSource
	 * @param rr regras de renderizacao sobre operacao de busca (este MVBeanDataSource foi gerado por ela)
	 */
	public SimpleMVBeanDataSource(MVRenderRules rr)
	{
		this.rr = rr;
	}
	
	/**
	 * @see br.com.r4j.m2v.MVBeanDataSource
	 */
	public void setSearchValues(Object oValues)
	{
		// The argument must be a HashMap; any other type throws ClassCastException.
		HashMap mapFieldOrRenderField2Value = (HashMap) oValues;
		
		// Earlier search values are dropped, so each call replaces the whole criteria set.
		mapField2Value.clear();
		for (Iterator itKeys = mapFieldOrRenderField2Value.keySet().iterator(); itKeys.hasNext(); )
		{
			Object o = itKeys.next();
			if (o instanceof MVRenderField)
			{
				// Render-field keys are turned into their underlying field, so the search map is
				// always keyed by field and not by render field.
				mapField2Value.put((((MVRenderField) o).getField()), mapFieldOrRenderField2Value.get(o));
			}            
			else
			{
				mapField2Value.put(o, mapFieldOrRenderField2Value.get(o));
			}
		}
	}

	/**
	 * @see br.com.r4j.m2v.MVBeanDataSource
	 */
	public int getBeanCount() throws MVException
	{
		// Runs the full search each time it is called; nothing is cached between calls.
		return generateBeans().size();
	}
	
	/**
	 * @see br.com.r4j.m2v.MVBeanDataSource
	 */
	public List generateBeans(int fromIndex, int toIndex) throws MVException 
	{
		if (log.isDebugEnabled())
		{
			log.debug("generateBeans:fromIndex = " + fromIndex + ", toIndex = " + toIndex);
		}
		
		List listAllResults = generateBeans();
		
		if (log.isDebugEnabled())
		{
			log.debug("generateBeans:listAllResults = " + listAllResults);
		}
		
		// Both indexes are inclusive. Example: fromIndex 10, toIndex 19 with 15 results gives
		// toIndex 14 and returns 5 beans.
		ArrayList listRetVal = new ArrayList(toIndex-fromIndex+1);
		// toIndex is clamped to the last result; a fromIndex past the end makes the loop run zero
		// times and return an empty list.
		toIndex = (toIndex < listAllResults.size() -1)? toIndex: listAllResults.size() -1;
		
		if (log.isDebugEnabled())
		{
			log.debug("generateBeans:toIndex = " + toIndex);
		}
		
		final MVClass cls = rr.getMVClass();
		for (int i = fromIndex; i<= toIndex; i++)
		{
			// Search results are ids; each one is turned into a bean of the render rules' class.
			listRetVal.add(MVManager.getInstance().getMVBean(listAllResults.get(i), cls));
		}
		return listRetVal;
	}

	/**
	 * @see br.com.r4j.m2v.MVBeanDataSource
	 */
	public List getRenderFieldsThatCanBeSearched()
	{
		rr.getMVClass();
		return rr.getRenderFields();
	}
	
	/**
	 * @see br.com.r4j.m2v.MVBeanDataSource
	 */
	public List getRenderReferencesThatCanBeSearched()
	{
		
		return new ArrayList();
	}
		
	//=========================================================================================================
	/**
	 * gera a busca por beans
	 * @return lista de ids de beans que satisfazem a busca
	 */
	private List generateBeans() throws MVException
	{
		final MVClass cls = rr.getMVClass();
		// Returns the ids of matching beans, not beans.
		return MVManager.getInstance().searchMVBeanIdsByValues(mapField2Value, cls);
	}

}

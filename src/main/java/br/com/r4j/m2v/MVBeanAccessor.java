/*
 * Contract for loading, creating, updating, deleting and searching beans of a given MVClass. Every
 * method receives the MVClass that describes the beans, and every method declares MVException for
 * failures. Searches return lists of ids rather than beans, and each id can then be passed to
 * getMVBean.
 */
package br.com.r4j.m2v;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public interface MVBeanAccessor
{
	public MVBean getMVBean(Object beanId, MVClass mvClass) throws MVException;
	
	public List getAllMVBean(MVClass mvClass) throws MVException;	
	
	public MVBean getMVBean(Object beanId, HashSet hsFieldsToSearch, MVClass mvClass) throws MVException;
	
	public List getAllMVBean(HashSet hsFieldsToSearch, MVClass mvClass) throws MVException;
	
	public void updateMVBean(MVBean bean, MVClass mvClass) throws MVException;
	
	public void updateMVBean(MVBean bean, HashSet hsFieldsToSearch, MVClass mvClass) throws MVException;	
	
	/**
	 * Three creation forms are offered: an id with a map of values, an id with a bean carrying the
	 * values, or a bean alone.
	 */
	public MVBean createMVBean(Object beanId, HashMap hmFieldsValues, MVClass mvClass) throws MVException;

	public MVBean createMVBean(Object beanId, MVBean mvBeanValues, MVClass mvClass) throws MVException;
	
	public MVBean createMVBean(MVBean bean, MVClass mvClass) throws MVException;	
	
	public void deleteMVBean(MVBean mvBean, MVClass mvClass) throws MVException;
	
	public List searchMVBeanIds(Object mvBean, MVClass mvClass) throws MVException;
	
	/**
	 * Takes iStart and iCount in addition to the arguments of the form above.
	 */
	public List searchMVBeanIds(Object mvBean, MVClass mvClass, int iStart, int iCount) throws MVException;
	
	public int countMVBeanIds(Object mvBean, MVClass mvClass) throws MVException;	

	public List searchMVBeanIdsByValues(HashMap hmFieldsValues, MVClass mvClass) throws MVException;
	
	public List searchMVBeanIdsByValues(MVField mvField, Object value, MVClass mvClass) throws MVException;
	
	/**
	 * Like searchMVBeanIdsByValues, but it also receives a referenced bean and the MVReference
	 * that links to it.
	 */
	public List searchMVBeanIdsByValuesForReference(HashMap hmFieldsValues, MVClass mvClass, MVBean mvBeanReferenced, MVReference mvReference) throws MVException;
	
	public List getPossibleValues(MVBean bean, MVReference reference, MVClass mvClass) throws MVException;	
}

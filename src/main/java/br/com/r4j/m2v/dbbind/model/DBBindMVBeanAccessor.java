/*
 * Extends MVBeanAccessor with a setup call and the id lookups that DBBindMVBean uses to load
 * references lazily.
 */
package br.com.r4j.m2v.dbbind.model;

import br.com.r4j.commons.sql.DB;
import br.com.r4j.m2v.MVBean;
import br.com.r4j.m2v.MVBeanAccessor;
import br.com.r4j.m2v.MVClass;
import br.com.r4j.m2v.MVException;
import br.com.r4j.m2v.MVReference;
import br.com.r4j.m2v.configurator.MVConfiguratorException;
import br.com.r4j.m2v.dbbind.configurator.ClassBindInfo;

import java.util.List;

public interface DBBindMVBeanAccessor extends MVBeanAccessor{

	public void setMVClass(DB db,String strClassName, MVClass cls,ClassBindInfo cbi)
			throws MVException, MVConfiguratorException;

	/**
	 * DBBindMVBean calls getReferenceId when this returns true, treating null as no referenced
	 * bean, and calls getReferencesId otherwise.
	 */
	public boolean isSingleRef(MVReference ref) throws MVException;
	
	public Object getReferenceId(MVBean bean, MVReference ref) throws MVException;
	
	public List getReferencesId(MVBean bean, MVReference ref)throws MVException;
}

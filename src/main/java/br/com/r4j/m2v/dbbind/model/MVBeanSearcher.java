/*
 * Contract for finding the bean ids of an MVClass that match a search object: all of them, a slice
 * between two indexes, or just their count, after a setup call with a database, class binding info
 * and an accessor.
 */
package br.com.r4j.m2v.dbbind.model;

import br.com.r4j.commons.sql.DB;
import br.com.r4j.m2v.MVClass;
import br.com.r4j.m2v.MVException;
import br.com.r4j.m2v.configurator.MVConfiguratorException;
import br.com.r4j.m2v.dbbind.configurator.ClassBindInfo;

import java.util.List;

public interface MVBeanSearcher{
	public void setMVClass(DB db, String strClassName,MVClass cls, ClassBindInfo cbi, DBBindMVBeanAccessor accessor)throws MVException, MVConfiguratorException;
	public List searchMVBeanIds(Object oSearch, MVClass cls) throws MVException;
	public List searchMVBeanIds(Object oSearch, MVClass cls,int fromIndex, int toIndex) throws MVException;
	public int countMVBeanIds(Object oSearch, MVClass cls) throws MVException;
}

/*
 * Handles index beans: createMVBean builds an IndexInfo bean from the value map, and updateMVBean
 * recreates the index held in the bean id. getPossibleValues offers, for the "indexedFields"
 * reference, every field of the index's table as an MVBean and leaves other references to the base
 * class. Delete and search throw MVException naming BaseJavaClassBeanAccessor as the source class.
 * Class objects used in exceptions are resolved once and kept in static fields.
 */
package br.com.r4j.m2v.metasqlbind.model;

import br.com.r4j.commons.sql.Field;
import br.com.r4j.commons.sql.Index;
import br.com.r4j.commons.sql.ServerManager;
import br.com.r4j.commons.sql.Table;
import br.com.r4j.commons.sql.util.IndexInfo;
import br.com.r4j.m2v.model.javaclassbind.BaseJavaClassBeanAccessor;
import br.com.r4j.m2v.model.javaclassbind.JavaClassBean;
import br.com.r4j.m2v.util.MVClassDynaClass;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps Index beans onto ServerManager; create only builds an IndexInfo, and update drops the index
 * on the server and creates it again.
 */
public class IndexAccessor extends BaseJavaClassBeanAccessor
{
	public void updateMVBean(br.com.r4j.m2v.MVBean mvBean,
							 br.com.r4j.m2v.MVClass mvClass) throws br.com.r4j.m2v.MVException
	{
		try {
			// The id must be a server Index, not the IndexInfo left by createMVBean, or the cast
			// fails.
			Index idx = (Index)mvBean.getId();
			ServerManager srvMan = idx.getServerManager();
			// An index can't be altered: it is deleted and created again, and the new Index
			// becomes the bean id.
			srvMan.deleteIndex(idx);
			((JavaClassBean)mvBean).setId(srvMan.createIndex(idx.getTable(), idx));			
		} catch (java.sql.SQLException e) {
			// If createIndex fails after deleteIndex succeeded, the index stays dropped and the
			// bean keeps its old id.
			throw new br.com.r4j.m2v.MVException(
				indexAccessorClass == null
				? indexAccessorClass =classForName("br.com.r4j.m2v.metasqlbind.model.IndexAccessor")
				: indexAccessorClass,
				"br.com.r4j.m2v.sql.generic",
				"createMVBean(Object,HashMap,MVClass)",
				e);
		}
	}

	/**
	 * "indexedFields" must be a non-empty List whose first element is a Field. An empty list
	 * throws IndexOutOfBoundsException, which isn't wrapped because only SQLException is caught.
	 */
	public br.com.r4j.m2v.MVBean createMVBean(java.lang.Object pk, java.util.HashMap mapValues,
											  br.com.r4j.m2v.MVClass mvClass) throws br.com.r4j.m2v.MVException {
		try {
			List listFields = (List)mapValues.get("indexedFields");
			Field fld = (Field)listFields.get(0);
			fld.getServerManager();
			// An empty IndexInfo, given to the JavaClassBean as its id; the server isn't contacted
			// to create anything.
			IndexInfo idx = new IndexInfo();
			JavaClassBean beanTmp = new JavaClassBean(idx,
													  getJavaClassBindInfo(),
													  mvClass,
													  MVClassDynaClass.getInstance(mvClass),
													  mapValues);
			// The returned bean still holds the IndexInfo draft as its id.
			return beanTmp;
		} catch (java.sql.SQLException e) {
			throw new br.com.r4j.m2v.MVException(indexAccessorClass == null ? indexAccessorClass = classForName("br.com.r4j.m2v.metasqlbind.model.IndexAccessor") : indexAccessorClass,"br.com.r4j.m2v.sql.generic","createMVBean(Object,HashMap,MVClass)",e);
		}
	}

	/**
	 * Not supported; the exception names BaseJavaClassBeanAccessor, not IndexAccessor, as its
	 * source class.
	 */
	public void deleteMVBean(br.com.r4j.m2v.MVBean mvBean,
							 br.com.r4j.m2v.MVClass mvClass) throws br.com.r4j.m2v.MVException
	{
		throw new br.com.r4j.m2v.MVException(baseAccessorClass == null ? baseAccessorClass = classForName("br.com.r4j.m2v.model.javaclassbind.BaseJavaClassBeanAccessor") : baseAccessorClass,"br.com.r4j.notimpl","deleteMVBean(MVBean,MVClass)");
	}
	/**
	 * Not supported; throws with the "br.com.r4j.notimpl" key.
	 */
	public java.util.List searchMVBeanIds(java.lang.Object pk, br.com.r4j.m2v.MVClass mvClass) throws br.com.r4j.m2v.MVException {
		throw new br.com.r4j.m2v.MVException(baseAccessorClass == null ? baseAccessorClass = classForName("br.com.r4j.m2v.model.javaclassbind.BaseJavaClassBeanAccessor") : baseAccessorClass,"br.com.r4j.notimpl","searchMVBeanIds(Object,MVClass)");
	}
	/**
	 * A SQLException is logged and turned into an empty list, so callers see "no candidates"
	 * rather than an error.
	 */
	public java.util.List getPossibleValues(br.com.r4j.m2v.MVBean mvBean,br.com.r4j.m2v.MVReference mvReference,br.com.r4j.m2v.MVClass mvClass) throws br.com.r4j.m2v.MVException
	{
		try {
			// mvReference.getId() must not be null here, or equals throws a NullPointerException.
			if(mvReference.getId().equals("indexedFields")) {
				Index idx = (Index)mvBean.getId();
				Table tbl = idx.getTable();
				List listFields = tbl.getFields();
				// Every field of the index's table is offered, including ones already indexed,
				// each converted to an MVBean of the referenced class.
				return br.com.r4j.m2v.MVManager.getInstance().getMVBeans(listFields,mvReference.getReferencedClass());
			} else {
				return super.getPossibleValues(mvBean,mvReference,mvClass);
			} 
		} catch(SQLException e) {
log.debug("getPossibleValues:erro",e);
			return new ArrayList();
		}
	}
	/**
	 * Cached on first use by the update and create exception paths.
	 */
	static Class indexAccessorClass; 
	/**
	 * Cached on first use by the delete and search exception paths.
	 */
	static Class baseAccessorClass; 
	/**
	 * Wraps ClassNotFoundException in NoClassDefFoundError so it can be called inside expressions.
	 */
	static Class classForName(String x0) {
		try {
			return Class.forName(x0);
		} catch(ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}

/*
 * Presents a fixed set of fifteen JDBC types as read-only beans for the model layer. The first
 * getAllMVBean call has initTypes wrap each JDBCType held by the MetaSQLModelManager singleton in
 * a JavaClassBean, and later calls reuse that cached list. Searches skip the cache and go straight
 * to the manager, so they return the shared JDBCType instances rather than beans. Creating,
 * updating and deleting always raise MVException with the not-implemented key.
 */
package br.com.r4j.m2v.metasqlbind.model;

import br.com.r4j.commons.sql.JDBCType;
import br.com.r4j.commons.util.Collections;
import br.com.r4j.m2v.MVBean;
import br.com.r4j.m2v.MVClass;
import br.com.r4j.m2v.MVException;
import br.com.r4j.m2v.MVReference;
import br.com.r4j.m2v.model.javaclassbind.BaseJavaClassBeanAccessor;
import br.com.r4j.m2v.model.javaclassbind.JavaClassBean;
import br.com.r4j.m2v.util.MVClassDynaClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Read-only accessor exposing the known JDBC types as beans.
 */
public class JDBCTypeAccessor extends BaseJavaClassBeanAccessor {
	private static Log log = LogFactory.getLog(JDBCTypeAccessor.class.getName());
	/**
	 * Bean wrappers in the order initTypes adds them. It stays null until the first getAllMVBean
	 * call, and that null check is also what stops a rebuild.
	 */
	private ArrayList listTypes = null;
	/**
	 * The same beans keyed by each type's getType() value, filled alongside listTypes.
	 */
	private HashMap mapTypes = null;
	private ArrayList listMVTypes = null;

public JDBCTypeAccessor() {
	super();
}
	
	/**
	 * Lazily wraps each JDBC type of the model manager in a bean.
	 */
	private void initTypes(MVClass cls){
		// The build runs only once. The beans are bound to the MVClass and dyna class of the first
		// call, and later calls with another class get those same beans back.
		if(listTypes == null){
			listTypes = new ArrayList();
			mapTypes = new HashMap();
			JDBCType type = null;
			JavaClassBean mvType = null;
			// One dyna class and one manager are fetched up front and shared by all fifteen beans.
			MVClassDynaClass mvDynaCls = MVClassDynaClass.getInstance(cls);
			MetaSQLModelManager modelMan = MetaSQLModelManager.getInstance();
			// Each block repeats the same four steps for one type: fetch the manager's instance,
			// wrap it, append it to the list and index it by its type id. The list order therefore
			// follows this code, starting with boolean and ending with time.
			type = modelMan.getType(JDBCType.TYPE_BOOLEAN);
			mvType = new JavaClassBean(type,getJavaClassBindInfo(),cls,mvDynaCls);
			listTypes.add(mvType);
			mapTypes.put(type.getType(),mvType);
			type = modelMan.getType(JDBCType.TYPE_BLOB);
			mvType = new JavaClassBean(type,getJavaClassBindInfo(),cls,mvDynaCls);
			listTypes.add(mvType);
			mapTypes.put(type.getType(),mvType);
			type = modelMan.getType(JDBCType.TYPE_BYTE);
			mvType = new JavaClassBean(type,getJavaClassBindInfo(),cls,mvDynaCls);
			listTypes.add(mvType);
			mapTypes.put(type.getType(),mvType);
			type = modelMan.getType(JDBCType.TYPE_CHAR);
			mvType = new JavaClassBean(type,getJavaClassBindInfo(),cls,mvDynaCls);
			listTypes.add(mvType);
			mapTypes.put(type.getType(),mvType);
			type = modelMan.getType(JDBCType.TYPE_CLOB);
			mvType = new JavaClassBean(type,getJavaClassBindInfo(),cls,mvDynaCls);
			listTypes.add(mvType);
			mapTypes.put(type.getType(),mvType);
			type = modelMan.getType(JDBCType.TYPE_DATE);
			mvType = new JavaClassBean(type,getJavaClassBindInfo(),cls,mvDynaCls);
			listTypes.add(mvType);
			mapTypes.put(type.getType(),mvType);
			type = modelMan.getType(JDBCType.TYPE_FLOAT);
			mvType = new JavaClassBean(type,getJavaClassBindInfo(),cls,mvDynaCls);
			listTypes.add(mvType);
			mapTypes.put(type.getType(),mvType);
			type = modelMan.getType(JDBCType.TYPE_DOUBLE);
			mvType = new JavaClassBean(type,getJavaClassBindInfo(),cls,mvDynaCls);
			listTypes.add(mvType);
			mapTypes.put(type.getType(),mvType);
			type = modelMan.getType(JDBCType.TYPE_DECIMAL);
			mvType = new JavaClassBean(type,getJavaClassBindInfo(),cls,mvDynaCls);
			listTypes.add(mvType);
			mapTypes.put(type.getType(),mvType);
			type = modelMan.getType(JDBCType.TYPE_TIMESTAMP);
			mvType = new JavaClassBean(type,getJavaClassBindInfo(),cls,mvDynaCls);
			listTypes.add(mvType);
			mapTypes.put(type.getType(),mvType);
			type = modelMan.getType(JDBCType.TYPE_VARCHAR);
			mvType = new JavaClassBean(type,getJavaClassBindInfo(),cls,mvDynaCls);
			listTypes.add(mvType);
			mapTypes.put(type.getType(),mvType);
			type = modelMan.getType(JDBCType.TYPE_INTEGER);
			mvType = new JavaClassBean(type,getJavaClassBindInfo(),cls,mvDynaCls);
			listTypes.add(mvType);
			mapTypes.put(type.getType(),mvType);
			type = modelMan.getType(JDBCType.TYPE_LONG);
			mvType = new JavaClassBean(type,getJavaClassBindInfo(),cls,mvDynaCls);
			listTypes.add(mvType);
			mapTypes.put(type.getType(),mvType);
			type = modelMan.getType(JDBCType.TYPE_SMALLINT);
			mvType = new JavaClassBean(type,getJavaClassBindInfo(),cls,mvDynaCls);
			listTypes.add(mvType);
			mapTypes.put(type.getType(),mvType);
			type = modelMan.getType(JDBCType.TYPE_TIME);
			mvType = new JavaClassBean(type,getJavaClassBindInfo(),cls,mvDynaCls);
			listTypes.add(mvType);
			mapTypes.put(type.getType(),mvType);
		}
	}

public void updateMVBean(MVBean bean, MVClass cls) throws MVException {
	throw new MVException(JDBCTypeAccessor.class,
		"br.com.r4j.notimpl",
		"updateMVBean(MVBean,MVClass)");
}

public MVBean createMVBean(Object id, HashMap mapValues, MVClass cls) throws MVException {
	throw new MVException(JDBCTypeAccessor.class,
		"br.com.r4j.notimpl",
		"createMVBean(id,mapValues,MVClass)");
}

public void deleteMVBean(MVBean bean, MVClass cls) throws MVException {
	throw new MVException(JDBCTypeAccessor.class,
		"br.com.r4j.notimpl",
		"deleteMVBean(MVBean,MVClass)");
}

/**
 * Returns the cached list itself, so every caller shares the same beans.
 */
public List getAllMVBean(MVClass cls) throws MVException {
	initTypes(cls);
	return listTypes;
}

public List searchMVBeanIdsByValuesForReference(
	HashMap mapValues,
	MVClass cls,
	MVBean bean,
	MVReference ref)
	throws MVException {
		// The bean and ref arguments are not consulted; the result depends only on the field
		// values.
		return searchMVBeanIdsByValues(mapValues,cls);
}

public List searchMVBeanIds(Object oSearch, MVClass cls)
	throws MVException {
	// Only a field-value map is a supported search; any other search object raises MVException.
	if(oSearch instanceof HashMap){
		return searchMVBeanIdsByValues((HashMap) oSearch,cls);
	}else{
		throw new MVException(BaseJavaClassBeanAccessor.class,
			"br.com.r4j.notimpl",
			"searchMVBeanIds(Object,MVClass)");
	}
}

/**
 * Looks up the JDBC type named by the "type" field value.
 */
public List searchMVBeanIdsByValues(HashMap mapValues, MVClass cls)
	throws MVException {
	// The map is keyed by the MVField for "type", not by the string. Its value is the type id the
	// manager indexes by, and an id the manager does not know makes getType return null.
	String strName = (String) mapValues.get(cls.getField("type"));
	log.debug("searchMVBeanIdsByValues:strName = "+strName);
	log.debug("searchMVBeanIdsByValues:MetaSQLModelManager.getInstance().getType(strName) = "+
		MetaSQLModelManager.getInstance().getType(strName));
	// The result holds the manager's JDBCType itself, the same object that the beans from
	// getAllMVBean wrap.
	return Collections.createList(MetaSQLModelManager.getInstance().getType(strName));
}
}

/*
 * Creates, updates, deletes and looks up table fields through the ServerManager of the owning
 * Table. The two create variants find that Table through the "table" reference: one reads it from
 * the parent bean, the other from the value map keyed by the reference object. They build a
 * FieldInfo bean, and the Field returned by createField becomes the bean id. Update copies the
 * live Field into a FieldInfo, lays the bean's values over it and sends it to updateField.
 * searchMVBeanIdsByValuesForReference resolves a field by name inside a context table. Failures
 * are logged at debug level and rethrown as MVException.
 */
package br.com.r4j.m2v.metasqlbind.model;

import br.com.r4j.commons.sql.Field;
import br.com.r4j.commons.sql.ServerManager;
import br.com.r4j.commons.sql.Table;
import br.com.r4j.commons.util.Collections;
import br.com.r4j.m2v.model.javaclassbind.JavaClassBean;
import br.com.r4j.m2v.util.MVClassDynaClass;

import java.sql.SQLException;
import java.util.ArrayList;

public class FieldAccessor extends br.com.r4j.m2v.model.javaclassbind.BaseJavaClassBeanAccessor {
	/**
	 * The parent bean's "table" reference must point to a bean whose id is a Table, since its
	 * ServerManager runs the create.
	 */
	public br.com.r4j.m2v.MVBean createMVBean(br.com.r4j.m2v.MVBean mvBean,
											  br.com.r4j.m2v.MVClass mvClass) throws br.com.r4j.m2v.MVException {
		try {
			br.com.r4j.commons.sql.Table tbl = (br.com.r4j.commons.sql.Table)mvBean.getReference(mvClass.getReference("table")).getId();
			br.com.r4j.commons.sql.ServerManager srvMan = tbl.getServerManager();
			br.com.r4j.commons.sql.util.FieldInfo fldInfo = new br.com.r4j.commons.sql.util.FieldInfo();
			JavaClassBean beanTmp = new JavaClassBean(fldInfo,
													  getJavaClassBindInfo(),
													  mvClass,
													  MVClassDynaClass.getInstance(mvClass),
													  mvBean);
			// The field is created on tbl, and the server's Field replaces the FieldInfo draft as
			// the bean id.
			beanTmp.setId(srvMan.createField(tbl,(Field)beanTmp.getId()));
			return beanTmp;
		} catch (SQLException e) {
// Logged before wrapping so the SQL cause stays visible in the debug log even when the MVException
// is handled upstream.
log.debug("createMVBean:erro",e);
			throw new br.com.r4j.m2v.MVException(fieldAccessorClass == null ? fieldAccessorClass = classForName("br.com.r4j.m2v.metasqlbind.model.FieldAccessor") : fieldAccessorClass,"br.com.r4j.m2v.sql.generic","createMVBean(Object,HashMap,MVClass)",e);
		}
	}
	/**
	 * Unlike DBAccessor, the map is keyed by the MVReference object returned by
	 * mvClass.getReference("table"), not by a string, and its value must be an MVBean whose id is
	 * a Table.
	 */
	public br.com.r4j.m2v.MVBean createMVBean(java.lang.Object pk, java.util.HashMap mapValues,
											  br.com.r4j.m2v.MVClass mvClass) throws br.com.r4j.m2v.MVException {
		try {
			br.com.r4j.commons.sql.Table tbl = (br.com.r4j.commons.sql.Table)((br.com.r4j.m2v.MVBean)mapValues.get(mvClass.getReference("table"))).getId();
			br.com.r4j.commons.sql.ServerManager srvMan = tbl.getServerManager();
			br.com.r4j.commons.sql.util.FieldInfo fldInfo = new br.com.r4j.commons.sql.util.FieldInfo();
			JavaClassBean beanTmp = new JavaClassBean(fldInfo,
													  getJavaClassBindInfo(),
													  mvClass,
													  MVClassDynaClass.getInstance(mvClass),
													  mapValues);
			// Same create step as the bean-based variant; the returned Field becomes the id.
			beanTmp.setId(srvMan.createField(tbl,(br.com.r4j.commons.sql.Field)beanTmp.getId()));
			return beanTmp;
		} catch (SQLException e) {
log.debug("createMVBean:erro",e);
			throw new br.com.r4j.m2v.MVException(fieldAccessorClass == null ? fieldAccessorClass = classForName("br.com.r4j.m2v.metasqlbind.model.FieldAccessor") : fieldAccessorClass,"br.com.r4j.m2v.sql.generic","createMVBean(Object,HashMap,MVClass)",e);
		}
	}
	public void updateMVBean(br.com.r4j.m2v.MVBean mvBean,
							 br.com.r4j.m2v.MVClass mvClass) throws br.com.r4j.m2v.MVException {
		try {
			// The id must be the live Field, whose ServerManager is then used for the update.
			Field fld = (Field)mvBean.getId();
			ServerManager srvMan = fld.getServerManager();
			// The field as it is, with the bean's values (those it has) written over it.
			br.com.r4j.commons.sql.util.FieldInfo fldInfo = new br.com.r4j.commons.sql.util.FieldInfo();
			// BeanUtils takes the destination first, so fldInfo receives fld's readable
			// properties. Its reflection exceptions are why this method catches Exception rather
			// than only SQLException.
			org.apache.commons.beanutils.BeanUtils.copyProperties(fldInfo, fld);
			// The bean id is left as it was after updateField, unlike FKAccessor and
			// IndexAccessor, which replace it with the recreated object.
			srvMan.updateField((Field)new JavaClassBean(fldInfo, getJavaClassBindInfo(), mvClass, getDynaClass(), mvBean).getId());
		} catch (Exception e) {
log.debug("updateMVBean:erro",e);
			throw new br.com.r4j.m2v.MVException(fieldAccessorClass == null ? fieldAccessorClass = classForName("br.com.r4j.m2v.metasqlbind.model.FieldAccessor") : fieldAccessorClass,"br.com.r4j.m2v.sql.generic","updateMVBean(MVBean,MVClass)",e);
		}
	}
	/**
	 * Drops the field on the server through its own ServerManager; the bean and its id are not
	 * changed.
	 */
	public void deleteMVBean(br.com.r4j.m2v.MVBean mvBean,
							 br.com.r4j.m2v.MVClass mvClass) throws br.com.r4j.m2v.MVException {
		try {
			Field fld = (Field)mvBean.getId();
			ServerManager srvMan = fld.getServerManager();
			srvMan.deleteField(fld);
		} catch (SQLException e) {
log.debug("deleteMVBean:erro",e);
			throw new br.com.r4j.m2v.MVException(fieldAccessorClass == null ? fieldAccessorClass = classForName("br.com.r4j.m2v.metasqlbind.model.FieldAccessor") : fieldAccessorClass,"br.com.r4j.m2v.sql.generic","deleteMVBean(MVBean,MVClass)",e);
		}
	}
	/**
	 * Not supported; throws with the "br.com.r4j.notimpl" key.
	 */
	public java.util.List searchMVBeanIds(java.lang.Object pk, br.com.r4j.m2v.MVClass mvClass) throws br.com.r4j.m2v.MVException {
		throw new br.com.r4j.m2v.MVException(fieldAccessorClass == null ? fieldAccessorClass = classForName("br.com.r4j.m2v.metasqlbind.model.FieldAccessor") : fieldAccessorClass,"br.com.r4j.notimpl","searchMVBeanIds(Object,MVClass)");
	}
	/**
	 * Finds an existing field by name within the context table; yields a one-element list on a
	 * match, else an empty list. When the context id is not a Table (a table being added), yields
	 * a new FieldInfo made of the values.
	 */
	public java.util.List searchMVBeanIdsByValuesForReference(java.util.HashMap mapValues,br.com.r4j.m2v.MVClass mvClass,br.com.r4j.m2v.MVBean mvBeanContext,br.com.r4j.m2v.MVReference mvReference) throws br.com.r4j.m2v.MVException {
		try {
			// The context bean's id decides the path: a Table means a lookup on the server, and
			// anything else means a table not yet created.
			Object oTable = mvBeanContext.getId();
			if(oTable instanceof Table) {
				Table tbl = (Table)oTable;
				// The map is keyed by the MVField object from mvClass.getField("name"), not by the
				// string "name".
				String strName = (String)mapValues.get(mvClass.getField("name"));
				// For example, with name "id" in a table that has an "id" field, the result is a
				// one-element list holding that Field. With a name the table lacks, getField
				// returns null and the result is an empty list.
				Field fld = tbl.getField(strName);
				if(fld != null) {
					return Collections.createList(fld);
				} else {
					return new ArrayList();
				}
			} else {
				// A table still to be created: the values describe a field it will have.
				return Collections.createList(new JavaClassBean(new br.com.r4j.commons.sql.util.FieldInfo(), getJavaClassBindInfo(), mvClass, getDynaClass(), mapValues).getId());
			}
		} catch (SQLException e) {
			// Wrapped like the other SQL failures, but without a debug log.
			throw new br.com.r4j.m2v.MVException(
				fieldAccessorClass == null
				? fieldAccessorClass =classForName("br.com.r4j.m2v.metasqlbind.model.FieldAccessor")
				: fieldAccessorClass
				,"br.com.r4j.m2v.sql.generic",
				"deleteMVBean(MVBean,MVClass)",
				e);
		}
	}
	/**
	 * Cached on first use by the exception paths; null until then.
	 */
	static Class fieldAccessorClass; 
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

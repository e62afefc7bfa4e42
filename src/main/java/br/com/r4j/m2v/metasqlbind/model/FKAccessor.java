/*
 * Maps foreign-key beans onto a server's ServerManager. createMVBean only builds an FKInfo draft
 * inside a JavaClassBean, taking the local field from the "localField" map entry. updateMVBean
 * works on the FK already held as the bean's id and replaces that id with the FK the server
 * creates. Delete and search are unsupported and throw MVException, while SQL failures are wrapped
 * in MVException with the class resolved through a cached static field.
 */
package br.com.r4j.m2v.metasqlbind.model;

import br.com.r4j.commons.sql.FK;
import br.com.r4j.commons.sql.Field;
import br.com.r4j.commons.sql.ServerManager;
import br.com.r4j.commons.sql.util.FKInfo;
import br.com.r4j.m2v.model.javaclassbind.BaseJavaClassBeanAccessor;
import br.com.r4j.m2v.model.javaclassbind.JavaClassBean;
import br.com.r4j.m2v.util.MVClassDynaClass;

public class FKAccessor extends BaseJavaClassBeanAccessor
{
	/**
	 * A foreign key can't be altered: it is deleted on the server and created again as it was,
	 * and the new FK becomes the bean's id.
	 */
	public void updateMVBean(br.com.r4j.m2v.MVBean mvBean,
							 br.com.r4j.m2v.MVClass mvClass) throws br.com.r4j.m2v.MVException
	{
		try {
			// The bean id must already be a server FK (for instance one from a previous update),
			// not the FKInfo draft made by createMVBean, or the cast fails with a
			// ClassCastException.
			FK fk = (FK)mvBean.getId();
			fk.getFieldLocal().getTable();
			ServerManager srvMan = fk.getServerManager();
			// The delete runs before the create. If createFK throws, the SQLException is wrapped,
			// the FK stays deleted on the server and the bean keeps its old id.
			srvMan.deleteFK(fk);
			((JavaClassBean)mvBean).setId(srvMan.createFK(fk.getTable(), fk));
		} catch (java.sql.SQLException e) {
			throw new br.com.r4j.m2v.MVException(
				fkAccessorClass == null
				? fkAccessorClass =classForName("br.com.r4j.m2v.metasqlbind.model.FKAccessor")
				: fkAccessorClass,
				"br.com.r4j.m2v.sql.generic",
				"createMVBean(Object,HashMap,MVClass)",
				e);
		}
	}

	/**
	 * Nothing is sent to the server here, unlike DBAccessor and FieldAccessor. The bean only
	 * describes a foreign key whose local field is the "localField" entry, which must be a Field.
	 */
	public br.com.r4j.m2v.MVBean createMVBean(java.lang.Object pk, java.util.HashMap mapValues,
											  br.com.r4j.m2v.MVClass mvClass) throws br.com.r4j.m2v.MVException {
		try {
			Field fld = (Field)mapValues.get("localField");
			fld.getServerManager();
			// An empty FKInfo, given to the JavaClassBean as its id.
			FKInfo fk = new FKInfo();
			JavaClassBean beanTmp = new JavaClassBean(fk,
													  getJavaClassBindInfo(),
													  mvClass,
													  MVClassDynaClass.getInstance(mvClass),
													  mapValues);
			// The returned bean's id is still the FKInfo draft, not an FK known to the server.
			return beanTmp;
		} catch (java.sql.SQLException e) {
			throw new br.com.r4j.m2v.MVException(fkAccessorClass == null ? fkAccessorClass = classForName("br.com.r4j.m2v.metasqlbind.model.FKAccessor") : fkAccessorClass,"br.com.r4j.m2v.sql.generic","createMVBean(Object,HashMap,MVClass)",e);
		}
	}
	/**
	 * Not supported; throws with the "br.com.r4j.notimpl" key.
	 */
	public void deleteMVBean(br.com.r4j.m2v.MVBean mvBean,
							 br.com.r4j.m2v.MVClass mvClass) throws br.com.r4j.m2v.MVException
	{
		throw new br.com.r4j.m2v.MVException(fkAccessorClass == null ? fkAccessorClass = classForName("br.com.r4j.m2v.metasqlbind.model.FKAccessor") : fkAccessorClass,"br.com.r4j.notimpl","deleteMVBean(MVBean,MVClass)");
	}
	/**
	 * Not supported; throws with the "br.com.r4j.notimpl" key.
	 */
	public java.util.List searchMVBeanIds(java.lang.Object pk, br.com.r4j.m2v.MVClass mvClass) throws br.com.r4j.m2v.MVException {
		throw new br.com.r4j.m2v.MVException(fkAccessorClass == null ? fkAccessorClass = classForName("br.com.r4j.m2v.metasqlbind.model.FKAccessor") : fkAccessorClass,"br.com.r4j.notimpl","searchMVBeanIds(Object,MVClass)");
	}
	/**
	 * Cached on first use by the exception paths; null until then.
	 */
	static Class fkAccessorClass; 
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

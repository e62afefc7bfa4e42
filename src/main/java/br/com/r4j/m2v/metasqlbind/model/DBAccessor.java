/*
 * Creates databases on a server and exposes them as model beans. Both createMVBean variants look
 * up the Server (from the "server" map entry or from the bean's "server" reference), wrap a fresh
 * DBInfo in a JavaClassBean together with the bind info, class and input values, and hand the
 * bean's id to ServerManager.createDB. The DB that comes back replaces the bean's id. Update,
 * delete and search throw MVException with the "br.com.r4j.notimpl" key. SQLExceptions are wrapped
 * in MVException, and the Class objects used as exception sources are resolved once and cached in
 * static fields.
 */
package br.com.r4j.m2v.metasqlbind.model;

import br.com.r4j.commons.sql.DB;
import br.com.r4j.commons.sql.Server;
import br.com.r4j.commons.sql.ServerManager;
import br.com.r4j.commons.sql.util.DBInfo;
import br.com.r4j.m2v.model.javaclassbind.BaseJavaClassBeanAccessor;
import br.com.r4j.m2v.model.javaclassbind.JavaClassBean;
import br.com.r4j.m2v.util.MVClassDynaClass;

public class DBAccessor extends BaseJavaClassBeanAccessor
{
	/**
	 * Always throws, so a database bean can't be changed through this accessor, and the caller
	 * gets an MVException instead of a silent no-op.
	 */
	public void updateMVBean(br.com.r4j.m2v.MVBean mvBean,
							 br.com.r4j.m2v.MVClass mvClass) throws br.com.r4j.m2v.MVException {
		// The conditional both assigns and yields the cached Class, so classForName runs only when
		// the field is still null.
		throw new br.com.r4j.m2v.MVException(dbAccessorClass == null ? dbAccessorClass = classForName("br.com.r4j.m2v.metasqlbind.model.DBAccessor") : dbAccessorClass,"br.com.r4j.notimpl","updateMVBean(MVBean,MVClass)");
	}

	/**
	 * The "server" entry must hold a Server. A missing entry gives null, and the next line then
	 * fails with a NullPointerException, which the SQLException catch doesn't turn into an
	 * MVException.
	 */
	public br.com.r4j.m2v.MVBean createMVBean(java.lang.Object pk, java.util.HashMap mapValues,
											  br.com.r4j.m2v.MVClass mvClass) throws br.com.r4j.m2v.MVException {
		try {
			Server srv = (Server)mapValues.get("server");
			ServerManager srvMan = srv.getServerManager();
			DBInfo dbInfo = new DBInfo();
			// The bean wraps the new DBInfo, and its getId() is later cast to DB, so the id must
			// be the DBInfo or another DB for the cast to hold.
			JavaClassBean beanTmp = new JavaClassBean(dbInfo,
													  getJavaClassBindInfo(),
													  mvClass,
													  MVClassDynaClass.getInstance(mvClass),
													  mapValues);
			// The DB returned by the server replaces the draft id, so callers of the returned bean
			// see the created database rather than the DBInfo used to describe it.
			beanTmp.setId(srvMan.createDB((DB)beanTmp.getId()));
			return beanTmp;
		} catch (java.sql.SQLException e) {
			throw new br.com.r4j.m2v.MVException(tableAccessorClass == null ? tableAccessorClass = classForName("br.com.r4j.m2v.metasqlbind.model.TableAccessor") : tableAccessorClass,"br.com.r4j.m2v.sql.generic","createMVBean(Object,HashMap,MVClass)",e);
		}
	}

	/**
	 * Same steps as the map-based variant, except the server comes from the parent bean's
	 * reference and the bean is built from mvBean instead of a map.
	 */
	public br.com.r4j.m2v.MVBean createMVBean(br.com.r4j.m2v.MVBean mvBean,
							 br.com.r4j.m2v.MVClass mvClass) throws br.com.r4j.m2v.MVException {
		try {
			// The server comes from the bean's "server" (parent) reference, whose id must be a Server.
			Server srv = (Server)mvBean.getReference(mvClass.getReference("server")).getId();
			ServerManager srvMan = srv.getServerManager();
			DBInfo dbInfo = new DBInfo();
			JavaClassBean beanTmp = new JavaClassBean(dbInfo,
													  getJavaClassBindInfo(),
													  mvClass,
													  MVClassDynaClass.getInstance(mvClass),
													  mvBean);
			// createDB runs only after the bean is built, so the description handed to the server
			// is whatever the JavaClassBean constructor left in the id.
			beanTmp.setId(srvMan.createDB((DB)beanTmp.getId()));
			return beanTmp;
		} catch (java.sql.SQLException e) {
			throw new br.com.r4j.m2v.MVException(tableAccessorClass == null ? tableAccessorClass = classForName("br.com.r4j.m2v.metasqlbind.model.TableAccessor") : tableAccessorClass,"br.com.r4j.m2v.sql.generic","createMVBean(Object,HashMap,MVClass)",e);
		}
	}

	/**
	 * Not supported; throws with the "br.com.r4j.notimpl" key and the method signature as detail.
	 */
	public void deleteMVBean(br.com.r4j.m2v.MVBean mvBean,
							 br.com.r4j.m2v.MVClass mvClass) throws br.com.r4j.m2v.MVException
	{
		throw new br.com.r4j.m2v.MVException(dbAccessorClass == null ? dbAccessorClass = classForName("br.com.r4j.m2v.metasqlbind.model.DBAccessor") : dbAccessorClass,"br.com.r4j.notimpl","deleteMVBean(MVBean,MVClass)");
	}
	/**
	 * Not supported either, so ids of databases can't be listed through this accessor.
	 */
	public java.util.List searchMVBeanIds(java.lang.Object pk, br.com.r4j.m2v.MVClass mvClass) throws br.com.r4j.m2v.MVException {
		throw new br.com.r4j.m2v.MVException(dbAccessorClass == null ? dbAccessorClass = classForName("br.com.r4j.m2v.metasqlbind.model.DBAccessor") : dbAccessorClass,"br.com.r4j.notimpl","searchMVBeanIds(Object,MVClass)");
	}
	/**
	 * Filled on first need and shared by all instances; stays null until an exception path needs
	 * it.
	 */
	static Class dbAccessorClass; 
	static Class tableAccessorClass; 
	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the lookup can sit
	 * inside the exception-building expressions without a throws clause.
	 */
	static Class classForName(String x0) {
		try {
			return Class.forName(x0);
		} catch(ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}

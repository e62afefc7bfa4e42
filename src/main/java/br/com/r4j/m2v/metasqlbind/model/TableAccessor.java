/*
 * Bean accessor for database tables. It can create a table through the server manager of its DB,
 * offer a table's fields as choices for its "pks" reference, and find a table of a DB by name.
 * Update, delete and general search raise MVException with the not-implemented key. SQLException
 * from the database layer becomes MVException with the generic SQL key, except in
 * getPossibleValues, which returns an empty list.
 */
package br.com.r4j.m2v.metasqlbind.model;

import br.com.r4j.commons.sql.DB;
import br.com.r4j.commons.sql.ServerManager;
import br.com.r4j.commons.sql.Table;
import br.com.r4j.commons.sql.util.TableInfo;
import br.com.r4j.commons.util.Collections;
import br.com.r4j.m2v.MVBean;
import br.com.r4j.m2v.MVClass;
import br.com.r4j.m2v.MVException;
import br.com.r4j.m2v.MVManager;
import br.com.r4j.m2v.MVReference;
import br.com.r4j.m2v.model.javaclassbind.BaseJavaClassBeanAccessor;
import br.com.r4j.m2v.model.javaclassbind.JavaClassBean;
import br.com.r4j.m2v.util.MVClassDynaClass;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Accessor for database tables; creation goes through the server manager.
 */
public class TableAccessor extends BaseJavaClassBeanAccessor{
public TableAccessor(){
	super();
}
	@Override
	public void updateMVBean(MVBean bean, MVClass cls) throws MVException {
		throw new MVException(TableAccessor.class, "br.com.r4j.notimpl",
				"updateMVBean(MVBean,MVClass)");
	}

	@Override
	public MVBean createMVBean(Object id, HashMap mapValues, MVClass cls)
			throws MVException {
		try {
			// The DB is read under the plain string key "db", not under an MVField.
			DB db = (DB) mapValues.get("db");
			ServerManager srvMan = db.getServerManager();
			TableInfo tblInfo = new TableInfo();
			// The bean starts from an empty TableInfo and takes the given values. Its id, which
			// must be a Table, is what the server manager creates.
			JavaClassBean beanTmp = new JavaClassBean(tblInfo,
					getJavaClassBindInfo(), cls,
					MVClassDynaClass.getInstance(cls), mapValues);
			// The id is swapped for the Table that createTable returns, so the returned bean
			// describes the created table.
			beanTmp.setId(srvMan.createTable(db, (Table) beanTmp.getId()));
			return beanTmp;
		} catch (SQLException e) {
			throw new MVException(TableAccessor.class,
					"br.com.r4j.m2v.sql.generic",
					"createMVBean(Object,HashMap,MVClass)", e);
		}
	}

	@Override
	public MVBean createMVBean(MVBean beanValues, MVClass cls)
			throws MVException {
		try {
			// Here the DB is the id of the bean reached through the class's "db" reference.
			DB db = (DB) beanValues.getReference(cls.getReference("db")).getId();
			ServerManager srvMan = db.getServerManager();
			TableInfo tblInfo = new TableInfo();
			JavaClassBean beanTmp = new JavaClassBean(tblInfo,
					getJavaClassBindInfo(), cls,
					MVClassDynaClass.getInstance(cls), beanValues);
			beanTmp.setId(srvMan.createTable(db, (Table) beanTmp.getId()));
			return beanTmp;
		} catch (SQLException e) {
			throw new MVException(TableAccessor.class,
					"br.com.r4j.m2v.sql.generic",
					"createMVBean(Object,HashMap,MVClass)", e);
		}
	}

	@Override
	public void deleteMVBean(MVBean bean, MVClass cls) throws MVException {
		throw new MVException(TableAccessor.class, "br.com.r4j.notimpl",
				"deleteMVBean(MVBean,MVClass)");
	}

	@Override
	public List searchMVBeanIds(Object oSearch, MVClass cls)
			throws MVException {
		throw new MVException(TableAccessor.class, "br.com.r4j.notimpl",
				"searchMVBeanIds(Object,MVClass)");
	}

	@Override
	public List getPossibleValues(MVBean bean, MVReference ref, MVClass cls)
			throws MVException {
		try {
			// For the "pks" reference the choices are the current table's own fields, turned into
			// beans of the referenced class; other references use the inherited behaviour.
			if (ref.getId().equals("pks")) {
				Table tbl = (Table) bean.getId();
				List listFields = tbl.getFields();
				return MVManager.getInstance().getMVBeans(listFields,
						ref.getReferencedClass());
			} else {
				return super.getPossibleValues(bean, ref, cls);
			}
		} catch (SQLException e) {
			log.debug("getPossibleValues:erro",e);
			return new ArrayList();
		}
	}

	@Override
	public List searchMVBeanIdsByValuesForReference(HashMap mapValues,
			MVClass cls, MVBean bean, MVReference ref) throws MVException {
		try {
			Object o = bean.getId();
			if(o instanceof DB){
				DB db = (DB) o;
				// The searched name comes from the "name" field. A parent bean that is not a DB,
				// or a name the DB does not have, gives an empty list.
				String strName = (String) mapValues.get(cls.getField("name"));
				Table tbl = db.getTable(strName);
				if (tbl != null) {
					return Collections.createList(tbl);
				}
			}
			return new ArrayList();
		} catch (SQLException e) {
			throw new MVException(TableAccessor.class,
					"br.com.r4j.m2v.sql.generic",
					"deleteMVBean(MVBean,MVClass)",e);
		}
	}
}

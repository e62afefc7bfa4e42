/*
 * Bean accessor for servers that supports no create, delete or search; those calls raise
 * MVException with the not-implemented key.
 */
package br.com.r4j.m2v.metasqlbind.model;

import br.com.r4j.m2v.MVBean;
import br.com.r4j.m2v.MVClass;
import br.com.r4j.m2v.MVException;
import br.com.r4j.m2v.model.javaclassbind.BaseJavaClassBeanAccessor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class ServerAccessor extends BaseJavaClassBeanAccessor {

public ServerAccessor() {
	super();
}

/**
 * Both update overloads return without doing anything, so an update neither fails nor changes
 * anything.
 */
public void updateMVBean(MVBean bean, MVClass cls) throws MVException {
}

public void updateMVBean(MVBean bean, HashSet setMVFields, MVClass cls) throws MVException {
}

public MVBean createMVBean(Object id, HashMap mapValues, MVClass cls) throws MVException {
	throw new MVException(BaseJavaClassBeanAccessor.class,
		"br.com.r4j.notimpl",
		"createMVBean(Object,HashMap,MVClass)");
}

public void deleteMVBean(MVBean bean, MVClass cls) throws MVException {
	throw new MVException(BaseJavaClassBeanAccessor.class,
		"br.com.r4j.notimpl",
		"deleteMVBean(MVBean,MVClass)");
}

/**
 * Any search object, map or not, is refused.
 */
public List searchMVBeanIds(Object oSearch, MVClass cls)
	throws MVException {
		throw new MVException(BaseJavaClassBeanAccessor.class,
			"br.com.r4j.notimpl",
			"searchMVBeanIds(Object,MVClass)");
}
}

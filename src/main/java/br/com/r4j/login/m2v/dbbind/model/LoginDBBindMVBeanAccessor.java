/*
 * Stamps the "dateCreation" field of a new bean with the current time, then hands creation to the
 * base accessor. It does this in both the bean-based and the map-based creation paths.
 */
package br.com.r4j.login.m2v.dbbind.model;

import br.com.r4j.m2v.MVBean;
import br.com.r4j.m2v.MVClass;
import br.com.r4j.m2v.MVException;
import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.dbbind.model.BasicDBBindMVBeanAccessor;

import java.util.Date;
import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LoginDBBindMVBeanAccessor extends BasicDBBindMVBeanAccessor
{
	protected static Log log = LogFactory.getLog(LoginDBBindMVBeanAccessor.class);
	
	
	public LoginDBBindMVBeanAccessor()
	{
		super();
		
		log.debug("LoginDBBindMVBeanAccessor:begin");
	}
	
	public MVBean createMVBean(MVBean beanValues, MVClass mvClass) throws MVException
	{
		MVField fld = mvClass.getField("dateCreation");
		
		if(log.isDebugEnabled())
			log.debug("createMVBean:fld = "+fld);
		
		// Replaces any creation date the caller put in the bean with the time of this call.
		beanValues.setValue(fld, new Date());
		
		return super.createMVBean(beanValues, mvClass);
	}

	public MVBean createMVBean(Object id, HashMap mapValues, MVClass mvClass) throws MVException
	{
		MVField fld = mvClass.getField("dateCreation");
		
		if(log.isDebugEnabled())
			log.debug("createMVBean:fld = "+fld);
		
		// The map is keyed by the MVField object, not its id string. It is the caller's own map,
		// so the caller also sees the added date.
		mapValues.put(fld, new Date());
		
		return super.createMVBean(id, mapValues, mvClass);
	}	
}

/*
 * Custom Commons Validator check that passes only when no "User" bean already has the submitted
 * value in its "login" field.
 */
package br.com.r4j.login.m2v.view;

import br.com.r4j.m2v.MVException;
import br.com.r4j.m2v.MVManager;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.validator.Field;
import org.apache.commons.validator.util.ValidatorUtils;

public class Validator
{
	protected static Log log = LogFactory.getLog(Validator.class);
	
	public static boolean validateLoginUnique(Object bean, Field field)
	{
		if(log.isDebugEnabled())
		{
			log.debug("validateLoginUnique:bean = "+bean);
			log.debug("validateLoginUnique:field = "+field);
			log.debug("validateLoginUnique:field.getProperty() = "+field.getProperty());
			log.debug("validateLoginUnique:begin");
		}
		
		// Reads the bean property named by the validator field as a string; this string is the
		// value searched for.
		String value = ValidatorUtils.getValueAsString(bean, field.getProperty());
		
		if(log.isDebugEnabled())
			log.debug("validateEmail:value = "+value);
		
		List l;
		try
		{
			l = MVManager.getInstance().searchMVBeanIdsByValues("login", value, "User");
		}
		catch (MVException e)
		{
			log.error("validateLoginUnique:error", e);

			// A lookup failure is logged and reported as an invalid field, so the check fails
			// rather than passing when the search cannot run.
			return false;
		}
		
		// Valid only when no User id matched; one or more matches mean the login is already in
		// use.
		return l.size() == 0;
	}
}

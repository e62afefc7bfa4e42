package br.com.r4j.m2v.dbbind.configurator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>ParamInfo holds the configuration info of a parameter field.</p>
 *
 */
public class ParamInfo 
	extends CommonFieldInfo {

	/**
	 * Logger shared by all instances. The class adds nothing to CommonFieldInfo and exists as a
	 * distinct type for parameter fields.
	 */
	protected static Log log=LogFactory.getLog(ParamInfo.class);

	/**
	 * Default constructor.
	 */
	public ParamInfo() {
		super();
	}	
}

/*
 * Keeps a static registry of converter tables keyed by server type, where each table maps MVType
 * ids to Converter classes. getInstance returns the table for a server type, or otherwise the
 * default set through setDefaultInstance, which is null until set. getConverter then resolves a
 * type through its parent chain in MVManager and returns a new instance of the first mapped class
 * it finds.
 */
package br.com.r4j.m2v.dbbind.dbconverter;

import br.com.r4j.m2v.MVException;
import br.com.r4j.m2v.MVManager;
import br.com.r4j.m2v.MVType;

import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DBBindSQLConverterUtil {
	private static Log log=LogFactory.getLog(DBBindSQLConverterUtil.class.getName());

	private static HashMap mapServerType2Converters= new HashMap();
	private static DBBindSQLConverterUtil defaultConvUtil=null;

	public static DBBindSQLConverterUtil getInstance(String strServerType) {
		DBBindSQLConverterUtil util=(DBBindSQLConverterUtil) mapServerType2Converters.get(strServerType);
		if (util != null) {
			return util;
		}
		else {
			return defaultConvUtil;
		}
	}
	public static void addInstance(String strServerType,HashMap map) {
		mapServerType2Converters.put(strServerType,new DBBindSQLConverterUtil(map));
	}
	public static void setDefaultInstance(DBBindSQLConverterUtil util) {
		defaultConvUtil=util;
	}

	private HashMap mapType2ConverterClass=null;

	private DBBindSQLConverterUtil(HashMap mapType2Converter) {
		super();
		// The map is kept by reference, so entries that getConverter caches later also appear in
		// the map the caller passed to addInstance.
		this.mapType2ConverterClass=mapType2Converter;
	}
	/**
	 * Method <code>getConverter</code> return the most specific converter for the given type
	 */
	public Converter getConverter(MVType type) throws MVException {
		try {
			MVType typeOri=type;
			Class clsConv=(Class) mapType2ConverterClass.get(type.getId());
			// Walks up the parents: for a type A whose parent B is mapped to class C, the loop
			// loads B, finds C and stores it under A's id, so the next lookup for A hits directly.
			// A chain with no mapped ancestor returns null.
			while (clsConv == null) {
				String strParentId=type.getIdParent();
				if (strParentId != null) {
					type=MVManager.getInstance().getMVType(strParentId);
				}
				else {
					return null;
				}
				clsConv=(Class) mapType2ConverterClass.get(type.getId());
				if (clsConv != null) {
					mapType2ConverterClass.put(typeOri.getId(),clsConv);
				}
			}
			return (Converter) clsConv.newInstance();
		}
		catch(InstantiationException ie) {
			log.error("getConverter:error",ie);
			throw new MVException(
				DBBindSQLConverterUtil.class,
				"br.com.r4j.m2v.generic",
				"getConverter(MVType)",
				ie);
		} 
		catch(IllegalAccessException iae) {
			log.error("getConverter:error",iae);
			throw new MVException(
				DBBindSQLConverterUtil.class,
				"br.com.r4j.m2v.generic",
				"getConverter(MVType)",
				iae);
		} 
	}
}

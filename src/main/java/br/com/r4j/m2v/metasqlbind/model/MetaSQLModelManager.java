/*
 * Holds one process-wide registry of fifteen JDBCType objects, created on the first getInstance
 * call, and answers lookups by type id. Because every caller gets the same instance, the JDBCType
 * objects handed out by getType and getTypes are shared. JDBCTypeAccessor wraps and returns these
 * very objects.
 */
package br.com.r4j.m2v.metasqlbind.model;

import br.com.r4j.commons.sql.JDBCType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Singleton registry of the supported JDBC types.
 */
public class MetaSQLModelManager {
	private static MetaSQLModelManager singleton = null;

public static MetaSQLModelManager getInstance() {
	// Created on the first request; later calls return the same instance.
	if (singleton == null) {
		singleton = new MetaSQLModelManager();
	}
	return singleton;
}
	private ArrayList listTypes = null;
	private HashMap mapTypes = null;

	/**
	 * Private, so getInstance is the only way to obtain the registry. Each type goes into the list
	 * in a fixed order and into the map under its getType() value, which is the key
	 * getType(String) looks up.
	 */
	private MetaSQLModelManager() {
		super();
		listTypes = new ArrayList();
		mapTypes = new HashMap();
		JDBCType type = null;
		type = new JDBCType(JDBCType.TYPE_BOOLEAN);
		listTypes.add(type);
		mapTypes.put(type.getType(),type);
		type = new JDBCType(JDBCType.TYPE_BLOB);
		listTypes.add(type);
		mapTypes.put(type.getType(),type);
		type = new JDBCType(JDBCType.TYPE_BYTE);
		listTypes.add(type);
		mapTypes.put(type.getType(),type);
		type = new JDBCType(JDBCType.TYPE_CHAR);
		listTypes.add(type);
		mapTypes.put(type.getType(),type);
		type = new JDBCType(JDBCType.TYPE_CLOB);
		listTypes.add(type);
		mapTypes.put(type.getType(),type);
		type = new JDBCType(JDBCType.TYPE_DATE);
		listTypes.add(type);
		mapTypes.put(type.getType(),type);
		type = new JDBCType(JDBCType.TYPE_FLOAT);
		listTypes.add(type);
		mapTypes.put(type.getType(),type);
		type = new JDBCType(JDBCType.TYPE_DOUBLE);
		listTypes.add(type);
		mapTypes.put(type.getType(),type);
		type = new JDBCType(JDBCType.TYPE_DECIMAL);
		listTypes.add(type);
		mapTypes.put(type.getType(),type);
		type = new JDBCType(JDBCType.TYPE_TIMESTAMP);
		listTypes.add(type);
		mapTypes.put(type.getType(),type);
		type = new JDBCType(JDBCType.TYPE_VARCHAR);
		listTypes.add(type);
		mapTypes.put(type.getType(),type);
		type = new JDBCType(JDBCType.TYPE_INTEGER);
		listTypes.add(type);
		mapTypes.put(type.getType(),type);
		type = new JDBCType(JDBCType.TYPE_LONG);
		listTypes.add(type);
		mapTypes.put(type.getType(),type);
		type = new JDBCType(JDBCType.TYPE_SMALLINT);
		listTypes.add(type);
		mapTypes.put(type.getType(),type);
		type = new JDBCType(JDBCType.TYPE_TIME);
		listTypes.add(type);
		mapTypes.put(type.getType(),type);
	}

public JDBCType getType(String strTypeId) {
	// Returns null for an id that was not registered.
	return (JDBCType)mapTypes.get(strTypeId);
}

	public List getTypes() {
		// Returns the internal list, not a copy.
		return listTypes;
	}
}

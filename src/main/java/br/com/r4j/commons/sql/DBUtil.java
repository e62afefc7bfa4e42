package br.com.r4j.commons.sql;

import java.util.Iterator;
import java.util.List;

/**
 * Helpers for the database objects.
 */
public class DBUtil {
	private DBUtil() {
	}

	/**
	 * The id of the MV class that describes the object: "Server", "DB", "Table", "Field", "FK" or
	 * "Index"; null for any other object.
	 */
	public static String getDBObjectTypeName(DBObject obj) {
		// The *Info subclasses map to their base names, e.g. a DBInfo gives "DB".
		if (obj instanceof Server)
			return "Server";
		if (obj instanceof DB)
			return "DB";
		if (obj instanceof Table)
			return "Table";
		if (obj instanceof Field)
			return "Field";
		if (obj instanceof FK)
			return "FK";
		if (obj instanceof Index)
			return "Index";
		return null;
	}

	/**
	 * The object of the list with that name, or null.
	 */
	static DBObject findByName(List list, String strName) {
		// Linear, case-sensitive search; the first match wins and a null strName matches nothing.
		Iterator it = list.iterator();
		while (it.hasNext()) {
			DBObject obj = (DBObject) it.next();
			if (obj.getName().equals(strName))
				return obj;
		}
		return null;
	}
}

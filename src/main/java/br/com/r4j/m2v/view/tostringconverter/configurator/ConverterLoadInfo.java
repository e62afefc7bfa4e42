/*
 * Holds one converter entry read from configuration, an id and a class name that the loader maps
 * to a class; toString renders them as "id:className".
 */
package br.com.r4j.m2v.view.tostringconverter.configurator;

public class ConverterLoadInfo {

	private String strId = null;
	private String strClass = null;

	public String getId() {
		return strId;
	}

	public void setId(String id) {
		this.strId = id;
	}

	public String getClassName() {
		return strClass;
	}

	public void setClassName(String className) {
		this.strClass = className;
	}
	public String toString() {
		return new StringBuffer()
			.append(strId)
			.append(":")
			.append(strClass)
			.toString();
	}
}

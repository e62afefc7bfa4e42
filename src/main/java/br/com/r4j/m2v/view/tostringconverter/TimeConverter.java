/*
 * Supplies a short-style time DateFormat for its parent converter, using the inherited locale when
 * set and the JVM default locale otherwise.
 */
package br.com.r4j.m2v.view.tostringconverter;

import java.text.DateFormat;

public class TimeConverter extends DateConverter {

	/* (non-Javadoc)
	 * @see br.com.r4j.m2v.view.tostringconverter.DateConverter#createDateFormat()
	 */
	protected DateFormat createDateFormat(br.com.r4j.m2v.configurator.ConverterInfo convInfo) {
		if (loc != null) {
			return DateFormat.getTimeInstance(DateFormat.SHORT, loc);
		} else {
			return DateFormat.getTimeInstance(DateFormat.SHORT);
		}
	}
}

/*
 * Flattens request parameters into name-to-string maps, either from a live servlet request or by
 * splitting the query text of a URL, and turns three HTML entities back into characters. The
 * methods are static and share no state.
 */
package br.com.r4j.r4w.commons.util;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

public class HttpServletUtil {

	/**
	 * Several values for one name are joined with commas in request order, so c=1 and c=2 give
	 * "1,2", while a single value is stored unchanged.
	 */
	public static HashMap getParameterMap( HttpServletRequest request )
		throws ServletException, IOException {
		HashMap mapParams = new HashMap();
		
		Enumeration enParameterNames = request.getParameterNames();
		while( enParameterNames.hasMoreElements() ){
			String strParamName = ( String ) enParameterNames.nextElement();
			String strParamValue = "";
			String[] arrayParamVals = request.getParameterValues( strParamName );
			for( int i = 0; i < arrayParamVals.length; i++ ){
				strParamValue += arrayParamVals[i];
				if( i < ( arrayParamVals.length -1 ) ){
					strParamValue += ",";
				}
			}
			mapParams.put( strParamName, strParamValue );
		}
		return mapParams;
	}
	
	public static HashMap getParameterMap( String strURL )
	throws ServletException, IOException {
		HashMap mapParameters = new HashMap();
		
		// Only the text after the first "?" is read. It is split on "&" and then on "=". A piece
		// without exactly one "=" maps to "", so both "flag" and "a=b=c" get "". With no "?" the
		// map stays empty, and nothing is percent-decoded.
		if( strURL.indexOf( "?" ) != -1 ){
			String strParameters = strURL.substring( strURL.indexOf( "?" ) + 1 );
			String[] arrayParams = strParameters.split( "&" );
			for ( int i = 0; i < arrayParams.length; i++ ) {
				String[] arrayParam = arrayParams[ i ].split( "=" );
				if( arrayParam.length == 2 ){
					mapParameters.put( arrayParam[ 0 ], arrayParam[ 1 ] );					
				} else {
					mapParameters.put( arrayParam[ 0 ], "" );
				}
			}
		}

		return mapParameters;
	}
	
	/**
	 * Only the three entities shown are turned back into characters, and "&amp;" is replaced
	 * first, so "&amp;lt;" ends up as "<" rather than "&lt;".
	 */
	public static String httpEncode2String( String strVal ) {
		strVal = strVal.replaceAll( "\\&amp;", "&" );
		strVal = strVal.replaceAll( "\\&gt;", ">" );
		strVal = strVal.replaceAll( "\\&lt;", "<" );
		return strVal;
	}

}

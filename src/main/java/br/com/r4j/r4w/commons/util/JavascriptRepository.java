/*
 * Holds one process-wide map from library name to script text. setMapping installs the map, and
 * the other methods query and extend it. getInstance creates the single instance on its first
 * call.
 */
package br.com.r4j.r4w.commons.util;

import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JavascriptRepository {

	private static Log log = LogFactory.getLog( JavascriptRepository.class.getName() );
	
	private static JavascriptRepository singleton = null;
	
	private HashMap mapLibName2Lib = null;
	
	public static JavascriptRepository getInstance(){
		if( singleton == null ){
			singleton = new JavascriptRepository();
		}
		return singleton;
	}
	
	private JavascriptRepository(){
	}
	
	public void setMapping( HashMap mapMappings ){
		// The caller's own map is kept, so later load calls write into it. It must be set before
		// isLoaded, load or getModule, because all three read this field.
		this.mapLibName2Lib = mapMappings;
	}

	public boolean isLoaded( String strLibName ){
		boolean isLoaded = false;
		
		if( mapLibName2Lib.containsKey( strLibName ) ){
			isLoaded = true;
		}
		
		return isLoaded;
	}
	
	public void load( String strLibName, String strModuleContent ){
		// An existing entry is never replaced, so the first content loaded for a name wins.
		if( ! mapLibName2Lib.containsKey( strLibName ) ){
			mapLibName2Lib.put( strLibName, strModuleContent );
		}
	}

	public String getModule( String strLibName ){
		return ( String ) mapLibName2Lib.get( strLibName );
	}
	
}

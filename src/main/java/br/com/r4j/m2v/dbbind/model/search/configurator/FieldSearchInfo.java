package br.com.r4j.m2v.dbbind.model.search.configurator;

/**
 * 
 * This class contains the informations of the FieldSearchers objects loaded from the configuration sources.<br>
 * 
 * One instance of this object will be created for each field searcher tag.<br>
 *
 * 
 */
public class FieldSearchInfo
{
	/**
	 * The searcher object type.
	 */
	private String strType = null;
	
	/**
	 * The searcher class.
	 */
	private String strClass = null;
	
	/**
	 * The server type.
	 */
	private String strServerType = null;
	
	/**
	 * Default constructor.<br>
	 * 
	 * Create the object.
	 */
	public FieldSearchInfo()
	{
		// Digester creates this through the public no-argument constructor, so it must stay.
		super();
	}


	/**
	 * @return Returns the strType.
	 */
	public String getType()
	{
		return strType;
	}


	/**
	 * @param type The strType to set.
	 */
	public void setType(String type)
	{
		// The type is used as the key under which the manager registers the searcher, together
		// with the server type.
		this.strType = type;
	}


	/**
	 * @return Returns the server type.
	 */
	public String getServerType()
	{
		return strServerType;
	}


	/**
	 * @param serverType The server type to set.
	 */
	public void setServerType(String serverType)
	{
		this.strServerType = serverType;
	}


	/**
	 * @return Returns the strClass.
	 */
	public String getClassName()
	{
		return strClass;
	}


	/**
	 * @param className The strClass to set.
	 */
	public void setClassName(String className)
	{
		// The value must be a fully qualified class name, because the loader passes it straight to
		// Class.forName.
		this.strClass = className;
	}
	
	/**
	 * Transform this object received information in a string for easy visualization
	 * @return a string representing this object received information with the form: type:className
	 */
	public String toString()
	{
		// A field that was never set appends as the text "null", so an info built from a tag
		// without className prints as "type:null".
		return new StringBuffer()
			.append(strType).append(":").append(strClass)
			.toString();
	}	
}

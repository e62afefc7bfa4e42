package br.com.r4j.m2v.dbbind.model.search.configurator;

/**
 * 
 * This class contains the informations of the LinkSearchParamOperator objects loaded from the configuration sources.<br>
 * 
 * One instance of this object will be created for each linker tag.<br>
 * 
 * 
 *
 */
public class LinkSearchParamOperatorInfo
{
	/**
	 * The linker operation.
	 */
	private String strType = null;
	
	/**
	 * The linker class.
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
	public LinkSearchParamOperatorInfo()
	{
		// Digester needs this public no-argument constructor to create the object, so it must be
		// kept.
		super();
	}


	/**
	 * @return Returns the strType.
	 */
	public String getOperation()
	{
		return strType;
	}


	/**
	 * @param operation The strType to set.
	 */
	public void setOperation(String operation)
	{
		// The operation is stored in strType; it becomes the key for the linker, together with the
		// server type.
		this.strType = operation;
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
		// The value must be a fully qualified class name, because it is passed unchanged to
		// Class.forName.
		this.strClass = className;
	}
	
	/**
	 * Transform this object received information in a string for easy visualization
	 * @return a string representing this object received information with the form: operation:className
	 */
	public String toString()
	{
		// Fields that were never set print as "null", for example "null:null" for an empty linker
		// tag.
		return new StringBuffer()
			.append(strType).append(":").append(strClass)
			.toString();
	}	
}

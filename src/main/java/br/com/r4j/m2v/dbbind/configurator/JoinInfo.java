package br.com.r4j.m2v.dbbind.configurator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Info for a join between two tables. 
 */	
public class JoinInfo 
{
	// Logging facility
	protected static Log log = LogFactory.getLog(JoinInfo.class);	

	/**
	 * The first table
	 */
	private String table1 = null;

	/**
	 * The second table
	 */
	private String table2 = null;

	/**
	 * The first pk field name 
	 */
	private String pk1 = null;
	
	/**
	 * The second pk field name
	 */
	private String pk2 = null;
	
	/**
	 * Constructor
	 */
	public JoinInfo()
	{	
		// Sets every field back to null explicitly; the XML join attributes fill them in
		// afterwards.
		table1 = null;
		table2 = null;
		pk1 = null;
		pk2 = null;
	}
    	
	/**
	 * get the first table name
	 * 
 	 * @return Table 1 name
	 */
	public String getTable1()
	{  
		return table1;
	}
	
	/** 
	 * Sets the first table name
	 * 
	 * @param value - First table name
	 */
	public void setTable1(String value)
	{  
		table1 = value;
	}
	
	/**
	 * get the second table name
	 * 
 	 * @return Table 2 name
	 */	
	public String getTable2()
	{  
		return table2;
	}
	
	/** 
	 * Sets the second table name
	 * 
	 * @param value - Second table name
	 */
	public void setTable2(String value)
	{  
		table2 = value;
	}

	/** 
	 * Get the field name of first primary key
	 * 
	 * @return First primary key field name
	 */
	public String getPk1()
	{  
		return pk1;
	}
	
	/** 
	 * Set the field name of first primary key
	 * 
	 * @param value - First primary key field name
	 */
	public void setPk1(String value)
	{  
		pk1 = value;
	}

	/** 
	 * Get the field name of second primary key
	 * 
	 * @return Second primary key field name
	 */
	public String getPk2()
	{  
		return pk2;
	}
	
	/** 
	 * Set the field name of second primary key
	 * 
	 * @param value - Second primary key field name
	 */
	public void setPk2(String value)
	{  
		pk2 = value;
	}

}

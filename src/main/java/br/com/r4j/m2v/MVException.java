/*
 * Model-layer exception that carries a message key instead of literal text. It may also hold
 * arguments, a source class, a detail string and a nested cause, all passed to KeyBasedException.
 * Its toString resolves the key to readable text through MessageManager.
 */
package br.com.r4j.m2v;

import br.com.r4j.commons.exception.KeyBasedException;
import br.com.r4j.commons.message.MessageManager;

public class MVException extends KeyBasedException
{
    /**
     * Message keys for duplicate-key and SQL failures, meant to be passed as strMessageKey.
     */
    public static String DUPKEY = "dupkey";
    
    public static String SQLEXCEPTION = "sqlexception";
    
    /**
     * Every constructor only forwards to KeyBasedException. Forms with clsSource record the
     * throwing class, strDetail adds free text, and thrwNested keeps the underlying cause.
     */
    public MVException(String strMessageKey)
    {
        super(strMessageKey);
    }

    public MVException(String strMessageKey, String[] strArgs)
    {
        super(strMessageKey, strArgs);
    }
    
    public MVException(String strMessageKey, Throwable thrwNested)
	{
		super(strMessageKey, thrwNested);
	}	
    
    public MVException(String strMessageKey, String[] strArgs, Throwable thrwNested)
	{
		super(strMessageKey, strArgs, thrwNested);
	}    
        
    public MVException(Class clsSource, String strMessageKey)
    {
        super(clsSource, strMessageKey);
    }
    
    public MVException(Class clsSource, String strMessageKey, String[] strArgs)
    {
        super(clsSource, strMessageKey, strArgs);
    }    

    public MVException(Class clsSource, String strMessageKey, String strDetail)
    {
        super(clsSource, strMessageKey, strDetail);
    }

    public MVException(Class clsSource, String strMessageKey, String[] strArgs, String strDetail)
    {
        super(clsSource, strMessageKey, strArgs, strDetail);
    }

    public MVException(Class clsSource, String strMessageKey, Throwable thrwNested)
	{
		super(clsSource, strMessageKey, thrwNested);
	}	
    
    public MVException(Class clsSource, String strMessageKey, String[] strArgs, Throwable thrwNested)
	{
		super(clsSource, strMessageKey, strArgs, thrwNested);
	}
    
    public MVException(Class clsSource, String strMessageKey, String strDetail, Throwable thrwNested)
	{
		super(clsSource, strMessageKey, strDetail, thrwNested);
	}	

    public MVException(Class clsSource, String strMessageKey, String[] strArgs, String strDetail, Throwable thrwNested)
    {
        super(clsSource, strMessageKey, strArgs, strDetail, thrwNested);
    }

    public String toString()
    {
        // Looks the key up through the MessageManager singleton on each call. It then appends the
        // detail, source class and cause, and any of these that is null prints as "null".
        return("class:" + this.getClass() + ",key:" + MessageManager.getInstance().getMessage(this) + ",detail:" + this.getExceptionDetail() + ",source class:" + this.getSourceClass() + ",cause:" + this.getCause());
    }
}

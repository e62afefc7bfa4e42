/*
 * Checked exception that carries a message key rather than a finished text, plus optional format
 * arguments, a detail string, the raising class and a cause. Every constructor funnels into the
 * five-argument one, which stores the fields once. MessageManager.getMessage(KeyBasedException)
 * later reads the key and arguments back through the getters to build the text.
 */
package br.com.r4j.commons.exception;

/**
 * Checked exception that carries a message key (plain or "bundle|key"), optional arguments, a
 * detail text and the class where it was raised. The text is resolved by MessageManager.
 */
public class KeyBasedException extends Exception
{
    private String strMessageKey;

    private String[] strArgs;

    private String strDetail;

    private Class clsSource;

    public KeyBasedException(String strMessageKey)
    {
        this(null, strMessageKey, null, null, null);
    }

    public KeyBasedException(String strMessageKey, String[] strArgs)
    {
        this(null, strMessageKey, strArgs, null, null);
    }

    public KeyBasedException(String strMessageKey, Throwable thrwNested)
    {
        this(null, strMessageKey, null, null, thrwNested);
    }

    public KeyBasedException(String strMessageKey, String[] strArgs, Throwable thrwNested)
    {
        this(null, strMessageKey, strArgs, null, thrwNested);
    }

    public KeyBasedException(Class clsSource, String strMessageKey)
    {
        this(clsSource, strMessageKey, null, null, null);
    }

    public KeyBasedException(Class clsSource, String strMessageKey, String[] strArgs)
    {
        this(clsSource, strMessageKey, strArgs, null, null);
    }

    /**
     * A bare null third argument matches this overload, the String[] one and the Throwable one at
     * once, so the call does not compile; callers cast the null to pick one.
     */
    public KeyBasedException(Class clsSource, String strMessageKey, String strDetail)
    {
        this(clsSource, strMessageKey, null, strDetail, null);
    }

    public KeyBasedException(Class clsSource, String strMessageKey, String[] strArgs, String strDetail)
    {
        this(clsSource, strMessageKey, strArgs, strDetail, null);
    }

    public KeyBasedException(Class clsSource, String strMessageKey, Throwable thrwNested)
    {
        this(clsSource, strMessageKey, null, null, thrwNested);
    }

    public KeyBasedException(Class clsSource, String strMessageKey, String[] strArgs, Throwable thrwNested)
    {
        this(clsSource, strMessageKey, strArgs, null, thrwNested);
    }

    public KeyBasedException(Class clsSource, String strMessageKey, String strDetail, Throwable thrwNested)
    {
        this(clsSource, strMessageKey, null, strDetail, thrwNested);
    }

    public KeyBasedException(Class clsSource, String strMessageKey, String[] strArgs, String strDetail, Throwable thrwNested)
    {
        // The key, not its resolved text, goes to Throwable, so getMessage() on this exception
        // returns the raw key such as "bundle|key"; the cause given here is what getCause()
        // returns.
        super(strMessageKey, thrwNested);
        this.clsSource = clsSource;
        this.strMessageKey = strMessageKey;
        this.strArgs = strArgs;
        this.strDetail = strDetail;
    }

    public String getMessageKey()
    {
        return strMessageKey;
    }

    /**
     * Returns the stored array itself, so changes made through it show in later message texts.
     */
    public String[] getArgs()
    {
        return strArgs;
    }

    public String getExceptionDetail()
    {
        return strDetail;
    }

    public Class getSourceClass()
    {
        return clsSource;
    }
}

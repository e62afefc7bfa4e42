package br.com.r4j.commons.util;

/**
 * Gives unique ids made of letters and digits, usable in an HTML id.
 */
public class IdGenerator
{
    private static IdGenerator defaultInstance = new IdGenerator();

    private long lNext = 0;

    public static IdGenerator getDefaultInstance()
    {
        return defaultInstance;
    }

    public static IdGenerator getNewInstance()
    {
        return new IdGenerator();
    }

    public synchronized String nextString()
    {
        // Base 36 uses digits and lower-case letters: 0 gives "0", 35 gives "z", 36 gives "10".
        // The method is synchronized because lNext++ is not atomic.
        return Long.toString(lNext++, 36);
    }
}

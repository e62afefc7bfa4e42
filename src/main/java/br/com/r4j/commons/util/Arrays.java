package br.com.r4j.commons.util;

/**
 * Builds arrays from a few elements.
 */
public class Arrays
{
    /**
     * Returns a new two-element array holding o1 then o2.
     */
    public static Object[] createArray(Object o1, Object o2)
    {
        return new Object[] {o1, o2};
    }
}

package br.com.r4j.commons.util;

/**
 * A value with the label that shows it; toString gives the label, so lists and combo boxes show it.
 */
public class LabelValuePair
{
    private String strLabel;

    private Object oValue;

    public LabelValuePair(String strLabel, Object oValue)
    {
        this.strLabel = strLabel;
        this.oValue = oValue;
    }

    public Object getValue()
    {
        return oValue;
    }

    public boolean equals(Object obj)
    {
        if (!(obj instanceof LabelValuePair))
            return false;
        LabelValuePair pair = (LabelValuePair) obj;
        return equal(strLabel, pair.strLabel) && equal(oValue, pair.oValue);
    }

    private static boolean equal(Object o1, Object o2)
    {
        // Two nulls count as equal.
        return o1 == null ? o2 == null : o1.equals(o2);
    }

    public int hashCode()
    {
        // XOR of both hashes, with null counting as 0, so pairs that are equal by equals share a
        // hash code.
        return (strLabel == null ? 0 : strLabel.hashCode()) ^ (oValue == null ? 0 : oValue.hashCode());
    }

    public String toString()
    {
        return strLabel;
    }
}

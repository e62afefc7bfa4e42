package br.com.r4j.commons.crypto;

import org.apache.commons.codec.digest.UnixCrypt;

/**
 * Classic Unix DES crypt: the first two characters of the salt (padded with 'A') lead the result.
 * commons-codec's UnixCrypt does the work.
 */
public class JCrypt
{
    public static String crypt(String strSalt, String strOriginal)
    {
        // Pads a one-character salt, e.g. "x" becomes "xA"; a null salt throws here.
        while (strSalt.length() < 2)
            strSalt = strSalt + "A";
        return UnixCrypt.crypt(strOriginal, strSalt.substring(0, 2));
    }
}

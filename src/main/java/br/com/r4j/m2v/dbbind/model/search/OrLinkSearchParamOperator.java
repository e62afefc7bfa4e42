/*
 * Joins the given clause strings in list order with " or " between neighbours, for example ["a=?",
 * "b=?"] gives "a=? or b=?". A single string comes back unchanged, and an empty list gives "".
 */
package br.com.r4j.m2v.dbbind.model.search;

import br.com.r4j.m2v.MVException;

import java.util.Iterator;
import java.util.List;

public class OrLinkSearchParamOperator
    implements LinkSearchParamOperator
{
    public String link(List listSearchStrings)
        throws MVException
    {
        StringBuffer strLinkedParams = new StringBuffer("");
        String strSearch = null;
        for(Iterator itSearchStrings = listSearchStrings.iterator();
            itSearchStrings.hasNext(); )
        {
            strSearch = (String) itSearchStrings.next();
            strLinkedParams.append(strSearch);
            if(itSearchStrings.hasNext())
                strLinkedParams.append(" or ");
        }
        return strLinkedParams.toString();
    }
}

/*
 * Joins SQL condition strings into one condition with and.
 */
package br.com.r4j.m2v.dbbind.model.search;

import br.com.r4j.m2v.MVException;

import java.util.Iterator;
import java.util.List;

public class AndLinkSearchParamOperator implements LinkSearchParamOperator{

	public String link(List listSearchStrings) throws MVException {
		StringBuffer strLinkedParams = new StringBuffer("");
		// The separator goes only between items and no parentheses are added, so ["t0.a=?",
		// "t0.b>?"] gives "t0.a=? and t0.b>?" and an empty list gives an empty string.
		for(Iterator itSearchStrings = listSearchStrings.iterator();itSearchStrings.hasNext();){
			String strSearch = (String)itSearchStrings.next();
			strLinkedParams.append(strSearch);
			if(itSearchStrings.hasNext()){
				strLinkedParams.append(" and ");
			}
		}
		return strLinkedParams.toString();
	}
}

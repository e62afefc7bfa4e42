/*
 * Builds float search conditions with a placeholder; binding and reading come from FloatConverter,
 * which must provide the other FieldSearcher methods.
 */
package br.com.r4j.m2v.dbbind.model.search;

import br.com.r4j.m2v.MVException;
import br.com.r4j.m2v.dbbind.dbconverter.FloatConverter;

import java.util.List;

public class FloatFieldSearcher extends FloatConverter implements FieldSearcher{

	public FloatFieldSearcher() {
	}
	
	/* (non-Javadoc)
	 * @see br.com.r4j.m2v.dbbind.model.search.FieldSearcher#getSearchAtom(java.lang.String, java.lang.String, java.lang.String, java.lang.Object, java.util.List, java.util.List, br.com.r4j.m2v.dbbind.model.search.FieldSearch)
	 */
	public String getSearchAtom(String strTableAlias, String strFieldName, String strOp,Object oParam,List listPreparedSatementsParams, List listSearchParams4Elements,FieldSearch fldSrch) throws MVException {
		// The value and its FieldSearch take the same position in both lists, so the n-th ? is
		// later bound through the n-th FieldSearch; e.g. t0, price, <= gives "t0.price<=?".
		listPreparedSatementsParams.add(oParam);
		listSearchParams4Elements.add(fldSrch);
		return strTableAlias + "." + strFieldName + strOp + "?";
	}
}

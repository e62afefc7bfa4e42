/*
 * Builds the SQL comparison for one time column: the operator goes as given between the qualified
 * column and "?", and the raw value with its FieldSearch is queued for later positional binding.
 */
package br.com.r4j.m2v.dbbind.model.search;

import br.com.r4j.m2v.MVException;
import br.com.r4j.m2v.dbbind.dbconverter.TimeConverter;

import java.util.List;

public class TimeFieldSearcher
	extends TimeConverter
	implements FieldSearcher
{


	public String getSearchAtom (
		String strTableAlias,
		String strFieldName,
		String strOp,
		Object oParam,
		List listPreparedSatementsParams,
		List listSearchParams4Elements,
		FieldSearch fldSrch
	) throws
		MVException
	{
		listPreparedSatementsParams.add (oParam);
		listSearchParams4Elements.add (fldSrch);
		return strTableAlias + "." + strFieldName + 
			strOp + "?";
	}
}

/*
 * Builds the SQL condition for one string column from an operator and a value. The starts-with,
 * ends-with and contains operators bind the value wrapped in % wildcards. The word operators split
 * the value on spaces, commas and semicolons and write one like per word, joined by or or by and.
 * Every "?" written has its value and the FieldSearch appended together to the two lists, which
 * the searcher later binds by position.
 */
package br.com.r4j.m2v.dbbind.model.search;

import br.com.r4j.m2v.MVException;
import br.com.r4j.m2v.dbbind.dbconverter.StringConverter;

import java.util.List;
import java.util.StringTokenizer;

public class StringFieldSearcher 
	extends StringConverter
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
		// A null value is treated as empty, so for example starts-with on null binds the pattern
		// "%", which matches every non-null value.
		if (oParam == null)
			oParam = "";
		// Example: alias "p", field "name", value "abc" with starts-with gives "p.name like ?" and
		// binds "abc%".
		if (strOp.equals (FieldSearch.OP_STARTSWITH))
			return strTableAlias + "." + strFieldName + 
				" like " + likeParam (String.valueOf (oParam) + "%", listPreparedSatementsParams, listSearchParams4Elements, fldSrch);
		else if (strOp.equals (FieldSearch.OP_ENDSWITH))
			return strTableAlias + "." + strFieldName + 
				" like " + likeParam ("%" + String.valueOf (oParam), listPreparedSatementsParams, listSearchParams4Elements, fldSrch);
		else if (strOp.equals (FieldSearch.OP_CONTAINS))
			return strTableAlias + "." + strFieldName + 
		" like " + likeParam ("%" + String.valueOf (oParam) + "%", listPreparedSatementsParams, listSearchParams4Elements, fldSrch);
		else if (strOp.equals (FieldSearch.OP_CONTAIN_SOME_WORDS))
		{
			String strIdent = strTableAlias + "." + strFieldName;
			String strQueryPiece = "(";

            // Delimiters are dropped, and runs of them yield no empty tokens. For example, "ab,
            // cd" gives "((p.f like ?) or (p.f like ?))" with "ab%" and "cd%", so each word only
            // has to begin the column value.
            StringTokenizer strTok = new StringTokenizer (oParam.toString(), " ,;");
			while (strTok.hasMoreTokens())
			{
				strQueryPiece = strQueryPiece +
					"(" + strIdent +
					" like "+ 
					likeParam (strTok.nextToken() + "%", listPreparedSatementsParams, listSearchParams4Elements, fldSrch)+ 
					")";
				if (strTok.hasMoreTokens())
					strQueryPiece = strQueryPiece +
					" or ";
			}
			// With no words the value is searched as an empty prefix, like "%".
			if (strQueryPiece.equals ("("))
				return strIdent + " like " + likeParam ("%", listPreparedSatementsParams, listSearchParams4Elements, fldSrch);
			strQueryPiece = strQueryPiece + ")";
			return strQueryPiece;
		}
		else if (strOp.equals (FieldSearch.OP_CONTAIN_ALL_WORDS))
		{
			String strIdent = strTableAlias + "." + strFieldName;
			String strQueryPiece = "(";

            // Each word may appear anywhere, and all of them must. For example, "ab;cd" gives
            // "((p.f like ?) and (p.f like ?))" with "%ab%" and "%cd%".
            StringTokenizer strTok = new StringTokenizer (oParam.toString(), " ,;");
			while (strTok.hasMoreTokens())
			{
				strQueryPiece = strQueryPiece +
				"(" + strIdent +
						" like "+ 
						likeParam ("%" + strTok.nextToken() + "%", listPreparedSatementsParams, listSearchParams4Elements, fldSrch)+ 
						")";
				if (strTok.hasMoreTokens())
					strQueryPiece = strQueryPiece +
					" and ";
			}
			// A value that is empty or made only of delimiters yields a single like with "%", so
			// exactly one parameter is still registered.
			if (strQueryPiece.equals ("("))
				return strIdent + " like " + likeParam ("%", listPreparedSatementsParams, listSearchParams4Elements, fldSrch);
			strQueryPiece = strQueryPiece + ")";
			return strQueryPiece;
		}
		else
		{
			// Any other operator is written as given between the column and the placeholder, and
			// the value is bound unchanged. For example, "=" gives "p.f= ?".
			listPreparedSatementsParams.add (oParam);
			listSearchParams4Elements.add (fldSrch);
			return strTableAlias + "." + strFieldName + strOp + " ?";
		}
	}

	/** Registers the pattern as a prepared statement parameter and returns its placeholder. */
	private static String likeParam (
		String strPattern,
		List listPreparedSatementsParams,
		List listSearchParams4Elements,
		FieldSearch fldSrch)
	{
		listPreparedSatementsParams.add (strPattern);
		listSearchParams4Elements.add (fldSrch);
		return "?";
	}
}

/*
 * Builds a MySQL full-text search fragment, match(alias.field) against ('...'), for one field,
 * with the query shape chosen by the search operator. Words are split on spaces, commas and
 * semicolons, and each word is escaped for a single-quoted SQL literal.
 */
package br.com.r4j.m2v.dbbind.model.search.mysql;

import br.com.r4j.m2v.MVException;
import br.com.r4j.m2v.dbbind.dbconverter.StringConverter;
import br.com.r4j.m2v.dbbind.model.search.FieldSearch;
import br.com.r4j.m2v.dbbind.model.search.FieldSearcher;

import java.util.List;
import java.util.StringTokenizer;

/**
 * @todo: Comentar essa classe.
 */
public class BigStringFieldSearcher extends StringConverter implements FieldSearcher {

    /**
     * @see FieldSearcher#getSearchAtom(String, String, String, Object, List,
     *      List, FieldSearch)
     */
    public String getSearchAtom(String strTableAlias, String strFieldName,
        String strOp, Object oParam, List listPreparedSatementsParams,
        List listSearchParams4Elements, FieldSearch fldSrch) throws MVException {
        // A null parameter becomes an empty string, so toString below cannot fail.
        if (oParam == null) oParam = "";
        // Natural-language mode: "red, car" becomes against ('red car').
        if (strOp.equals(FieldSearch.OP_CONTAIN_SOME_WORDS)) {
            String strIdent = strTableAlias + "." + strFieldName;
            String strQueryPiece = "match(" + strIdent + ") against ('";
            StringTokenizer strTok = new StringTokenizer(oParam.toString(),
                " ,;");
            while (strTok.hasMoreTokens()) {
                strQueryPiece += escapeLiteral(strTok.nextToken());
                // Words are joined by a single space with none trailing, so empty input gives
                // against ('').
                if (strTok.hasMoreTokens()) strQueryPiece += " ";
            }
            return strQueryPiece += "')";
        } else if (strOp.equals(FieldSearch.OP_CONTAIN_ALL_WORDS)) {
            String strIdent = strTableAlias + "." + strFieldName;
            String strQueryPiece = "match(" + strIdent + ") against ('";
            StringTokenizer strTok = new StringTokenizer(oParam.toString(),
                " ,;");
            while (strTok.hasMoreTokens()) {
                strQueryPiece += "+" + escapeLiteral(strTok.nextToken());
                if (strTok.hasMoreTokens()) strQueryPiece += " ";
            }
            return strQueryPiece += "' IN BOOLEAN MODE)";
        } else {
            return "match(" + strTableAlias + "." + strFieldName
                + ") against ('" + escapeLiteral(oParam.toString()) + "')";
        }
    }

    /**
     * Escapes backslashes and quotes so the value stays inside the SQL string literal.
     */
    private static String escapeLiteral(String str) {
        // Doubles each backslash and each single quote, so it's becomes it''s.
        return str.replace("\\", "\\\\").replace("'", "''");
    }
}

/*
 * Marks a point in a search tree where a reference is followed into another class, pairing an
 * MVReference with the ObjectSearch for the referenced class. ObjectSearch recognises it by type
 * and does the aliasing, joining and nested search itself. The SearchParam methods here therefore
 * request no tables, ignore aliases, render an empty clause and set no statement parameters.
 */
package br.com.r4j.m2v.dbbind.model.search;

import br.com.r4j.m2v.MVException;
import br.com.r4j.m2v.MVReference;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class ReferenceObjectSearch implements SearchParam
{
    private ObjectSearch oSearched = null;
    private MVReference ref = null;
    
    public ReferenceObjectSearch(MVReference ref, ObjectSearch oSearched)
    {
        this.oSearched = oSearched;
        this.ref = ref;
    }

    public MVReference getReference()
    {
        return this.ref;
    }

    public ObjectSearch getObjectSearch()
    {
        return this.oSearched;
    }

    public HashMap getNeededNewTables(HashMap mapTableName2TableAlias)
    {
        return null;
    }

    public void setNewTableAlias(String strTableId,
                                 String strTableAlias)
    {
    }

    public String getSearchAtom(List listPreparedSatementsParams,
                                List listSearchParams4Elements) throws MVException
    {
        return "";
    }
    
    public void setPreparedStatement(Object oParam, 
                                     PreparedStatement prepStatement,
                                     int index)
        throws
            SQLException,
            MVException
    {
    }
}

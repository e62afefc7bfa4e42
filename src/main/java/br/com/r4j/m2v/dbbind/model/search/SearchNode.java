/*
 * Inner node of a search tree: holds an operator name and an ordered list of child parameters,
 * which ObjectSearch renders one by one and then combines. The operator name is only a key.
 * getLinkSerachParamOperator asks LinkSearchParamOperatorManager for the operator registered under
 * the given server type and that name, and gets null when none is registered. The node's own
 * SearchParam methods are inert, since ObjectSearch handles SearchNode by type.
 */
package br.com.r4j.m2v.dbbind.model.search;

import br.com.r4j.m2v.MVException;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchNode implements SearchParam
{
    /**
     * Operator names a node may be built with; a name works only if an operator is registered
     * under it in LinkSearchParamOperatorManager.
     */
    public static String OP_AND = "and";
    public static String OP_OR = "or";
    private ArrayList listSearchParams = new ArrayList();
    private String strOp = null;
    
    public SearchNode(String strOperator)
    {
        this.strOp = strOperator;
    }

    public SearchNode(String strOperator,
                      SearchParam searchParam1)
    {
        this.strOp = strOperator;
        this.listSearchParams.add(searchParam1);
    }

    public SearchNode(String strOperator,
                      SearchParam searchParam1,
                      SearchParam searchParam2)
    {
        this.strOp = strOperator;
        this.listSearchParams.add(searchParam1);
        this.listSearchParams.add(searchParam2);
    }

    /**
     * Copies the elements into the node's own list, so later changes to the passed list do not
     * affect the node.
     */
    public SearchNode(String strOperator,
                      List listParams)
    {
        this.strOp = strOperator;
        this.listSearchParams.addAll(listParams);
    }

    public void addSearchParam(SearchParam searchParam)
    {
        listSearchParams.add(searchParam);
    }
    
    /**
     * Returns the node's own list; anything added through it becomes a child.
     */
    public List getSearchParams()
    {
        return listSearchParams;
    }

    public LinkSearchParamOperator getLinkSerachParamOperator(String strServerType)
    {
        return LinkSearchParamOperatorManager.getInstance().get(strServerType,
                                                                strOp);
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

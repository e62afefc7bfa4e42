/*
 * Feeds pages of search results to a renderer. It keeps an ObjectSearch for the render rules'
 * class, asks MVManager for the matching ids and turns them into beans, and caches the match count
 * until the search values change.
 */
package br.com.r4j.m2v.dbbind.model.search;

import br.com.r4j.m2v.MVBeanDataSource;
import br.com.r4j.m2v.MVException;
import br.com.r4j.m2v.MVManager;
import br.com.r4j.m2v.MVRenderRules;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DBSearchMVBeanDataSource implements MVBeanDataSource {

	protected static Log log = LogFactory.getLog(DBSearchMVBeanDataSource.class);
	
	private MVRenderRules rr = null;
	private ObjectSearch oSearch = null;
	/**
	 * Starts true so that the first getBeanCount runs a query; only setSearchValues sets it back
	 * to true.
	 */
	private boolean bChanged = true;
	private int count = 0;
	
	public DBSearchMVBeanDataSource (MVRenderRules rr) throws MVException{
		this.rr = rr;
		this.oSearch = new ObjectSearch(rr.getMVClass());
	}
	
	public void setSearchValues(Object oValues){
		bChanged = true;
		if(oValues instanceof ObjectSearch){
			this.oSearch = (ObjectSearch)oValues;
		}else{
			//converts simple search
			HashMap mapParam2SearchParam = (HashMap)oValues;
			// The map's values, in HashMap iteration order, become an AND node that is set as the
			// child of the current ObjectSearch, which is kept rather than replaced.
			ArrayList listParams = new ArrayList();
			for(Iterator itKeys = mapParam2SearchParam.keySet().iterator();itKeys.hasNext();){
				Object oKey = itKeys.next();
				SearchParam searchParam = (SearchParam)mapParam2SearchParam.get(oKey);
				listParams.add(searchParam);
			}
			SearchNode node = new SearchNode(SearchNode.OP_AND,listParams);
			oSearch.setChild(node);
		}
	}
	
	public ObjectSearch getSearchValues(){
		return oSearch;
	}
	
	public int getBeanCount() throws MVException {
		if(bChanged){
			count = MVManager.getInstance().countMVBeanIds(oSearch,rr.getMVClass());
			bChanged = false;
		}
		return count;
	}

	/**
	 * Not cached: each call runs the ranged id search and then builds beans for those ids.
	 */
	public List generateBeans(int fromIndex,int toIndex) throws MVException {
		return MVManager.getInstance().getMVBeans(
				MVManager.getInstance().searchMVBeanIds(oSearch,rr.getMVClass(),fromIndex,toIndex),
				rr.getMVClass());
	}

	public List getRenderFieldsThatCanBeSearched() {
		//FIXME get not search-proof fields
		return rr.getRenderFields();
	}

	public List getRenderReferencesThatCanBeSearched() {
		//FIXME get not search-proof references
		return rr.getRenderReferences();
	}

}

/*
 * Lazily created registry of FieldSearchers by server type and type id. A lookup falls back from
 * the server's map to the default map and then up the MVType parent chain, caching a hit under the
 * original type id in the server's map.
 */
package br.com.r4j.m2v.dbbind.model.search;

import br.com.r4j.m2v.MVManager;
import br.com.r4j.m2v.MVType;

import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FieldSearcherManager {
    private static Log log = LogFactory.getLog(FieldSearcherManager.class.getName());
	
    private static FieldSearcherManager singleton = null;
    
    private HashMap map4DefaultServerTypeTypeName2Searcher = new HashMap();
    private HashMap mapServerName2TypeName2Searcher = new HashMap();
    
	public static FieldSearcherManager getInstance(){
		if(singleton == null){
			singleton = new FieldSearcherManager(); 
		}
		return singleton;
	}
	
	private FieldSearcherManager(){
		// Registers the default map under "default", so addSearcher with that server type fills
		// the fallback map.
		mapServerName2TypeName2Searcher.put("default",map4DefaultServerTypeTypeName2Searcher);
	}
	
	public FieldSearcher getSearcher(String strServerType,MVType type){
		HashMap mapTypeName2Searcher = (HashMap)mapServerName2TypeName2Searcher.get(strServerType);
		if(mapTypeName2Searcher == null){
			mapTypeName2Searcher = new HashMap();
			mapServerName2TypeName2Searcher.put(strServerType, mapTypeName2Searcher);
		}
		MVType typeOri = type;
		FieldSearcher searcher = (FieldSearcher)mapTypeName2Searcher.get(type.getId());
		if(searcher == null){
			searcher = (FieldSearcher)map4DefaultServerTypeTypeName2Searcher.get(type.getId());
			if(searcher != null){
				mapTypeName2Searcher.put(typeOri.getId(),searcher);
			}
			// Walks up the parents, checking the server map before the default map at each level.
			// For example, a type whose parent has a default searcher gets that searcher cached
			// under the child's id. Reaching a type with no parent id returns null and caches
			// nothing.
			while(searcher == null){
				String strParentId = type.getIdParent();
				if(strParentId == null){
					return null;
				}
				type = MVManager.getInstance().getMVType(strParentId);
				searcher = (FieldSearcher)mapTypeName2Searcher.get(type.getId());
				if(searcher == null){
					searcher = (FieldSearcher)map4DefaultServerTypeTypeName2Searcher.get(type.getId());
				}
				if(searcher != null){
					mapTypeName2Searcher.put(typeOri.getId(),searcher);
				}
			}
		}
		return searcher;
	}
	
	public void addSearcher(String strServerType,String strTypeId,FieldSearcher searcher){
		HashMap mapTypeName2Searcher = (HashMap)mapServerName2TypeName2Searcher.get(strServerType);
		if(mapTypeName2Searcher == null){
			mapTypeName2Searcher = new HashMap();
			mapServerName2TypeName2Searcher.put(strServerType, mapTypeName2Searcher);
		}
		// Entries cached earlier under child type ids keep their old searcher.
		mapTypeName2Searcher.put(strTypeId,searcher);
	}
}

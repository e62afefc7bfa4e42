/*
 * Wraps a SimpleMVBean so that each reference is fetched lazily the first time it is read or added
 * to. The DBBindMVBeanAccessor supplies the referenced ids, and MVManager builds the beans from
 * them. A per-instance map records which references are already loaded or were set by the caller,
 * and from then on the plain SimpleMVBean storage answers every call for them.
 */
package br.com.r4j.m2v.dbbind.model;

import br.com.r4j.m2v.MVBean;
import br.com.r4j.m2v.MVClass;
import br.com.r4j.m2v.MVException;
import br.com.r4j.m2v.MVManager;
import br.com.r4j.m2v.MVReference;
import br.com.r4j.m2v.util.SimpleMVBean;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DBBindMVBean extends SimpleMVBean{

	public static Log log = LogFactory.getLog(SimpleMVBean.class);
	
	private DBBindMVBeanAccessor accessor = null;
	
	private MVClass cls = null;
	
	/**
	 * Keyed by MVReference with the value always TRUE; the presence of a key alone tells
	 * loadReference not to fetch that reference again.
	 */
	private HashMap mapRef2IsSetted = new HashMap();
	
	public DBBindMVBean(Object id,MVClass cls,DBBindMVBeanAccessor accessor){
		super(id,cls);
		this.cls = cls;
		this.accessor = accessor;
	}	

	public MVBean getReference(String strReferenceId) throws MVException {
		loadReference(strReferenceId);
		return super.getReference(strReferenceId);
	}

	public List getReferences(String strReferenceId) throws MVException {
		loadReference(strReferenceId);
		return super.getReferences(strReferenceId);
	}

	/* (non-Javadoc)
	 * @see br.com.r4j.m2v.MVBean#setReference(br.com.r4j.m2v.MVReference, br.com.r4j.m2v.MVBean)
	 */
	public void setReference(MVReference ref, MVBean oValue)
			throws MVException {
		// Marking without loading means an explicitly set value is kept and is never overwritten
		// by a later database fetch.
		mapRef2IsSetted.put(ref,Boolean.TRUE);
		super.setReference(ref, oValue);
	}

	/* (non-Javadoc)
	 * @see br.com.r4j.m2v.MVBean#setReferences(br.com.r4j.m2v.MVReference, java.util.List)
	 */
	public void setReferences(MVReference ref, List listValues)
			throws MVException {
		mapRef2IsSetted.put(ref,Boolean.TRUE);
		super.setReferences(ref, listValues);
	}

	/* (non-Javadoc)
	 * @see br.com.r4j.m2v.MVBean#addReference(br.com.r4j.m2v.MVReference, br.com.r4j.m2v.MVBean)
	 */
	public void addReference(MVReference ref, MVBean oValue)
			throws MVException {
		// Loads first so the added bean joins the stored values; otherwise a later read would
		// fetch the reference and replace the whole list.
		loadReference(ref.getId());
		mapRef2IsSetted.put(ref,Boolean.TRUE);
		super.addReference(ref, oValue);
	}

	/* (non-Javadoc)
	 * @see br.com.r4j.m2v.MVBean#addReferences(br.com.r4j.m2v.MVReference, java.util.List)
	 */
	public void addReferences(MVReference ref, List listValues)
			throws MVException {
		loadReference(ref.getId());
		mapRef2IsSetted.put(ref,Boolean.TRUE);
		super.addReferences(ref, listValues);
	}
	
	private void loadReference(String strReferenceId) throws MVException{
		MVReference ref = cls.getReference(strReferenceId);
		if(mapRef2IsSetted.containsKey(ref)){
			return;
		}
		// Marked before fetching, so if the accessor or MVManager throws, the reference stays
		// marked and is not fetched again.
		mapRef2IsSetted.put(ref,Boolean.TRUE);
		// A null id from the accessor stores an empty single reference, while a multiple reference
		// stores whatever list MVManager builds from the id list.
		if(accessor.isSingleRef(ref)){
			Object id = accessor.getReferenceId(this,ref);
			if(id != null){
				MVBean refBean = MVManager.getInstance().getMVBean(accessor.getReferenceId(this,ref),ref.getReferencedClass());
				super.setReference(ref,refBean);
			}else{
				super.setReference(ref,null);
			}
		}else{
			List listBeans = MVManager.getInstance().getMVBeans(accessor.getReferencesId(this,ref),ref.getReferencedClass());
			super.setReferences(ref,listBeans);
		}
	}
}

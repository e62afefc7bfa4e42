/*
 * Contract for one model bean: its id, its metadata class, its field values and its links to other
 * beans. Fields and references can each be addressed either by their string id or by their MVField
 * or MVReference metadata object, through paired overloads.
 */
package br.com.r4j.m2v;

import java.util.List;

public interface MVBean
{
	public Object getId();
	
	

	public MVClass getMVClass();

	
	/**
	 * The String form finds the field by its id, while the MVField form passes the metadata
	 * directly.
	 */
	public Object getValue(String idField);
	
	public Object getValue(MVField fld);
	
	public void setValue(String idField, Object value);

	public void setValue(MVField fld, Object value);
	
	
	
	
	/**
	 * Reference operations come in single-bean and list forms, and unlike field access they
	 * declare MVException.
	 */
	public MVBean getReference(String idReference) throws MVException;
	
	public MVBean getReference(MVReference ref) throws MVException;

	public List getReferences(String idReference) throws MVException;
	
	public List getReferences(MVReference ref) throws MVException;	

	
	public void setReference(String idReference, MVBean referenceBean) throws MVException;
	
	public void setReference(MVReference ref, MVBean referenceBean) throws MVException;
	
	public void setReferences(String idReferences, List referenceBeans) throws MVException;
	
	public void setReferences(MVReference ref, List referenceBeans) throws MVException;

	
	public void addReference(String idReference, MVBean referenceBean) throws MVException;
	
	public void addReference(MVReference ref, MVBean referenceBean) throws MVException;

	public void addReferences(String idReferences, List referenceBeans) throws MVException;
	
	public void addReferences(MVReference ref, List referenceBeans) throws MVException;
}

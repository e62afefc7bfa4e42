/*
 * Contract for a source that counts beans, yields them by offset and count, and accepts search
 * values.
 */
package br.com.r4j.m2v;

import java.util.List;

public interface MVBeanDataSource
{
	public int getBeanCount() throws MVException;
	
	public List generateBeans(int iOffset, int iCount) throws MVException;
	
	public List getRenderFieldsThatCanBeSearched();

	public List getRenderReferencesThatCanBeSearched();	
	
	public void setSearchValues(Object oSearchValues);
}

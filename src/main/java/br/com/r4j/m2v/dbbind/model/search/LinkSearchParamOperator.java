/*
 * Combines a list of SQL condition strings into one string.
 */
package br.com.r4j.m2v.dbbind.model.search;

import br.com.r4j.m2v.MVException;

import java.util.List;

public interface LinkSearchParamOperator{
	public String link(List listSearchStrings)  throws MVException;
}

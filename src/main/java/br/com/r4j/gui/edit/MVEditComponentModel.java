/*
 * Edit model whose fields can be added from render rules for an MVBean parent; both rule
 * operations may throw MVException.
 */
package br.com.r4j.gui.edit;

import br.com.r4j.m2v.MVBean;
import br.com.r4j.m2v.MVException;
import br.com.r4j.m2v.MVRenderRules;

public interface MVEditComponentModel extends EditComponentModel {
	
	public String addRenderRules(MVRenderRules rules, final MVBean mvBeanParent, final boolean mvInverse) throws MVException;
	public void removeAllRenderRules() throws MVException;
}

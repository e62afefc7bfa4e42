package br.com.r4j.gui.search;

import br.com.r4j.gui.ComponentModel;
import br.com.r4j.gui.renderer.FieldRenderer;
import br.com.r4j.m2v.MVBeanDataSource;
import br.com.r4j.m2v.MVClass;
import br.com.r4j.m2v.MVException;

import java.util.List;

/**
 * Model de busca de beans.
 */

public interface MVSearchComponentModel
    extends ComponentModel {
  /**
   * Retorna os ids/fields de busca.
   * @return List
   */
  public List getIds();

  /**
   * Obtém a classe para renderização. BASE_CLASS é o necessário, mas, de acordo
   * com a necessidade pode usar outras.
   * @param cls MVClass
   * @return String
   */
  public String getRenderRulesId2Class(MVClass cls);

  /**
   * Sets the style class the view uses for fields of cls.
   */
  public void setRenderRulesId2Class(MVClass cls, String strClass);

  /**
   * @see ModifiableMVBeanViewComponentModel#getFieldComment(String)
   */
  public String getFieldComment(String strBeanId);

  /**
   * Stores the comment shown for the field with the given id.
   */
  public void setFieldComment(String fieldId, String strComment);

  /**
   * @see ModifiableMVBeanViewComponentModel#getFieldLabel(String)
   */
  public String getFieldLabel(String strId);

  /**
   * @see ModifiableMVBeanViewComponentModel#getFieldRenderer(String)
   */
  public FieldRenderer getFieldRenderer(String strId);

  /**
   * Ajusta a DataSource para a base de dados.
   * @param dSource MVBeanDataSource
   * @throws br.com.r4j.m2v.MVException
   */
  public void setDataSource(MVBeanDataSource dSource) throws MVException;

  /**
   * Retorna a atual DataSource.
   * @return MVBeanDataSource a atual DataSource.
   */
  public MVBeanDataSource getDataSource();

  /**
   * Retorna os beans filtrados (único ou todos).
   * @return List beans da paginação.
   */
  public List getBeans();

  /**
   * Retorna os beans da página atual. O equivalente é 'getBean', que o seleciona
   * de acordo com o índice da página atual e o getPageSize.
   * @return List beans da página atual.
   */
  public List getPageBeans();

  /**
   * Conta os beans que estão na página atual (diferente de zero).
   * @return int quantos beans tem a página atual.
   */
  public int countPageBeans();

  /**
   * Ajusta a página atual a ser mostrada. Este valor considera sempre o começo
   * a partir de zero!
   * @param page int
   */
  public void setCurrentPage(int page);

  /**
   * Ajusta o tamanho da página (quantos elementos possui).<i>Para não utilizá-
   * la para paginação, basta ajustar este valor para 0 (zero)</i>.
   * @param asked int tamanho da página (0 = sem paginação).
   */
  public void setPageSize(int asked);

  /**
   * Retorna a página atual a ser mostrada. Este valor considera sempre o começo
   * de acordo com o primeiro dado (ou seja, o primeiro elemento começa a ser a
   * página zero) !
   * @return int página atual.
   */
  public int getCurrentPage();

  /**
   * Retorna o tamanho da página (quantos elementos possui). <i>Para não utilizá-
   * la para paginação, o valor deverá ser zero!</i>
   * @return int tamanho da página (0 = sem paginação).
   */
  public int getPageSize();

  /**
   * Armazena os parâmetros para busca dentro do DBSearchMVBeanDataBase.
   * Retorna se deu tudo OK.
   */
  public boolean updateSearchParameters();

  /**
   * Ajusta se este search deverá ser paginável ou não.
   * @param bPaginable boolean
   */
  public void setPaginable(boolean bPaginable);

  /**
   * Retorna flag que indica se este search é paginável ou não.
   * @return boolean
   */
  public boolean isPaginable();

  /**
   * Retorna a mensagem de que nada foi achado (ou nulo).
   * @return String mensagem de que nada foi achado (ou nulo).
   */
  public String getNothingFoundMessage();
}

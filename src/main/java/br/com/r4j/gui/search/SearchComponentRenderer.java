package br.com.r4j.gui.search;

import br.com.r4j.gui.ComponentRenderer;
import br.com.r4j.gui.view.ViewComponentRenderer;

/**
 * Renderer de busca de referencias/beans
 */
public interface SearchComponentRenderer
    extends ComponentRenderer {
  /**
   * Informa o view renderer que o search renderer deve usar, para cada campo a ser
   * mostrado.
   * @param viewRndr ViewComponentRenderer
   */
  public void setViewRenderer(ViewComponentRenderer viewRndr);

  /**
   * Retorna o renderer usado para a escolha dos beans filtrados. Pode ser um view,
   * um edit ou um search render, depende do contexto.
   * @return ViewComponentRenderer, o renderer usado.
   */
  public ViewComponentRenderer getViewRenderer();

  /**
   * Ajusta a mensagem de erro a ser mostrada para o search label
   * @param type ERROR ou SUCCESS
   * @param message mensagem a ser mostrada.
   */
  public void setErrorMessage(String type, String message);

  /**
   * Text for the search button or label.
   */
  public void setSearchLabel(String label);

  /**
   * Labels for the pagination controls that step one page forward.
   */
  public void setNextPageLabel(String label);

  /**
   * Labels for the pagination controls that step one page back.
   */
  public void setPreviousPageLabel(String label);

  /**
   * Label for jumping several pages forward.
   */
  public void setNextPagesLabel(String label);

  /**
   * Label for jumping several pages back.
   */
  public void setPreviousPagesLabel(String label);
}

package br.com.r4j.gui.search;

import br.com.r4j.gui.AbstractComponentRenderer;
import br.com.r4j.gui.plugin.SiteComponent;
import br.com.r4j.gui.view.ViewComponentRenderer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Renderer da busca de referencias/beans, para ser estendido pelos demais.
 */
public abstract class AbstractSearchComponentRenderer
    extends AbstractComponentRenderer
    implements SearchComponentRenderer {
  private static Log log = LogFactory.getLog(AbstractSearchComponentRenderer.
                                             class.getName());

  protected MVSearchComponentModel searchModel = null;
  protected ViewComponentRenderer viewRndr = null;
  protected SearchResultsRenderer searchResultsRndr = null;

  /**
   * The model is linked back to this renderer before it is registered as the component model.
   */
  public AbstractSearchComponentRenderer(MVSearchComponentModel searchModel) {
    searchModel.setRenderer(this);
    this.setComponentModel(searchModel);
    this.searchModel = searchModel;
  }

  /**
   * Construtor a ser usado quando renderer e model estão plugados em um site
   * (controller).
   *
   * @param searchModel MVSearchComponentModel
   * @param siteComp SiteComponent
   */
  public AbstractSearchComponentRenderer(MVSearchComponentModel searchModel,
                                         SiteComponent siteComp) {
    // The parent constructor runs first, so the site is attached before the model is linked.
    super(siteComp);
    searchModel.setRenderer(this);
    this.setComponentModel(searchModel);
    this.searchModel = searchModel;
  }

  /**
   * Informa o view renderer que o search renderer deve usar, para cada campo
   * a ser mostrado.
   *
   * @param viewRndr ViewComponentRenderer
   */
  public void setViewRenderer(ViewComponentRenderer viewRndr) {
    this.viewRndr = viewRndr;
    // Only a view renderer that also implements SearchResultsRenderer is stored here; otherwise
    // any earlier results renderer is kept.
    if (viewRndr instanceof SearchResultsRenderer) {
      this.searchResultsRndr = (SearchResultsRenderer) viewRndr;
    }
  }

  /**
   * Retorna o renderer usado para a escolha dos beans filtrados. Pode ser um
   * view, um edit ou um search render, depende do contexto.
   * @return ViewComponentRenderer, o renderer usado.
   */
  public ViewComponentRenderer getViewRenderer(){
    return this.viewRndr;
  }
}

package br.com.r4j.gui.search;

/**
 * extra para search results apenas.
 */
public interface SearchResultsRenderer {

  /**
   * Mensagem a ser mostrada quando nada foi encontrado.
   * @param message String
   */
  public void setNothingFoundMessage(String message);

  /**
   * Esta messagem não deveria ser um erro, e portanto, pode ter um estilo
   * específico.
   * @param style String
   */
  public void setNothingFoundMessageStyle(String style);

  /**
   * Ajusta o estilo de um dos headers, passando o classId desse header.
   * @param classId String
   * @param style String
   */
  public void setHeaderStyle(String classId, String style);

}

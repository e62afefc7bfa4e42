package br.com.r4j.gui.renderer.view;

import br.com.r4j.gui.GUIStyleManager;
import br.com.r4j.gui.renderer.AbstractRenderer;
import br.com.r4j.gui.renderer.CharacterBasedFieldRenderer;
import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.configurator.ConverterInfo;
import br.com.r4j.m2v.view.converter.ConversionException;
import br.com.r4j.m2v.view.converter.Converter;
import br.com.r4j.m2v.view.tostringconverter.DummyConverter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Mostra uma lista (JList) com as Strings vindas do model.
 */
public class MultiStringsFieldRenderer
    extends AbstractRenderer
    implements CharacterBasedFieldRenderer {
  private JList lstSwingUsedFilters = null;
  private List listValues = null;
  private int rows = 5;
  private Converter conv = null;
  private ConverterInfo convInfo = null;
  private MVField fld = null;

  /**
   * Cria o render.
   */
  public MultiStringsFieldRenderer() {
    // DummyConverter is the default until setConverter replaces it, so a renderer with no explicit
    // converter still has one to call.
    this.conv = DummyConverter.getInstance();
  }

  /**
   * Ajusta o estilo deste renderer
   * @param styleMan gerenciador de estilos.
   * @param strClass estilo que deve usar.
   */
  public void setStyle(GUIStyleManager styleMan, String strClass) {
    super.setStyle(styleMan, strClass);
    // Only a list already built by getContentPane is restyled here; before that, getContentPane
    // applies the style itself.
    if (this.lstSwingUsedFilters != null) {
      this.getStyleManager().prepareList(this.lstSwingUsedFilters,
                                         strClass);
    }
  }

  /**
   * Ajusta o conversor a ser usado, caso ele seja altere o método padrão
   * (DummyConverter).
   * @param conv conversor a ser usado.
   */
  public void setConverter(Converter conv, ConverterInfo convInfo){
    this.conv = conv;
    this.convInfo = convInfo;
  }

  /**
   * Ajusta o campo que está sendo mostrado
   * @param fld campo atual.
   */
  public void setField(MVField fld) {
    this.fld = fld;
  }

  /**
   * Ajusta o valor atual deste campo. É <b>altamente recomendado</b> que chame
   * esta função antes de solicitar o JPanel!
   * @param oValue valor a ser mostrado.
   */
  public void setDefaultValue(Object oValue) {
    // A non-List value fails here with ClassCastException; null becomes an empty list, so
    // listValues is never null after this call.
    this.listValues = (List) oValue;
    if (this.listValues == null) {
      this.listValues = new ArrayList();
    }
  }

  /**
   * Retorna o valor atual para este campo, no formato <i>Java</i>.
   * @return atual valor no formato de trabalho Java.
   * @throws ConversionException qualquer problema que ocorra ao converter
   * entre o formato Java para o formato de edição.
   */
  public Object getValue() throws ConversionException {
    // The caller gets the same list instance this renderer displays, not a copy.
    return this.listValues; // ? devemos retornar uma cópia?
  }

  /**
   * Retorna o componente do Swing com este panel já configurado.
   * @return um JComponent do Swing configurado.
   * @throws ConversionException erro converter os dados Java -> Swing.
   */
  public JComponent getContentPane() throws ConversionException {
    // A new model and JList are built on every call, so earlier components are no longer updated
    // by setStyle.
    DefaultComboBoxModel listModel = new DefaultComboBoxModel();
    this.lstSwingUsedFilters = new JList(listModel);
    if (this.getStyleManager() != null) {
      this.getStyleManager().prepareList(this.lstSwingUsedFilters,
                                         this.getStyleClass());
    }

    // Visible rows are the smaller of rows and the list size, e.g. rows 5 with 3 values gives 3,
    // with 8 values gives 5; an empty list gives 0.
    int visRows = this.listValues != null && (this.rows > this.listValues.size())?
        this.listValues.size() : this.rows;
    this.lstSwingUsedFilters.setVisibleRowCount(visRows);

    if (this.listValues != null) {
      Iterator itDefaults = this.listValues.iterator();
      while (itDefaults.hasNext()) {
        // Elements go through convertM2V, the same direction used by the other renderers, and
        // the result must be a String.
        listModel.addElement((String)this.conv.convertM2V(itDefaults.next(),
                           this.convInfo, this.fld));
      }
    } else {
      // A single empty entry is shown only when setDefaultValue was never called, since that
      // method replaces null with an empty list.
      listModel.addElement("");
    }

    return new JScrollPane(this.lstSwingUsedFilters);
  }

  /**
   * Muda o tamanho em colunas, obrigatório para o PageComponentRenderer.
   * @param size o tamanho em colunas.
   */
  public void setColNums(int size){
    // prohibido
  }

  /**
   * Muda o tamanho (em linhas) do componente a ser mostrado, obrigatório para
   * o PageComponentRenderer. (Não aplicável a todos os renderers)
   * @param size o tamanho em linhas.
   */
  public void setRowNums(int size){
    // Read only when getContentPane runs, so it must be set before the component is built.
    this.rows = size;
  }
}

package br.com.r4j.gui.renderer.view;

import br.com.r4j.commons.util.Strings;
import br.com.r4j.gui.GUIStyleManager;
import br.com.r4j.gui.renderer.AbstractRenderer;
import br.com.r4j.gui.renderer.CharacterBasedFieldRenderer;
import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.configurator.ConverterInfo;
import br.com.r4j.m2v.view.converter.ConversionException;
import br.com.r4j.m2v.view.converter.Converter;
import br.com.r4j.m2v.view.tostringconverter.DummyConverter;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Mostra uma senha (asteriscos '*').
 */
public class PasswordFieldRenderer
    extends AbstractRenderer
    implements CharacterBasedFieldRenderer {
  private Object oValue = null;
  private Converter conv = null;
  private ConverterInfo convInfo = null;
  private MVField fld = null;

  /**
   * Cria um novo field renderer.
   */
  public PasswordFieldRenderer() {
    // DummyConverter is used unless setConverter supplies another one.
    this.conv = DummyConverter.getInstance();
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
   * @param oDefaultValue valor a ser mostrado.
   */
  public void setDefaultValue(Object oDefaultValue) {
    // No conversion happens here; the value is converted only when getContentPane builds the
    // label.
    this.oValue = oDefaultValue;
  }

  /**
   * Retorna o valor atual para este campo, no formato <i>Java</i>.
   * @return atual valor no formato de trabalho Java.
   * @throws ConversionException qualquer problema que ocorra ao converter
   * entre o formato Java para o formato de edição.
   */
  public Object getValue() throws ConversionException {
    return this.oValue; // ? devemos retornar uma cópia?
  }

  /** Ajusta o estilo deste renderer.
   * @param styleMan gerenciador de estilos.
   * @param strClass estilo que deve usar.
   */
  public void setStyle(GUIStyleManager styleMan, String strClass) {
    super.setStyle(styleMan, strClass);
    // Restyles an existing label only; before getContentPane runs there is nothing to prepare.
    if (this.comp != null) {
      this.getStyleManager().prepareLabel(this.comp, this.getStyleClass());
    }
  }

  private JLabel comp = null;

  /**
   * Retorna o componente do Swing com este panel já configurado.
   * @return um JComponent do Swing configurado.
   * @throws ConversionException erro converter os dados Java -> Swing.
   */
  public JComponent getContentPane() throws ConversionException {
    // A new label is created on every call, and setStyle affects only the latest one.
    this.comp = new JLabel();
    if (this.getStyleManager() != null) {
      this.getStyleManager().prepareLabel(this.comp, this.getStyleClass());
    }
    if (this.oValue != null) {
      // The converter must return a String; only its length is used, so the label never shows the
      // converted text itself.
      String strVal = (String) this.conv.convertM2V(this.oValue, this.convInfo, this.fld);
      // One asterisk per character, e.g. a 6-character converted value shows "******".
      String strXizinhos = Strings.createRepeating('*', strVal.length());
      this.comp.setText(strXizinhos);
    }
    // Min and max are both fixed to the preferred size, so layouts cannot stretch or shrink the
    // label; a null value leaves it empty and at its empty size.
    this.comp.setMinimumSize(this.comp.getPreferredSize());
    this.comp.setMaximumSize(this.comp.getPreferredSize());

    return this.comp;
  }

  /**
   * Muda o tamanho em colunas, obrigatório para o PageComponentRenderer.
   * @param size o tamanho em colunas.
   */
  public void setColNums(int size){
    // proibido, mostra 1 linha apenas de asteriscos
  }

  /**
   * Muda o tamanho (em linhas) do componente a ser mostrado, obrigatório para
   * o PageComponentRenderer. (Não aplicável a todos os renderers)
   * @param size o tamanho em linhas.
   */
  public void setRowNums(int size){
  }
}

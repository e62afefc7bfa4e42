package br.com.r4j.gui.renderer.view;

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

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Campo de detalhe de um bean. Simplesmente mostra uma String, como nome, data
 * de nascimento, CPF, etc.
 */
public class StringFieldRenderer
    extends AbstractRenderer
    implements CharacterBasedFieldRenderer {
  private static Log log = LogFactory.getLog(StringFieldRenderer.class.getName());
  private JLabel comp = null;
  private Object oValue = null;
  private Converter conv = null;
  private ConverterInfo convInfo = null;
  private MVField fld = null;

  /**
   * Cria um novo field renderer.
   */
  public StringFieldRenderer() {
    // DummyConverter is used unless setConverter supplies another one.
    this.conv = DummyConverter.getInstance();
  }

  /**
   * Ajusta o conversor a ser usado, caso ele seja altere o método padrão
   * (DummyConverter).
   * @param conv conversor a ser usado.
   */
  public void setConverter(Converter conv, ConverterInfo convInfo) {
    this.conv = conv;
    this.convInfo = convInfo;
  }

  /**
   * Ajusta o campo que está sendo mostrado.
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
    this.oValue = oDefaultValue;
    // With a label already built, the text is updated right away. A null value leaves the old text
    // in place instead of clearing it.
    if (this.oValue != null && this.comp != null) {
      try {
        this.comp.setText( (String) this.conv.convertM2V(
            this.oValue, this.convInfo,
            this.fld));
      }
      catch (ConversionException e) {
        // A conversion failure is only logged; oValue has already changed, so getValue and the
        // shown text can differ.
        log.error("setDefaultValue:error:", e);
      }
    }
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

  /**
   * Ajusta o estilo deste renderer.
   * @param styleMan gerenciador de estilos.
   * @param strClass estilo que deve usar.
   */
  public void setStyle(GUIStyleManager styleMan, String strClass) {
    super.setStyle(styleMan, strClass);
    if (this.comp != null) {
      this.getStyleManager().prepareLabel(this.comp, this.getStyleClass());
    }
  }

  /**
   * Retorna o componente do Swing com este panel já configurado.
   * @return um JComponent do Swing configurado.
   * @throws ConversionException erro converter os dados Java -> Swing.
   */
  public JComponent getContentPane() throws ConversionException {
    // The label is built once and reused, so later calls and setDefaultValue update the same
    // component.
    if (this.comp == null) {
      this.comp = new JLabel();
      if (this.getStyleManager() != null) {
        this.getStyleManager().prepareLabel(this.comp, this.getStyleClass());
      }
    }
    // A null value keeps whatever text the label already has.
    if (this.oValue != null) {
      this.comp.setText( (String) this.conv.convertM2V(
          this.oValue, this.convInfo,
          this.fld));
    }
    // Only the minimum size is fixed here; unlike the password renderer, the maximum is left free.
    this.comp.setMinimumSize(this.comp.getPreferredSize());
    return this.comp;
  }

  /**
   * Muda o tamanho em colunas, obrigatório para o PageComponentRenderer.
   * @param size o tamanho em colunas.
   */
  public void setColNums(int size) {
  }

  /**
   * Muda o tamanho (em linhas) do componente a ser mostrado, obrigatório para
   * o PageComponentRenderer. (Não aplicável a todos os renderers)
   * @param size o tamanho em linhas.
   */
  public void setRowNums(int size) {
  }
}

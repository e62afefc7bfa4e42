package br.com.r4j.m2v.view.converter;

import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.configurator.ConverterInfo;

import java.util.Locale;

/**
 * Each framework using MV2 implements the Converters using this interface.
 *
 */

public interface Converter {

  /**
   * Allows the initialization of the Converter.
   * @throws ConversionException If for some reason the Converter cannot be initialized.
   */  
  public void initialize(Locale locale) throws ConversionException;
  
  /**
   * Converts a Model data into a framework specific view component representation.
   * @param oModelData The model data to be converted. It cannot be null.
   * @param converter The ConverterInfo for this field.
   * @param field The MVField to which the data being converted belongs to.
   * @return The converted object that represents the framework view representation of the given model data.
   * @throws ConversionException If the model data cannot be transfered to the view part of the framework.
   */
  public Object convertM2V(Object oModelData
                         , ConverterInfo converter
                         , MVField field) throws ConversionException;

  /**
   * Converts a framework specific view component representation into a Model data.
   * @param oViewData The view data to be converted.
   * @param converter The ConverterInfo for this field.
   * @param field The MVField to which the data being converted belongs to.
   * @return The converted object that represents the model data of the given view representation.
   * @throws ConversionException If the view data cannot be transfered to the model part of the framework.
   */
  public Object convertV2M(Object oViewData
                         , ConverterInfo converter
                         , MVField field) throws ConversionException;

}

/*
 * Carries a conversion failure as a message key, with optional message arguments, a source class,
 * a detail string and a cause. Each constructor passes its arguments unchanged to the matching
 * MVException constructor, so the stored state lives entirely in the superclass. toString joins
 * that state into one comma-separated line and resolves the message text through the
 * MessageManager singleton.
 */
package br.com.r4j.m2v.view.converter;

import br.com.r4j.commons.message.MessageManager;
import br.com.r4j.m2v.MVException;

/**
 * This exception is thrown by methods in the MVConverter implementations.
 *
 */

public class ConversionException extends MVException {

  public ConversionException(String strMessqageKey) {
    super(strMessqageKey);
  }
  public ConversionException(String strMessageKey, String[] strArgs){
    super(strMessageKey,strArgs);
  }

  public ConversionException(String strMessqageKey, Throwable cause) {
    super(strMessqageKey, cause);
  }
  public ConversionException(String strMessageKey, String[] strArgs, Throwable cause){
    super(strMessageKey,strArgs,cause);
  }

  /**
   * The constructors taking a Class record it as the source class, which toString later prints;
   * the other constructors leave that choice to MVException.
   */
  public ConversionException(Class clsSource, String strMessqageKey) {
    super(clsSource, strMessqageKey);
  }

  public ConversionException(Class clsSource, String strMessageKey, String[] strArgs){
    super(clsSource,strMessageKey,strArgs);
  }

  public ConversionException(Class clsSource, String strMessqageKey, Throwable cause) {
    super(clsSource, strMessqageKey, cause);
  }
  public ConversionException(Class clsSource, String strMessageKey, String[] strArgs, Throwable cause){
    super(clsSource,strMessageKey,strArgs,cause);
  }

  public ConversionException(Class clsSource, String strMessqageKey, String strDetail) {
    super(clsSource, strMessqageKey, strDetail);
  }
  public ConversionException(Class clsSource, String strMessageKey, String[] strArgs, String strDetail){
    super(clsSource,strMessageKey,strArgs,strDetail);
  }

  public ConversionException(Class clsSource, String strMessqageKey, String strDetail, Throwable cause) {
    super(clsSource, strMessqageKey, strDetail, cause);
  }
  public ConversionException(Class clsSource, String strMessageKey, String[] strArgs, String strDetail, Throwable cause){
    super(clsSource,strMessageKey,strArgs,strDetail,cause);
  }

  /**
   * The "key:" entry holds the text MessageManager returns for this exception rather than the raw
   * key. Any of detail, source class or cause that is null is appended by StringBuffer as "null".
   */
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("class:");
    buffer.append(this.getClass());
    buffer.append(",");
    buffer.append("key:");
    buffer.append(MessageManager.getInstance().getMessage(this));
    buffer.append(",");
    buffer.append("detail:");
    buffer.append(getExceptionDetail());
    buffer.append(",");
    buffer.append("source class:");
    buffer.append(getSourceClass());
    buffer.append(",");
    buffer.append("cause:");
    buffer.append(getCause());
    return buffer.toString();
  }

}

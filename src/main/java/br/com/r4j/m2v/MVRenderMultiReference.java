package br.com.r4j.m2v;

/**
 * Interface para a mapeamento de referências múltiplas de uma classe de modelo.
 * 
 */
public interface MVRenderMultiReference extends MVRenderReference {

}

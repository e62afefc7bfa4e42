package br.com.r4j.m2v;

/**
 * Interface para a mapeamento de referências simples de uma classe de modelo.
 * 
 */
public interface MVRenderSingleReference extends MVRenderReference {

}

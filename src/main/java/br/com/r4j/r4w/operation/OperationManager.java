/*
 * Declares an interface with no methods, so it adds no behaviour to implementers.
 */
package br.com.r4j.r4w.operation;

public interface OperationManager {
}

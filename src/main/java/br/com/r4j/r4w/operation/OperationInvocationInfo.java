package br.com.r4j.r4w.operation;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Classe que guarda os parâmetros de uma instancia de OperationMeta pendente na interface.
 *
 */
public class OperationInvocationInfo {

    private Log log = LogFactory.getLog(OperationInvocationInfo.class.getName());

    /**
     * The operation name is the key used to look up the OperationMeta to invoke.
     */
    private String strOperationName = null;
    private String strLabel = null;

    /**
     * Devolve o label da instancia de operation para exibição na interface.
     *
     * @return o label da operação.
     */
    public String getLabel() {
        return strLabel;
    }

    /**
     * Inicializa o label da instancia de operation para exibição na interface.
     *
     * @param unStrLabel o novo label da instancia de operation.
     */
    public void setLabel(String unStrLabel) {
        strLabel = unStrLabel;
    }

    /**
     * Devolve a chave para o OperationMeta a ser invocado.
     *
     * @return a chave para o OperationMeta a ser invocado.
     */
    public String getOperationName() {
        return strOperationName;
    }

    /**
     * Inicializa a chave para o Operation meta a ser invocado.
     *
     * @param strOpName a chave para o OperationMeta a ser invocado.
     */
    public void setOperationName(String strOpName) {
        strOperationName = strOpName;
    }

    public String toString() {
        return "strOperationName = " + strOperationName + ", strLabel = " +
                strLabel;
    }
}

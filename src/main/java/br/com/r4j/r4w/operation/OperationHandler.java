package br.com.r4j.r4w.operation;

import java.util.List;
import java.util.Map;

public interface OperationHandler {

	/**
	 * Devolve um HashMap de Classes para Listas de OperationMeta.
	 *
	 * @return um HashMap de Classes para Listas de OperationMeta.
	 */
    public Map getHandleMapClass2ListOperations();

	/**
	 * Devolve uma List de OperationMeta.
	 *
	 * @return uma List de OperationMeta.
	 */
	public List getHandleListOperation();

	/**
	 * Devolve true se houver apenas uma instancia de operation.
	 *
	 * @return true se houver apenas uma instancia de operation.
	 */
    public boolean isSingleInstance();

	/**
	 * Devolve true se houver no máximo uma instância operando sobre o mesmo objeto.
	 *
	 * @return true se houver no máximo uma instância operando sobre o mesmo objeto.
	 */
	public boolean isSingleInstanceForObject();

	/**
	 * Devolve true se houver entrada para instancia de operation na toolbar.
	 *
	 * @return true se houver entrada para instancia de operation na Toolbar.
	 */
    public boolean hasToolbarEntry();

    /**
     * Devolve quem cria os labels e ícones das instâncias e invocações desta operação.
     */
    public LabelMaker getLabelMaker();

	/**
	 * Devolve a descrição da operação.
	 *
	 * @return a descrição da operação.
	 */
	public String getDescription();
}

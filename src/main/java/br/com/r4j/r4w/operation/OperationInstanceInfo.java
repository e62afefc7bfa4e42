package br.com.r4j.r4w.operation;

import br.com.r4j.commons.util.IdGenerator;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Classe que guarda os parâmetros de uma instancia de OperationMeta pendente na interface.
 *
 */
public class OperationInstanceInfo {
    private Log log = LogFactory.getLog(OperationInstanceInfo.class.getName());

	private String strId = null;

	private Object objOperated = null;
	private String strLabel = null;

	private String strHandlerPath = null;

	private Map mapParameters = null;

	/**
	 * Each instance gets a fresh id at creation; the managers use this id as the map key.
	 */
	public OperationInstanceInfo() {
		strId = IdGenerator.getDefaultInstance().nextString();
		log.debug("OperationInstanceInfo:strId = " + strId);
	}

	/**
	 * Devolve o identificador do objeto.
	 *
	 * @return o identificador do objeto.
	 */
	public String getId() {
		return strId;
	}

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
	 * Devolve o objeto sobre que a operação irá operar.
	 *
	 * @return o objeto sobre que a operação irá operar.
	 */
	public Object getObjOperated() {
		return objOperated;
	}

	/**
	 * Inicializa o objeto sobre que a operação irá operar.
	 *
	 * @param unObjBeanSetOperant o objeto sobre que a operação irá operar.
	 */
	public void setObjOperated(Object unObjBeanSetOperant) {
		objOperated = unObjBeanSetOperant;
	}

	/**
	 * Devolve a chave para o Handler que executará a instancia de operation.
	 *
	 * @return a chave para o Handler que executará a instancia de operation.
	 */
	public String getPath() {
		return strHandlerPath;
	}

	/**
	 * Inicializa a chave para o Handler que executará a instancia de operation.
	 *
	 * @param strPath a chave para o Handler que executará a instancia de operation.
	 */
	public void setPath(String strPath) {
		strHandlerPath = strPath;
	}

	/**
	 * Inicializa os parâmetros para o Handler que executará a instancia de operation.
	 *
	 * @param request a requisição de onde os parâmetros são copiados.
	 */
	public void setParameters(HttpServletRequest request) {
		// Copies the parameter map when called, so later changes to the request do not reach this
		// instance.
		mapParameters = new HashMap(request.getParameterMap());
		log.debug("setParameters:mapParameters=" + mapParameters);
	}

	/**
	 * Devolve o valor de um parâmetro.
	 *
	 * @param strKey a chave do parâmetro.
	 */
	public String getParameter(String strKey) {
		log.debug("getParameter:strKey=" + strKey + ",mapParameters=" + mapParameters);
		log.debug("getParameter:mapParameters.get(strKey)=" +
				   (mapParameters != null ? mapParameters.get(strKey) : null));
		if (mapParameters != null) {
			// Only the first value of a parameter is returned. An unknown key returns null, as
			// does any key before setParameters.
			String [] values = (String []) mapParameters.get(strKey);
			return values != null ? values[0] : null;
		} else {
			return null;
		}
	}

	public String toString() {
		return "id = " + strId + ", strLabel = " + strLabel +
			   ", objOperated = " + objOperated;
	}
}

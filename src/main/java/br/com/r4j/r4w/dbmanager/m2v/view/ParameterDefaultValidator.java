/*
 * Validation hook that accepts every field: validate returns true whatever bean, action, field,
 * errors or request it gets, and adds no errors.
 */
package br.com.r4j.r4w.dbmanager.m2v.view;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.validator.Field;
import org.apache.commons.validator.ValidatorAction;
import org.apache.struts.action.ActionErrors;

public class ParameterDefaultValidator {

	private Log log = LogFactory.getLog(ParameterDefaultValidator.class);

	public ParameterDefaultValidator() {
		super();
	}

	/**
	 * Static, so the validation framework can call it without an instance.
	 */
	public static boolean validate(
		Object bean,
		ValidatorAction va,
		Field field,
		ActionErrors errors,
		HttpServletRequest request) {

		return true;
	}

}

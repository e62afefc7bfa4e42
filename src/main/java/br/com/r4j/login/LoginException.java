package br.com.r4j.login;

import br.com.r4j.commons.exception.KeyBasedException;

/**
 * This class is used to signal all errors casted by user login or creation.
 */
public class LoginException extends KeyBasedException {
	/**
	 * Constructs a new exception with the specified message key.
	 * 
	 * @param strMessageKey
	 *            messagekey / parameter
	 */
	public LoginException(String strMessageKey) {
		// The key is passed on unchanged; LoginManager uses keys such as
		// br.com.r4j.login.invalid_login and br.com.r4j.login.invalid_password.
		super(strMessageKey);
	}

	/**
	 * Constructs a new exception with the specified message key and cause.
	 * 
	 * @param strMessageKey
	 *            messagekey / parameter
	 * @param cause
	 *            the cause (A null value is permitted, and indicates that the
	 *            cause is nonexistent or unknown.)
	 * @see java.lang.Throwable#getCause()
	 */
	public LoginException(String strMessageKey, Throwable cause) {
		super(strMessageKey, cause);
	}

	/**
	 * @param clsSource
	 *            Called class
	 * @param strMessageKey
	 *            messagekey / parameter
	 */
	public LoginException(Class clsSource, String strMessageKey) {
		// clsSource is the class raising the error; LoginManager always passes its own class.
		super(clsSource, strMessageKey);
	}

	/**
	 * @param clsSource
	 *            Called class
	 * @param strMessageKey
	 *            messagekey / parameter
	 * @param strDetail
	 *            additional information for debugging
	 */
	public LoginException(Class clsSource, String strMessageKey, String strDetail) {
		// strDetail holds debugging text kept apart from the key, as "null user" for an unknown
		// login against "invalid password / login" for a wrong password.
		super(clsSource, strMessageKey, strDetail);
	}

	/**
	 * @param clsSource
	 *            Called class
	 * @param strMessageKey
	 *            messagekey / parameter
	 * @param cause
	 *            original throwed exception
	 */
	public LoginException(Class clsSource, String strMessageKey, Throwable cause) {
		super(clsSource, strMessageKey, cause);
	}

	/**
	 * @param clsSource
	 *            Called class
	 * @param strMessageKey
	 *            messagekey / parameter
	 * @param strDetail
	 *            additional information for debugging
	 * @param cause
	 *            original throwed exception
	 */
	public LoginException(Class clsSource, String strMessageKey, String strDetail,
			Throwable cause) {
		super(clsSource, strMessageKey, strDetail, cause);
	}
}

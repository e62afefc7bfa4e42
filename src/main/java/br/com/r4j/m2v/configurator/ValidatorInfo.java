/*
 * Validator description that inherits all its data from BaseInfo, adding only a logger.
 */
package br.com.r4j.m2v.configurator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ValidatorInfo extends BaseInfo {
    protected static Log log = LogFactory.getLog(ValidatorInfo.class);
}

/*
 * Turns the rules entry of its key group into validator resources. Configurator runs it after the
 * whole file is read, passing the group prefix; it opens the rules as a URL stream or a file,
 * builds a DynamicValidatorResources from it and stores that under VALIDATOR_PROPS.
 */
package br.com.r4j.commons.validator.configurator;

import br.com.r4j.commons.validator.DynamicValidatorResources;
import br.com.r4j.configurator.PropertiesHolder;
import br.com.r4j.configurator.PropertyHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Reads the validator rules XML named by "&lt;group&gt;/rules" (a File, a URL or a path) into a
 * DynamicValidatorResources, kept in the configuration under VALIDATOR_PROPS.
 */
public class ValidatorPropertyHandler implements PropertyHandler
{
    private static Log log = LogFactory.getLog(ValidatorPropertyHandler.class);

    public static String VALIDATOR_PROPS = "br.com.r4j.commons.validator/resources";

    public void handleProperties(String strBasePath, PropertiesHolder propHolder)
    {
        Object oRules = propHolder.getObjectProperty(strBasePath + "rules");
        try
        {
            // A "path:" value arrives as a File or a URL. Any other value is read as a file path,
            // so a missing entry becomes the path "null" and fails into the log.
            InputStream in = oRules instanceof URL ? ((URL) oRules).openStream()
                    : new FileInputStream(oRules instanceof File ? (File) oRules : new File(String.valueOf(oRules)));
            try
            {
                propHolder.setProperty(VALIDATOR_PROPS, new DynamicValidatorResources(in));
            }
            finally
            {
                in.close();
            }
        }
        catch (Exception e)
        {
            // Failures are logged, not thrown, so loading the configuration goes on and this call
            // sets no VALIDATOR_PROPS value.
            log.error("handleProperties:could not read the validator rules " + oRules, e);
        }
    }
}

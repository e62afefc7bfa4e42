/*
 * Loads a test properties file into the global Configurator and checks a string, a list object, a
 * Locale and what the validator handler stored under VALIDATOR_PROPS. After each test the shipped
 * default resource is loaded back.
 */
package br.com.r4j.configurator;

import static org.junit.Assert.*;

import br.com.r4j.commons.validator.DynamicValidatorResources;
import br.com.r4j.commons.validator.configurator.ValidatorPropertyHandler;

import java.util.ArrayList;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;

public class ConfiguratorTest
{
    @After
    public void restoreTheShippedConfiguration() throws Exception
    {
        // Runs even when the test fails, since the Configurator's properties are shared by every
        // later test.
        Configurator.load(getClass().getClassLoader().getResource(Configurator.DEFAULT_RESOURCE));
    }

    @Test
    public void givesTextObjectsTheLocaleAndRunsHandlers() throws Exception
    {
        Configurator.load(getClass().getClassLoader().getResource("test-configuration.properties"));
        PropertiesHolder props = Configurator.getPropsHolder();
        assertEquals("r4j", props.getStringProperty("app/title"));
        assertTrue(props.getObjectProperty("app/list") instanceof ArrayList);
        assertEquals(new Locale("pt", "BR"), props.getProperty("locale"));
        DynamicValidatorResources res = (DynamicValidatorResources) props
                .getProperty(ValidatorPropertyHandler.VALIDATOR_PROPS);
        assertEquals("validateLoginUnique", res.getValidatorAction("loginUnique").getMethod());
    }
}

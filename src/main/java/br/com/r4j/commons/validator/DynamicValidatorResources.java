package br.com.r4j.commons.validator;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.validator.Form;
import org.apache.commons.validator.FormSet;
import org.apache.commons.validator.ValidatorResources;
import org.apache.commons.validator.ValidatorResourcesInitializer;

/**
 * Validator resources to which forms can be added after the rules are read.
 */
public class DynamicValidatorResources extends ValidatorResources
{
    /**
     * Reads the rules. ValidatorResources(InputStream) looks for its Digester rules beside the
     * runtime class, which is this one, so the initializer reads them instead.
     */
    public DynamicValidatorResources(InputStream in) throws IOException
    {
        ValidatorResourcesInitializer.initialize(this, in);
    }

    /**
     * Adds the form, under that name, to the default locale and processes it.
     */
    public synchronized void addForm(String strFormName, Form form)
    {
        form.setName(strFormName);
        FormSet frmSet = new FormSet();
        frmSet.addForm(form);
        // The new FormSet has no language or country, so it is the default-locale set.
        put(frmSet);
        // process() runs again after each put so that the added form is ready to validate.
        // synchronized keeps two additions from processing at the same time.
        process();
    }
}

package br.com.r4j.m2v.dbbind.dbconverter.configurator;

import br.com.r4j.m2v.configurator.AbstractSouceImpl;
import br.com.r4j.m2v.configurator.MVConfiguratorException;
import br.com.r4j.m2v.configurator.SourceChangeListener;
import br.com.r4j.m2v.configurator.ViewSource;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXException;

/**
 * This implementation is responsable to load the converters into the
 * <code>DBBindSQLConverterUtil</code> and their correspondent specific
 * converter classes.<br>
 *
 */
public class ConverterViewSouceImpl
    extends AbstractSouceImpl
    implements ViewSource {
    protected static Log log = LogFactory.getLog(ConverterViewSouceImpl.class);

    /**
     * This is the configuration id base key for DBBind converter definition files identification.<br> 
     */
    public static String FILES_BASE_KEY =
        "br.com.r4j.m2v.configurator/model.dbbind.dbconverter/files";

    /**
     * Default constructor.<br>
     *
     */
    public ConverterViewSouceImpl() {
        super();
    }

    /**
     * Loads the list of converter classes to be used on the 
     * <code>DBBindSQLConverterUtil</code>.<br>
     */
    public void load() throws MVConfiguratorException {
        try {
            // A new loader is made on each call, so repeated loads do not share converter lists.
            ConverterLoader convLoader = new ConverterLoader();
            convLoader.load(getListConfFiles(FILES_BASE_KEY));
        } catch (IOException e) {
            // IO and parse errors are both wrapped in the generic configuration error, keeping the
            // original exception as the cause.
            throw new MVConfiguratorException(
                "br.com.r4j.m2v.configurator.generic",
                e);
        } catch (SAXException e) {
            throw new MVConfiguratorException(
                "br.com.r4j.m2v.configurator.generic",
                e);
        }
    }

    /**
     * Add an new Source Change listener valid only for this object.<br>
     * 
     * @param list The listener to be callback when some change occurs on the xml sources.
     * @throws MVConfiguratorException An Exception related with multiview exceptions during
     * configuration exceptions.<br> 
     */
    public void addSourceChangeListener(SourceChangeListener list)
        throws MVConfiguratorException {
        // Source changes are not tracked; the listener is ignored.
    }
}

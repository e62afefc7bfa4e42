/*
 * Builds the list of configuration sources from the shared Configurator properties whose keys fall
 * under a base key. File, URL, InputStream and Reader values pass through unchanged, and strings
 * become URL or File objects, so each element is of a kind that AbstractLoader.parseFromSources
 * can hand to a Digester.
 */
package br.com.r4j.m2v.configurator;

import br.com.r4j.configurator.Configurator;
import br.com.r4j.configurator.PropertiesHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractSouceImpl
{
    protected static Log log = LogFactory.getLog(AbstractSouceImpl.class);
    

    /**
     * Informa o conjunto de objetos que descrevem os arquivos a serem lidos, para que o processo de incialização seja
     * feito.
     */
    protected List getListConfFiles(String strBaseKey)
    {
        List listConfFiles = new ArrayList();
        Configurator config = Configurator.getInstance();
        PropertiesHolder props = config.getPropsHolder();
        // The result keeps the order in which getSubGroupOfKeys returns the keys.
        List listProps = props.getSubGroupOfKeys(strBaseKey);
        Iterator itProps = listProps.iterator();
        while (itProps.hasNext())
        {

            String strKey = (String) itProps.next();
            Object oValue = props.getObjectProperty(strKey);
            
            // A null value throws here, because the third message calls getClass on it and the
            // message string is built whatever the log level.
            log.debug("getListConfFiles:strKey = " + strKey);
            log.debug("getListConfFiles:oValue = " + oValue);
            log.debug("getListConfFiles:oValue.getClass().getName() = " + oValue.getClass().getName());
            
            if (oValue instanceof java.io.File)
            {
                listConfFiles.add(oValue);
                log.debug("getListConfFiles:if (oValue instanceof File)");
            }
            else if (oValue instanceof java.net.URL)
            {
                listConfFiles.add(oValue);
                log.debug("getListConfFiles:if (oValue instanceof URL)");
            }
            else if (oValue instanceof java.io.InputStream)
            {
                listConfFiles.add(oValue);
                log.debug("getListConfFiles:if (oValue instanceof InputStream)");
            }
            else if (oValue instanceof java.io.Reader)
            {
                listConfFiles.add(oValue);
                log.debug("getListConfFiles:if (oValue instanceof Reader)");
            }
            else
            {
                // Valores com prefixo de protocolo viram URL; os demais, arquivos locais
                String strVal = oValue.toString();
                // The prefix test is case-sensitive and needs the slash, so a value beginning with
                // "HTTP:/" or written as "file:conf.xml" takes the File branch instead.
                if (strVal.startsWith("file:/") || strVal.startsWith("ftp:/") || strVal.startsWith("http:/")
                        || strVal.startsWith("https:/"))
                {
                    try
                    {
                        // A non-String value fails this cast, which the catch absorbs, then fails
                        // again at the fallback cast and escapes as ClassCastException.
                        listConfFiles.add(new java.net.URL((String) oValue));
                    }
                    catch (Exception e)
                    {
                        // A prefixed string that the URL constructor rejects is kept as a File
                        // with the same text, so no entry is dropped.
                        listConfFiles.add(new java.io.File((String) oValue));
                    }
                }
                else
                {
                    listConfFiles.add(new java.io.File((String) oValue));

                }
            }
        }
        return listConfFiles;
    }
}

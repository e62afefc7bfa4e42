package br.com.r4j.m2v.configurator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.digester.Digester;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXException;

/**
 * Classe abstrata que carrega as definições de configuração, a partir de um objeto <strong>InputStream</strong>,
 * <strong>Reader</strong>, <strong>File</strong>, <strong>URL</strong> ou de um caminho de arquivo XML.
 * 
 * @see org.apache.commons.digester.Digester
 * @see org.xml.sax.SAXException
 * 
 */

public abstract class AbstractLoader
{
    protected static Log log = LogFactory.getLog(AbstractLoader.class); 

    public AbstractLoader()
    {
    }
    
    
    
    /**
     * Recupera as configurações de cada uma das fontes da lista
     * 
     * @throws IOException
     * @throws SAXException
     */
    protected void parseFromSources(Digester digester, List listPaths) throws IOException, SAXException, MVConfiguratorException
    {
        // Sources are parsed in list order, so later sources' rules run against whatever earlier
        // ones already added to this loader.
        Iterator itPaths = listPaths.iterator();
        while(itPaths.hasNext())
        {
            // The loader itself is pushed before every source so it sits at the root of the stack
            // while that source's rules fire; a parse that leaves it popped still has it pushed
            // again for the next source.
            digester.push(this);
            Object oPath = itPaths.next();
            
            if (oPath instanceof InputStream)
            {
                digester.parse((InputStream) oPath);
            }
            else if (oPath instanceof Reader)
            {
                digester.parse((Reader) oPath);
            }
            else if (oPath instanceof File)
            {
                digester.parse((File) oPath);
            }
            else if (oPath instanceof java.net.URL)
            {
                // A URL is handed over as its string form, so Digester opens it as a system
                // identifier.
                digester.parse(((java.net.URL) oPath).toString());
            }
            else
            {
                // Any other object, strings included, is read as a URI or path through its
                // toString(); a null entry fails here with NullPointerException.
                digester.parse(oPath.toString());
            }
        }
    }

    /**
     * Recupera as configurações de uma fonte
     * 
     * @throws IOException
     * @throws SAXException
     */
    protected void parseFromSource(Digester digester, Object oPath) throws IOException, SAXException, MVConfiguratorException
    {
        // Same root push as in parseFromSources, done once for this single source.
        digester.push(this);
        if (oPath instanceof File)
        {
            digester.parse((File) oPath);
        }
        else if (oPath instanceof java.net.URL)
        {
            digester.parse(((java.net.URL) oPath).toString());
        }
        else if (oPath instanceof Reader)
        {
            digester.parse((Reader) oPath);
        }
        else if (oPath instanceof InputStream)
        {
            digester.parse((InputStream) oPath);
        }
        else
        {
            // Unknown types fall back to toString(), so a null source throws NullPointerException.
            digester.parse(oPath.toString());
        }
    }
}

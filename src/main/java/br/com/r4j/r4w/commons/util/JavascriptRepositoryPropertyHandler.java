/*
 * Reads a module list from an XML file named in configuration and installs it into the shared
 * JavascriptRepository as name-to-script-tag entries. handleProperties loads the file into a DOM,
 * walks every module element under modules, builds one script tag per module from the application
 * path and the module's value, and only then replaces the repository's mapping. A missing path or
 * a load failure is logged and returns early, which leaves the earlier mapping in place.
 */
package br.com.r4j.r4w.commons.util;

import br.com.r4j.commons.util.XMLUtil;
import br.com.r4j.configurator.PropertiesHolder;
import br.com.r4j.configurator.PropertyHandler;

import java.io.File;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class JavascriptRepositoryPropertyHandler implements PropertyHandler {

	private static Log log = LogFactory.getLog( JavascriptRepositoryPropertyHandler.class.getName() );
	
	/*
	 * (não-Javadoc)
	 * @see br.com.r4j.configurator.PropertyHandler#handleProperties(java.lang.String, br.com.r4j.configurator.PropertiesHolder)
	 */
	public void handleProperties( String strBasePath, PropertiesHolder propHolder ) {
		// The XML path key is built from strBasePath, while the application path is read from a
		// fixed key.
		String strXMLPath = propHolder.getStringProperty( strBasePath + "xmlpath" );
		String strApplicationPath = propHolder.getStringProperty( "br.com.r4j.r4w.control/context/app" );
		if( strXMLPath == null ){
			log.error( "handleProperties::Caminho do XML não encontrado entre as propriedades" );
			return;
		}
		Document doc = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			doc = builder.newDocument();
			// An identity Transformer copies the parsed file into the empty document, so read and
			// parse errors surface as TransformerException.
			TransformerFactory.newInstance().newTransformer()
				.transform( new StreamSource( new File( strXMLPath ) ), new DOMResult( doc ) );
		} catch (ParserConfigurationException e) {
			log.error( "handleProperties::Problemas carregando XML", e );
			return;
		} catch (TransformerConfigurationException e) {
			log.error( "handleProperties::Problemas carregando XML", e );
			return;
		} catch (TransformerException e) {
			log.error( "handleProperties::XML apresenta algum problema", e );
			return;
		}


		Element elemRoot = ( Element ) XMLUtil.getNodeForName( doc, "modules" );
		NodeList listNodes = elemRoot.getElementsByTagName( "module" );
		HashMap mapName2Modules = new HashMap();
		for( int i = 0; i < listNodes.getLength(); i++){
			Element elemModule = ( Element ) listNodes.item( i );
			Element elemName = ( Element ) XMLUtil.getNodeForName( elemModule, "name" );
			Element elemValue = ( Element ) XMLUtil.getNodeForName( elemModule, "value" );
			String strValue = XMLUtil.getElementTextValue( elemValue );
			// A leading slash is ensured before joining, so app "shop" with value "js/a.js" gives
			// src='/shop/js/a.js'.
			if( ! strValue.startsWith( "/" ) ){
				strValue = "/" + strValue;
			}
			// A later module with the same name replaces the earlier one in this map.
			mapName2Modules.put( 
					XMLUtil.getElementTextValue( elemName ), 
					 "<script " +
					 "language='JavaScript1.2' " +
					 "src='/" +
					 strApplicationPath +
					 strValue + "'" +
					 "></script>" );
		}
		// The new map replaces the whole previous mapping, so entries added earlier through load
		// are dropped.
		JavascriptRepository.getInstance().setMapping( mapName2Modules );
	}

}

package br.com.r4j.r4w.configurator;

import br.com.r4j.configurator.Configurator;
import br.com.r4j.configurator.ConfiguratorException;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;

/**
 * Loads the web application's configuration file through the Configurator (which runs its handlers)
 * and publishes it in the ServletContext under the Configurator's class name.
 */
public class ServletConfigurator {

	public static void createConfigurator(File flConf, ServletContext sctx) throws IOException, ServletException, ConfiguratorException {
		// isFile is false both for a missing path and for a directory, so either fails here before
		// anything is loaded.
		if (!flConf.isFile()) {
			throw new IOException("configuration file not found: " + flConf);
		}
		// Replaces any Configurator published earlier under the same name.
		sctx.setAttribute(Configurator.class.getName(), Configurator.load(flConf.toURI().toURL()));
	}
}

/*
 * Reads a configuration file when the web application starts and hands it to ServletConfigurator,
 * and closes the JDBC connection pool when it stops. Startup failures are printed to stderr and
 * swallowed, so the application still deploys even without a configuration.
 */
package br.com.r4j.r4w.configurator;

import br.com.r4j.configurator.ConfiguratorException;
import br.com.r4j.jdbc.ConnectionPoolManager;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.ServletException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Classe que lê o arquivo de configuração e publica na aplicação.
 */
public class ConfiguratorContextListener implements ServletContextListener{
	
	private static Log log = LogFactory.getLog(ConfiguratorContextListener.class.getName());
	
	/**
	 * Cria a configuração e coloca no contexto.
	 */
	public void contextInitialized(ServletContextEvent sce) {
		

		
		ServletContext sctx = sce.getServletContext();
		
		// Lê o arquivo de configuração e prepara a instância.
		try {
			// A missing init parameter leaves confPath null, and getRealPath is skipped so it is
			// never called with null.
			String confPath = sctx.getInitParameter("conf-path");
			String realPath = (confPath == null) ? null : sctx.getRealPath(confPath);
			// getRealPath returns null when the container cannot map the path to a file. Both null
			// cases become an IOException so they reach the same catch block as read errors.
			if (realPath == null)
				throw new IOException("conf-path não resolvido: " + confPath);
			File flTmp = new File(realPath);
			
			ServletConfigurator.createConfigurator(flTmp,sctx);
			
			if (log.isDebugEnabled()){
			}
			
		} catch (IOException e) {
			// All three catch blocks print the same message and stack trace, and none rethrows.
			System.err.println("Ocorreu algum problema lendo o arquivo de configuração.");
			System.err.println("Ou ele não exsite, ou a variável 'conf_path' não foi setada.");
			System.err.println("O Controller não pode ser iniciado.");
			e.printStackTrace();
		} catch (ServletException e) {
			System.err.println("Ocorreu algum problema lendo o arquivo de configuração.");
			System.err.println("Ou ele não exsite, ou a variável 'conf_path' não foi setada.");
			System.err.println("O Controller não pode ser iniciado.");
			e.printStackTrace();			
		} catch (ConfiguratorException e) {
			System.err.println("Ocorreu algum problema lendo o arquivo de configuração.");
			System.err.println("Ou ele não exsite, ou a variável 'conf_path' não foi setada.");
			System.err.println("O Controller não pode ser iniciado.");
			e.printStackTrace();			
		}
	}

	/**
	 * Fecha as conexões do pool.
	 */
	public void contextDestroyed(ServletContextEvent sce) {
		// Fecha todas as conexões.
		try {
			// Any exception from closing the pool is logged instead of propagated.
			ConnectionPoolManager.getInstance().close();
		} catch (Exception e) {
			log.error("contextDestroyed:error:clearing connections",e);
		}
	}


}

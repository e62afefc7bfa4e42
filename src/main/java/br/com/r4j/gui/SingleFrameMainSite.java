/*
 * Provides the application's main frame, which hosts one site in a scrollable content pane under a
 * menu bar and holds the logged-in user. The expected order of calls is initEnvironment,
 * addLoginOperation, login, build, then showUI. logout clears the menu bar and repeats login,
 * build and showUI.
 */
package br.com.r4j.gui;

import br.com.r4j.gui.plugin.Environment;
import br.com.r4j.gui.plugin.Site;
import br.com.r4j.login.User;
import br.com.r4j.login.gui.LoginOperation;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SingleFrameMainSite extends JAppFrame implements Environment
{
	private static Log log = LogFactory.getLog( SingleFrameMainSite.class.getName() );

  	private JMenuBar menubar = null;
  	private Site siteContent = null;
  	private JComponent pnlRoot = null;
  	private LoginOperation opLogin = null;
  	/**
  	 * Null until a login succeeds, and build() treats a null user as allowing every plugin.
  	 */
  	private User usr = null;

	public void initEnvironment() {
		menubar = new JMenuBar();
		setJMenuBar( menubar );
		
		SimpleSingleContentPane pnlTmp = new SimpleSingleContentPane( this );
		pnlTmp.setLayout( new BorderLayout() );
		
		JScrollPane scrollPane = new JScrollPane( pnlTmp,
		                                          JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
		                                          JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
		setContentPane( scrollPane );
		siteContent = new SimpleSingleContentPaneSite( pnlTmp, menubar, this );

		// Default style manager.
		setStyleManager( CSSLikeGUIStyleManager.getDefaultInstance() );
		getStyleManager().prepareRootFrame( this );
		getStyleManager().prepareComponent( pnlTmp, "regular" );
		// The site gets the same style manager, which its build() needs for styling menus.
		siteContent.setStyleManager( getStyleManager() );
	}	

	public void addLoginOperation( LoginOperation opLogin ) {
		this.opLogin = opLogin;
	}

	public void login() {
		log.debug( "login" );

		opLogin.initOperation( siteContent );

		pack();
		this.setSize( 600, 400 );
		GUIUtil.getDefaultInstance().centerWindow( this );
		this.setVisible( true );

		// Runs the login action with a null event between showing and hiding the frame. usr
		// changes only when the operation reports a logged-in user.
		opLogin.getAction().actionPerformed( null );
		this.setVisible( false );

		if( opLogin.isUserLoggedIn() ) {
			usr = opLogin.getUserLoggedIn();
		}
	}
	
	public void logout() {
		log.debug( "logout" );

		opLogin.logout();
		// Cleared because build() creates new menus each time and would otherwise add them beside
		// the old ones.
		menubar.removeAll();
		
		login();
		build();
		showUI();
	}

	public void build() {
		log.debug( "build:begin" );

		siteContent.build();

		log.debug( "build:end" );
	}

	public void showUI() {
		log.debug( "showUI" );
		
		pack();
		
		this.setSize( 600, 400 );
		this.setVisible( true );
		// Start-up operations run only after the frame is visible.
		siteContent.runAtInitilization();
	}

	public Site getSite() {
		return siteContent;
	}

	public User getUser() {
		return usr;
	}
}

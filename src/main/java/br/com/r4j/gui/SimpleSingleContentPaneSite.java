/*
 * Assembles a site's menu bar and right-click popup from registered plugins, filtered by the
 * logged-in user's allowed actions, and serves one shared content pane to all of them. build()
 * initialises each plugin in the order it was added and collects its start-up operations. It then
 * adds the plugin's permitted popup actions and lays out its site-menu and main-menu operations as
 * nested menus keyed by slash-separated paths. runAtInitilization() later fires the collected
 * start-up actions. Title and status calls pass through to the main frame.
 */
package br.com.r4j.gui;

import br.com.r4j.commons.message.MessageManager;
import br.com.r4j.gui.plugin.Environment;
import br.com.r4j.gui.plugin.Operation;
import br.com.r4j.gui.plugin.Plugin;
import br.com.r4j.gui.plugin.Site;
import br.com.r4j.gui.plugin.SiteComponent;
import br.com.r4j.login.LoginException;
import br.com.r4j.login.LoginManager;
import br.com.r4j.login.User;
import br.com.r4j.login.gui.UserLogoutOperation;
import br.com.r4j.m2v.MVException;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.event.MouseInputAdapter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A simple Site implementation based on a JPanel instance as content.
 *
 */
public class SimpleSingleContentPaneSite implements Site {
	private static Log log = LogFactory.getLog( SimpleSingleContentPaneSite.class.getName() );

	private JMenuBar menubar = null;
	private SimpleSingleContentPane siteContentPane = null;
	private SingleFrameMainSite mainSite = null;

	private ArrayList listPlugins = new ArrayList();
	private ArrayList listOpsAtStart = new ArrayList();
	/**
	 * Must be set before build(), which styles every menu it creates through it.
	 */
	private GUIStyleManager styleManager = null;
	private PopupHandlerListener popupListener = null;

	public SimpleSingleContentPaneSite( SimpleSingleContentPane contentPane, JMenuBar menubar, SingleFrameMainSite mainSite ) {
		this.menubar = menubar;
		this.siteContentPane = contentPane;
		this.mainSite = mainSite;
	}

	public void build() {
		log.debug( "build:begin" );

		try {
			User usr = mainSite.getUser();

			// The set stays null when no user is logged in, and the checks below then let every
			// plugin and operation through.
			Set setActionValues = null;
			if( usr != null ) {
				setActionValues = LoginManager.getInstance().getActions( usr );
			}
			log.debug( "build:usr = "+usr+", setActionValues = "+setActionValues );

			// It will register all the menu already created.
			HashMap mapPathToMenu = new HashMap();
			Iterator itPlugins = listPlugins.iterator();
			boolean bSomeOnPopup = false;
			JPopupMenu popup = new JPopupMenu();
			PopupHandlerListener list = new PopupHandlerListener( this, popup ); 
			// The previous build's listener is swapped out so that repeated builds leave one popup
			// listener on the pane. On the first build popupListener is null, which AWT ignores.
			siteContentPane.removeMouseListener( popupListener );
			siteContentPane.addMouseListener( popupListener = list );

			// Each plugin is initialised before its operation lists are read. Site-menu and
			// main-menu operations of every plugin share one mapPathToMenu, so later plugins and
			// both menu kinds extend menus already created.
			while( itPlugins.hasNext() ) {
				Plugin plugin = (Plugin)itPlugins.next();
				plugin.initPlugin( this );
				
				listOpsAtStart.addAll( plugin.getRunAtStartOperations() );

				// If the plugin's class name is in the set, all its operations are admitted.
				// Otherwise each operation passes only if its own class name is listed.
				boolean bPluginAllowed = ( setActionValues == null ||
				                           setActionValues.contains( plugin.getClass().getName() ) );

				// 0. Popup
				if( plugin.getPopupOperations().size() > 0 ) {
					Iterator itOps = plugin.getPopupOperations().iterator();
					log.debug( "build:plugin.getPopupOperations().size() = "+plugin.getPopupOperations().size() );
					boolean bFirstOp = true;
					while( itOps.hasNext() ) {
						Operation op = (Operation)itOps.next();
						boolean bOperationAllowed = ( setActionValues == null ||
							                            setActionValues.contains( op.getClass().getName() ) );
						log.debug( "build:bOperationAllowed = "+bOperationAllowed+
						           ", bPluginAllowed = "+bPluginAllowed );
						if( bPluginAllowed || bOperationAllowed ) {
							Action act = op.getAction();

							log.debug( "build:popup.add(act)" );							
							// A separator goes before each plugin's first admitted popup action,
							// unless the popup is still empty, so plugin groups are divided
							// without a leading separator.
							if( bFirstOp ) {
								if( bSomeOnPopup ) popup.addSeparator();
								bFirstOp = false;
							}
							popup.add( act );
							bSomeOnPopup = true;
						}
					}
				}
				popup.pack();

				// 1. Site Menu
				populateMenuEntries( mapPathToMenu, plugin.getSiteMenuOperations(), bPluginAllowed, setActionValues );

				// 2. Main Menu
				populateMenuEntries( mapPathToMenu, plugin.getMainMenuOperations(), bPluginAllowed, setActionValues );
			}
		}
		catch( LoginException e ) {
			// Login and model errors end the build early, so plugins not yet processed get no
			// menus or popup entries. The localized message serves as both the dialog text and its
			// title.
			log.error( "build:error:", e );
			JOptionPane.showMessageDialog( null,
			                               MessageManager.getInstance().getMessage( e ),
			                               MessageManager.getInstance().getMessage( e ),
			                               JOptionPane.ERROR_MESSAGE );
		}
		catch( MVException e ) {
			log.error( "build:error:", e );
			JOptionPane.showMessageDialog( null,
			                               MessageManager.getInstance().getMessage( e ),
			                               MessageManager.getInstance().getMessage( e ),
			                               JOptionPane.ERROR_MESSAGE );
		}
		log.debug( "build:end" );
	}

	public void runAtInitilization() {
		// Runs each start-up operation's action in plugin order with a null ActionEvent, so these
		// actions cannot rely on the event.
		Iterator itOpsatBegining = listOpsAtStart.iterator();
		while( itOpsatBegining.hasNext() ) {
			Operation op = (Operation)itOpsatBegining.next();
			log.debug( "op: "+op.getClass().getName() );
			op.getAction().actionPerformed( null );
		}
	}
	
	public Environment getEnvironment() {
		return mainSite;
	}

	public GUIStyleManager getStyleManager() {
		return styleManager;
	}

	public void setStyleManager( GUIStyleManager aStyleMan ) {
		styleManager = aStyleMan;
	}
	
	public void addPlugin( Plugin plugin ) {
		listPlugins.add( plugin );
	}

	/**
	 * All three root-pane lookups ignore the operation and return the single shared pane.
	 */
	public SiteComponent getPopupOperationRootContentPane( Operation op ) {
		return siteContentPane;
	}

	public SiteComponent getMainMenuOperationRootContentPane( Operation op ) {
		return siteContentPane;
	}

	public SiteComponent getSiteMenuOperationRootContentPane( Operation op ) {
		return siteContentPane;
	}

	public boolean showSite() {
		return true;
	}

	public boolean hideSite() {
		return true;
	}

	public void setTitle( String strSiteTitle ) {
		mainSite.setTitle( strSiteTitle );
	}

	public void setStatusMessage( String strMsg ) {
		mainSite.showStatus( strMsg );
	}

	public void setErrorMessage( String strMsg ) {
		mainSite.showStatus( strMsg );
	}

	public void pack() {
		mainSite.pack();
	}

	// Builds the menu bar entries for the given operations, creating menus along each action path.
	private void populateMenuEntries( HashMap mapPathToMenu, List listOps, boolean bPluginAllowed, Set setActionValues ) {
		log.debug( "populateMenuEntries:debug" );
		Operation oOut = null;
		Iterator itOps = listOps.iterator();
		while( itOps.hasNext() ) {
			Operation op = (Operation)itOps.next();
			boolean bOperationAllowed = ( setActionValues == null ||
				                            setActionValues.contains( op.getClass().getName() ) );
			log.debug( "build:bOperationAllowed = "+bOperationAllowed+
			           ", bPluginAllowed = "+bPluginAllowed );
			if( bPluginAllowed || bOperationAllowed ) {
				// Special operation: the logout operation gets no menu entry here.
				if( op instanceof UserLogoutOperation ) {
					oOut = op;
					continue;
				}

				// Regular operation.
				Action act = op.getAction();

				String strActionPathOri = op.getActionPath(); 

				if( log.isDebugEnabled() ) {
					log.debug( "populateMenuEntries:strActionPathOri = "+strActionPathOri );
					log.debug( "populateMenuEntries:act = "+act );
				}

				// Normalises the path to one leading slash and no trailing slash: "file/export/"
				// becomes "/file/export", and an empty path or "/" becomes empty.
				if( !strActionPathOri.startsWith( "/" ) ) {
					strActionPathOri = "/"+strActionPathOri;
				}
				if( strActionPathOri.endsWith( "/" ) ) {
					strActionPathOri = strActionPathOri.substring( 0, strActionPathOri.length()-1 );
				}
				String strActionPath = strActionPathOri;
				JMenu menuTotal = null;
				JMenu menubase = null;

				// Search for the base menu, if any...
				while( strActionPath.length() > 0 ) {
					// Trims the last segment until a path already in the map is found, leaving
					// strActionPath as the longest known prefix, or empty if there is none. For
					// example, with only "/file" known, "/file/export/pdf" stops at "/file".
					if( mapPathToMenu.containsKey( strActionPath ) ) {
						menubase = (JMenu)mapPathToMenu.get( strActionPath );
						break;
					}
					strActionPath = strActionPath.substring( 0, strActionPath.lastIndexOf( "/" ) );
				}

				// The segments past the known prefix still need menus, and each keeps its leading
				// slash. From "/file", the rest "/export/pdf" yields "/export" and then "/pdf".
				String strMenuToBuild = strActionPathOri.substring( strActionPath.length() );
				String strPathMenubase = strActionPath;
				while( strMenuToBuild.length() > 0 ) {
					String strMenuName = null;
					if( strMenuToBuild.indexOf( "/", 1 ) != -1 ) {
						strMenuName = strMenuToBuild.substring( 0, strMenuToBuild.indexOf( "/", 1 ) );
					}
					else {
						strMenuName = strMenuToBuild;
					}

					// Without a known parent, the first new menu goes straight on the menu bar;
					// after that, each new menu nests inside the previous one.
					if( menubase == null ) {
						if( log.isDebugEnabled() ) log.debug("populateMenuEntries:menu key = menu."+strPathMenubase+strMenuName );
						menubase = new JMenu( MessageManager.getInstance().getMessage( getClass().getName(), "menu."+strPathMenubase+strMenuName ) );
						styleManager.prepareMenu( menubase, "regular" );
						menubar.add( menubase );
					}
					else {
						if( log.isDebugEnabled() ) log.debug("populateMenuEntries:menu key = menu."+strPathMenubase+strMenuName );
						JMenu menutmp = new JMenu( MessageManager.getInstance().getMessage( getClass().getName(), "menu."+strPathMenubase+strMenuName ) );
						styleManager.prepareMenu( menutmp, "regular" );
						menubase.add( menutmp );
						menubase = menutmp;
					}

					// Get ready for the new turn.
					strMenuToBuild = strMenuToBuild.substring( strMenuName.length() );
					strPathMenubase += strMenuName;
					// Every menu built is registered under its full path, so later operations with
					// that path or a longer one reuse it.
					mapPathToMenu.put( strPathMenubase, menubase );
				}

				// Reached only when the normalised path is empty. The action then gets its own
				// top-level menu, named from the action, with the action as its one item.
				if( menubase == null ) {
					menubase = new JMenu( act );
					styleManager.prepareMenu( menubase, "regular" );
					menubar.add( menubase );
					menubase.add( act );
				}
				else {
					// Otherwise the action becomes an item in the deepest menu, so the last path
					// segment names the menu that holds it, not the item.
					JMenuItem menuItem = menubase.add( act );
					styleManager.prepareMenu( menuItem, "regular" );
				}
			}
		}
	}

	/**
	 * Shows the popup built by build() when a mouse event on the content pane is the platform's
	 * popup trigger.
	 */
	static class PopupHandlerListener extends MouseInputAdapter {
		private JPopupMenu popup;
		private final SimpleSingleContentPaneSite site;

		public PopupHandlerListener( SimpleSingleContentPaneSite site, JPopupMenu popup ) {
			this.site = site;
			this.popup = null;
			log.debug( "popup:begin" );
			
			this.popup = popup;
		}

		/**
		 * Both press and release are checked because platforms differ on which of the two is the
		 * popup trigger.
		 */
		public void mousePressed( MouseEvent e ) {
			tryShowPopup( e );
		}

		public void mouseReleased( MouseEvent e ) {
			tryShowPopup( e );
		}

		public void tryShowPopup( MouseEvent e ) {
		    log.debug( "popup:mouseClicked:begin" );
						
			if( e.isPopupTrigger() ) {
				log.debug( "popup:mouseClicked:e.isPopupTrigger()" );
				log.debug( "popup:mouseClicked:e.getComponent().getClass().getName() = "+e.getComponent().getClass().getName() );
				log.debug( "popup:mouseClicked:e.getX() = "+e.getX() );
				log.debug( "popup:mouseClicked:e.getY() = "+e.getY() );
				// The popup opens 2 pixels up and to the left of the pointer, relative to the
				// clicked component.
				popup.show( e.getComponent(), e.getX()-2, e.getY()-2 );
			}
		}
	}
}

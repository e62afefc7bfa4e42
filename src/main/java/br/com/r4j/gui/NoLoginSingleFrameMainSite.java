/*
 * Main window environment with no login step. initEnvironment creates the menu bar, a scrolled
 * content panel, the site wrapping them, and the default style manager, then styles the frame and
 * panel. build delegates to the site. showUI packs the frame, sets it to 600 by 400, shows it, and
 * then runs the site's initialization. The login methods only log, and getUser returns null.
 * initEnvironment must run before build, showUI or getSite, because it creates siteContent.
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

public class NoLoginSingleFrameMainSite extends SingleFrameMainSite implements Environment {
    private static Log log = LogFactory.getLog(NoLoginSingleFrameMainSite.class.getName());

    private JMenuBar menubar = null;
    private Site siteContent = null;
    private JComponent pnlRoot = null;

    public void initEnvironment() {
    	this.menubar = new JMenuBar();
    	this.setJMenuBar(menubar);

	    SimpleSingleContentPane pnlTmp = new SimpleSingleContentPane(this);
	    pnlTmp.setLayout(new BorderLayout());
	    JScrollPane scrollPane = new JScrollPane(pnlTmp, 
	                                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
	                                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	    this.setContentPane(scrollPane);
	    
	    this.siteContent = new SimpleSingleContentPaneSite(pnlTmp, this.menubar, this);
	    
	    // The manager must be set before the prepare calls below, since they fetch it through
	    // getStyleManager.
	    this.setStyleManager(CSSLikeGUIStyleManager.getDefaultInstance());
        
	    log.debug("NoLoginSingleFrameMainSite:before prepareRootFrame");
        this.getStyleManager().prepareRootFrame(this);
        this.getStyleManager().prepareComponent(pnlTmp, "regular");
        this.siteContent.setStyleManager(this.getStyleManager());
    }

    public void addLoginOperation(LoginOperation opLogin) {
    }

    public void login() {
        log.debug("login");
    }

    public void logout() {
    	log.debug("logout");
    }

    public void build() {
    	log.debug("build:begin");
    	this.siteContent.build();
    	log.debug("build:end");
	}
    
    public void showUI() {
    	log.debug("showUI");
    	this.pack();
    	// The fixed size replaces whatever size pack computed.
    	this.setSize(600, 400);
        this.setVisible(true);
        // Runs only after the frame is visible.
        this.siteContent.runAtInitilization();
    }
    
    public Site getSite() {
		return this.siteContent;
	}

    public User getUser() {
        return null;
    }
}

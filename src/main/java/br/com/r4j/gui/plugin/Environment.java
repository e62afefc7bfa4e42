package br.com.r4j.gui.plugin;

import br.com.r4j.login.User;

/**
 * This interface provides a generic way to plugins access the current environment.
 *
 */
public interface Environment {
    
    
    /**
     * Return the current user.
     * 
     * @return the current user
     */
    public User getUser();
    
    
    /**
     * Logout the current user and login again. 
     */
    public void logout();
    
    
    
    /**
     * Login a new user.
     */
    public void login();
    
}

/*
 * Exercises the login manager against a freshly reloaded schema: before each test the seed rows
 * are restored and the manager is told its login objects changed, then the tests log in, change or
 * force passwords, create a user and read the actions that groups and roles grant. Refusals are
 * checked by a helper that expects a LoginException. The password changes made in one test are
 * undone only by the reload before the next.
 */
package br.com.r4j.login;

import static org.junit.Assert.*;

import br.com.r4j.commons.crypto.JCrypt;
import br.com.r4j.commons.sql.R4jSchema;
import br.com.r4j.m2v.MVBean;
import br.com.r4j.m2v.MVManager;
import br.com.r4j.m2v.util.SimpleMVBean;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

/** LoginManager on the seed of sql/r4j-schema.sql: admin (empty password), user / user. */
public class LoginManagerTest
{
    /**
     * A shared instance, so anything it holds lasts across tests; the setup method below tells it
     * when the stored objects are replaced.
     */
    private LoginManager lm = LoginManager.getInstance();

    @Before
    public void reloadSchema() throws Exception
    {
        // Restores seed passwords such as the ones the first test changes; loginObjectsChanged is
        // called after the reload so the manager sees the replaced rows.
        R4jSchema.reload();
        lm.loginObjectsChanged();
    }

    /**
     * Passes only when loginUser throws LoginException; a successful login fails the test with
     * login and password in the message, and any other exception propagates.
     */
    private void assertRefused(String strLogin, String strPassword) throws Exception
    {
        try
        {
            lm.loginUser(strLogin, strPassword);
            fail(strLogin + " logged in with " + strPassword);
        }
        catch (LoginException e)
        {
        }
    }

    @Test
    public void logsInChangesPasswordsAndGivesActionsThroughGroupsAndRoles() throws Exception
    {
        User usr = lm.loginUser("user", "user");
        assertEquals("user", usr.getId());
        assertRefused("user", "wrong");
        assertRefused("nobody", "user");

        // first login: the empty stored password takes an empty input, then a new one is set
        User admin = lm.loginUser("admin", "");
        // The old password is checked first, so the empty input must match the stored empty one;
        // afterwards the empty input no longer logs admin in.
        lm.changePassword(admin, "", "secret");
        assertEquals("admin", lm.loginUser("admin", "secret").getId());
        assertRefused("admin", "");

        try
        {
            // A wrong old password must be rejected with LoginException and change nothing, since
            // the next change still uses "user" as the old password.
            lm.changePassword(usr, "wrong", "new");
            fail("changed with a wrong password");
        }
        catch (LoginException e)
        {
        }
        lm.changePassword(usr, "user", "new");
        lm.loginUser("user", "new");
        assertRefused("user", "user");

        // The ten admin actions come through group administrators to role administrator; only two
        // are named here, while the plain user's set is compared whole.
        Set actions = lm.getActions(admin); // group administrators -> role administrator
        assertEquals(10, actions.size());
        assertTrue(actions.contains("br.com.r4j.login.gui.LoginManagerPlugin"));
        assertTrue(actions.contains("br.com.r4j.login.gui.ManageUsersOperation"));
        assertEquals(new HashSet(Arrays.asList("br.com.r4j.login.gui.UserLoginPlugin", // role user
                "br.com.r4j.login.gui.UserLoginOperation", "br.com.r4j.login.gui.ChangePasswordOperation",
                "br.com.r4j.login.gui.UserLogoutOperation")), lm.getActions(usr));
    }

    @Test
    public void createsAUserForcesItsPasswordAndListsUsers() throws Exception
    {
        MVBean bean = new SimpleMVBean(null, MVManager.getInstance().getMVClass("User"));
        bean.setValue("login", "ann");
        bean.setValue("password", "pw");
        User ann = lm.createUser(bean);
        assertEquals(JCrypt.crypt("ann", "pw"), lm.user2bean(ann).getValue("password"));
        assertNotNull(lm.user2bean(ann).getValue("dateCreation"));
        lm.loginUser("ann", "pw");

        // Unlike changePassword, no old password is asked for.
        lm.forceChangePassword(ann, "pw2");
        lm.loginUser("ann", "pw2");
        assertRefused("ann", "pw");

        // getAllUsers gives untyped objects cast to User; comparing as sets ignores order, and the
        // expected logins are the two seed users plus the one created above.
        Set<String> logins = new HashSet<String>();
        for (Object o : lm.getAllUsers())
            logins.add(((User) o).getId());
        assertEquals(new HashSet(Arrays.asList("admin", "user", "ann")), logins);
    }
}

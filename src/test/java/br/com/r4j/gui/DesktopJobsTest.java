/*
 * Drives the real desktop program through its Swing windows, using helpers statically imported
 * from SwingDriver. Before each test the schema and seed are reloaded and LoginManager is told the
 * login rows changed. start runs DesktopMain on a daemon thread. Each test then works the login
 * form, menus, popup and management screens, checking the components shown and, through sql, the
 * rows in database r4j. Every window is disposed after each test.
 */
package br.com.r4j.gui;

import static br.com.r4j.gui.SwingDriver.*;
import static org.junit.Assert.*;

import br.com.r4j.commons.sql.R4jSchema;
import br.com.r4j.jdbc.ConnectionPoolManager;
import br.com.r4j.login.LoginManager;
import br.com.r4j.login.gui.DesktopMain;

import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The desktop program's jobs through DesktopMain, on the seed of
 * sql/r4j-schema.sql: admin (empty password, every right) and user / user (no LoginManagerPlugin).
 */
public class DesktopJobsTest
{
	static final String LOGIN_TITLE = "Entrada no sistema";
	/**
	 * Menu bar titles for a login without admin rights, such as user in the seed; ADMIN_MENUS adds
	 * the title shown when the login has every right.
	 */
	static final List<String> USER_MENUS = Arrays.asList("Opções do usuário");
	static final List<String> ADMIN_MENUS = Arrays.asList("Opções do usuário", "Administração");

	@Before
	public void reloadSchema() throws Exception
	{
		R4jSchema.reload();
		// This comes after the reload, so LoginManager hears of the new rows before any login.
		LoginManager.getInstance().loginObjectsChanged();
	}

	@After
	public void closeWindows()
	{
		disposeAll();
	}

	static void start(final String... args)
	{
		// main blocks in login until someone logs in, so it runs on its own thread and the test
		// thread stays free to drive the windows.
		Thread t = new Thread(new Runnable() {
			public void run()
			{
				DesktopMain.main(args);
			}
		});
		// A daemon thread does not keep the JVM alive when a test ends with the program still
		// waiting for a login.
		t.setDaemon(true);
		t.start();
	}

	static void login(String strLogin, String strPassword)
	{
		find(JLabel.class, LOGIN_TITLE);
		// The two values go to the form's Login and Senha fields, in that order.
		type(strLogin, strPassword);
		click(find(JButton.class, "OK"));
	}

	/** Waits for the main frame's menus and gives their names. */
	static List<String> menus(final List<String> expected)
	{
		// The frame is built on the program's thread after login, so the titles are polled until
		// they equal the expected list.
		waitFor(new Callable<Boolean>() {
			public Boolean call()
			{
				return expected.equals(menuNames());
			}
		}, "menus " + expected);
		return menuNames();
	}

	static List<String> menuNames()
	{
		List<String> list = new ArrayList<String>();
		// Every menu bar child is cast to JMenu; before login the list is empty, as
		// startOpensTheLoginForm checks.
		for (JMenuBar bar : all(JMenuBar.class))
			for (Component c : bar.getComponents())
				list.add(((JMenu) c).getText());
		return list;
	}

	static List<String> popupItems()
	{
		List<String> list = new ArrayList<String>();
		for (JPopupMenu popup : all(JPopupMenu.class))
			for (Component c : popup.getComponents())
				if (popup.isShowing() && c instanceof JMenuItem)
					list.add(((JMenuItem) c).getText());
		return list;
	}

	/** Clicks the OK button of the message dialog that shows that text. */
	static void closeMessage(String strText)
	{
		find(JLabel.class, strText);
		// Clicks every JButton under every JOptionPane, going through nested containers; with a
		// single message open, that button is its OK.
		for (JOptionPane pane : all(JOptionPane.class))
			for (Component c : pane.getComponents())
				if (c instanceof java.awt.Container)
					for (JButton btn : buttons((java.awt.Container) c))
						click(btn);
	}

	/** Clicks the first button (Yes) of the confirmation dialog that shows that text. */
	static void confirm(String strText)
	{
		find(JLabel.class, strText);
		// Takes the first option pane and its first button in component order, so it expects one
		// dialog open with Yes first.
		click(buttons(all(JOptionPane.class).get(0)).get(0));
	}

	/** Logs in as admin (password adm) and opens that screen of the /login_manager menu. */
	static void openAsAdmin(String strOperation) throws Exception
	{
		LoginManager lm = LoginManager.getInstance();
		// The seed admin has an empty password, which leads to the first-access form; setting adm
		// through LoginManager first lets the login go straight to the menus.
		lm.changePassword(lm.loginUser("admin", ""), "", "adm");
		start();
		login("admin", "adm");
		menus(ADMIN_MENUS);
		open(strOperation);
	}

	static void open(String strOperation)
	{
		click(find(JMenuItem.class, strOperation));
		// Runs a search so the results show, then waits for Incluir as the sign that the screen is
		// ready.
		click(find(JButton.class, "Buscar"));
		find(JButton.class, "Incluir");
	}

	/** Saves the form with OK and waits for the search screen again. */
	static void save(String strMessage)
	{
		click(find(JButton.class, "OK"));
		// The save's message dialog has to be closed before the search screen's Buscar comes back.
		closeMessage(strMessage);
		find(JButton.class, "Buscar");
	}

	/** Runs that SQL on the database r4j: the rows a query gives, or the rows changed. */
	static int sql(String strSql) throws Exception
	{
		// Try-with-resources closes the connection, which gives it back to the pool.
		try (Connection conn = ConnectionPoolManager.getInstance().getConnectionPool("r4j").getConnection())
		{
			Statement st = conn.createStatement();
			// A query makes execute return true, so n starts at 0 and the loop counts its rows. An
			// update gives its count and no result set, so the loop adds nothing. Two rows found
			// give 2; three rows changed give 3.
			int n = st.execute(strSql) ? 0 : st.getUpdateCount();
			for (ResultSet rs = st.getResultSet(); rs != null && rs.next();)
				n++;
			return n;
		}
	}

	/** Clicks the header of the results table's first column (it orders by that column). */
	static void clickFirstHeader(String strHeader)
	{
		// The header text is used only to find the header row; the click always goes to that row's
		// first cell, so callers pass the first column's title.
		leftClick(line(strHeader, true).get(0).getParent().getComponent(0));
	}

	static void logout()
	{
		// A right click on the content pane opens the popup whose first item logs out.
		rightClick(all(SimpleSingleContentPane.class).get(0));
		click(find(JMenuItem.class, "Sair (logout)"));
	}

	static List<JButton> buttons(java.awt.Container cont)
	{
		List<JButton> list = new ArrayList<JButton>();
		// Searches depth first in component order, so index 0 is the first button met in the
		// container tree.
		for (Component c : cont.getComponents())
			if (c instanceof JButton)
				list.add((JButton) c);
			else if (c instanceof java.awt.Container)
				list.addAll(buttons((java.awt.Container) c));
		return list;
	}

	@Test
	public void startOpensTheLoginForm() throws Exception
	{
		start();
		find(JLabel.class, LOGIN_TITLE);
		find(JLabel.class, "Login");
		find(JLabel.class, "Senha");
		// JPasswordField extends JTextField, so the two text fields counted are Login and Senha.
		assertEquals(1, all(JPasswordField.class).size());
		assertEquals(2, all(JTextField.class).size());
		assertEquals(new ArrayList<String>(), menuNames());
		shot("login-form");
	}

	@Test
	public void wrongPasswordEmptyLoginAndRightPassword() throws Exception
	{
		start();
		login("user", "wrong");
		find(JLabel.class, "Login ou senha inválidos. Tente de novo.");
		shot("login-wrong");
		final JTextField txtLogin = all(JTextField.class).get(0); // Tab goes from Login to Senha
		final JPasswordField txtPassword = all(JPasswordField.class).get(0);
		// Components are touched on the event thread through onEdt, and the focus request is
		// awaited before the Tab step.
		onEdt(() -> txtLogin.requestFocusInWindow());
		waitFor(() -> txtLogin.isFocusOwner(), "focus on Login");
		onEdt(() -> { txtLogin.transferFocus(); return null; });
		waitFor(() -> txtPassword.isFocusOwner(), "focus on Senha after Tab");
		// Both fields left empty bring the required-field message.
		type("", "");
		click(find(JButton.class, "OK"));
		find(JLabel.class, "Campo obrigatório.");
		shot("login-empty");
		type("user", "user");
		click(find(JButton.class, "OK"));
		menus(USER_MENUS);
		shot("login-user");
	}

	@Test
	public void firstLoginAsksForANewPassword() throws Exception
	{
		start();
		login("admin", "");
		find(JLabel.class, "Primeiro acesso: cadastre uma nova senha");
		type("s3cret", "other");
		click(find(JButton.class, "OK"));
		final JLabel lblError = find(JLabel.class, "As senhas não conferem.");
		// OK is the first button of the dialog that holds the error label.
		final JButton btnOk = buttons(SwingUtilities.getWindowAncestor(lblError)).get(0);
		// Both widths are read on the event thread; each must reach its preferred width, so
		// neither the message nor OK is cut off.
		waitFor(() -> onEdt(() -> lblError.getWidth() >= lblError.getPreferredSize().width
				&& btnOk.getWidth() >= btnOk.getPreferredSize().width), "whole message, OK at full width");
		type("s3cret", "s3cret");
		shot("first-login-new-password");
		click(find(JButton.class, "OK"));
		menus(ADMIN_MENUS);
		shot("first-login-admin");
		disposeAll();

		// A new start with the old empty password is refused, which shows that the new password
		// was stored.
		start();
		login("admin", "");
		find(JLabel.class, "Login ou senha inválidos. Tente de novo.");
		type("admin", "s3cret");
		click(find(JButton.class, "OK"));
		menus(ADMIN_MENUS);
	}

	@Test
	public void changePasswordRefusesAWrongOldOne() throws Exception
	{
		start();
		login("user", "user");
		menus(USER_MENUS);
		click(find(JMenuItem.class, "Trocar senha"));
		find(JLabel.class, "Troca de senha");
		// The values are the current, new and repeated password, in field order.
		type("wrong", "n3w", "n3w");
		click(find(JButton.class, "OK"));
		closeMessage("Senha atual incorreta.");
		find(JLabel.class, "Troca de senha");
		type("user", "n3w", "n3w");
		click(find(JButton.class, "OK"));
		find(JLabel.class, "Senha alterada.");
		shot("password-changed");
		closeMessage("Senha alterada.");
		assertEquals("user", LoginManager.getInstance().loginUser("user", "n3w").getId());
	}

	@Test
	public void logoutThroughThePopupBringsTheLoginBack() throws Exception
	{
		LoginManager lm = LoginManager.getInstance();
		lm.changePassword(lm.loginUser("admin", ""), "", "adm");
		start();
		login("admin", "adm");
		menus(ADMIN_MENUS);
		rightClick(all(SimpleSingleContentPane.class).get(0));
		find(JMenuItem.class, "Sair (logout)");
		// Admin's popup holds logout, password change and the four management screens; the user's
		// popup, checked below, holds only the first two.
		assertEquals(Arrays.asList("Sair (logout)", "Trocar senha", "Gerenciar usuários", "Gerenciar grupos",
				"Gerenciar papéis", "Gerenciar ações"), popupItems());
		shot("logout-popup");
		click(find(JMenuItem.class, "Sair (logout)"));
		find(JLabel.class, LOGIN_TITLE);
		assertEquals(new ArrayList<String>(), menuNames());
		shot("logged-out");
		login("user", "user");
		menus(USER_MENUS);
		rightClick(all(SimpleSingleContentPane.class).get(0));
		find(JMenuItem.class, "Sair (logout)");
		assertEquals(Arrays.asList("Sair (logout)", "Trocar senha"), popupItems());
		shot("user-popup");
	}

	@Test
	public void startWithoutLoginShowsEveryPlugin() throws Exception
	{
		start("--no-login");
		menus(ADMIN_MENUS);
		// get gives null when no label shows the title, so no login form appeared.
		assertNull(get(JLabel.class, LOGIN_TITLE));
		shot("no-login");
	}

	@Test
	public void manageUsersSearchPagesOrderInsertEditDelete() throws Exception
	{
		// The 43 sequence rows add ids 3 to 45 and logins u101 to u143; with admin and user that
		// makes 45 users.
		sql("insert into r4j_user (id_user, login) select seq + 2, concat('u', seq + 100) from seq_1_to_43");
		openAsAdmin("Gerenciar usuários");
		// Pages hold 20 rows, so 45 users fill pages of 20, 20 and 5; a page label 3 shows and no
		// 4.
		assertEquals(20, column("Login").size());
		find(JLabel.class, "3");
		assertNull(get(JLabel.class, "4"));
		click(find(JButton.class, ">"));
		find(JLabel.class, "u122");
		click(find(JButton.class, ">"));
		waitFor(() -> column("Login").size() == 5, "page 3: 5 rows");
		leftClick(get(JLabel.class, "1"));
		find(JLabel.class, "u103");
		clickFirstHeader("Login"); // ascending
		waitFor(() -> column("Login").get(0).equals("admin"), "admin first");
		clickFirstHeader("Login"); // again: descending
		waitFor(() -> column("Login").get(0).equals("user"), "user first");
		// In descending order user comes first, then u143 downwards, so row 19 holds 143 minus 18,
		// which is u125.
		assertEquals("u125", column("Login").get(19));
		shot("users-ordered");

		// A value that is not a date is refused with Valor inválido.
		type("", "", "xx"); // Data de criação
		click(find(JButton.class, "Buscar"));
		find(JLabel.class, "Valor inválido.");
		type("", "", "");
		// Only admin belongs to administrators, so the search leaves a single row.
		select(0, "administrators"); // Grupos
		click(find(JButton.class, "Buscar"));
		waitFor(() -> column("Login").equals(Arrays.asList("admin")), "admin alone");
		select(0);
		// With that operator, u11 matches u110 to u119, which is ten rows.
		onEdt(() -> { all(JComboBox.class).get(0).setSelectedIndex(1); return null; }); // Login: começa com
		type("u11");
		click(find(JButton.class, "Buscar"));
		waitFor(() -> column("Login").size() == 10, "u110 to u119");
		// Alterar needs exactly one checked row: none gives one message, two give another.
		click(find(JButton.class, "Alterar"));
		closeMessage("Marque uma linha.");
		check("u110");
		check("u111");
		click(find(JButton.class, "Alterar"));
		closeMessage("Marque só uma linha.");
		final JTextField txtCriterion = all(JTextField.class).get(0);
		type(""); // a cleared criterion stays cleared
		click(find(JButton.class, "Buscar"));
		// The criteria are rebuilt after a search, as new field objects, and the cleared value
		// stays empty.
		waitFor(() -> all(JTextField.class).get(0) != txtCriterion, "criteria rebuilt");
		assertEquals("", all(JTextField.class).get(0).getText());
		final JTextField txtLogin = all(JTextField.class).get(0); // Tab goes on to the Senha criterion
		final JComboBox cmbPassword = all(JComboBox.class).get(1);
		onEdt(() -> { txtLogin.requestFocus(); return null; }); // the message dialog took the window's focus
		waitFor(() -> txtLogin.isFocusOwner(), "focus on the Login criterion");
		onEdt(() -> { txtLogin.transferFocus(); return null; });
		waitFor(() -> cmbPassword.isFocusOwner(), "focus on the Senha criterion after Tab");
		// An empty criterion brings every user back, 20 on the first page.
		waitFor(() -> column("Login").size() == 20, "every user again");

		click(find(JButton.class, "Incluir"));
		find(JLabel.class, "Novo usuário");
		// The new login is saved, searched, renamed and deleted, and each save returns to the
		// search screen.
		type("ann");
		save("Inclusão gravada.");
		type("ann");
		click(find(JButton.class, "Buscar"));
		check("ann");
		click(find(JButton.class, "Alterar"));
		find(JLabel.class, "Alterar usuário");
		type("ann2");
		save("Alteração gravada.");
		check("ann2");
		click(find(JButton.class, "Excluir"));
		confirm("Excluir o registro marcado?");
		closeMessage("Exclusão feita.");
		find(JLabel.class, "Nenhum registro encontrado para Login = ann.");
		// No row is left whose login starts with the new name.
		assertEquals(0, sql("select * from r4j_user where login like 'ann%'"));
		click(find(JButton.class, "Fechar"));
		waitFor(() -> get(JButton.class, "Buscar") == null, "screen cleared");

		click(find(JMenuItem.class, "Gerenciar usuários")); // a first search of one page, then all
		onEdt(() -> { all(JComboBox.class).get(0).setSelectedIndex(1); return null; });
		type("u11");
		click(find(JButton.class, "Buscar"));
		waitFor(() -> column("Login").size() == 10, "one page");
		type("");
		click(find(JButton.class, "Buscar"));
		waitFor(() -> column("Login").size() == 20, "every user");
		find(JLabel.class, "3"); // the page bar is built then
	}

	@Test
	public void manageGroupsRolesAndActions() throws Exception
	{
		openAsAdmin("Gerenciar grupos");
		// Each row gives the menu item, the column title, a seed value in that column, and the
		// titles of the new and edit forms.
		String[][] screens = { { "Gerenciar grupos", "Nome", "users", "Novo grupo", "Alterar grupo" },
				{ "Gerenciar papéis", "Nome", "user", "Novo papel", "Alterar papel" },
				{ "Gerenciar ações", "Classe", "br.com.r4j.login.gui.UserLoginPlugin", "Nova ação", "Alterar ação" } };
		for (final String[] scr : screens)
		{
			open(scr[0]);
			assertTrue(column(scr[1]).contains(scr[2]));
			clickFirstHeader(scr[1]);
			// After the header click, the first row must sort before the second.
			waitFor(() -> column(scr[1]).get(0).compareTo(column(scr[1]).get(1)) < 0, scr[0] + " ascending");
			click(find(JButton.class, "Incluir"));
			find(JLabel.class, scr[3]);
			// The new name goes to the first field and d to the form's second field.
			type("new one", "d");
			save("Inclusão gravada.");
			check("new one");
			click(find(JButton.class, "Alterar"));
			find(JLabel.class, scr[4]);
			type("new two");
			save("Alteração gravada.");
			check("new two");
			click(find(JButton.class, "Excluir"));
			confirm("Excluir o registro marcado?");
			closeMessage("Exclusão feita.");
			waitFor(() -> !column(scr[1]).contains("new two"), scr[0] + ": deleted");
			click(find(JButton.class, "Fechar"));
		}
		// A union of the names in the three tables; 0 rows means each screen's insert, edit and
		// delete left nothing behind.
		assertEquals(0, sql("select name from r4j_group where name like 'new%' union select name from r4j_role "
				+ "where name like 'new%' union select name from r4j_action where name like 'new%'"));
	}

	@Test
	public void referencesAreSavedAsLinkRowsAndShownAgain() throws Exception
	{
		openAsAdmin("Gerenciar usuários");
		click(find(JButton.class, "Incluir"));
		type("bob");
		// The first list holds groups and the second holds roles; passing several names selects
		// several entries.
		select(0, "users");
		select(1, "administrator", "user");
		save("Inclusão gravada.");
		// %s is the link table, joined to the user by id_user.
		String strBob = "from r4j_user u join %s l using (id_user) where u.login = 'bob'";
		// One link row to group 2, the group users, as the group_role check below also relies on.
		assertEquals(1, sql("select * " + String.format(strBob, "r4j_user_group") + " and l.id_group = 2"));
		assertEquals(2, sql("select * " + String.format(strBob, "r4j_user_role")));
		type("bob");
		click(find(JButton.class, "Buscar"));
		check("bob");
		click(find(JButton.class, "Alterar"));
		find(JLabel.class, "Alterar usuário");
		assertEquals(Arrays.asList("users"), selected(0));
		assertEquals(Arrays.asList("administrator", "user"), selected(1));
		shot("references-edit");
		select(0, "administrators", "users");
		// Selecting (nenhum) alone clears the roles, leaving no link rows.
		select(1, "(nenhum)");
		save("Alteração gravada.");
		assertEquals(2, sql("select * " + String.format(strBob, "r4j_user_group")));
		assertEquals(0, sql("select * " + String.format(strBob, "r4j_user_role")));

		open("Gerenciar grupos");
		check("users");
		click(find(JButton.class, "Alterar"));
		find(JLabel.class, "Alterar grupo");
		assertEquals(Arrays.asList("user"), selected(0));
		select(0, "administrator", "user");
		save("Alteração gravada.");
		assertEquals(2, sql("select * from r4j_group_role where id_group = 2"));
		logout(); // bob, made on the screen without a password, logs in and sets one (as at the first login)
		login("bob", "");
		find(JLabel.class, "Primeiro acesso: cadastre uma nova senha");
		type("b0b", "b0b");
		click(find(JButton.class, "OK"));
		menus(ADMIN_MENUS);
		assertEquals("bob", LoginManager.getInstance().loginUser("bob", "b0b").getId());
	}

	@Test
	public void aRoleChangeShowsAtTheNextLogin() throws Exception
	{
		start();
		login("user", "user");
		menus(USER_MENUS);
		// After logout the same running program shows the login form again; admin's password is
		// set directly before logging in there.
		logout();
		LoginManager lm = LoginManager.getInstance();
		lm.changePassword(lm.loginUser("admin", ""), "", "adm");
		login("admin", "adm");
		menus(ADMIN_MENUS);
		open("Gerenciar papéis");
		check("user");
		click(find(JButton.class, "Alterar"));
		find(JLabel.class, "Alterar papel");
		List<String> actions = new ArrayList<String>(selected(0));
		// The seed role user has four actions, and adding the user-management operation should
		// show at the next login.
		assertEquals(4, actions.size());
		actions.add("br.com.r4j.login.gui.ManageUsersOperation");
		select(0, actions.toArray(new String[0]));
		save("Alteração gravada.");
		logout();
		login("user", "user");
		// Only the added action shows: Administração holds Gerenciar usuários but not Gerenciar
		// grupos.
		menus(ADMIN_MENUS);
		click(find(JMenu.class, "Administração"));
		find(JMenuItem.class, "Gerenciar usuários");
		assertNull(get(JMenuItem.class, "Gerenciar grupos"));
	}
}
